/*
 * Maps a dotted shard path to the DbDatabase row that each DbSharding row names. initShardingMap
 * reads all shards in ascending creation date. For a shard with a parent, findUpShard walks up the
 * parent chain recursively, each level prepending its trimmed code and a dot. So shard "c" under
 * "b" under root "a" becomes "a." + "b." + "c", giving "a.b.c".
 */
package com.evvivex.repository.sharding;

import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.sharding.model.DbDatabase;
import com.evvivex.repository.sharding.model.DbSharding;
import com.evvivex.utils.StrUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RoutingDatabase {

    @Autowired(required = false)
    private AbsModelRepository dao;

    public Map<String, DbDatabase>  initShardingMap() {
        Map<String, DbDatabase> shardingMap = new HashMap<String, DbDatabase>();
        DbSharding shard = new DbSharding();
        shard.setOrderBy(DbSharding.CRT_DATE.asc());
        shard.where().setCheckWhere(false);
        DbDatabase db = new DbDatabase();
        List<DbSharding> shardList = dao.findAll(shard);
        for (DbSharding aShard : shardList) {
            // A root shard is keyed by its own code, a child by its parents' path and its code.
            String shardCode = findUpShard(aShard.getUpShard()) + StrUtils.trimStr(aShard.getShardCode());
            db.where().addEq(DbDatabase.DATABASE_NO, aShard.getDatabaseNo());
            shardingMap.put(shardCode, dao.findOne(db));
        }
        return shardingMap;
    }


    private String findUpShard(String upShard) {
        if (StrUtils.isNull(upShard)) {
            return "";
        }
        DbSharding shard = new DbSharding();
        shard.where().addEq(DbSharding.SHARD_NO, upShard);
        shard = dao.findOne(shard);
        String shardCode = "";
        if (!StrUtils.isNull(shard.getUpShard())) {
            shardCode = findUpShard(shard.getUpShard());
        }
        return shardCode + StrUtils.trimStr(shard.getShardCode())+".";
    }

}
