package com.evvivex.repository.core.procedure.oracle;

import com.evvivex.repository.core.procedure.AbsPackageCallback;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Executes the call and maps the rows of the cursor in its first parameter.
 */
public class OraclePackageCallback<T> extends AbsPackageCallback<T>
{
	@Override
	@SuppressWarnings("unchecked")
	public T doInCallableStatement(CallableStatement cs) throws SQLException
	{
		cs.execute();
		try (ResultSet rs = (ResultSet) cs.getObject(1))
		{
			return (T) mapRows(rs);
		}
	}
}
