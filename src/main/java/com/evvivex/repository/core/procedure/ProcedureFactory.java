/*
 * Chooses the database-specific callback and creator for a stored-procedure call from the
 * configured database type. Each class is loaded by name through RunWithLoader, so only its name
 * is referenced here.
 */
package com.evvivex.repository.core.procedure;

import com.evvivex.license.RunWithLoader;
import com.evvivex.repository.config.DataSourceProperties;
import com.evvivex.repository.core.DBTypes;

public class ProcedureFactory
{
	@SuppressWarnings("unchecked")
	public static <T> AbsPackageCallback<T> getPackageCallback()
	{
		AbsPackageCallback<T> callback = null;
		// The two checks are separate ifs, not if/else. When the configured type is neither MYSQL
		// nor ORACLE, callback stays null, so callers get null and must handle it.
		if (DBTypes.MYSQL.equals(DataSourceProperties.dbTypes()))
		{
			callback = (AbsPackageCallback<T>) RunWithLoader.getInstance().newInstance("com.evvivex.repository.core.procedure.mysql.MySqlPackageCallback", AbsPackageCallback.class);
		}
		if (DBTypes.ORACLE.equals(DataSourceProperties.dbTypes()))
		{
			callback = (AbsPackageCallback<T>) RunWithLoader.getInstance().newInstance("com.evvivex.repository.core.procedure.oracle.OraclePackageCallback", AbsPackageCallback.class);
		}
		return callback;
	}

	/**
	 * Follows the same selection as getPackageCallback and also returns null for any other
	 * database type.
	 */
	public static AbsPackageCreator getPackageCreator()
	{
		if (DBTypes.MYSQL.equals(DataSourceProperties.dbTypes()))
		{
			return RunWithLoader.getInstance().newInstance("com.evvivex.repository.core.procedure.mysql.MySqlPackageCreator", AbsPackageCreator.class);
		}
		if (DBTypes.ORACLE.equals(DataSourceProperties.dbTypes()))
		{
			return RunWithLoader.getInstance().newInstance("com.evvivex.repository.core.procedure.oracle.OraclePackageCreator", AbsPackageCreator.class);
		}
		return null;
	}
}
