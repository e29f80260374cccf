package com.evvivex.repository.core.procedure.mysql;

import com.evvivex.repository.core.procedure.AbsPackageCallback;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Executes the call and maps the rows of its result set.
 */
public class MySqlPackageCallback<T> extends AbsPackageCallback<T>
{
	@Override
	@SuppressWarnings("unchecked")
	public T doInCallableStatement(CallableStatement cs) throws SQLException
	{
		cs.execute();
		try (ResultSet rs = cs.getResultSet())
		{
			return (T) mapRows(rs);
		}
	}
}
