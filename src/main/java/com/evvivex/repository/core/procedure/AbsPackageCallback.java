/*
 * Base for the Spring callbacks that run a prepared database call. It holds the element type that
 * rows become, the row callbacks and a paginate flag, all set by the caller before the call runs.
 * A subclass turns a result set into mapped objects through mapRows, which hands this state to a
 * ModelRowMapper and then runs every callback over the finished list.
 */
package com.evvivex.repository.core.procedure;

import com.evvivex.repository.core.callback.RowCallback;
import com.evvivex.repository.core.utils.ModelRowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;

public abstract class AbsPackageCallback<T> implements CallableStatementCallback<T>
{
	private Class<?> requiredType = null;
	/**
	 * Raw list of RowCallback objects. It may be set to null; mapRows then uses an empty list in
	 * its place.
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

	/**
	 * The rows of a result as requiredType, each row's callbacks called as the repository calls
	 * them: with all rows and the row's index.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	protected List<Object> mapRows(ResultSet rs) throws SQLException
	{
		ModelRowMapper<Object> mapper = ModelRowMapper.getInstance();
		// Rows are built as requiredType, so it must be set before mapRows runs.
		mapper.setElementType(requiredType);
		mapper.setCallback(callback == null ? new ArrayList() : callback);
		// Maps every row first, so each callback below sees the complete list, not a partial one.
		List<Object> rows = new RowMapperResultSetExtractor<>(mapper).extractData(rs);
		for (int i = 0; i < rows.size(); i++)
		{
			for (RowCallback aCallback : mapper.getCallback())
			{
				// The index passed on is offset by the mapper's start number. For example, with a
				// start number of 20 the third row gets 22.
				aCallback.callback(rows.get(i), rows, mapper.getStartNum() + i);
			}
		}
		return rows;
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
