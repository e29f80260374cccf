/*
 * Checks that both the primary datasource and a pool built from a db_database row connect with
 * passwords run through the DatabasePasswordDecode bean. Reverse is added to the context classes,
 * the settings give a reversed password, and a static setup step writes the shard row with a
 * reversed password over plain JDBC. SELECT DATABASE() shows which database answered.
 */
package com.evvivex.repository.datasource;

import static com.evvivex.repository.sharding.OrganShardingTest.MAIN;
import static com.evvivex.repository.sharding.OrganShardingTest.SHARD;
import static com.evvivex.repository.sharding.OrganShardingTest.row;
import static com.evvivex.repository.sharding.OrganShardingTest.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evvivex.TestApplication;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.utils.DatabasePasswordDecode;

import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** Passwords given reversed, in the settings and in a db_database row, with a decoder bean that reverses them back. */
@SpringBootTest(classes = {TestApplication.class, PasswordDecodeTest.Reverse.class}, properties = "spring.datasource.password=xevivve")
class PasswordDecodeTest {

    /** The application's decoder; not annotated, so that no other test's component scan finds it. */
    static class Reverse implements DatabasePasswordDecode {
        /**
         * Reversing undoes itself, so a reversed password comes back as it was.
         */
        @Override
        public String decodePassword(String pwd) {
            return new StringBuilder(pwd).reverse().toString();
        }
    }

    @Autowired
    private AbsModelRepository dao;

    // Reuses OrganShardingTest's helpers and replaces every db_database row with one entry named
    // shard1.
    @BeforeAll
    static void encodedRowBeforeTheContextStarts() throws SQLException {
        sql(MAIN, "DELETE FROM db_database", row("db_database", "d1", "database_no, database_name, database_type, connect_type, url, db_user, db_pwd",
                "'shard1', 'shard db', 'MYSQL', 'JDBC', '" + SHARD + "', 'evvivex', 'xevivve'"));
    }

    // The routing choice is thread-local, so it is cleared so that later tests start on the
    // primary.
    @AfterEach
    void backToDefault() {
        ThreadLocalContext.get().setDataSource(null);
    }

    private List<String> database() {
        return dao.findAll("SELECT DATABASE()", String.class);
    }

    @Test
    void primaryAndRowPoolsConnectWithDecodedPasswords() {
        assertEquals(List.of("evvivex"), database());
        // Naming shard1 routes the query to the pool built from that row, which is expected to
        // report the shard database.
        ThreadLocalContext.get().setDataSource("shard1");
        assertEquals(List.of("evvivex_shard"), database());
    }
}
