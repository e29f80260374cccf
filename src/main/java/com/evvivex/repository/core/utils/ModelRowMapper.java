/*
 * A Spring RowMapper that also carries an element type, row callbacks and a start number.
 * getInstance asks RunWithLoader for the implementation class by name on each call.
 */
package com.evvivex.repository.core.utils;

import com.evvivex.license.RunWithLoader;
import com.evvivex.repository.core.callback.RowCallback;

import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public interface ModelRowMapper<T> extends RowMapper<T>
{
	void setElementType(Class<?> elementType);
	Class<?> getElementType();
	List<RowCallback> getCallback();
	void setCallback(List callback);
	int getStartNum();
	void setStartNum(int startNum);
	@SuppressWarnings("unchecked")
	public static<T> ModelRowMapper<T> getInstance()
	{
		return RunWithLoader.getInstance().newInstance("com.evvivex.repository.core.utils.impl.ModelRowMapperImpl", ModelRowMapper.class);
	}
}
