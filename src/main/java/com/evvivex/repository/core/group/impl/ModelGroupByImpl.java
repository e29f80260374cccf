/*
 * Holds one aggregate's column, function and HAVING operator and value, and renders its HAVING
 * condition. getHavingSql builds the aggregate text, turns the value into a literal with
 * RepUtils.F.replaceSql on a lone "?", and fills both into the operator's format string.
 */
package com.evvivex.repository.core.group.impl;

import com.evvivex.repository.config.DataSourceProperties;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.ModelOperator;
import com.evvivex.repository.core.group.Function;
import com.evvivex.repository.core.group.ModelGroupBy;
import com.evvivex.repository.core.utils.RepUtils;

import java.util.Collections;

/**
 * One aggregate. Its HAVING value goes into the text as a literal, since no value is bound for it.
 */
public class ModelGroupByImpl implements ModelGroupBy {

    private Field field;
    private Function function;
    private ModelOperator havingFlag;
    private Object havingValue;

    @Override
    public String getHavingSql() {
        // COUNT_DISTINCT gets its own form, COUNT(DISTINCT col); every other function uses its
        // string form, so SUM on amount gives SUM(amount).
        String aggregate = Function.COUNT_DISTINCT.equals(function)
                ? "COUNT(DISTINCT " + field.column() + ")"
                : function + "(" + field.column() + ")";
        // The literal follows the configured dialect from DataSourceProperties, not the dbType of
        // the repository that runs the query.
        String value = RepUtils.F.replaceSql(Collections.singletonList(havingValue), "?", DataSourceProperties.dbTypes());
        // The operator's SQL is a format string that takes the aggregate first and the value
        // second.
        return String.format(havingFlag.sql(), aggregate, value);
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
    public Function getFunction() {
        return function;
    }

    @Override
    public void setFunction(Function function) {
        this.function = function;
    }

    @Override
    public ModelOperator getHavingFlag() {
        return havingFlag;
    }

    @Override
    public void setHavingFlag(ModelOperator havingFlag) {
        this.havingFlag = havingFlag;
    }

    @Override
    public Object getHavingValue() {
        return havingValue;
    }

    @Override
    public void setHavingValue(Object havingValue) {
        this.havingValue = havingValue;
    }
}
