/*
 * Base for Spring statement creators, holding the SQL text of the call and a paginate flag for
 * subclasses to use.
 */
package com.evvivex.repository.core.procedure;

import org.springframework.jdbc.core.CallableStatementCreator;

public abstract class AbsPackageCreator implements CallableStatementCreator
{
	/**
	 * Null until setSql is called.
	 */
	private String sql = null;
	private boolean paginate = false;

	public String getSql()
	{
		return sql;
	}

	public void setSql(String sql)
	{
		this.sql = sql;
	}

	public boolean isPaginate()
	{
		return paginate;
	}

	public void setPaginate(boolean paginate)
	{
		this.paginate = paginate;
	}




}
