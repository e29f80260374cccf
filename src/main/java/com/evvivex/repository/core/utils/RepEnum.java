/*
 * Row callback that puts a display name for a coded field into the row under the field's column
 * plus "_name". It looks the code up among SysEnum entries whose UP_ENUM equals up_enum. On a miss
 * it loads that whole group into the shared cache with one query, so later codes from the same
 * group need no query.
 */
package com.evvivex.repository.core.utils;

import com.evvivex.model.sys.SysEnum;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.callback.RowCallback;
import com.evvivex.utils.ClassUtils;
import com.evvivex.utils.StrUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepEnum<T extends AbsModel> implements RowCallback<T>
{
	/**
	 * Static and shared by every instance, so synchronized for the threads that fill it; entries are
	 * never removed, so changes to SysEnum are not seen once a code is cached.
	 */
	private static Map<String, String> cache = Collections.synchronizedMap(new HashMap<String, String>());
	private String up_enum = "";
	private Field property;

	public RepEnum(Field property)
	{
		// Uses the field's column as the enum group.
		up_enum = property.column();
		this.property = property;
	}

	public RepEnum(String up_enum, Field property)
	{
		this.up_enum = up_enum;
		this.property = property;
	}

	@Override
	public void callback(T row, final List<? extends T> data, int index)
	{
		String value = StrUtils.trimStr(ClassUtils.getProperty(row, property.property()));
		// A blank value gets an empty name with no lookup.
		if (StrUtils.isNull(value))
		{
			row.putOtherProperty(property.column() + "_name", "");
			return;
		}
		// Key example: up_enum "sex" and value " 1 " give "RepEnum_sex1".
		String enumName = StrUtils.trimStr(cache.get("RepEnum_" + up_enum + StrUtils.trimStr(value)));
		if (StrUtils.isNull(enumName))
		{
			// The repository comes from the Spring context, so this only works once that context
			// is running.
			AbsModelRepository dao = SpringContext.getBean(AbsModelRepository.class);
			SysEnum sysEnum = new SysEnum();
			sysEnum.where().addEq(SysEnum.UP_ENUM, up_enum);
			List<SysEnum> enumList = dao.findAll(sysEnum);
			for (SysEnum aEnum : enumList)
			{
				cache.put("RepEnum_" + up_enum + aEnum.getEnumCode(), aEnum.getEnumName());
			}
			// A code absent from SysEnum is still missing after the reload, so each such row
			// queries again.
			enumName = StrUtils.trimStr(cache.get("RepEnum_" + up_enum + StrUtils.trimStr(value)));
		}
		row.putOtherProperty(property.column() + "_name", enumName);
	}
}
