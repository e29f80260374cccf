package com.evvivex.repository.core.utils;

import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;

import java.util.List;
import java.util.Map;

public class ModelUtils
{
	/**
	 * 未实现，始终返回 null
	 */
	public static <T extends AbsModel> List<Map<String, Object>> model2Map(List<T> datas, Field... except)
	{
		return null;
	}
}
