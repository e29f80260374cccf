package com.evvivex.repository.core.procedure.oracle;

import com.evvivex.repository.core.procedure.AbsPackageCreator;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Prepares the call text as a callable statement whose first parameter is an OUT cursor.
 */
public class OraclePackageCreator extends AbsPackageCreator
{
	@Override
	public CallableStatement createCallableStatement(Connection con) throws SQLException
	{
		CallableStatement cs = con.prepareCall(getSql());
		cs.registerOutParameter(1, Types.REF_CURSOR);
		return cs;
	}
}
