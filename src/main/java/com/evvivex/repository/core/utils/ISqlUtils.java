/*
 * Declares the operations that build SQL for an AbsModel instance, each returning a SqlMapper. It
 * also declares property-extraction and logging calls. One implementation, utils, is loaded by
 * class name, and SqlUtils forwards to it.
 */
package com.evvivex.repository.core.utils;

import com.evvivex.license.RunWithLoader;
import com.evvivex.repository.core.AbsModel;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public interface ISqlUtils
{
	/**
	 * One instance shared by all callers, created when the interface is first initialised.
	 */
	static final ISqlUtils utils = RunWithLoader.getInstance().newInstance("com.evvivex.repository.core.utils.SqlUtilsImpl", ISqlUtils.class);
	<T extends AbsModel> SqlMapper getDeleteSql(final T model);
	<T extends AbsModel> SqlMapper getDeleteSql4Flag(final T model);
	<T extends AbsModel> SqlMapper getInsertSql(final T model);
	<T extends AbsModel> SqlMapper getUpdateSql(final T model);
	<T extends AbsModel> SqlMapper getQuerySql(final T model);
	<T extends AbsModel> SqlMapper getQuerySql4Count(final T model);
	<T extends AbsModel> Map<String, Object> getProperty(final T model, boolean isUpdate);
	<T extends AbsModel> Map<String, List<Object>> getProperty(final T model);
	/**
	 * Two overloads; the second also takes a supplier of the statement.
	 */
	void annalLog(String result, long startTime, Object data, String type);
	void annalLog(String result, long startTime, Object data, String type, Supplier<String> sql);
}
