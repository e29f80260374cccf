/*
 * Turns each row of a JDBC result into an instance of the configured element type. A simple value
 * type takes only the first column. Otherwise every column is first read into a map keyed by
 * lower-case label, each value passed through RepUtils.F.initData, and a null or Map element type
 * returns that map. Any other type is built with its no-argument constructor, and its fields are
 * written by reflection. Fields are matched by name, ignoring case, across the class and its
 * superclasses. The callback list and startNum are only stored and returned here.
 */
package com.evvivex.repository.core.utils.impl;

import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.callback.RowCallback;
import com.evvivex.repository.core.utils.ModelFieldCache;
import com.evvivex.repository.core.utils.ModelRowMapper;
import com.evvivex.repository.core.utils.RepUtils;
import com.evvivex.utils.ClassUtils;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.core.convert.support.DefaultConversionService;

/**
 * Maps a row to the element type: a model (its @Column fields set directly, so that it carries no
 * changed columns; other columns go to its other properties), a Map with lower-case keys, a simple
 * value (the first column), or another class filled by column name.
 */
public class ModelRowMapperImpl<T> implements ModelRowMapper<T> {

    /**
     * Null means rows come back as maps.
     */
    private Class<?> elementType;
    private List<RowCallback> callback = new ArrayList<>();
    private int startNum = 0;

    @Override
    @SuppressWarnings("unchecked")
    public T mapRow(ResultSet rs, int rowNum) throws SQLException {
        ResultSetMetaData meta = rs.getMetaData();
        // This check runs before the column loop, so a query such as SELECT COUNT(*) mapped to
        // Long reads column 1 and ignores any others.
        if (elementType != null && BeanUtils.isSimpleValueType(elementType)) {
            return (T) convert(RepUtils.F.initData(1, rs.getObject(1)), elementType);
        }
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            // Lower-casing makes USER_NAME and user_name the same key. A label seen twice keeps
            // the later value, and the LinkedHashMap keeps column order.
            row.put(meta.getColumnLabel(i).toLowerCase(), RepUtils.F.initData(i, rs.getObject(i)));
        }
        if (elementType == null || Map.class.isAssignableFrom(elementType)) {
            return (T) row;
        }
        Object bean = BeanUtils.instantiateClass(elementType);
        // getClassFields lists the class's own fields before its superclasses' fields, so
        // findFirst picks the subclass field when names clash.
        List<java.lang.reflect.Field> fields = ClassUtils.getClassFields(elementType);
        for (Map.Entry<String, Object> column : row.entrySet()) {
            String property = bean instanceof AbsModel
                    ? ModelFieldCache.getInstance().getField(elementType, column.getKey())
                    : column.getKey().replace("_", "");
            java.lang.reflect.Field field = fields.stream().filter(f -> f.getName().equalsIgnoreCase(property)).findFirst().orElse(null);
            if (field == null) {
                // Unmatched columns are kept on a model under their lower-case label, and silently
                // dropped for other types.
                if (bean instanceof AbsModel) {
                    ((AbsModel) bean).putOtherProperty(column.getKey(), column.getValue());
                }
                continue;
            }
            try {
                // setAccessible lets private fields be written. A reflective failure is wrapped in
                // SQLException so it surfaces like a read error.
                field.setAccessible(true);
                field.set(bean, convert(column.getValue(), field.getType()));
            } catch (IllegalAccessException e) {
                throw new SQLException(e);
            }
        }
        return (T) bean;
    }

    /**
     * java.time values become a Timestamp or a java.sql.Date when the target is a Date type, since
     * both are Date subclasses. Everything else goes to Spring's shared conversion service, which
     * turns, for example, a BigDecimal into an Integer.
     */
    private static Object convert(Object value, Class<?> type) {
        if (value instanceof LocalDateTime && Date.class.isAssignableFrom(type)) {
            value = Timestamp.valueOf((LocalDateTime) value);
        } else if (value instanceof LocalDate && Date.class.isAssignableFrom(type)) {
            value = java.sql.Date.valueOf((LocalDate) value);
        }
        return DefaultConversionService.getSharedInstance().convert(value, type);
    }

    @Override
    public void setElementType(Class<?> elementType) {
        this.elementType = elementType;
    }

    @Override
    public Class<?> getElementType() {
        return elementType;
    }

    @Override
    public List<RowCallback> getCallback() {
        return callback;
    }

    @Override
    public void setCallback(List callback) {
        this.callback = callback;
    }

    @Override
    public int getStartNum() {
        return startNum;
    }

    @Override
    public void setStartNum(int startNum) {
        this.startNum = startNum;
    }
}
