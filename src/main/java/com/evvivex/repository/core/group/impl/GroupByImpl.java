/*
 * Collects the grouping of one model. field() adds GROUP BY columns to an insertion-ordered set,
 * so a repeated column stays once, in its first position. Each aggregate method appends a
 * ModelGroupBy holding the column, the function and an optional HAVING operator and value. Every
 * method returns the owning model, so calls chain back into it. by() and group() return the live
 * collections, not copies.
 */
package com.evvivex.repository.core.group.impl;

import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.ModelOperator;
import com.evvivex.repository.core.group.Function;
import com.evvivex.repository.core.group.GroupBy;
import com.evvivex.repository.core.group.ModelGroupBy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The GROUP BY columns of one model, in call order, and its aggregates with their HAVING
 * conditions.
 */
public class GroupByImpl<T extends AbsModel> implements GroupBy<T> {

    /**
     * The model handed back from every builder call, so grouping calls chain into the model's
     * other settings.
     */
    private final T absModel;
    /**
     * Example: field(A, B) then field(A) leaves [A, B].
     */
    private final Set<Field> by = new LinkedHashSet<>();
    /**
     * Unlike the columns, aggregates keep duplicates and call order; calling sum(x) twice adds two
     * entries.
     */
    private final List<ModelGroupBy> group = new ArrayList<>();

    public GroupByImpl(T absModel) {
        this.absModel = absModel;
    }

    /**
     * Fills a fresh ModelGroupBy and appends it; a null flag and value mean the aggregate carries
     * no HAVING condition.
     */
    private T add(Field field, Function function, ModelOperator flag, Object value) {
        ModelGroupBy groupBy = ModelGroupBy.getInstance();
        groupBy.setField(field);
        groupBy.setFunction(function);
        groupBy.setHavingFlag(flag);
        groupBy.setHavingValue(value);
        group.add(groupBy);
        return absModel;
    }

    @Override
    public Set<Field> by() {
        return by;
    }

    @Override
    public List<ModelGroupBy> group() {
        return group;
    }

    @Override
    public T field(Field... fields) {
        by.addAll(Arrays.asList(fields));
        return absModel;
    }

    @Override
    public T count(Field field) {
        return add(field, Function.COUNT, null, null);
    }

    @Override
    public T count(Field field, ModelOperator flag, int value) {
        // The int value is boxed to Integer and kept as the HAVING value.
        return add(field, Function.COUNT, flag, value);
    }

    @Override
    public T countDistinct(Field field) {
        return add(field, Function.COUNT_DISTINCT, null, null);
    }

    @Override
    public T countDistinct(Field field, ModelOperator flag, int value) {
        return add(field, Function.COUNT_DISTINCT, flag, value);
    }

    @Override
    public T min(Field field) {
        return add(field, Function.MIN, null, null);
    }

    /**
     * The overloads limit HAVING values for MIN and MAX to strings, dates and numbers; SUM and AVG
     * take numbers only.
     */
    @Override
    public T min(Field field, ModelOperator flag, String value) {
        return add(field, Function.MIN, flag, value);
    }

    @Override
    public T min(Field field, ModelOperator flag, Date value) {
        return add(field, Function.MIN, flag, value);
    }

    @Override
    public T min(Field field, ModelOperator flag, Number value) {
        return add(field, Function.MIN, flag, value);
    }

    @Override
    public T max(Field field) {
        return add(field, Function.MAX, null, null);
    }

    @Override
    public T max(Field field, ModelOperator flag, String value) {
        return add(field, Function.MAX, flag, value);
    }

    @Override
    public T max(Field field, ModelOperator flag, Date value) {
        return add(field, Function.MAX, flag, value);
    }

    @Override
    public T max(Field field, ModelOperator flag, Number value) {
        return add(field, Function.MAX, flag, value);
    }

    @Override
    public T sum(Field field) {
        return add(field, Function.SUM, null, null);
    }

    @Override
    public T sum(Field field, ModelOperator flag, Number value) {
        return add(field, Function.SUM, flag, value);
    }

    @Override
    public T avg(Field field) {
        return add(field, Function.AVG, null, null);
    }

    @Override
    public T avg(Field field, ModelOperator flag, Number value) {
        return add(field, Function.AVG, flag, value);
    }
}
