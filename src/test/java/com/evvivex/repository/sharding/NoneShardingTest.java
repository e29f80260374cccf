/*
 * With sharding set to NONE, the injected Shardingable is NoneSharding, initSharding leaves the
 * thread-local data source null, and both default shard codes carry the key "none".
 */
package com.evvivex.repository.sharding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.evvivex.context.ThreadLocalContext;
import com.evvivex.repository.sharding.impl.NoneSharding;
import com.evvivex.repository.sharding.util.ShardingUtils;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(properties = "spring.datasource.sharding=NONE")
class NoneShardingTest {

    @Autowired
    private Shardingable sharding;

    @Test
    void noneShardingLeavesTheRoutingAlone() {
        assertInstanceOf(NoneSharding.class, sharding);
        // Even with an organ id and a URL given, no data source is chosen.
        ShardingUtils.initSharding("1234567", "order/list");
        assertNull(ThreadLocalContext.get().getDataSource());
        assertEquals("none", sharding.defaultShardDbCode().getCodeKey());
        assertEquals("none", sharding.defaultShardLogCode().getCodeKey());
    }
}
