/*
 * Calls stored procedures through a JdbcTemplate, with a package creator that builds the call and
 * a package callback that maps its rows to SysEnum. The first test saves two rows, creates a MySQL
 * procedure over them and adds a row callback that tags each row. The second loads an Oracle-style
 * cursor function from a script into PostgreSQL and gets the Oracle creator and callback classes
 * by name through RunWithLoader.
 */
package com.evvivex.repository.core.procedure;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evvivex.context.ThreadLocalContext;
import com.evvivex.context.pojo.User;
import com.evvivex.license.RunWithLoader;
import com.evvivex.model.sys.SysEnum;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.callback.RowCallback;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

@SpringBootTest
class ProcedureTest {

    @Autowired
    private AbsModelRepository dao;

    @Test
    void mysqlProcedureRowsAsModelsWithCallback() {
        User user = new User();
        user.setPkUuid("tester");
        // A user is needed because the saves fill the creating-user audit column from it.
        ThreadLocalContext.get().setUser(user);
        dao.truncate(SysEnum.class);
        for (int i = 1; i <= 2; i++) {
            dao.save(SysEnum.n().setEnumId("p" + i).setEnumCode("" + i).setEnumName("n" + i).setUpEnum("u").setEnumOrder(i).setEnumType("proc"));
        }
        // Dropping first lets the test run again without CREATE failing on a procedure that
        // already exists.
        dao.update("DROP PROCEDURE IF EXISTS enum_by_type");
        dao.update("CREATE PROCEDURE enum_by_type(IN t VARCHAR(32)) SELECT * FROM sys_enum WHERE enum_type = t ORDER BY enum_order");

        AbsPackageCreator creator = ProcedureFactory.getPackageCreator();
        creator.setSql("{call enum_by_type('proc')}");
        AbsPackageCallback<List<SysEnum>> callback = ProcedureFactory.getPackageCallback();
        callback.setRequiredType(SysEnum.class);
        // Stores "index/size" for each row; the second of two rows gets "1/2".
        callback.getCallback().add((RowCallback<SysEnum>) (row, rows, index) -> row.putOtherProperty("index", index + "/" + rows.size()));
        List<SysEnum> rows = dao.getJdbcTemplate().execute(creator, callback);
        assertEquals(2, rows.size());
        assertEquals("n2", rows.get(1).getEnumName());
        assertEquals("1/2", rows.get(1).getOtherProperty("index"));
    }

    @Test
    void oracleCursorOnPostgresql() throws Exception {
        // The single connection is closed by try-with-resources. Auto-commit is turned off because
        // a PostgreSQL refcursor can only be read inside the transaction that opened it.
        try (SingleConnectionDataSource pg = new SingleConnectionDataSource("jdbc:postgresql://localhost:5432/evvivex", "evvivex", "evvivex", false)) {
            pg.setAutoCommit(false);
            JdbcTemplate jdbc = new JdbcTemplate(pg);
            jdbc.execute(Files.readString(Path.of("stubs/oracle-procedure-postgresql.sql")));
            // Both classes are created from their names through RunWithLoader, not through
            // compiled references.
            AbsPackageCreator creator = RunWithLoader.getInstance().newInstance(
                    "com.evvivex.repository.core.procedure.oracle.OraclePackageCreator", AbsPackageCreator.class);
            // In the "? = call" form, the first parameter is the returned cursor.
            creator.setSql("{? = call enum_cursor('sex')}");
            @SuppressWarnings("unchecked")
            AbsPackageCallback<List<SysEnum>> callback = RunWithLoader.getInstance().newInstance(
                    "com.evvivex.repository.core.procedure.oracle.OraclePackageCallback", AbsPackageCallback.class);
            callback.setRequiredType(SysEnum.class);
            List<SysEnum> rows = jdbc.execute(creator, callback);
            // The script's data is expected to give two sex rows, the second named "female" with
            // order 2.
            assertEquals(2, rows.size());
            assertEquals("female", rows.get(1).getEnumName());
            assertEquals(2, rows.get(1).getEnumOrder());
        }
    }
}
