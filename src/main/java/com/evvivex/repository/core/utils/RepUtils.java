/*
 * Declares value and SQL-text helpers backed by one implementation, F, loaded by class name.
 * replaceSql also takes a DBTypes, so its output can differ per database.
 */
package com.evvivex.repository.core.utils;

import com.evvivex.license.RunWithLoader;
import com.evvivex.repository.core.DBTypes;

import java.sql.SQLException;
import java.util.List;

public interface RepUtils
{
	static final RepUtils F = RunWithLoader.getInstance().newInstance("com.evvivex.repository.core.utils.impl.RepUtilsImpl", RepUtils.class);

	Object initData(int index, Object obj) throws SQLException;

	String replaceSql(List<Object> parameter, String sql, DBTypes dbTypes);

	String replaceSpace(String sql);

}
