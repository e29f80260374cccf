/*
 * Gathers the query conditions for one model behind a fluent API, where each builder method
 * returns this. The typed add methods all go through add, which builds a ModelWhere and stores it
 * in andCriteria under a key made of column and operator, so a repeat replaces the earlier
 * condition. Raw SQL fragments go into the and and or maps keyed by their text, and or(model)
 * folds another model's conditions into one AND-joined entry of the or map. The getters return the
 * live collections, which callers read to assemble the statement. The same instance also carries
 * changed columns, row callbacks, sort orders, the check flag and the dialect.
 */
package com.evvivex.repository.core.where.impl;

import com.evvivex.repository.config.DataSourceProperties;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.DBTypes;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.ModelOperator;
import com.evvivex.repository.core.callback.RowCallback;
import com.evvivex.repository.core.utils.SqlMapper;
import com.evvivex.repository.core.where.ModelWhere;
import com.evvivex.repository.core.where.Where;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.DoubleStream;
import java.util.stream.IntStream;

import org.springframework.data.domain.Sort;

/**
 * The conditions of one model. Conditions are kept per field and operator: the same operator on
 * the same field again replaces the earlier one.
 */
public class WhereImpl<T extends AbsModel> implements Where<T> {

    /**
     * The model these conditions belong to, set by the constructor or by setAbsModel and returned
     * by model().
     */
    private T absModel;
    /**
     * Read from DataSourceProperties when the instance is made; setDbType later pushes a new value
     * into every stored condition.
     */
    private DBTypes dbType = DataSourceProperties.dbTypes();
    /**
     * Only stored and returned here.
     */
    private boolean checkWhere = true;
    /**
     * Insertion order is kept, and putting an existing key again replaces its condition without
     * moving it.
     */
    private final Map<String, ModelWhere> andCriteria = new LinkedHashMap<>();
    /**
     * Maps a raw SQL fragment to its parameters; the same fragment added again replaces the
     * earlier parameters.
     */
    private final Map<String, Object[]> and = new LinkedHashMap<>();
    private final Map<String, Object[]> or = new LinkedHashMap<>();
    /**
     * A set, so a field equal to one already recorded is not added twice.
     */
    private final Set<Field> changeColumn = new LinkedHashSet<>();
    private final List<RowCallback<?>> callback = new ArrayList<>();
    /**
     * No method here adds to it; callers append through getOrderList.
     */
    private final List<Sort.Order> orderList = new ArrayList<>();

    public WhereImpl(T absModel) {
        this.absModel = absModel;
    }

    /**
     * Each condition records the dialect current when it is added. The key is the column plus the
     * operator, with the upper column added for a field-to-field BETWEEN. So addEq(f, 1) then
     * addEq(f, 2) keeps only the second, while addEq and addNotEq on f stay side by side.
     */
    private Where<T> add(Field field, ModelOperator flag, Object value, Object value2) {
        ModelWhere where = ModelWhere.getInstance();
        where.setField(field);
        where.setConFlag(flag);
        where.setValue(value);
        where.setValue2(value2);
        where.setDbType(dbType);
        String key = field.column() + ":" + flag + (value2 instanceof Field ? ":" + ((Field) value2).column() : "");
        andCriteria.put(key, where);
        return this;
    }

    @Override
    public Collection<ModelWhere> getAndCriteria() {
        // A live view, so conditions added later show up in it.
        return andCriteria.values();
    }

    @Override
    public Where<T> addCallback(RowCallback<?> callback) {
        this.callback.add(callback);
        return this;
    }

    @Override
    public List<RowCallback<?>> getCallback() {
        return callback;
    }

    @Override
    public Where<T> setChangeColumn(Field field) {
        changeColumn.add(field);
        return this;
    }

    @Override
    public Set<Field> getChangeColumn() {
        return changeColumn;
    }

    @Override
    public List<Sort.Order> getOrderList() {
        return orderList;
    }

    @Override
    public Map<String, Object[]> getAnd() {
        return and;
    }

    @Override
    public Map<String, Object[]> getOr() {
        return or;
    }

    /**
     * The other model's conditions, joined by AND, become one group of the OR conditions.
     */
    @Override
    public Where<T> or(T model) {
        // Each condition's SQL and values are taken in turn, then the other model's raw and
        // fragments wrapped in parentheses, so the value list follows the placeholder order of the
        // joined text. For a model with addEq on a and addGT on b, the entry is the two SQL pieces
        // joined by " AND ", with their two values.
        List<String> sqls = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (ModelWhere where : model.where().getAndCriteria()) {
            SqlMapper mapper = where.getSqlMapper();
            sqls.add(mapper.getSql());
            values.addAll(mapper.getValue());
        }
        model.where().getAnd().forEach((sql, params) -> {
            sqls.add("(" + sql + ")");
            values.addAll(Arrays.asList(params));
        });
        // Keyed by the joined SQL, so folding in an equal set of conditions again replaces the
        // earlier values.
        or.put(String.join(" AND ", sqls), values.toArray());
        return this;
    }

    @Override
    public Where<T> or(String sql, Object... params) {
        // Both or and and store the parameter array as passed.
        or.put(sql, params);
        return this;
    }

    @Override
    public Where<T> and(String sql, Object... params) {
        and.put(sql, params);
        return this;
    }

    @Override
    public Where<T> addIsNull(Field fieldName) {
        return add(fieldName, ModelOperator.ISNULL, null, null);
    }

    @Override
    public Where<T> addIsNotNull(Field fieldName) {
        return add(fieldName, ModelOperator.ISNOTNULL, null, null);
    }

    @Override
    public Where<T> addEq(Field fieldName, Object value) {
        return add(fieldName, ModelOperator.EQ, value, null);
    }

    @Override
    public Where<T> addNotEq(Field fieldName, Object value) {
        return add(fieldName, ModelOperator.NOTEQ, value, null);
    }

    @Override
    public Where<T> addIn(Field fieldName, String... value) {
        // Each varargs overload turns its values into a list and ends in the List overload.
        return addIn(fieldName, Arrays.asList(value));
    }

    @Override
    public Where<T> addIn(Field fieldName, Date... value) {
        return addIn(fieldName, Arrays.asList(value));
    }

    @Override
    public Where<T> addIn(Field fieldName, double... value) {
        // Primitive arrays are boxed element by element, so {1.5, 2} binds two Double values.
        return addIn(fieldName, DoubleStream.of(value).boxed().collect(Collectors.toList()));
    }

    @Override
    public Where<T> addIn(Field fieldName, int... value) {
        return addIn(fieldName, IntStream.of(value).boxed().collect(Collectors.toList()));
    }

    @Override
    public Where<T> addIn(Field fieldName, List<?> value) {
        // Copying the list means later changes to the caller's list don't alter the stored
        // condition.
        return add(fieldName, ModelOperator.IN, new ArrayList<>(value), null);
    }

    @Override
    public Where<T> addNotIn(Field fieldName, String... value) {
        return addNotIn(fieldName, Arrays.asList(value));
    }

    @Override
    public Where<T> addNotIn(Field fieldName, Date... value) {
        return addNotIn(fieldName, Arrays.asList(value));
    }

    @Override
    public Where<T> addNotIn(Field fieldName, double... value) {
        return addNotIn(fieldName, DoubleStream.of(value).boxed().collect(Collectors.toList()));
    }

    @Override
    public Where<T> addNotIn(Field fieldName, int... value) {
        return addNotIn(fieldName, IntStream.of(value).boxed().collect(Collectors.toList()));
    }

    @Override
    public Where<T> addNotIn(Field fieldName, List<?> value) {
        return add(fieldName, ModelOperator.NOTIN, new ArrayList<>(value), null);
    }

    @Override
    public Where<T> addLike(Field fieldName, Object value) {
        return add(fieldName, ModelOperator.LIKE, value, null);
    }

    @Override
    public Where<T> addLikeR(Field fieldName, Object value) {
        return add(fieldName, ModelOperator.LIKER, value, null);
    }

    @Override
    public Where<T> addLikeL(Field fieldName, Object value) {
        return add(fieldName, ModelOperator.LIKEL, value, null);
    }

    @Override
    public Where<T> addNotLike(Field fieldName, Object value) {
        return add(fieldName, ModelOperator.NOTLIKE, value, null);
    }

    @Override
    public Where<T> addNotLikeR(Field fieldName, Object value) {
        return add(fieldName, ModelOperator.NOTLIKER, value, null);
    }

    @Override
    public Where<T> addNotLikeL(Field fieldName, Object value) {
        return add(fieldName, ModelOperator.NOTLIKEL, value, null);
    }

    @Override
    public Where<T> addBetween(Field fieldName, Date fromValue, Date toValue) {
        // Both bounds are plain values, so the condition renders the column BETWEEN ? AND ? with
        // two bound values.
        return add(fieldName, ModelOperator.BETWEEN, fromValue, toValue);
    }

    @Override
    public Where<T> addBetween(Field fieldName, String fromValue, String toValue) {
        return add(fieldName, ModelOperator.BETWEEN, fromValue, toValue);
    }

    @Override
    public Where<T> addBetween(Field fieldName, int fromValue, int toValue) {
        return add(fieldName, ModelOperator.BETWEEN, fromValue, toValue);
    }

    @Override
    public Where<T> addBetween(Field fieldName, double fromValue, double toValue) {
        return add(fieldName, ModelOperator.BETWEEN, fromValue, toValue);
    }

    /**
     * value BETWEEN fromField AND toField: the from field is the condition's field and the to
     * field its second value.
     */
    @Override
    public Where<T> addBetween(Date value, Field fromField, Field toField) {
        // The to field becomes value2, so the condition renders "? BETWEEN from AND to" with value
        // as its single bound value.
        return add(fromField, ModelOperator.BETWEEN, value, toField);
    }

    @Override
    public Where<T> addBetween(String value, Field fromField, Field toField) {
        return add(fromField, ModelOperator.BETWEEN, value, toField);
    }

    @Override
    public Where<T> addBetween(Double value, Field fromField, Field toField) {
        return add(fromField, ModelOperator.BETWEEN, value, toField);
    }

    @Override
    public Where<T> addBetween(int value, Field fromField, Field toField) {
        return add(fromField, ModelOperator.BETWEEN, value, toField);
    }

    @Override
    public Where<T> addLT(Field fieldName, Date value) {
        // The LT, GT, LTEQ and GTEQ overloads differ only in the value's type; primitives are
        // boxed, and each call stores one single-value condition.
        return add(fieldName, ModelOperator.LT, value, null);
    }

    @Override
    public Where<T> addLT(Field fieldName, String value) {
        return add(fieldName, ModelOperator.LT, value, null);
    }

    @Override
    public Where<T> addLT(Field fieldName, int value) {
        return add(fieldName, ModelOperator.LT, value, null);
    }

    @Override
    public Where<T> addLT(Field fieldName, double value) {
        return add(fieldName, ModelOperator.LT, value, null);
    }

    @Override
    public Where<T> addGT(Field fieldName, Date value) {
        return add(fieldName, ModelOperator.GT, value, null);
    }

    @Override
    public Where<T> addGT(Field fieldName, String value) {
        return add(fieldName, ModelOperator.GT, value, null);
    }

    @Override
    public Where<T> addGT(Field fieldName, int value) {
        return add(fieldName, ModelOperator.GT, value, null);
    }

    @Override
    public Where<T> addGT(Field fieldName, double value) {
        return add(fieldName, ModelOperator.GT, value, null);
    }

    @Override
    public Where<T> addLTEq(Field fieldName, Date value) {
        return add(fieldName, ModelOperator.LTEQ, value, null);
    }

    @Override
    public Where<T> addLTEq(Field fieldName, String value) {
        return add(fieldName, ModelOperator.LTEQ, value, null);
    }

    @Override
    public Where<T> addLTEq(Field fieldName, double value) {
        return add(fieldName, ModelOperator.LTEQ, value, null);
    }

    @Override
    public Where<T> addLTEq(Field fieldName, int value) {
        return add(fieldName, ModelOperator.LTEQ, value, null);
    }

    @Override
    public Where<T> addGTEq(Field fieldName, Date value) {
        return add(fieldName, ModelOperator.GTEQ, value, null);
    }

    @Override
    public Where<T> addGTEq(Field fieldName, String value) {
        return add(fieldName, ModelOperator.GTEQ, value, null);
    }

    @Override
    public Where<T> addGTEq(Field fieldName, double value) {
        return add(fieldName, ModelOperator.GTEQ, value, null);
    }

    @Override
    public Where<T> addGTEq(Field fieldName, int value) {
        return add(fieldName, ModelOperator.GTEQ, value, null);
    }

    @Override
    public void setAbsModel(T absModel) {
        this.absModel = absModel;
    }

    @Override
    public T model() {
        return absModel;
    }

    @Override
    public DBTypes getDbType() {
        return dbType;
    }

    @Override
    public Where<T> setDbType(DBTypes dbType) {
        this.dbType = dbType;
        // Conditions already stored are switched too, so those added before this call also print
        // with the new dialect.
        andCriteria.values().forEach(where -> where.setDbType(dbType));
        return this;
    }

    /**
     * Drops the conditions; changed columns, callbacks and orders stay.
     */
    @Override
    public void clear() {
        andCriteria.clear();
        and.clear();
        or.clear();
    }

    @Override
    public boolean isCheckWhere() {
        return checkWhere;
    }

    @Override
    public Where<T> setCheckWhere(boolean checkWhere) {
        this.checkWhere = checkWhere;
        return this;
    }
}
