/*
 * Base class for Spring Boot tests that run each test in a transaction and drive the database
 * through a DbUnit helper bean. Before any test runs, a fixed user is put into the thread-local
 * context so that code reading the current user finds one. Every database call goes through the
 * lazily fetched helper, with checked exceptions rethrown as RuntimeException. The helper and the
 * pending backup file are static, so all subclasses share them, and backup must come before the
 * static rollback. The wrapperReturn methods turn a JSON response body back into a Return holding
 * messages, data rows and the defmap table.
 */
package com.evvivex.test;

import com.evvivex.context.ThreadLocalContext;
import com.evvivex.context.pojo.User;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.pojo.Message;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.utils.SpringContext;
import com.evvivex.test.db.IDbUnitHelper;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;

import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ITable;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.junit.jupiter.SpringExtension;
import org.springframework.transaction.annotation.Transactional;

/**
 * 测试脚手架
 * 
 * 组件集：
 *  DbUnit  数据库测试组件
 * 
 * 数据布置：
 *  数据文件目录   【类自身的包路径，位于【{项目根目录}/src/test/java/】下】
 */
@ExtendWith(SpringExtension.class)
@SpringBootTest
@Transactional
public class TestHelper {
    /**
     * Filled on the first getDbHelper call; the static rollback reads it directly, so some
     * instance method must have run first.
     */
    private static IDbUnitHelper dbHelper;
    /**
     * Snapshot file from backup; null means no backup is waiting to be restored.
     */
    private static File tempFile;

    @Autowired
    private AbsModelRepository dao;

    @BeforeAll
    public static final void initUserInfo() {
        // These fixed values are what tests will see as the current user's code, id and branch
        // type.
        User user = new User();
        user.setUserCode("test_helper");
        user.setPkUuid("helper_uuid");
        user.setBranchType("00");
        ThreadLocalContext.get().setUser(user);
    }

    public final IDbUnitHelper getDbHelper() {
        if(dbHelper == null) {
            dbHelper = SpringContext.getBean(IDbUnitHelper.class);
        }
        return dbHelper;
    }

    public final void backup(String... tableName) {
        try {
            // 临时文件不为空，说明已经备份过了
            if(tempFile == null) tempFile = getDbHelper().backup(tableName);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public final void backup2xml(String fileName, String... sqls) {
        try {
            getDbHelper().backup(this.getClass(), fileName, sqls);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public final IDataSet getDataSet(String fileName) {
        try {
            return getDbHelper().getDataSet(this.getClass(), fileName);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public final void initDb(String xmlName) {
        try {
            // A spreadsheet name is first converted, then swapped for the XML name made from the
            // text before the first dot, e.g. "case1.xls" becomes "case1.xml" and "a.b.xls"
            // becomes "a.xml".
            if(!xmlName.endsWith("xml")) {
                xls2xml(xmlName);
                xmlName = xmlName.split("\\.")[0] + ".xml";
            }
            getDbHelper().initDb(this.getClass(), xmlName);
        } catch (Exception e) {
            // Logs the name as it stood at the failure, which may already be the derived XML name.
            Ulog.info("xmlName=="+xmlName);
            throw new RuntimeException(e);
        }
    }

    public final IDataSet queryData(String... sqls) {
        try {
            return getDbHelper().queryData(sqls);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static final void rollback() {
        try {
            dbHelper.rollback(tempFile);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }finally {
            // Cleared even when the restore fails, so the next backup takes a fresh snapshot
            // instead of reusing this file.
            tempFile = null;
        }
    }

    public final void xls2xml(String fileName) {
        try {
            getDbHelper().xls2xml(this.getClass(), fileName, true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * xls转xml
     * 
     * @param fileName
     * @param initBaseClm 自动初始化基础字段(时间戳,流水、用户)
     */
    public final void xls2xml(String fileName, boolean initBaseClm) {
        try {
            getDbHelper().xls2xml(this.getClass(), fileName, initBaseClm);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 比较查询出来的结果和预期结果
     * @param expectedDataSet
     * @param actualDataSet
     */
    public final void dataSetEquals(IDataSet expectedDataSet, IDataSet actualDataSet, String... excludedCol) {
        getDbHelper().dataSetEquals(expectedDataSet, actualDataSet, excludedCol);
    }

    /**
     * 比较查询出来的单表结果和预期的单表结果
     * @param expectedDataSet 
     * @param actualDataSet
     */
    public final void tableEquals(ITable expectedDataSet, ITable actualDataSet, String... excludedCol) {
        getDbHelper().tableEquals(expectedDataSet, actualDataSet, excludedCol);
    }

    public final Return wrapperReturn(String json) {
        return wrapperReturn(json, null);
    }

    public final Return wrapperReturn(String json, Class<?> requiredType) {
        // Blank input yields an empty Return rather than a parse error.
        if (StrUtils.isNull(json)) return new Return();

        Map<String, Object> map = JsonUtils.json2Map(json);

        Return returnMsg = new Return();
        // Messages, then data rows, then defmap are copied from the parsed map into the same
        // Return.
        initMessage(map, returnMsg);

        initData(map, returnMsg, requiredType);

        initDefMap(map, returnMsg);

        return returnMsg;
    }

    public final Return wrapperReturn(HttpServletResponse response) {
        String json = "";
        try {
            json = ((MockHttpServletResponse) response).getContentAsString();
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the trace is printed and the empty string is parsed, which
            // yields an empty Return.
            e.printStackTrace();
        }

        return wrapperReturn(json);
    }

    private void initMessage(Map<String, Object> map, Return returnMsg) {
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> msg = (List<Map<String, Object>>) map.get("msg");

        List<Message> msgList = new ArrayList<>();
        // Each list entry is a map, and every key and value pair in it becomes one Message, e.g.
        // [{"E01":"bad id"}] gives Message("E01","bad id").
        for (Map<String, Object> aMsg : msg) {
            for (Map.Entry<String, Object> entry : aMsg.entrySet()) {
                msgList.add(new Message(entry.getKey(), StrUtils.trimStr(entry.getValue())));
            }
        }

        // The flag decides which list receives the messages; any other flag value leaves them
        // unset on the Return.
        if (Return.SUCCESS.equals(map.get("flag"))) returnMsg.setSuccessMsg(msgList);
        if (Return.WARN.equals(map.get("flag"))) returnMsg.setWarnMsg(msgList);
        if (Return.FAIL.equals(map.get("flag"))) returnMsg.setFailMsg(msgList);
    }

    private <T> void initData(Map<String, Object> map, Return returnMsg, Class<T> requiredType) {
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> dataList = (List<Map<String, Object>>) map.get("data");

        // The raw map rows are always set, and are replaced with typed objects only when a target
        // class is given.
        returnMsg.setDataList(dataList);

        if (requiredType == null) return;

        returnMsg.setDataList(JsonUtils.listMap2ListClass(dataList, requiredType), requiredType);
    }

    @SuppressWarnings("unchecked")
    private void initDefMap(Map<String, Object> map, Return returnMsg) {
        // The "defmap" object of the response becomes the Return's data table.
        Map<String, Object> dataTable = (Map<String, Object>) map.get("defmap");

        returnMsg.setDataTable(dataTable);
    }
}
