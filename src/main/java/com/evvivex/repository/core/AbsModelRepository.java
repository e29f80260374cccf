/*
 * Contract for a generic repository over AbsModel entities: find, save, update, delete and
 * truncate by model, by serno with a class, or by raw SQL with positional values wrapped in Args.
 * Overloads add optional appendWhere and distinct flags, row callbacks, and a choice of result:
 * typed models, rows as maps, or instances of a given class. The database type and JdbcTemplate
 * are exposed through getters and setters. Outside this package Args can only be built through the
 * default args methods, because its constructors are package-private.
 */
package com.evvivex.repository.core;

import com.evvivex.repository.core.callback.RowCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

public interface AbsModelRepository {

    public <T extends AbsModel> T findOne(String serno, Class<T> clazz);

    public <T extends AbsModel> T findOne(T model);

    public <T extends AbsModel> List<T> findAll(T model);

    public <T extends AbsModel> List<T> findAll(T model, Boolean appendWhere);

    public <T extends AbsModel> List<T> findAll(T model, Boolean appendWhere, Boolean distinct);

    public List<Map<String, Object>> findAll(String sql, Args... args);

    public List<Map<String, Object>> findAll(String sql, Boolean isDistinct, Args... args);

    public List<Map<String, Object>> findAll(String sql, List<RowCallback> callbacks, Args... args);

    public List<Map<String, Object>> findAll(String sql, Boolean isDistinct, List<RowCallback> callbacks, Args... args);

    public <T extends AbsModel> List<Map<String, Object>> findAll4Map(T model);

    public <T extends AbsModel> List<Map<String, Object>> findAll4Map(T model, Boolean appendWhere);

    public <T extends AbsModel> List<Map<String, Object>> findAll4Map(T model, Boolean appendWhere, Boolean distinct);

    public <T extends AbsModel, O> List<O> findAll(T model, Boolean appendWhere, Boolean distinct, Class<O> clazz);

    public <T> List<T> findAll(String sql, Class<T> clazz, Args... args);
    
    public <T> List<T> findAll(String sql, Class<T> clazz, Boolean distinct, Args... args);

    public <T> List<T> findAll(String sql, Class<T> clazz, List<RowCallback> callbacks, Args... args);
    
    public <T> List<T> findAll(String sql, Class<T> clazz, Boolean distinct, List<RowCallback> callbacks, Args... args);

    public <T> List<T> findAll(String sql, Class<T> clazz, Boolean distinct, Boolean onlyOracleDBIsUpperCase, DBTypes dbType, List<RowCallback> callbacks, Args... args);

    public <T extends AbsModel> T save(T model);

    public <T extends AbsModel> List<T> save(List<T> models);

    public <T extends AbsModel> int delete(String serno, Class<T> clazz);

    public <T extends AbsModel> int delete(T model);

    public <T extends AbsModel> int truncate(Class<T> clazz);

    public <T extends AbsModel> int delete4Flag(String serno, Class<T> clazz);

    public <T extends AbsModel> int delete4Flag(T model);

    public <T extends AbsModel> int update(String serno, T model);

    public <T extends AbsModel> int update(T model);

    public int update(String sql, Object... params);

    public DBTypes getDbType();

    public void setDbType(DBTypes dbType);

    public JdbcTemplate getJdbcTemplate();

    public void setJdbcTemplate(JdbcTemplate jdbcTemplate);

    /**
     * Copies the varargs values into a new list, so later changes to the passed array are not
     * seen.
     */
    default Args args(Object... args) {
        return new Args(args);
    }

    /**
     * A List argument resolves here rather than to args(Object...), so its elements become
     * separate values instead of one list value.
     */
    default Args args(List args) {
        return new Args(args);
    }

    public static class Args {

        /**
         * Raw list so values of any type can be added; entries stay in insertion order.
         */
        private List args = new ArrayList<>();

        Args(Object... args) {
            this.args.addAll(Arrays.asList(args));
        }

        Args(List args) {
            this.args.addAll(args);
        }

        public List args() {
            // Returns the live list, so later add calls show through it.
            return this.args;
        }

        public void add(String str) {
            this.args.add(str);
        }

        /**
         * The primitive add overloads autobox their values to Double, Integer, Long and Boolean.
         */
        public void add(double d) {
            this.args.add(d);
        }

        public void add(int i) {
            this.args.add(i);
        }

        public void add(long l) {
            this.args.add(l);
        }

        public void add(boolean b) {
            this.args.add(b);
        }

        public void add(BigDecimal b) {
            this.args.add(b);
        }

        public void add(Date date) {
            this.args.add(date);
        }

        /**
         * Flattens the list: holding [1], add(List.of(2, 3)) gives [1, 2, 3], not [1, [2, 3]].
         */
        public void add(List<?> l) {
            this.args.addAll(l);
        }
    }
}
