/*
 * Runs the model repository against the database of the Spring Boot test context, using SysEnum
 * rows as data. Before each test, a thread-local user is set, the enum table is truncated and
 * three rows are saved: two of type sex and one of type color. Every count asserted later depends
 * on that setup. The tests cover saving, finding, partial updates, flag and hard deletes,
 * model-built and raw-SQL queries with row callbacks, enum names and aggregates kept as other
 * properties, rollback through EnumService, and model-to-map conversion.
 */
package com.evvivex.repository.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvivex.context.ThreadLocalContext;
import com.evvivex.context.pojo.User;
import com.evvivex.model.sys.SysEnum;
import com.evvivex.repository.core.callback.RowCallback;
import com.evvivex.repository.core.utils.ModelUtils;
import com.evvivex.repository.core.utils.RepEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class AbsModelRepositoryTest {

    @Autowired
    private AbsModelRepository dao;

    /**
     * Injected as a bean rather than constructed, so its calls go through the container that
     * applies the transaction the rollback test expects.
     */
    @Autowired
    private EnumService service;

    /**
     * Target bean for a projected query, filled from the enum_code and enum_order columns; it has
     * no accessors, so the test reads its fields directly.
     */
    public static class Code {
        private String enumCode;
        private Integer enumOrder;
    }

    /**
     * The name is the type followed by the code, so row("c2", "color", "2", 2) gets the name
     * "color2", which saveFindUpdateDelete checks.
     */
    private SysEnum row(String id, String type, String code, int order) {
        return SysEnum.n().setEnumId(id).setEnumType(type).setEnumCode(code).setEnumName(type + code)
                .setUpEnum(type).setEnumOrder(order);
    }

    @BeforeEach
    void rows() {
        // The user is set before any save because saved rows take crt_user from it, and the tests
        // assert "tester". Truncating first leaves exactly the three rows saved next.
        User user = new User();
        user.setPkUuid("tester");
        ThreadLocalContext.get().setUser(user);
        dao.truncate(SysEnum.class);
        dao.save(List.of(row("s1", "sex", "1", 1), row("s2", "sex", "2", 2), row("c1", "color", "1", 1)));
    }

    @Test
    void saveFindUpdateDelete() {
        SysEnum saved = dao.save(row("c2", "color", "2", 2));
        // Saving assigns a serno, expected to be 32 characters long.
        assertEquals(32, saved.getSerno().length());
        SysEnum found = dao.findOne(saved.getSerno(), SysEnum.class);
        assertEquals("color2", found.getEnumName());
        assertEquals("tester", found.getCrtUser());
        assertNotNull(found.getCrtDate());
        assertTrue(found.where().getChangeColumn().isEmpty());

        // The update model carries only memo, so the other columns stay as they were, and
        // enum_name is still "color2" afterwards.
        assertEquals(1, dao.update(saved.getSerno(), SysEnum.n().setMemo("changed")));
        SysEnum changed = dao.findOne(saved.getSerno(), SysEnum.class);
        assertEquals("changed", changed.getMemo());
        assertEquals("color2", changed.getEnumName());

        // delete4Flag keeps the row and sets data_flag to "0"; only the hard delete that follows
        // makes findOne return null.
        assertEquals(1, dao.delete4Flag(saved.getSerno(), SysEnum.class));
        assertEquals("0", dao.findOne(saved.getSerno(), SysEnum.class).getDataFlag());
        assertEquals(1, dao.delete(saved.getSerno(), SysEnum.class));
        assertNull(dao.findOne(saved.getSerno(), SysEnum.class));
    }

    @Test
    void appendWhereDistinctAndOtherElementTypes() {
        // An n(true) model turns enumType into a condition and finds the 2 sex rows, while an n()
        // model with the same value is expected to throw.
        assertEquals(2, dao.findAll(SysEnum.n(true).setEnumType("sex")).size());
        assertThrows(RuntimeException.class, () -> dao.findAll(SysEnum.n().setEnumType("sex")));
        // With the where check turned off and no conditions, all three rows come back.
        assertEquals(3, dao.findAll(SysEnum.n().where().setCheckWhere(false).model(), false, true).size());
        // The distinct enum_code values among "1", "2" and "1" are 2.
        assertEquals(2, dao.findAll(SysEnum.n().distinct(SysEnum.ENUM_CODE).where().setCheckWhere(false).model()).size());
        List<Map<String, Object>> maps = dao.findAll4Map(SysEnum.n(true).setEnumId("c1"));
        assertEquals("color", maps.get(0).get("enum_type"));
        List<Code> beans = dao.findAll(SysEnum.n(true).setEnumId("s2"), true, false, Code.class);
        assertEquals(2, beans.get(0).enumOrder);
        assertEquals("2", beans.get(0).enumCode);
    }

    @Test
    void rawSqlWithArgsDistinctAndCallbacks() {
        // Rows with enum_order < 2 are s1 and c1, and both have code "1". The true flag collapses
        // them to the one row expected. The map key comes back lower-case even though the SQL uses
        // ENUM_CODE.
        List<Map<String, Object>> rows = dao.findAll("SELECT ENUM_CODE FROM sys_enum WHERE enum_order < ? ORDER BY enum_code", true, dao.args(2));
        assertEquals(1, rows.size());
        assertEquals("1", rows.get(0).get("enum_code"));
        List<Integer> seen = new ArrayList<>();
        // Records index * 10 + all.size(). For the two sex rows it runs with indexes 0 and 1 over
        // a list of 2, giving 2 and 12.
        List<RowCallback> callbacks = List.of((RowCallback<Object>) (row, all, index) -> seen.add(index * 10 + all.size()));
        assertEquals(List.of(1L, 2L), dao.findAll("SELECT enum_order FROM sys_enum WHERE enum_type = ? ORDER BY 1", Long.class, callbacks, dao.args("sex")));
        assertEquals(List.of(2, 12), seen);
        // With DBTypes.ORACLE the map key is expected in upper case.
        assertTrue(dao.findAll("SELECT enum_id FROM sys_enum", Map.class, false, true, DBTypes.ORACLE, null).get(0).containsKey("ENUM_ID"));
        assertEquals(1, dao.update("UPDATE sys_enum SET memo = ? WHERE enum_id = ?", "m", "c1"));
    }

    @Test
    void repEnumNamesAndAggregatesGoToOtherProperties() {
        // Adds an entry under up_enum "gender" with code "1" and name "male". RepEnum then looks
        // up the name of s1's code "1" among the gender entries and stores it as enum_code_name.
        dao.save(row("g1", "sex", "1", 1).setUpEnum("gender").setEnumName("male"));
        SysEnum model = SysEnum.n(true).setEnumId("s1");
        model.where().addCallback(new RepEnum<>("gender", SysEnum.ENUM_CODE));
        assertEquals("male", dao.findOne(model).getOtherProperty("enum_code_name"));

        // Groups by enum_type with HAVING COUNT(enum_id) > 2. After g1 is added, sex has 3 rows
        // (s1, s2, g1) and color has 1, so only sex is left. Its count is stored under
        // count_enum_id.
        SysEnum grouped = SysEnum.n().groupBy().field(SysEnum.ENUM_TYPE).groupBy().count(SysEnum.ENUM_ID, ModelOperator.GT, 2);
        grouped.where().setCheckWhere(false);
        List<SysEnum> groups = dao.findAll(grouped);
        assertEquals(1, groups.size());
        assertEquals("sex", groups.get(0).getEnumType());
        assertEquals(3L, ((Number) groups.get(0).getOtherProperty("count_enum_id")).longValue());
    }

    @Test
    void serviceMethodsRunInATransaction() {
        // The service saves and then throws. The row is expected to be absent afterwards, which
        // shows the save was rolled back; the call without failure commits it.
        assertThrows(IllegalStateException.class, () -> service.save(row("t1", "tx", "1", 1), true));
        assertEquals(0, dao.findAll(SysEnum.n(true).setEnumType("tx")).size());
        service.save(row("t1", "tx", "1", 1), false);
        assertEquals(1, dao.findAll(SysEnum.n(true).setEnumType("tx")).size());
    }

    @Test
    void model2MapLeavesOutTheExceptColumns() {
        // MEMO is excluded, so neither map has a memo key. Columns that were never set, such as
        // serno, still appear as keys.
        List<Map<String, Object>> maps = ModelUtils.model2Map(List.of(SysEnum.n().setMemo("x"), SysEnum.n().setEnumName("two")), SysEnum.MEMO);
        assertEquals(2, maps.size());
        assertEquals("two", maps.get(1).get("enum_name"));
        assertTrue(maps.get(0).containsKey("serno"));
        assertTrue(maps.stream().noneMatch(map -> map.containsKey("memo")));
    }
}
