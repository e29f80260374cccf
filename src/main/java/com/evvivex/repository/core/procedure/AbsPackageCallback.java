package com.evvivex.repository.core.procedure;

import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.CallableStatementCallback;

/**
 * Base for database-specific stored-procedure callbacks; ProcedureFactory picks the MySQL or
 * Oracle subclass at runtime by class name.
 */
public abstract class AbsPackageCallback<T> implements CallableStatementCallback<T>
{
	private Class<?> requiredType = null;
	/**
	 * Raw list with no element type; the setter replaces it wholesale, so it may become null.
	 */
	private List callback = new ArrayList();
	private boolean paginate = false;

	public Class<?> getRequiredType()
	{
		return requiredType;
	}

	public void setRequiredType(Class<?> requiredType)
	{
		this.requiredType = requiredType;
	}

	public List getCallback()
	{
		return callback;
	}

	public void setCallback(List callback)
	{
		this.callback = callback;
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
