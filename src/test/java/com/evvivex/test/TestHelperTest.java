/*
 * Exercises TestHelper's DbUnit helpers by subclassing it. The tests load sys_enum from xls and
 * xml data sets, query it into data sets, and compare tables and data sets, optionally ignoring
 * columns. They also back up and restore tables, write a backup xml file and parse Return JSON.
 */
package com.evvivex.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvivex.model.sys.SysEnum;
import com.evvivex.msg.Return;
import com.evvivex.utils.JsonUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ITable;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

class TestHelperTest extends TestHelper {

    private static final String COLUMNS = "serno, enum_id, enum_code, enum_name, up_enum, enum_order, enum_type, data_flag,"
            + " crt_user, crt_date, mdf_user, mdf_date";
    /**
     * Ordering by enum_id keeps row order stable for comparisons. "1 = 1" is a spot that a test
     * replaces with a filter.
     */
    private static final String ALL = "select " + COLUMNS + " from sys_enum where 1 = 1 order by enum_id";

    private ITable table(IDataSet dataSet) throws Exception {
        return dataSet.getTable("sys_enum");
    }

    @Test
    void xlsLoadsWithBaseColumnsAndEqualsTheXmlBarAuditColumns() throws Exception {
        // Rows loaded from xls are expected to get a 32-character serno and crt_user
        // "helper_uuid". They still compare equal to the xml, whose serno values differ.
        initDb("xlsEnum.xls");
        ITable actual = table(queryData(ALL));
        assertEquals(3, actual.getRowCount());
        assertEquals(32, actual.getValue(0, "serno").toString().length());
        assertEquals("helper_uuid", actual.getValue(0, "crt_user"));
        dataSetEquals(getDataSet("sysEnum.xml"), queryData(ALL));
        tableEquals(table(getDataSet("sysEnum.xml")), actual);
    }

    @Test
    void comparisonsFailOnARealDifference() throws Exception {
        initDb("sysEnum.xml");
        // Shifting enum_order by one must fail the comparison, unless enum_order is passed as an
        // ignored column, as at the end of the test.
        ITable shifted = table(queryData(ALL.replace("enum_order,", "enum_order + 1 AS enum_order,")));
        assertThrows(AssertionError.class, () -> tableEquals(table(getDataSet("sysEnum.xml")), shifted));
        // A query returning only the sex rows must not equal the full data set.
        IDataSet sexOnly = queryData(ALL.replace("1 = 1", "enum_type = 'sex'"));
        assertThrows(AssertionError.class, () -> dataSetEquals(getDataSet("sysEnum.xml"), sexOnly));
        tableEquals(table(getDataSet("sysEnum.xml")), shifted, "enum_order");
    }

    @Test
    void backupThenRollbackRestoresTheTables() throws Exception {
        initDb("sysEnum.xml");
        // Backs up sys_enum before it is overwritten by the xls load. rollback then brings back
        // the xml rows, whose first serno is "e1".
        backup("sys_enum");
        initDb("xlsEnum.xls");
        assertEquals(32, table(queryData("sys_enum")).getValue(0, "serno").toString().length());
        rollback();
        assertEquals("e1", table(queryData(ALL)).getValue(0, "serno"));
    }

    @Test
    void backup2xmlWritesBesideTheClass() throws Exception {
        initDb("sysEnum.xml");
        // Writes sysEnum_bak.xml beside this class's source. The finally block deletes it even
        // when the assertion fails.
        backup2xml("sysEnum.xml", ALL);
        File bak = new File("src/test/java/com/evvivex/test/sysEnum_bak.xml");
        try {
            assertEquals(3, table(getDataSet("sysEnum_bak.xml")).getRowCount());
        } finally {
            bak.delete();
        }
    }

    @Test
    void wrapperReturnReadsBackAReturnsJson() throws Exception {
        // checkValue on a model with only enumId set yields a Return that is expected to have flag
        // "fail". After the JSON round trip, data maps become SysEnum objects and dataTable comes
        // back as defmap.
        Return checked = SysEnum.n().setEnumId("x").checkValue();
        checked.setDataList(List.of(Map.of("enum_id", "s1", "enum_order", 2)));
        checked.setDataTable(Map.of("total", 1));
        Return back = wrapperReturn(JsonUtils.toJson(checked), SysEnum.class);
        assertEquals("fail", back.getFlag());
        assertEquals(checked.getMsg(), back.getMsg());
        assertEquals(2, ((SysEnum) back.getData().get(0)).getEnumOrder());
        assertEquals(1, back.getDefmap().get("total"));

        MockHttpServletResponse response = new MockHttpServletResponse();
        // The response overload reads the written body. An empty string gives an empty msg list.
        response.getWriter().write("{\"flag\":\"warn\",\"msg\":[{\"W1\":\"careful\"}],\"data\":[],\"defmap\":{}}");
        Return warn = wrapperReturn(response);
        assertEquals("warn", warn.getFlag());
        assertEquals(List.of(Map.of("W1", "careful")), warn.getMsg());
        assertTrue(wrapperReturn("").getMsg().isEmpty());
    }
}
