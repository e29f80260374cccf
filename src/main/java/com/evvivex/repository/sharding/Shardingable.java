package com.evvivex.repository.sharding;

import com.evvivex.repository.sharding.pojo.ShardCode;

import java.util.List;

/**
 * 构建分片
 *
 */
public interface Shardingable {

    /**
     * 默认数据源
     */
    void defaultDataBase();

    /**
     * 构建多数据源
     *
     * @param shardCode
     */
    void initSharding(String... shardCode);

    /**
     * 获得分片的范围
     *
     * @return
     */
    List<ShardCode> getSharCodeScope();

    /**
     * 获得默认的分片代码
     *
     * @return
     */
    ShardCode defaultShardDbCode();

    /**
     * 获得默认的分片代码
     *
     * @return
     */
    ShardCode defaultShardLogCode();
}
