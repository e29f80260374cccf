/*
 * Prepares the getSql() call text as a callable statement with no OUT parameter registered;
 * MySqlPackageCallback reads the call's result set.
 */
package com.evvivex.repository.core.procedure.mysql;

import com.evvivex.repository.core.procedure.AbsPackageCreator;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Prepares the call text as a callable statement.
 */
public class MySqlPackageCreator extends AbsPackageCreator
{
	@Override
	public CallableStatement createCallableStatement(Connection con) throws SQLException
	{
		return con.prepareCall(getSql());
	}
}
