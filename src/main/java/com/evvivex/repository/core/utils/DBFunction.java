/*
 * Declares database-specific SQL helpers, most taking a DBTypes so their output can differ per
 * database. They are backed by one implementation, F, loaded by class name.
 */
package com.evvivex.repository.core.utils;

import com.evvivex.license.RunWithLoader;
import com.evvivex.repository.core.DBTypes;

public interface DBFunction
{
	static final DBFunction F = RunWithLoader.getInstance().newInstance("com.evvivex.repository.core.utils.impl.DBFunctionImpl", DBFunction.class);
	String timestamp(Object obj, DBTypes dbTypes);
	String date(Object obj, DBTypes dbTypes);
	String limit(int startNum);
	String limit(int startNum, DBTypes dbTypes);
	String dataType(Class<?> type, String length, DBTypes dbTypes);
	/**
	 * Returns nothing, so any effect of paging is on pg itself.
	 */
	void paging(SqlMapper pg, int startNum, int pageSize, DBTypes dbTypes);
}
