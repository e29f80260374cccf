/*
 * Static shortcuts that fetch the Shardingable bean from the Spring context on every call and
 * forward sharding set-up or the reset to the default database to it.
 */
package com.evvivex.repository.sharding.util;

import com.evvivex.repository.core.utils.SpringContext;
import com.evvivex.repository.sharding.Shardingable;

public class ShardingUtils {

    public static void defaultDataBase() {
        SpringContext.getBean(Shardingable.class).defaultDataBase();
    }

    public static void initShardingDBHandle(String organId) {
        initSharding(organId);
    }

    public static void initSharding(String organId) {
        // An empty funcID means the shard is chosen by the organisation ID alone.
        initSharding(organId, "");
    }

    public static void initSharding(String organId, String funcID) {
        SpringContext.getBean(Shardingable.class).initSharding(organId, funcID);
    }

}
