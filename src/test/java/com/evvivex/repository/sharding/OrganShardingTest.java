/*
 * Runs the ORGAN sharding strategy over a main and a shard MySQL database, plus two named extra
 * datasources from the properties. Before the context starts, db_database and db_sharding in main
 * are rewritten, and one sys_enum row is placed only in the shard. Counting that row shows which
 * database a query reached. The static sql and row helpers and the URLs are public because
 * PasswordDecodeTest reuses them. Each test clears the thread-local data source afterwards.
 */
package com.evvivex.repository.sharding;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.druid.pool.DruidDataSource;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.context.pojo.User;
import com.evvivex.model.sys.SysEnum;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.DBTypes;
import com.evvivex.repository.core.RepositoryCreator;
import com.evvivex.repository.core.utils.SpringContext;
import com.evvivex.repository.sharding.pojo.ShardCode;
import com.evvivex.repository.sharding.util.ShardingUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(properties = {"spring.datasource.sharding=ORGAN",
        "spring.datasource.otherDatasource.other.url=jdbc:mysql://localhost:3306/evvivex_shard",
        "spring.datasource.otherDatasource.other.username=evvivex",
        "spring.datasource.otherDatasource.other.password=evvivex",
        "spring.datasource.otherDatasource.other.druid.maxActive=3",
        "spring.datasource.otherDatasource.plain.url=jdbc:mysql://localhost:3306/evvivex_shard",
        "spring.datasource.otherDatasource.plain.username=evvivex",
        "spring.datasource.otherDatasource.plain.password=evvivex"})
public class OrganShardingTest {

    public static final String MAIN = "jdbc:mysql://localhost:3306/evvivex";
    public static final String SHARD = "jdbc:mysql://localhost:3306/evvivex_shard";

    @Autowired
    private AbsModelRepository dao;

    @Autowired
    private Shardingable sharding;

    /** Runs statements on a database, outside the context. */
    public static void sql(String url, String... statements) throws SQLException {
        // Uses DriverManager so it works without the Spring context; the connection and statement
        // are both closed.
        try (Connection con = DriverManager.getConnection(url, "evvivex", "evvivex"); Statement st = con.createStatement()) {
            for (String statement : statements) {
                st.execute(statement);
            }
        }
    }

    // Adds serno and the four audit columns around the given columns. The values must already be
    // SQL literal text, quoted where needed.
    public static String row(String table, String serno, String columns, String values) {
        return "INSERT INTO " + table + "(serno, " + columns + ", crt_user, crt_date, mdf_user, mdf_date) VALUES('"
                + serno + "', " + values + ", 'u', NOW(), 'u', NOW())";
    }

    @BeforeAll
    static void rowsBeforeTheContextStarts() throws SQLException {
        String database = "database_no, database_name, database_type, connect_type, url, db_user, db_pwd";
        String shard = "shard_no, shard_type, shard_code, up_shard, database_no";
        // The root entry s1 routes organ shard code ' 123 ' to shard1, and its child s2 routes URL
        // 'order/list' to main. Despite the padding, the tests expect organ 1234567 to reach
        // shard1.
        sql(MAIN, "DELETE FROM db_database", "DELETE FROM db_sharding", "DELETE FROM sys_enum",
                row("db_database", "d1", database, "'shard1', 'shard db', 'MYSQL', 'JDBC', '" + SHARD + "', 'evvivex', 'evvivex'"),
                row("db_database", "d2", database, "'main', 'main db', 'MYSQL', 'JDBC', '" + MAIN + "', 'evvivex', 'evvivex'"),
                row("db_sharding", "s1", shard, "'s_root', 'organ', ' 123 ', NULL, 'shard1'"),
                row("db_sharding", "s2", shard, "'s_child', 'url', 'order/list', 's_root', 'main'"));
        sql(SHARD, "DELETE FROM sys_enum", row("sys_enum", "e1", "enum_id, enum_code, enum_name, up_enum, enum_order, enum_type",
                "'in_shard', '1', 'n', 'u', 1, 't'"));
    }

    @AfterEach
    void backToDefault() {
        ThreadLocalContext.get().setDataSource(null);
    }

    private int shardRows() {
        return dao.findAll(SysEnum.n(true).setEnumId("in_shard")).size();
    }

    @Test
    void organIdRoutesToItsShardAndBack() {
        // With no routing set, queries go to main, where the row is absent.
        assertEquals(0, shardRows());
        // Organ 1234567 selects shard1, where the row is found.
        ShardingUtils.initSharding("1234567");
        assertEquals("shard1", ThreadLocalContext.get().getDataSource());
        assertEquals(1, shardRows());
        // Adding the URL order/list matches the child entry and selects main.
        ShardingUtils.initSharding("1234567", "order/list");
        assertEquals("main", ThreadLocalContext.get().getDataSource());
        assertEquals(0, shardRows());
        // A different organ id with the same URL is still expected to give main.
        ShardingUtils.initSharding("9990000", "order/list");
        assertEquals("main", ThreadLocalContext.get().getDataSource());
        // After defaultDataBase, the shard row is no longer visible.
        ShardingUtils.defaultDataBase();
        assertEquals(0, shardRows());
    }

    @Test
    void shardCodesComeFromTheCurrentUser() {
        User user = new User();
        user.setOrganId("1234567");
        ThreadLocalContext.get().setUser(user);
        // The code is derived from the user's organ id: 1234567 gives "123". The second scope in
        // the list is the URL scope.
        assertEquals("123", sharding.defaultShardDbCode().getValue(null));
        assertEquals(ShardCode.Scope.Url, sharding.getSharCodeScope().get(1).getCodeScope());
    }

    @Test
    void otherDatasourceThroughRepositoryCreator() {
        // "other" points at the shard database, so it finds the row and reports MySQL. For shard1,
        // the type passed in (ORACLE) is the type reported.
        AbsModelRepository other = RepositoryCreator.F.getRepository("other");
        assertEquals(1, other.findAll(SysEnum.n(true).setEnumId("in_shard")).size());
        assertEquals(DBTypes.MYSQL, other.getDbType());
        assertEquals(DBTypes.ORACLE, RepositoryCreator.F.getRepository("shard1", DBTypes.ORACLE).getDbType());
        // maxActive 3 comes from the properties. maxWait 10000 and plain's maxActive 5 are
        // expected even though no property sets them.
        DruidDataSource pool = SpringContext.getBean("other", DruidDataSource.class);
        assertEquals(3, pool.getMaxActive());
        assertEquals(10000, pool.getMaxWait());
        assertEquals(5, SpringContext.getBean("plain", DruidDataSource.class).getMaxActive());
    }
}
