/*
 * Checks the SQL text and the parameter lists that SqlUtils builds from models, with no database
 * involved. Each where condition becomes placeholders and values in the order it was added, and
 * the print SQL inlines the same values as literals. GROUP BY aggregates and HAVING terms are
 * emitted with literals, and RepUtils formats literals for a dialect and normalises whitespace.
 */
package com.evvivex.repository.core.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.evvivex.model.sys.SysEnum;
import com.evvivex.repository.core.DBTypes;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.ModelOperator;
import com.evvivex.repository.sharding.model.DbDatabase;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class SqlUtilsTest {

    /** The statement without its leading comment that names the calling line. */
    private static String strip(String sql) {
        // Removes the leading comment that carries the calling file and line, so expected strings
        // don't depend on where the call sits.
        return sql.replaceFirst("/\\*SqlUtilsTest\\.java:\\d+\\*/ ", "");
    }

    @Test
    void whereConditionsBecomeParametersInCallOrder() {
        Timestamp day = Timestamp.valueOf("2026-01-02 03:04:05");
        SysEnum model = SysEnum.n();
        // addLike wraps the value as "%a%", addLikeR gives "b%" and addNotLikeL gives "%c". The
        // addBetween whose first argument is a value puts "O'k" as a parameter between two
        // columns. The raw and() fragment is wrapped in parentheses, and its argument goes last.
        model.where().addEq(SysEnum.ENUM_TYPE, "sex").addIn(SysEnum.ENUM_ORDER, 1, 2)
                .addLike(SysEnum.ENUM_NAME, "a").addLikeR(SysEnum.MEMO, "b").addNotLikeL(SysEnum.UP_ENUM, "c")
                .addBetween(SysEnum.CRT_DATE, day, day).addBetween("O'k", SysEnum.ENUM_ID, SysEnum.ENUM_CODE)
                .addGTEq(SysEnum.ENUM_ORDER, 1).addIsNull(SysEnum.ADAPTER)
                .and("enum_code <> ?", "x");
        model.setOrderBy(SysEnum.ENUM_ORDER.asc(), SysEnum.ENUM_ID.desc());
        SqlMapper mapper = SqlUtils.getQuerySql(model);
        String where = "enum_type = ? AND enum_order IN (?, ?) AND enum_name LIKE ? AND memo LIKE ? AND up_enum NOT LIKE ?"
                + " AND crt_date BETWEEN ? AND ? AND ? BETWEEN enum_id AND enum_code AND enum_order >= ? AND adapter IS NULL"
                + " AND (enum_code <> ?)";
        assertEquals("SELECT * FROM sys_enum WHERE " + where + " ORDER BY enum_order ASC, enum_id DESC", strip(mapper.getSql()));
        // Eleven values, in the order the conditions were added; the between dates appear twice.
        assertEquals(Arrays.asList("sex", 1, 2, "%a%", "b%", "%c", day, day, "O'k", 1, "x"), mapper.getValue());
        // Print SQL doubles the quote in O'k, quotes the timestamp as text and leaves numbers
        // bare.
        assertEquals("SELECT * FROM sys_enum WHERE enum_type = 'sex' AND enum_order IN (1, 2) AND enum_name LIKE '%a%'"
                + " AND memo LIKE 'b%' AND up_enum NOT LIKE '%c' AND crt_date BETWEEN '2026-01-02 03:04:05' AND"
                + " '2026-01-02 03:04:05' AND 'O''k' BETWEEN enum_id AND enum_code AND enum_order >= 1 AND adapter IS NULL"
                + " AND (enum_code <> 'x') ORDER BY enum_order ASC, enum_id DESC", strip(mapper.getPrintSql()));
        // The count query reuses the same WHERE and drops ORDER BY.
        assertEquals("SELECT COUNT(*) countNum FROM sys_enum WHERE " + where, strip(SqlUtils.getQuerySql4Count(model).getSql()));
    }

    @Test
    void sameOperatorOnSameFieldReplacesAndOrGroupsAreOneCondition() {
        DbDatabase db = new DbDatabase();
        // The second addEq on database_no replaces the first, so "a" never appears. addNotEq is a
        // different operator and is kept.
        db.where().addEq(DbDatabase.DATABASE_NO, "a").addEq(DbDatabase.DATABASE_NO, "b").addNotEq(DbDatabase.DATABASE_NO, "c");
        DbDatabase other = new DbDatabase();
        other.where().addEq(DbDatabase.URL, "u").addLT(DbDatabase.DATABASE_CODE, 5);
        // Each or() becomes one parenthesised group. The groups are joined by OR and placed before
        // the plain conditions, so the values run u, 5, n, then b, c.
        db.where().or(other).or("database_name = ?", "n");
        SqlMapper mapper = SqlUtils.getDeleteSql(db);
        assertEquals("DELETE FROM db_database WHERE ((url = ? AND database_code < ?) OR (database_name = ?))"
                + " AND database_no = ? AND database_no != ?", strip(mapper.getSql()));
        assertEquals(Arrays.asList("u", 5, "n", "b", "c"), mapper.getValue());
        // Once cleared, the model has no conditions, so the delete is refused until the where
        // check is turned off. It then has no WHERE clause at all.
        db.clear();
        assertThrows(RuntimeException.class, () -> SqlUtils.getDeleteSql(db));
        assertEquals("DELETE FROM db_database", strip(SqlUtils.getDeleteSql(db.where().setCheckWhere(false).model()).getSql()));
    }

    @Test
    void groupByAndHavingTakeLiterals() {
        // The same column is given three times, once as a new Field, yet it appears once in SELECT
        // and GROUP BY. Each aggregate is aliased as function_column, and sum without an operator
        // adds only a select column, with no HAVING term.
        SysEnum model = SysEnum.n().groupBy().field(SysEnum.ENUM_TYPE, SysEnum.ENUM_TYPE, new Field("enumType", "enum_type"))
                .groupBy().count(SysEnum.ENUM_ID, ModelOperator.GT, 5)
                .groupBy().countDistinct(SysEnum.ENUM_CODE, ModelOperator.GTEQ, 2)
                .groupBy().max(SysEnum.CRT_DATE, ModelOperator.LT, Timestamp.valueOf("2026-01-02 00:00:00"))
                .groupBy().min(SysEnum.ENUM_NAME, ModelOperator.EQ, "it's").groupBy().sum(SysEnum.ENUM_ORDER);
        model.where().setCheckWhere(false);
        // HAVING terms follow call order, joined by AND, and "it's" is written as 'it''s'.
        assertEquals("SELECT enum_type, COUNT(enum_id) AS count_enum_id, COUNT(DISTINCT enum_code) AS count_distinct_enum_code,"
                + " MAX(crt_date) AS max_crt_date, MIN(enum_name) AS min_enum_name, SUM(enum_order) AS sum_enum_order FROM sys_enum"
                + " GROUP BY enum_type HAVING COUNT(enum_id) > 5 AND COUNT(DISTINCT enum_code) >= 2"
                + " AND MAX(crt_date) < '2026-01-02 00:00:00' AND MIN(enum_name) = 'it''s'", strip(SqlUtils.getQuerySql(model).getSql()));
    }

    @Test
    void literalsFollowTheDialect() {
        // For ORACLE, null becomes NULL, 2.5 stays bare, the timestamp is wrapped in TO_TIMESTAMP
        // and the quote in a'b is doubled. There are five placeholders and four values, so the
        // last placeholder is left as it is.
        List<Object> values = Arrays.asList(null, 2.5, Timestamp.valueOf("2026-01-02 03:04:05"), "a'b");
        assertEquals("NULL, 2.5, TO_TIMESTAMP('2026-01-02 03:04:05', 'YYYY-MM-DD HH24:MI:SS'), 'a''b', ?",
                RepUtils.F.replaceSql(values, "?, ?, ?, ?, ?", DBTypes.ORACLE));
        // Runs of spaces, newlines and tabs become single spaces, and the ends are trimmed.
        assertEquals("select * from t where a = 1", RepUtils.F.replaceSpace("  select *\n\tfrom   t where a = 1 "));
    }
}
