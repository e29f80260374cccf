package com.evvivex.repository.core.utils;

import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.utils.ClassUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModelUtils
{
	/**
	 * One map per model, in order, from each mapped column to the model's value; the columns of
	 * the except fields are left out.
	 */
	public static <T extends AbsModel> List<Map<String, Object>> model2Map(List<T> datas, Field... except)
	{
		List<String> exceptColumns = Arrays.stream(except).map(Field::column).toList();
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(datas.size());
		for (T data : datas)
		{
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Field field : ModelFieldCache.getInstance().getFieldMapper(data.getClass()))
			{
				if (!exceptColumns.contains(field.column()))
				{
					map.put(field.column(), ClassUtils.getProperty(data, field.property()));
				}
			}
			result.add(map);
		}
		return result;
	}
}
