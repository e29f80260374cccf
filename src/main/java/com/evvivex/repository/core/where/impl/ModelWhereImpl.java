/*
 * Renders one condition as an SqlMapper. The SQL comes from filling the operator's format pattern
 * with the column and "?" placeholders, and the value list holds the bound values in placeholder
 * order. The printable SQL is the same text with values inlined by RepUtils.F.replaceSql for
 * dbType. The fields are filled through the setters first; each getSqlMapper call builds a new
 * mapper and leaves them unchanged.
 */
package com.evvivex.repository.core.where.impl;

import com.evvivex.repository.core.DBTypes;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.ModelOperator;
import com.evvivex.repository.core.utils.RepUtils;
import com.evvivex.repository.core.utils.SqlMapper;
import com.evvivex.repository.core.where.ModelWhere;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * One condition: the operator's pattern filled with the column and one "?" per value.
 */
public class ModelWhereImpl implements ModelWhere, Serializable {

    private Field field;
    private ModelOperator conFlag;
    /**
     * For IN and NOTIN this is a Collection. For BETWEEN it is the lower bound, or the tested
     * value when value2 is a Field.
     */
    private Object value;
    /**
     * The upper bound of BETWEEN, or the Field whose column is the upper bound.
     */
    private Object value2;
    /**
     * Used only for the printable SQL.
     */
    private DBTypes dbType;

    @Override
    public SqlMapper getSqlMapper() {
        List<Object> values = new ArrayList<>();
        String sql;
        switch (conFlag) {
            // These patterns take just the column and bind nothing.
            case ISNULL:
            case ISNOTNULL:
                sql = String.format(conFlag.sql(), field.column());
                break;
            case IN:
            case NOTIN:
                // value must be a Collection here. Three values give "?, ?, ?" in the pattern's
                // second slot and three bound values.
                values.addAll((Collection<?>) value);
                sql = String.format(conFlag.sql(), field.column(), String.join(", ", Collections.nCopies(values.size(), "?")));
                break;
            case BETWEEN:
                values.add(value);
                if (value2 instanceof Field) {
                    // value BETWEEN from_col AND to_col
                    sql = String.format(conFlag.sql(), "?", field.column(), ((Field) value2).column());
                } else {
                    // Both bounds are bound, lower then upper, to match the placeholder order.
                    values.add(value2);
                    sql = String.format(conFlag.sql(), field.column(), "?", "?");
                }
                break;
            case LIKE:
            case NOTLIKE:
                // Wildcards go into the bound value rather than the SQL, so "ab" binds "%ab%". The
                // R forms bind "ab%" and match a prefix; the L forms bind "%ab" and match a
                // suffix.
                values.add("%" + value + "%");
                sql = String.format(conFlag.sql(), field.column(), "?");
                break;
            case LIKER:
            case NOTLIKER:
                values.add(value + "%");
                sql = String.format(conFlag.sql(), field.column(), "?");
                break;
            case LIKEL:
            case NOTLIKEL:
                values.add("%" + value);
                sql = String.format(conFlag.sql(), field.column(), "?");
                break;
            // Single-value comparisons such as EQ, NOTEQ, LT, GT, LTEQ and GTEQ.
            default:
                values.add(value);
                sql = String.format(conFlag.sql(), field.column(), "?");
        }
        SqlMapper mapper = new SqlMapper();
        mapper.setSql(sql);
        mapper.setValue(values);
        // The executed SQL keeps its placeholders; only this copy carries literals.
        mapper.setPrintSql(RepUtils.F.replaceSql(values, sql, dbType));
        return mapper;
    }

    @Override
    public Field getField() {
        return field;
    }

    @Override
    public void setField(Field field) {
        this.field = field;
    }

    @Override
    public ModelOperator getConFlag() {
        return conFlag;
    }

    @Override
    public void setConFlag(ModelOperator conFlag) {
        this.conFlag = conFlag;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public Object getValue2() {
        return value2;
    }

    @Override
    public void setValue2(Object value2) {
        this.value2 = value2;
    }

    @Override
    public DBTypes getDbType() {
        return dbType;
    }

    @Override
    public void setDbType(DBTypes dbType) {
        this.dbType = dbType;
    }
}
