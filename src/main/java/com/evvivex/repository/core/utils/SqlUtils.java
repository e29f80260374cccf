/*
 * A static facade that passes each call and its arguments unchanged to ISqlUtils.utils, so callers
 * need no instance. All behaviour lives in that loaded implementation.
 */
package com.evvivex.repository.core.utils;

import com.evvivex.repository.core.AbsModel;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class SqlUtils
{
	public static <T extends AbsModel> SqlMapper getDeleteSql(final T model)
	{
		// The first call to any method here loads ISqlUtils.utils if the interface is not yet
		// initialised.
		return ISqlUtils.utils.getDeleteSql(model);
	}

	public static <T extends AbsModel> SqlMapper getDeleteSql4Flag(final T model)
	{
		return ISqlUtils.utils.getDeleteSql4Flag(model);
	}

	public static <T extends AbsModel> SqlMapper getInsertSql(final T model)
	{
		return ISqlUtils.utils.getInsertSql(model);
	}

	public static <T extends AbsModel> SqlMapper getUpdateSql(final T model)
	{
		return ISqlUtils.utils.getUpdateSql(model);
	}

	public static <T extends AbsModel> SqlMapper getQuerySql(final T model)
	{
		return ISqlUtils.utils.getQuerySql(model);
	}

	public static <T extends AbsModel> SqlMapper getQuerySql4Count(final T model)
	{
		return ISqlUtils.utils.getQuerySql4Count(model);
	}

	public static <T extends AbsModel> Map<String, Object> getProperty(final T model, boolean isUpdate)
	{
		// isUpdate is passed through; what it selects is decided by the implementation.
		return ISqlUtils.utils.getProperty(model, isUpdate);
	}

	public static <T extends AbsModel> Map<String, List<Object>> getProperty(final T model)
	{
		return ISqlUtils.utils.getProperty(model);
	}

	public static final void annalLog(String result, long startTime, Object data, String type)
	{
		// The four-argument form supplies no statement text to the logger.
		ISqlUtils.utils.annalLog(result, startTime, data, type);
	}

	/**
	 * Also takes a supplier of the statement, passed through unchanged.
	 */
	public static final void annalLog(String result, long startTime, Object data, String type, Supplier<String> sql)
	{
		ISqlUtils.utils.annalLog(result, startTime, data, type, sql);
	}
}
