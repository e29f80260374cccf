/*
 * Supplies the sharding behaviour used when the spring.datasource.sharding property is NONE or
 * absent, the opposite of OrganSharding's ORGAN condition. Nothing is initialised and no shard
 * scopes are offered. Database and log routing both get the fixed code "none" with scope None.
 */
package com.evvivex.repository.sharding.impl;

import com.evvivex.repository.sharding.pojo.ShardCode;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnExpression("#{'NONE'.equals(environment.getProperty('spring.datasource.sharding')) || environment.getProperty('spring.datasource.sharding') == null}")
public class NoneSharding extends OrganSharding {

    public NoneSharding() {
    }

    /**
     * Replaces the inherited organ lookup with a no-op, so the shard map is never loaded and the
     * thread's data source is not changed.
     */
    @Override
    public void initSharding(String... shardCode) {
    }

    @Override
    public List<ShardCode> getSharCodeScope() {
        return new ArrayList<>();
    }

    @Override
    public ShardCode defaultShardDbCode() {
        return new ShardCode("none", ShardCode.Scope.None);
    }

    @Override
    public ShardCode defaultShardLogCode() {
        return defaultShardDbCode();
    }
}
