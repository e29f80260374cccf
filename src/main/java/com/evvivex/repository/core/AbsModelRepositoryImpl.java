/*
 * Repository that turns models or raw SQL into JdbcTemplate calls. For a model call, the instance
 * dialect is first set on the model's where(), and then SqlUtils builds a SqlMapper holding the
 * SQL, the bound values and a printable copy. Raw SQL gets its SqlMapper here, and RepUtils.F
 * fills in the printable copy. Reads end in query, which maps rows with ModelRowMapper and runs
 * the row callbacks; writes end in execute, which logs the affected count. The many overloads only
 * fill in defaults: no DISTINCT, no callbacks and the instance dialect.
 */
package com.evvivex.repository.core;

import com.evvivex.repository.config.DataSourceProperties;
import com.evvivex.repository.core.callback.RowCallback;
import com.evvivex.repository.core.utils.ModelFieldCache;
import com.evvivex.repository.core.utils.ModelRowMapper;
import com.evvivex.repository.core.utils.RepUtils;
import com.evvivex.repository.core.utils.SqlMapper;
import com.evvivex.repository.core.utils.SqlUtils;
import com.evvivex.utils.ClassUtils;
import com.evvivex.utils.StrUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The repository over a JdbcTemplate: each call builds its SQL through SqlUtils, binds its values,
 * maps the rows with ModelRowMapper and logs the statement through SqlUtils.annalLog.
 */
public class AbsModelRepositoryImpl implements AbsModelRepository {

    /**
     * Null until setJdbcTemplate is called; any query or update before that fails.
     */
    private JdbcTemplate jdbcTemplate;
    /**
     * Read once from configuration when the object is built; setDbType replaces it for later calls
     * only.
     */
    private DBTypes dbType = DataSourceProperties.dbTypes();

    @Override
    public <T extends AbsModel> T findOne(String serno, Class<T> clazz) {
        // Looks up a fresh instance of clazz whose only condition is serno equality, built by
        // bySerno.
        return findOne(bySerno(serno, clazz));
    }

    @Override
    public <T extends AbsModel> T findOne(T model) {
        List<T> rows = findAll(model);
        // No row limit is added, so every matching row is fetched and mapped before the first one
        // is returned; null when none match.
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public <T extends AbsModel> List<T> findAll(T model) {
        // The model's own appendWhere flag decides, where the overloads below let the caller
        // choose.
        return findAll(model, model.isAppendWhere());
    }

    @Override
    public <T extends AbsModel> List<T> findAll(T model, Boolean appendWhere) {
        return findAll(model, appendWhere, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends AbsModel> List<T> findAll(T model, Boolean appendWhere, Boolean distinct) {
        return (List<T>) findAll(model, appendWhere, distinct, model.getClass());
    }

    @Override
    public List<Map<String, Object>> findAll(String sql, Args... args) {
        return findAll(sql, false, new ArrayList<>(), args);
    }

    @Override
    public List<Map<String, Object>> findAll(String sql, Boolean isDistinct, Args... args) {
        return findAll(sql, isDistinct, new ArrayList<>(), args);
    }

    @Override
    public List<Map<String, Object>> findAll(String sql, List<RowCallback> callbacks, Args... args) {
        return findAll(sql, false, callbacks, args);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Map<String, Object>> findAll(String sql, Boolean isDistinct, List<RowCallback> callbacks, Args... args) {
        // The raw cast holds because Map.class is the element type; onlyOracleDBIsUpperCase is
        // false, so keys stay lower case.
        return (List) findAll(sql, Map.class, isDistinct, false, dbType, callbacks, args);
    }

    @Override
    public <T extends AbsModel> List<Map<String, Object>> findAll4Map(T model) {
        return findAll4Map(model, model.isAppendWhere());
    }

    @Override
    public <T extends AbsModel> List<Map<String, Object>> findAll4Map(T model, Boolean appendWhere) {
        return findAll4Map(model, appendWhere, false);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends AbsModel> List<Map<String, Object>> findAll4Map(T model, Boolean appendWhere, Boolean distinct) {
        // Rows come back as maps because Map.class is passed as the element type.
        return (List) findAll(model, appendWhere, distinct, Map.class);
    }

    /**
     * appendWhere adds an equality condition for each changed column that holds a value.
     */
    @Override
    public <T extends AbsModel, O> List<O> findAll(T model, Boolean appendWhere, Boolean distinct, Class<O> clazz) {
        // Example: after setEnumType("example"), enum_type = 'example' is added to the where. A
        // changed column whose value is null adds nothing.
        if (Boolean.TRUE.equals(appendWhere)) {
            for (Field field : model.where().getChangeColumn()) {
                Object value = ClassUtils.getProperty(model, field.property());
                if (!StrUtils.isNull(value)) {
                    model.where().addEq(field, value);
                }
            }
        }
        if (Boolean.TRUE.equals(distinct)) {
            model.distinct();
        }
        // The dialect goes onto the where before SqlUtils builds the SQL from the model.
        model.where().setDbType(dbType);
        // The model's callbacks are copied into a new list for the row mapper.
        return query(SqlUtils.getQuerySql(model), clazz, new ArrayList<>(model.where().getCallback()));
    }

    @Override
    public <T> List<T> findAll(String sql, Class<T> clazz, Args... args) {
        return findAll(sql, clazz, false, new ArrayList<>(), args);
    }

    @Override
    public <T> List<T> findAll(String sql, Class<T> clazz, Boolean distinct, Args... args) {
        return findAll(sql, clazz, distinct, new ArrayList<>(), args);
    }

    @Override
    public <T> List<T> findAll(String sql, Class<T> clazz, List<RowCallback> callbacks, Args... args) {
        return findAll(sql, clazz, false, callbacks, args);
    }

    @Override
    public <T> List<T> findAll(String sql, Class<T> clazz, Boolean distinct, List<RowCallback> callbacks, Args... args) {
        return findAll(sql, clazz, distinct, false, dbType, callbacks, args);
    }

    /**
     * Map rows have lower-case keys, but keep them upper case with onlyOracleDBIsUpperCase on an
     * ORACLE dbType.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(String sql, Class<T> clazz, Boolean distinct, Boolean onlyOracleDBIsUpperCase, DBTypes dbType,
            List<RowCallback> callbacks, Args... args) {
        SqlMapper mapper = new SqlMapper();
        // DISTINCT wraps the whole statement, so "SELECT a FROM t" becomes "SELECT DISTINCT * FROM
        // (SELECT a FROM t) distinct_rows".
        mapper.setSql(Boolean.TRUE.equals(distinct) ? "SELECT DISTINCT * FROM (" + sql + ") distinct_rows" : sql);
        // The values of each Args are appended in argument order, and placeholders are bound in
        // that order across all of them.
        for (Args arg : args) {
            mapper.getValue().addAll(arg.args());
        }
        // The printable copy is built from the final text, including any DISTINCT wrapper, and
        // uses the dialect parameter, not the instance field.
        mapper.setPrintSql(RepUtils.F.replaceSql(mapper.getValue(), mapper.getSql(), dbType));
        List<T> rows = query(mapper, clazz, callbacks == null ? new ArrayList<>() : callbacks);
        // Rewrites rows only when all three hold: the flag is true, the dbType passed in is
        // ORACLE, and the rows are maps. Each row becomes a new LinkedHashMap in the same key
        // order, with keys upper-cased under Locale.ROOT, so enum_code becomes ENUM_CODE.
        if (Boolean.TRUE.equals(onlyOracleDBIsUpperCase) && DBTypes.ORACLE.equals(dbType) && Map.class.isAssignableFrom(clazz)) {
            for (int i = 0; i < rows.size(); i++) {
                Map<String, Object> upper = new LinkedHashMap<>();
                ((Map<String, Object>) rows.get(i)).forEach((key, value) -> upper.put(key.toUpperCase(Locale.ROOT), value));
                rows.set(i, (T) upper);
            }
        }
        return rows;
    }

    /**
     * Runs the query, then calls each row callback once per row with all rows and the row's index.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T> List<T> query(SqlMapper mapper, Class<T> clazz, List callbacks) {
        // The start time is taken here and passed to annalLog along with the result.
        long start = System.currentTimeMillis();
        ModelRowMapper<T> rowMapper = ModelRowMapper.getInstance();
        // The element type and callbacks are set on the row mapper before the query runs.
        rowMapper.setElementType(clazz);
        rowMapper.setCallback(callbacks);
        List<T> rows = jdbcTemplate.query(mapper.getSql(), rowMapper, mapper.getValue().toArray());
        for (int i = 0; i < rows.size(); i++) {
            // Callbacks run only after every row is mapped, so each one sees the whole list. The
            // index is offset by getStartNum(): with start 10, the third row gets 12.
            for (RowCallback callback : rowMapper.getCallback()) {
                callback.callback(rows.get(i), rows, rowMapper.getStartNum() + i);
            }
        }
        // The row count goes in as text, and the printable SQL as a method reference, so it is
        // read only if annalLog calls it.
        SqlUtils.annalLog(String.valueOf(rows.size()), start, rows, "查询", mapper::getPrintSql);
        return rows;
    }

    /**
     * Runs a statement of a model, then the model's callbacks.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T extends AbsModel> int execute(SqlMapper mapper, T model, String type) {
        // The statement runs first, so callbacks only see a model whose statement succeeded. A
        // null model, as delete passes, skips them.
        int count = execute(mapper, type);
        if (model != null) {
            // Each callback gets the model as the only element of an immutable list, at index 0.
            List<T> rows = List.of(model);
            for (RowCallback callback : model.where().getCallback()) {
                callback.callback(model, rows, 0);
            }
        }
        return count;
    }

    private int execute(SqlMapper mapper, String type) {
        long start = System.currentTimeMillis();
        // update returns the affected-row count, which becomes this method's result.
        int count = jdbcTemplate.update(mapper.getSql(), mapper.getValue().toArray());
        SqlUtils.annalLog(String.valueOf(count), start, count, type, mapper::getPrintSql);
        return count;
    }

    private <T extends AbsModel> T bySerno(String serno, Class<T> clazz) {
        // The class needs a no-arg constructor that Spring's BeanUtils can call; otherwise it
        // throws BeanInstantiationException.
        T model = BeanUtils.instantiateClass(clazz);
        model.where().addEq(AbsModel.SERNO, serno);
        return model;
    }

    @Override
    public <T extends AbsModel> T save(T model) {
        model.where().setDbType(dbType);
        // The affected count is dropped, and the same model object is returned.
        execute(SqlUtils.getInsertSql(model), model, "新增");
        return model;
    }

    @Override
    public <T extends AbsModel> List<T> save(List<T> models) {
        // One INSERT per model, in list order; if one fails, the earlier inserts are not undone
        // here.
        for (T model : models) {
            save(model);
        }
        return models;
    }

    @Override
    public <T extends AbsModel> int delete(String serno, Class<T> clazz) {
        return delete(bySerno(serno, clazz));
    }

    @Override
    public <T extends AbsModel> int delete(T model) {
        model.where().setDbType(dbType);
        // No model is passed to execute, so the where callbacks never run for a delete.
        return execute(SqlUtils.getDeleteSql(model), null, "删除");
    }

    @Override
    public <T extends AbsModel> int truncate(Class<T> clazz) {
        SqlMapper mapper = new SqlMapper();
        // The table name is concatenated as it is, with no values to bind, so the printable SQL is
        // the same text.
        mapper.setSql("TRUNCATE TABLE " + ModelFieldCache.getInstance().getTable(clazz));
        mapper.setPrintSql(mapper.getSql());
        return execute(mapper, "删除");
    }

    @Override
    public <T extends AbsModel> int delete4Flag(String serno, Class<T> clazz) {
        return delete4Flag(bySerno(serno, clazz));
    }

    @Override
    public <T extends AbsModel> int delete4Flag(T model) {
        model.where().setDbType(dbType);
        return execute(SqlUtils.getDeleteSql4Flag(model), null, "删除");
    }

    @Override
    public <T extends AbsModel> int update(String serno, T model) {
        // Serno equality is added on top of any conditions the model's where already holds.
        model.where().addEq(AbsModel.SERNO, serno);
        return update(model);
    }

    @Override
    public <T extends AbsModel> int update(T model) {
        model.where().setDbType(dbType);
        return execute(SqlUtils.getUpdateSql(model), model, "修改");
    }

    @Override
    public int update(String sql, Object... params) {
        SqlMapper mapper = new SqlMapper();
        mapper.setSql(sql);
        // Values are bound in the order given; setValue copies them into a new list.
        mapper.setValue(Arrays.asList(params));
        mapper.setPrintSql(RepUtils.F.replaceSql(mapper.getValue(), sql, dbType));
        return execute(mapper, "修改");
    }

    @Override
    public DBTypes getDbType() {
        return dbType;
    }

    @Override
    public void setDbType(DBTypes dbType) {
        this.dbType = dbType;
    }

    @Override
    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    @Override
    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }
}
