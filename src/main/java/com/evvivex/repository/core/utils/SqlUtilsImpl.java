/*
 * Builds parameterized SQL for delete, soft delete, insert, update, select and count from a
 * model's table mapping, where criteria, grouping and sort order. Each result is a SqlMapper
 * holding the SQL with ? placeholders, the bound values in placeholder order, and a print form
 * with the values filled in for logging. The private getWhere builds the WHERE clause that every
 * statement except insert appends, and getSelect, getGroupBy, getHaving and getOrderBy add the
 * other query clauses. Insert and update stamp audit fields from the thread-local context user
 * before reading properties, so that context must hold a user when they run.
 */
package com.evvivex.repository.core.utils;

import com.evvivex.context.ThreadLocalContext;
import com.evvivex.logger.SqlLog;
import com.evvivex.logger.Ulog;
import com.evvivex.repository.config.DataSourceProperties;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.group.Function;
import com.evvivex.repository.core.group.GroupBy;
import com.evvivex.repository.core.group.ModelGroupBy;
import com.evvivex.repository.core.where.ModelWhere;
import com.evvivex.utils.ClassUtils;
import com.evvivex.utils.DateUtils;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.apache.logging.log4j.Level;
import org.springframework.data.domain.Sort;

/**
 * 根据Model生成增删改查SQL语句及记录SQL日志.
 */
public class SqlUtilsImpl implements ISqlUtils {

    /**
     * 获取删除操作的SQL语句.
     *
     * @param model 条件
     * @return SqlMapper SQL
     */
    @Override
    public <T extends AbsModel> SqlMapper getDeleteSql(T model) {
        // The where mapper is reused as the result: its SQL is replaced with the full statement,
        // and its value list stays as the bound parameters.
        SqlMapper where = getWhere(model);
        StringBuilder delSql = StrUtils.append("DELETE /*", callMethod(), "*/ FROM ", ModelFieldCache.getInstance().getTable(model.getClass()), where.getSql());
        // The print form is built from getPrintSql so that the logged statement shows values while
        // the executed one keeps placeholders.
        StringBuilder printDelSql = StrUtils.append("DELETE /*", callMethod(), "*/ FROM ", ModelFieldCache.getInstance().getTable(model.getClass()), where.getPrintSql());
        where.setSql(delSql.toString());
        where.setPrintSql(printDelSql.toString());
        return where;
    }

    /**
     * 获取逻辑删除(data_flag置为0)的SQL语句.
     *
     * @param model 条件
     * @return SqlMapper SQL
     */
    @Override
    public <T extends AbsModel> SqlMapper getDeleteSql4Flag(T model) {
        SqlMapper where = getWhere(model);
        // The SET placeholder comes before every WHERE placeholder, so the flag value is inserted
        // at index 0 of the where values below; for example where values [5] become [DATA_FLAG_0,
        // 5].
        StringBuilder delSql = StrUtils.append("UPDATE /*", callMethod(), "*/ ", ModelFieldCache.getInstance().getTable(model.getClass()), " SET data_flag = ? ", where.getSql());
        StringBuilder printDelSql = StrUtils.append("UPDATE /*", callMethod(), "*/ ", ModelFieldCache.getInstance().getTable(model.getClass()),
                " SET data_flag = '", DbConst.DATA_FLAG_0, "' ", where.getPrintSql());
        where.setSql(delSql.toString());
        where.setPrintSql(printDelSql.toString());
        where.getValue().add(0, DbConst.DATA_FLAG_0);
        return where;
    }

    /**
     * 获取插入操作的SQL语句.
     *
     * @param model 条件
     * @return SqlMapper SQL
     */
    @Override
    public <T extends AbsModel> SqlMapper getInsertSql(T model) {
        SqlMapper ret = new SqlMapper();
        StringBuilder insert = StrUtils.append("INSERT /*", callMethod(), "*/ INTO ", ModelFieldCache.getInstance().getTable(model.getClass()));
        // One timestamp feeds both the creation and the modification fields, so a new row starts
        // with equal dates.
        Timestamp now = DateUtils.sysTimestamp();
        //流水号为空时生成
        if (StrUtils.isNull(model.getSerno())) {
            // A serno that the caller supplied is kept; only an empty one is replaced by a
            // generated short UUID.
            model.setSerno(UUID.shortUUID());
        }
        model.setCrtDate(now);
        // Requires a user in the thread-local context; its pkUuid becomes both the creating and
        // the modifying user.
        model.setCrtUser(ThreadLocalContext.get().getUser().getPkUuid());
        model.setMdfDate(now);
        model.setMdfUser(ThreadLocalContext.get().getUser().getPkUuid());
        model.setDataFlag(DbConst.DATA_FLAG_1);
        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        // Every mapped column is included, null values too; the key and value lists are parallel,
        // so the i-th placeholder binds the i-th value.
        Map<String, List<Object>> keyAndValues = getProperty(model);
        List<Object> keys = keyAndValues.get("key");
        for (Object key : keys) {
             StrUtils.append(columns, StrUtils.trimStr(key), ", ");
             StrUtils.append(values, "?, ");
        }
        // Strips the trailing ", " from both lists, e.g. "a, b, " becomes "a, b" and "?, ?, "
        // becomes "?, ?"; this is skipped when there are no columns.
        if (!StrUtils.isNull(columns)) {
            columns = new StringBuilder(columns.substring(0, columns.length() - 2));
            values = new StringBuilder(values.substring(0, values.length() - 2));
        }
        StrUtils.append(insert, "(", columns.toString(), ") VALUES(", values.toString(), ")");
        ret.setSql(insert.toString());
        ret.setValue(keyAndValues.get("value"));
        // The print SQL is the insert statement with each placeholder replaced by its value,
        // formatted for the configured database types.
        ret.setPrintSql(RepUtils.F.replaceSql(keyAndValues.get("value"), insert.toString(), DataSourceProperties.dbTypes()));
        return ret;
    }

    /**
     * 获取更新操作的SQL语句.
     *
     * @param model 条件
     * @return SqlMapper SQL
     */
    @Override
    public <T extends AbsModel> SqlMapper getUpdateSql(T model) {
        StringBuilder update = StrUtils.append("UPDATE /*", callMethod(), "*/ ", ModelFieldCache.getInstance().getTable(model.getClass()), " SET");
        model.setMdfDate(DateUtils.sysTimestamp());
        model.setMdfUser(ThreadLocalContext.get().getUser().getPkUuid());
        // A data flag already on the model is kept; only an empty one defaults to DATA_FLAG_1.
        if (!StrUtils.isNull(model.getDataFlag())) {
            model.setDataFlag(model.getDataFlag());
        } else {
            model.setDataFlag(DbConst.DATA_FLAG_1);
        }
        // Yields the changed columns plus data_flag, mdf_date and mdf_user in insertion order;
        // keySet and values iterate in the same order, so the placeholders and values line up.
        Map<String, Object> map = getProperty(model, true);
        for (String key : map.keySet()) {
            StrUtils.append(update," ", key, " = ?,");
        }
        // Drops the last comma, e.g. " SET a = ?, b = ?," becomes " SET a = ?, b = ?".
        if (StrUtils.endsWith(update, ",")) {
            update = new StringBuilder(update.substring(0, update.length() - 1));
        }
        SqlMapper where = getWhere(model);
        SqlMapper ret = new SqlMapper();
        String sql = update.toString() + where.getSql();
        String printSql = update.toString() + where.getPrintSql();
        ret.setSql(sql);
        // SET values come first and WHERE values second, which matches the order of the
        // placeholders in the combined SQL.
        ret.getValue().addAll(map.values());
        ret.getValue().addAll(where.getValue());
        // Only the SET values are substituted here, because the WHERE part of printSql is already
        // filled in by getWhere.
        ret.setPrintSql(RepUtils.F.replaceSql(new ArrayList<>(map.values()), printSql, DataSourceProperties.dbTypes()));
        return ret;
    }

    /**
     * 查询SQL语句.
     *
     * @param model 条件
     * @return SqlMapper SQL
     */
    @Override
    public <T extends AbsModel> SqlMapper getQuerySql(T model) {
        // The clauses are computed first; the final order is SELECT, FROM, WHERE, GROUP BY,
        // HAVING, ORDER BY.
        String groupBy = getGroupBy(model);
        String having = getHaving(model);
        String orderBy = getOrderBy(model);
        SqlMapper mapper = getWhere(model);
        StringBuilder sql = StrUtils.append("SELECT /*", callMethod(), "*/ ", getSelect(model), " FROM ", ModelFieldCache.getInstance().getTable(model.getClass()));
        // The print SQL is snapshotted from sql.toString() before the next line appends the
        // placeholder WHERE to sql itself.
        StringBuilder printSql = StrUtils.append(sql.toString(), mapper.getPrintSql(), groupBy, having, orderBy);
        StrUtils.append(sql, mapper.getSql(), groupBy, having, orderBy);
        mapper.setSql(sql.toString());
        mapper.setPrintSql(printSql.toString());
        return mapper;
    }

    /**
     * 查询总条数SQL.
     *
     * @param model 条件
     * @return SqlMapper SQL
     */
    @Override
    public <T extends AbsModel> SqlMapper getQuerySql4Count(T model) {
        String groupBy = getGroupBy(model);
        String having = getHaving(model);
        SqlMapper where = getWhere(model);
        // No ORDER BY: it does not change a count, and strict grouping rules refuse it beside
        // COUNT(*).
        StringBuilder sql = StrUtils.append("SELECT /*", callMethod(), "*/ COUNT(*) countNum FROM ", ModelFieldCache.getInstance().getTable(model.getClass()));
        // With a GROUP BY this statement returns one count row per group rather than a single
        // total.
        StringBuilder printSql = StrUtils.append(sql.toString(), where.getPrintSql(), groupBy, having);
        StrUtils.append(sql, where.getSql(), groupBy, having);
        where.setSql(sql.toString());
        where.setPrintSql(printSql.toString());
        return where;
    }

    /**
     * 获取查询条件.
     *
     * @param model 条件
     * @return SqlMapper 查询条件SQL
     */
    private <T extends AbsModel> SqlMapper getWhere(T model) {
        // whereList only records whether any andCriteria exist, for the emptiness check below.
        List<Collection<ModelWhere>> whereList = new ArrayList<>();
        if (!model.where().getAndCriteria().isEmpty()) {
            whereList.add(model.where().getAndCriteria());
        }
        // When checkWhere is on and the criteria, OR map and AND map are all empty, the call logs
        // and throws instead of building a statement without a WHERE clause.
        if (model.where().isCheckWhere() && whereList.isEmpty() && model.where().getOr().isEmpty() && model.where().getAnd().isEmpty()) {
            Ulog.error("WHERE条件为空！");
            throw new RuntimeException("WHERE条件不能为空！");
        }
        SqlMapper mapper = new SqlMapper();
        StringBuilder printWhere = new StringBuilder();
        StringBuilder aWhere = new StringBuilder();
        List<Object> mapperValue = new ArrayList<>();
        // Each OR entry is a SQL fragment with its value array; the fragment is wrapped in
        // parentheses, and the print side substitutes the values using the where's dbType.
        model.where().getOr().forEach((sql, values) -> {
            List list = Arrays.asList(values);
            printWhere.append("(" + RepUtils.F.replaceSql(list, sql, model.where().getDbType()) + ") OR ");
            aWhere.append("(" + sql + ") OR ");
            mapperValue.addAll(list);
        });
        // The OR groups together are one condition beside the others: "((a) OR (b)) AND c".
        if (aWhere.length() > 0) {
            // Example: "(a) OR (b) OR " gets a leading "(" and its last four characters " OR "
            // replaced by ") AND ", giving "((a) OR (b)) AND ".
            aWhere.insert(0, "(").replace(aWhere.length() - 4, aWhere.length(), ") AND ");
            printWhere.insert(0, "(").replace(printWhere.length() - 4, printWhere.length(), ") AND ");
        }
        // Each criterion supplies its own SQL, print SQL and values, which are appended without
        // extra parentheses.
        model.where().getAndCriteria().forEach(and -> {
            SqlMapper sql = and.getSqlMapper();
            printWhere.append(sql.getPrintSql() + " AND ");
            aWhere.append(sql.getSql() + " AND ");
            mapperValue.addAll(sql.getValue());
        });
        // Values are collected in fragment order (OR values, then criteria values, then AND
        // values), which keeps them aligned with the placeholders.
        model.where().getAnd().forEach((sql, values) -> {
            List list = Arrays.asList(values);
            printWhere.append("(" + RepUtils.F.replaceSql(list, sql, model.where().getDbType()) + ") AND ");
            aWhere.append("(" + sql + ") AND ");
            mapperValue.addAll(list);
        });
        String where = aWhere.toString();
        String printWhereSql = printWhere.toString();
        // With no conditions at all, a fresh mapper is returned without any WHERE SQL being set.
        if (StrUtils.isNull(aWhere)) {
            return mapper;
        }
        // Only the last separator is removed. A trailing " AND " is 5 characters and a trailing "
        // OR " is 4.
        if (where.endsWith(" AND ")) {
            where = where.substring(0, where.length() - 5);
            // The print string ends with the same separator, so it is trimmed by the same length.
            printWhereSql = printWhereSql.substring(0, printWhereSql.length() - 5);
        } else {
            where = where.substring(0, where.length() - 4);
            printWhereSql = printWhereSql.substring(0, printWhereSql.length() - 4);
        }
        // The leading space lets callers append this directly after the table name or SET list.
        mapper.setSql(" WHERE " + where);
        mapper.setPrintSql(" WHERE " + printWhereSql);
        mapper.setValue(mapperValue);
        return mapper;
    }

    /**
     * 获取该对象的 Field和Value.
     *
     * @param model    条件
     * @param isUpdate 是否是更新操作
     * @return Map<String, Object>
     */
    @Override
    public <T extends AbsModel> Map<String, Object> getProperty(T model, boolean isUpdate) {
        // Changed columns are seeded first with "" so that they fix the map's order; the loop
        // overwrites their values, and a changed column with no mapped field keeps "".
        Map<String, Object> result = new LinkedHashMap<>();
        //update时，只有修改过的值才会更新
        for (Field field : model.where().getChangeColumn()) {
            result.put(field.column(), "");
        }
        List<Field> fields = ModelFieldCache.getInstance().getFieldMapper(model.getClass());
        for (Field aField : fields) {
            //获取基础字段
            boolean isBaseClm = "data_flag".equals(aField.column()) || "mdf_date".equals(aField.column()) || "mdf_user".equals(aField.column());
            // In update mode, a field is kept only if it was changed or is one of the three base
            // columns; e.g. change [name] with fields [id, name, data_flag, mdf_date] gives {name,
            // data_flag, mdf_date}.
            if (isUpdate && !isBaseClm && !result.keySet().contains(aField.column())) {
                continue;
            }
            result.put(aField.column(), ClassUtils.getProperty(model, aField.property()));
        }
        return result;
    }

    /**
     * 获取该对象的 Field和Value.
     *
     * @param model 条件
     * @return Map<String, List < Object>> 把所有的Field和值都返回
     */
    @Override
    public <T extends AbsModel> Map<String, List<Object>> getProperty(T model) {
        // Returns parallel "key" and "value" lists of equal size in field-mapper order, with each
        // value read through the field's property accessor.
        List<Field> fields = ModelFieldCache.getInstance().getFieldMapper(model.getClass());
        List<Object> valueObj = new ArrayList<>(fields.size());
        List<Object> keyObj = new ArrayList<>(fields.size());
        for (Field aField : fields) {
            keyObj.add(aField.column());
            valueObj.add(ClassUtils.getProperty(model, aField.property()));
        }
        Map<String, List<Object>> map = new HashMap<>(2);
        map.put("value", valueObj);
        map.put("key", keyObj);
        return map;
    }

    /**
     * getSelectSql.
     *
     * @param model 条件
     * @return String 查询字段
     */
    private <T extends AbsModel> String getSelect(T model) {
        // An explicit select list takes precedence over any grouping columns.
        List<Field> select = model.getSelect();
        if (!select.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            select.forEach(field -> sb.append(field.column()).append(", "));
            String columns = sb.substring(0, sb.length() - 2);
            // The DISTINCT marker is a keyword, not a column: "DISTINCT, a" becomes "DISTINCT a",
            // and a lone marker selects every column.
            return "DISTINCT".equals(columns) ? "DISTINCT *" : columns.replaceFirst("^DISTINCT, ", "DISTINCT ");
        }
        GroupBy groupBy = model.groupBy();
        // With neither grouping columns nor aggregates, every column is selected.
        if (groupBy.by().isEmpty() && groupBy.group().isEmpty()) {
            return "*";
        }
        // Grouping columns come before the aggregate expressions, e.g. by {dept} with SUM on
        // amount gives "dept, SUM(amount) AS sum_amount" when the function's text is SUM.
        String by = getBy(model);
        String group = getGroup(model);
        if (StrUtils.isNull(group)) {
            return by;
        }
        if (!StrUtils.isNull(by)) {
            return by + ", " + group;
        }
        return group;
    }

    /**
     * getOrderSql.
     *
     * @param model 条件
     * @return String ORDER BY子句
     */
    private <T extends AbsModel> String getOrderBy(T model) {
        Sort.Order[] orders = model.getOrderBy();
        if (orders == null || orders.length == 0) {
            return "";
        }
        String orderBy = "";
        for (Sort.Order order : orders) {
            // Each order is prefixed with ", " and the first two characters are dropped
            // afterwards; e.g. name ASC and id DESC give "name ASC, id DESC". The property text is
            // used verbatim as the column.
            orderBy = orderBy + ", " + order.getProperty() + " " + order.getDirection().toString();
        }
        if (!StrUtils.isNull(orderBy)) {
            orderBy = orderBy.substring(2);
        }
        return " ORDER BY " + orderBy;
    }

    /**
     * getGroupSql.
     *
     * @param model 条件
     * @return String GROUP BY子句
     */
    private <T extends AbsModel> String getGroupBy(T model) {
        GroupBy groupBy = model.groupBy();
        if (groupBy.by().isEmpty()) {
            return "";
        }
        // Reuses getBy, so the GROUP BY list has the same columns in the same order as the select
        // list.
        return " GROUP BY " + getBy(model);
    }

    /**
     * getHavingSql.
     *
     * @param model 条件
     * @param <T>   extends AbsModel
     * @return String HAVING子句
     */
    private <T extends AbsModel> String getHaving(T model) {
        GroupBy groupBy = model.groupBy();
        if (groupBy.group().isEmpty()) {
            return "";
        }
        StringBuilder fields = new StringBuilder();
        List<ModelGroupBy> groupList = groupBy.group();
        for (ModelGroupBy modelGroupBy : groupList) {
            // Aggregates with a null havingFlag add no condition; the rest are joined with AND.
            if (modelGroupBy.getHavingFlag() == null) {
                continue;
            }
            StrUtils.append(fields, modelGroupBy.getHavingSql(), " AND ");
        }
        if (StrUtils.isNull(fields)) {
            return "";
        }
        // Removes the trailing " AND ", which is 5 characters.
        return " HAVING " + fields.substring(0, fields.length() - 5);
    }

    /**
     * getBySql.
     *
     * @param model 条件
     * @return String 分组字段
     */
    private <T extends AbsModel> String getBy(T model) {
        GroupBy groupBy = model.groupBy();
        if (groupBy.by().isEmpty()) {
            return "";
        }
        StringBuilder fields = new StringBuilder();
        // The set's iteration order decides the column order in both the SELECT and the GROUP BY.
        Set<Field> fieldList = groupBy.by();
        for (Field aField : fieldList) {
            StrUtils.append(fields, aField.column(), ", ");
        }
        if (!StrUtils.isNull(fields)) {
            return fields.substring(0, fields.length() - 2);
        }
        return fields.toString();
    }

    /**
     * getGroupFunctionSql.
     *
     * @param model 条件
     * @return String 聚合函数字段
     */
    private <T extends AbsModel> String getGroup(T model) {
        GroupBy groupBy = model.groupBy();
        if (groupBy.group().isEmpty()) {
            return "";
        }
        StringBuilder fields = new StringBuilder();
        List<ModelGroupBy> groupList = groupBy.group();
        for (ModelGroupBy modelGroupBy : groupList) {
            // COUNT_DISTINCT needs the form COUNT(DISTINCT col); its alias is still the function
            // text lowercased, "_", then the column.
            if (Function.COUNT_DISTINCT.equals(modelGroupBy.getFunction())) {
                StrUtils.append(fields, "COUNT(DISTINCT ", modelGroupBy.getField().column(), ") AS ",
                        modelGroupBy.getFunction().toString().toLowerCase(), "_",
                        modelGroupBy.getField().column(), ", ");
                continue;
            }
            // Other functions render as FUNC(col) AS func_col, so each aggregate gets a
            // predictable column alias in the result.
            StrUtils.append(fields, modelGroupBy.getFunction().toString(), "(", modelGroupBy.getField().column(), ") AS ",
                    modelGroupBy.getFunction().toString().toLowerCase(), "_",
                    modelGroupBy.getField().column(), ", ");
        }
        if (!StrUtils.isNull(fields)) {
            return fields.substring(0, fields.length() - 2);
        }
        return fields.toString();
    }

    /**
     * 记录日志.
     *
     * @param result    结果
     * @param startTime 开始时间
     * @param data      返回数据
     * @param type      操作类型[查询 删除 新增 修改]
     */
    @Override
    public final void annalLog(String result, long startTime, Object data, String type) {
        // Passes no SQL supplier, so only the timing and result line is written.
        annalLog(result, startTime, data, type, null);
    }

    /**
     * 记录日志.
     *
     * @param result    结果
     * @param startTime 开始时间
     * @param data      返回数据
     * @param type      操作类型[查询 删除 新增 修改]
     * @param sql       执行语句
     */
    @Override
    public final void annalLog(String result, long startTime, Object data, String type, Supplier<String> sql) {
        // The supplier is evaluated only when it is given and a context exists; the logged SQL is
        // suffixed with the data source name.
        if (sql != null && ThreadLocalContext.get() != null) {
            SqlLog.info(sql.get() + " [" + StrUtils.trimStr(ThreadLocalContext.get().getDataSourceName()) + "]");
        }
        String jsonData = "";
        // In log4j a higher intLevel is more verbose, so the data is serialized to JSON only when
        // logging is finer than WARN (for example INFO) and a context exists.
        if (ThreadLocalContext.get() != null && Ulog.getLogLevel().intLevel() > Level.WARN.intLevel()) {
            jsonData = JsonUtils.toJson(data);
        }
        // Elapsed milliseconds are divided by 1000.0 to give seconds, e.g. 1500 ms is logged as
        // 1.5.
        SqlLog.info("用时[" + (System.currentTimeMillis() - startTime) / 1000.0 + "]秒," + type + "[" + result + "]条记录=" + jsonData);
    }

    /**
     * get CallMethod.
     *
     * @return String 第一个不在排除列表中的调用位置(文件名:行号)
     */
    private String callMethod() {
        // Walks the current stack from the top; the text between a frame's parentheses is
        // "File.java:123", and splitting on "." leaves the file's base name in parts[0].
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        String frame = "";
        String[] parts = null;
        for (StackTraceElement ste : stackTrace) {
            frame = ste.toString();
            frame = frame.substring(frame.indexOf("(") + 1, frame.indexOf(")"));
            parts = frame.split("\\.");
            if (!Ulog.excludeClass.contains(parts[0])) {
                return frame;
            }
        }
        // If every frame is excluded, the last frame's text is returned; an empty stack gives "".
        return frame;
    }
}
