/*
 * Caches, per model class, the table name from its @Table annotation and its @Column
 * field-to-column pairs. These are read by reflection on first request and kept for the life of
 * the single instance. getFieldMapper builds the sorted field list and the column-to-field map in
 * one pass, and getField depends on it to fill the map first. Keys are the class's string form
 * plus a suffix. For a class Foo the field key is "class pkg.FooFIELD", so table and field entries
 * never collide.
 */
package com.evvivex.repository.core.utils;

import com.evvivex.repository.core.Field;
import com.evvivex.utils.ClassUtils;
import com.evvivex.utils.StrUtils;

import jakarta.persistence.Column;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModelFieldCache
{
	/**
	 * volatile so the unlocked first check in getInstance sees a fully built instance.
	 */
	private static volatile ModelFieldCache fieldCache = null;
	/**
	 * Concurrent maps with no locking; concurrent first access to one class may build its entry
	 * twice, each time the same.
	 */
	private Map<String, List<Field>> fieldMapperCache = new ConcurrentHashMap<String, List<Field>>();
	private Map<String, Map<String, String>> fieldMapCache = new ConcurrentHashMap<String, Map<String, String>>();
	private Map<String, String> tableMapperCache = new ConcurrentHashMap<String, String>();
	private static final String FIELD_KEY = "FIELD";
	private static final String TABLE_KEY = "TABLE";

	public String getTable(Class<?> elementType)
	{
		// A class without @Table is never cached. It gets "" and is read by reflection again on
		// every call.
		if (!StrUtils.isNull(tableMapperCache.get(elementType + TABLE_KEY)))
		{
			return tableMapperCache.get(elementType + TABLE_KEY);
		}
		Table table = elementType.getDeclaredAnnotation(Table.class);
		if (table == null)
		{
			return "";
		}
		else
		{
			tableMapperCache.put(elementType + TABLE_KEY, table.name());
			return tableMapperCache.get(elementType + TABLE_KEY);
		}
	}

	public String getField(Class<?> elementType, String column)
	{
		// Called only to make sure the column-to-field map exists. A column with no @Column field
		// gives null.
		getFieldMapper(elementType);
		return fieldMapCache.get(elementType + FIELD_KEY).get(column);
	}

	public List<Field> getFieldMapper(Class<?> elementType)
	{
		if (fieldMapperCache.get(elementType + FIELD_KEY) != null)
		{
			return fieldMapperCache.get(elementType + FIELD_KEY);
		}
		List<Field> fieldMapper = new ArrayList<Field>();
		Map<String, String> fieldMap = new HashMap<String, String>();
		List<java.lang.reflect.Field> fields = ClassUtils.getClassFields(elementType);
		for (java.lang.reflect.Field field : fields)
		{
			Column columnAnnotation = field.getAnnotation(Column.class);
			// Only fields carrying @Column are mapped; others are skipped.
			if (columnAnnotation == null)
			{
				continue;
			}
			fieldMapper.add(new Field(field.getName(), columnAnnotation.name()));
			// If two fields name the same column, the list keeps both but the map keeps the later
			// field.
			fieldMap.put(columnAnnotation.name(), field.getName());
		}
		// Sorted by Field's own ordering, so callers get the same column order each time.
		Collections.sort(fieldMapper);
		// The map goes in first: a thread that finds the list in the cache then finds the map too.
		fieldMapCache.put(elementType + FIELD_KEY, fieldMap);
		fieldMapperCache.put(elementType + FIELD_KEY, fieldMapper);
		return fieldMapperCache.get(elementType + FIELD_KEY);
	}

	public static ModelFieldCache getInstance()
	{
		if (fieldCache != null)
		{
			return fieldCache;
		}
		synchronized (FIELD_KEY)
		{
			// Checked again under the lock so two threads racing past the first check still create
			// only one instance.
			if (fieldCache == null)
			{
				fieldCache = new ModelFieldCache();
			}
			return fieldCache;
		}
	}

	/**
	 * Private so getInstance is the only way to obtain the cache.
	 */
	private ModelFieldCache()
	{
	}

	public static void main(String[] args)
	{
		// Prints the class's string form, for example "class com.evvivex...ModelFieldCache__",
		// which is the same form used as the start of cache keys.
		System.out.println(String.valueOf(ModelFieldCache.class) + "__");
	}
}
