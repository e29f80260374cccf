/*
 * Routes the current thread to a database chosen by organization id when
 * spring.datasource.sharding is ORGAN. initSharding loads the routing map once from
 * RoutingDatabase and cuts the organ id to three characters. It stores that id in the log4j
 * ThreadContext and copies the matching database's number and name into ThreadLocalContext.
 * defaultDataBase points the thread back at the key "dataSource". The shard codes offered to
 * callers use the same three-character cut.
 */
package com.evvivex.repository.sharding.impl;

import com.evvivex.context.ThreadLocalContext;
import com.evvivex.repository.sharding.RoutingDatabase;
import com.evvivex.repository.sharding.Shardingable;
import com.evvivex.repository.sharding.model.DbDatabase;
import com.evvivex.repository.sharding.pojo.ShardCode;
import com.evvivex.utils.StrUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.ThreadContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(name = "spring.datasource.sharding", havingValue = "ORGAN")
public class OrganSharding implements Shardingable {

    @Autowired
    private RoutingDatabase routingDB;

    /**
     * Static, so one map serves every instance, while isInitDataSource below is per instance. Keys
     * are bare organ ids or "organId.url", as initSharding looks them up. Synchronized, as the
     * first requests may fill it while others read it.
     */
    private static final Map<String, DbDatabase> DATA_SOURCE_MAP = Collections.synchronizedMap(new HashMap<>());

    private volatile boolean isInitDataSource = false;

    @Override
    public void defaultDataBase() {
        ThreadLocalContext.get().setDataSource("dataSource");
        ThreadLocalContext.get().setDataSourceName("默认库");
    }

    /**
     * 动态获取数据源key
     */
    @Override
    public void initSharding(String... shardCode) {
        String organId = "";
        String url = "";
        // Arguments are read as (organId, url). With fewer than two, both stay empty, and any
        // argument beyond the second is ignored.
        if (shardCode.length >= 2) {
            organId = StrUtils.trimStr(shardCode[0]);
            url = StrUtils.trimStr(shardCode[1]);
        }
        // The map is filled on the first call only, so entries RoutingDatabase would return later
        // are not picked up by this instance.
        if (!isInitDataSource) {
            DATA_SOURCE_MAP.putAll(routingDB.initShardingMap());
            isInitDataSource = true;
        }

        // For example, "1234567" becomes "123". Ids shorter than three characters are kept whole.
        if (!StrUtils.isNull(organId) && organId.length() >= 3) organId = organId.substring(0, 3);
        ThreadContext.put("organId", organId);
        DbDatabase aDataSource = null;
        if (!StrUtils.isNull(url))
            aDataSource = DATA_SOURCE_MAP.get(organId + "." + url);
        // The url-specific key wins. For example, organ "123" with url "/a" tries "123./a" and
        // then "123".
        if (aDataSource == null)
            aDataSource = DATA_SOURCE_MAP.get(organId);
        // If neither key matches, nothing is set and the thread keeps whatever data source it had
        // before.
        if (aDataSource != null) {
            ThreadLocalContext.get().setDataSource(aDataSource.getDatabaseNo());
            ThreadLocalContext.get().setDataSourceName(aDataSource.getDatabaseName());
        }
    }

    /**
     * 支持的分片范围
     */
    @Override
    public List<ShardCode> getSharCodeScope() {
        List<ShardCode> shardCodeList = new ArrayList<>();
        shardCodeList.add(defaultShardDbCode());
        shardCodeList.add(new ShardCode(ShardCode.Scope.Url));
        return shardCodeList;
    }

    /**
     * 默认分片代码
     */
    @Override
    public ShardCode defaultShardDbCode() {
        // The lambda repeats initSharding's three-character cut, so values taken from the organId
        // user property reduce to the same organ key.
        return new ShardCode("organId", ShardCode.Scope.UserProperty, (arg) -> {
            if (!StrUtils.isNull(arg) && arg.length() >= 3) arg = arg.substring(0, 3);
            return arg;
        });
    }

    /**
     * 默认分片代码 sql日志，可自行定义分库规则
     */
    @Override
    public ShardCode defaultShardLogCode() {
        return defaultShardDbCode();
    }
}
