/*
 * Maps one row of db_sharding, which ties a shard code of a given type to a database number and
 * may name a parent shard in upShard. Setters store a value, mark its column changed in the
 * entity's own Where and return this so calls chain. The static Field constants pair each property
 * with its column for that tracking and for select. checkValue gathers every length and
 * required-field failure into one Return instead of stopping at the first.
 */
package com.evvivex.repository.sharding.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evvivex.msg.Return;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.group.GroupBy;
import com.evvivex.repository.core.where.Where;
import com.evvivex.utils.StrUtils;

import jakarta.persistence.Column;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import org.springframework.data.domain.Sort;

/**
 * 分片
 */
@Table(name = "db_sharding")
public class DbSharding extends AbsModel {

    //##################################################
    //## 1.分片编码 前拼split_.
    //##################################################
    @Column(name = "shard_no")
    @JsonProperty("shard_no")
    private String shardNo;

    //##################################################
    //## 2.分片类型 字典:真实业务中的分片类型.
    //##################################################
    @Column(name = "shard_type")
    @JsonProperty("shard_type")
    private String shardType;

    //##################################################
    //## 3.分片特征代码 分片的值，政区编码模式：如12累计所有政区编码，73累计所有73限定的政区编码.
    //##################################################
    @Column(name = "shard_code")
    @JsonProperty("shard_code")
    private String shardCode;

    //##################################################
    //## 4.上级分片编码 主动关联 split_.
    //##################################################
    @Column(name = "up_shard")
    @JsonProperty("up_shard")
    private String upShard;

    //##################################################
    //## 5.数据库编码.
    //##################################################
    @Column(name = "database_no")
    @JsonProperty("database_no")
    private String databaseNo;

    //##################################################
    //## 6.有效性标志 0-无效，1-有效.
    //##################################################
    @Column(name = "data_flag")
    @JsonProperty("data_flag")
    private String dataFlag = "1";

    //##################################################
    //## 7.数补备注.
    //##################################################
    @Column(name = "patch_memo")
    @JsonProperty("patch_memo")
    private String patchMemo;

    /**
     * Starts with only dataFlag set, to "1" by its initialiser; every other column is null.
     */
    public DbSharding() {
        super();
    }

    /**
     * Forwards appendWhere unchanged to AbsModel; n(boolean) wraps this constructor.
     */
    public DbSharding(boolean appendWhere) {
        super(appendWhere);
    }

    /**
     * Runs each check to the end and gathers every failure into the same Return via setFailMsg.
     * shardNo, shardType, shardCode, databaseNo and dataFlag are required and length-limited,
     * while upShard and patchMemo are only length-limited. For example, a 70-character shardCode
     * adds the message ending 实际为[70]位, but the databaseNo checks still run.
     */
    public Return checkValue() {
        Return ret = new Return();
        String shardNo = StrUtils.trimStr(this.shardNo);
        if (shardNo.length() > 32) {
            ret.setFailMsg("[分片编码]不能超过[32]位，实际为[" + shardNo.length() + "]位");
        }
        if (StrUtils.isNull(this.shardNo)) {
            ret.setFailMsg("[分片编码]不能为空");
        }
        String shardType = StrUtils.trimStr(this.shardType);
        if (shardType.length() > 32) {
            ret.setFailMsg("[分片类型]不能超过[32]位，实际为[" + shardType.length() + "]位");
        }
        if (StrUtils.isNull(this.shardType)) {
            ret.setFailMsg("[分片类型]不能为空");
        }
        // shardCode gets a 64-character limit, twice the 32 allowed for the shard number, type,
        // parent and database number.
        String shardCode = StrUtils.trimStr(this.shardCode);
        if (shardCode.length() > 64) {
            ret.setFailMsg("[分片特征代码]不能超过[64]位，实际为[" + shardCode.length() + "]位");
        }
        if (StrUtils.isNull(this.shardCode)) {
            ret.setFailMsg("[分片特征代码]不能为空");
        }
        // upShard may be empty, since only its length is checked, and a non-empty value is not
        // compared with any existing shardNo here.
        String upShard = StrUtils.trimStr(this.upShard);
        if (upShard.length() > 32) {
            ret.setFailMsg("[上级分片编码]不能超过[32]位，实际为[" + upShard.length() + "]位");
        }
        // This 32-character limit equals the one DbDatabase.checkValue applies to its own
        // databaseNo, so a value that passes one check fits the other.
        String databaseNo = StrUtils.trimStr(this.databaseNo);
        if (databaseNo.length() > 32) {
            ret.setFailMsg("[数据库编码]不能超过[32]位，实际为[" + databaseNo.length() + "]位");
        }
        if (StrUtils.isNull(this.databaseNo)) {
            ret.setFailMsg("[数据库编码]不能为空");
        }
        String dataFlag = StrUtils.trimStr(this.dataFlag);
        if (dataFlag.length() > 4) {
            ret.setFailMsg("[09.有效性标志]不能超过[4]位，实际为[" + dataFlag.length() + "]位");
        }
        // dataFlag defaults to "1", so this fires only after a caller has cleared it.
        if (StrUtils.isNull(this.dataFlag)) {
            ret.setFailMsg("[09.有效性标志]不能为空");
        }
        String patchMemo = StrUtils.trimStr(this.patchMemo);
        if (patchMemo.length() > 1024) {
            ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为[" + patchMemo.length() + "]位");
        }
        // Nothing on the entity changes here, so checkValue can be run again after a caller
        // corrects fields.
        return ret;
    }

    //##################################################
    //## 1.分片编码 前拼split_.
    //##################################################
    public DbSharding setShardNo(String shardNo) {
        this.shardNo = shardNo;
        // Marks SHARD_NO changed in this entity's Where so the column counts as set. The string is
        // stored as given, without adding any prefix.
        this.where().setChangeColumn(SHARD_NO);
        return this;
    }

    public String getShardNo() {
        return this.shardNo;
    }

    //##################################################
    //## 2.分片类型 字典:真实业务中的分片类型.
    //##################################################
    public DbSharding setShardType(String shardType) {
        this.shardType = shardType;
        this.where().setChangeColumn(SHARD_TYPE);
        return this;
    }

    public String getShardType() {
        return this.shardType;
    }

    //##################################################
    //## 3.分片特征代码 分片的值，政区编码模式：如12累计所有政区编码，73累计所有73限定的政区编码.
    //##################################################
    public DbSharding setShardCode(String shardCode) {
        this.shardCode = shardCode;
        // The shard code string is stored untouched; no trimming or format check happens until
        // checkValue.
        this.where().setChangeColumn(SHARD_CODE);
        return this;
    }

    public String getShardCode() {
        return this.shardCode;
    }

    //##################################################
    //## 4.上级分片编码 主动关联 split_.
    //##################################################
    public DbSharding setUpShard(String upShard) {
        this.upShard = upShard;
        // Marks UP_SHARD changed even when the value is null, so clearing a parent is also
        // recorded as a change.
        this.where().setChangeColumn(UP_SHARD);
        return this;
    }

    public String getUpShard() {
        return this.upShard;
    }

    //##################################################
    //## 5.数据库编码.
    //##################################################
    public DbSharding setDatabaseNo(String databaseNo) {
        this.databaseNo = databaseNo;
        // DATABASE_NO here is DbSharding's own Field constant, separate from
        // DbDatabase.DATABASE_NO, though both name the database_no column.
        this.where().setChangeColumn(DATABASE_NO);
        return this;
    }

    public String getDatabaseNo() {
        return this.databaseNo;
    }

    //##################################################
    //## 09.有效性标志 0-无效，1-有效.
    //##################################################
    public DbSharding setDataFlag(String dataFlag) {
        this.dataFlag = dataFlag;
        // Replaces the "1" default and records DATA_FLAG as changed, whatever value is passed.
        this.where().setChangeColumn(DATA_FLAG);
        return this;
    }

    public String getDataFlag() {
        return this.dataFlag;
    }

    //##################################################
    //## 10.数补备注.
    //##################################################
    public DbSharding setPatchMemo(String patchMemo) {
        this.patchMemo = patchMemo;
        // Like the other setters, this goes through where(), so calling it before the where field
        // is initialised would fail. In normal use that field is set as soon as construction
        // finishes.
        this.where().setChangeColumn(PATCH_MEMO);
        return this;
    }

    public String getPatchMemo() {
        return this.patchMemo;
    }

    @Override
    @JsonIgnore
    public DbSharding select(Field... fields) {
        // Delegates to AbsModel.select and hands back this as a DbSharding, keeping typed setters
        // available after the select in a chain.
        super.select(fields);
        return this;
    }

    @Transient
    @JsonIgnore
    private Where<DbSharding> where = Where.getInstance(this);

    @JsonIgnore
    @Override
    public Where<DbSharding> where() {
        return this.where;
    }

    /**
     * One GroupBy per entity, bound to this instance in the same way as where and hidden from
     * mapping and JSON.
     */
    @Transient
    @JsonIgnore
    private GroupBy<DbSharding> groupby = GroupBy.getInstance(this);

    @JsonIgnore
    @Override
    public GroupBy<DbSharding> groupBy() {
        return this.groupby;
    }

    @Override
    @JsonIgnore
    public DbSharding setOrderBy(Sort.Order... order) {
        // Passes the orders to AbsModel and returns this typed as DbSharding so ordering can be
        // chained with the setters.
        super.setOrderBy(order);
        return this;
    }

    /**
     * 创建实例
     *
     * @return DbSharding
     */
    @JsonIgnore
    public static DbSharding n() {
        // Static factory equal to new DbSharding(), so a shard query can be built in one
        // expression such as DbSharding.n().setDatabaseNo(no).
        return new DbSharding();
    }

    /**
     * 根据参数判断是否追加where条件
     *
     * @param appendWhere 是否追加where条件
     * @return DbSharding
     */
    @JsonIgnore
    public static DbSharding n(boolean appendWhere) {
        // Same as n() but forwards appendWhere to the DbSharding(boolean) constructor.
        return new DbSharding(appendWhere);
    }

    //##################################################
    //## 1.分片编码 前拼split_.
    //##################################################
    @Transient
    public static final Field SHARD_NO = new Field("shardNo", "shard_no");

    //##################################################
    //## 2.分片类型 字典:真实业务中的分片类型.
    //##################################################
    @Transient
    public static final Field SHARD_TYPE = new Field("shardType", "shard_type");

    //##################################################
    //## 3.分片特征代码 分片的值，政区编码模式：如12累计所有政区编码，73累计所有73限定的政区编码.
    //##################################################
    @Transient
    public static final Field SHARD_CODE = new Field("shardCode", "shard_code");

    //##################################################
    //## 4.上级分片编码 主动关联 split_.
    //##################################################
    @Transient
    public static final Field UP_SHARD = new Field("upShard", "up_shard");

    //##################################################
    //## 5.数据库编码.
    //##################################################
    @Transient
    public static final Field DATABASE_NO = new Field("databaseNo", "database_no");

    //##################################################
    //## 09.有效性标志 0-无效，1-有效.
    //##################################################
    @Transient
    public static final Field DATA_FLAG = new Field("dataFlag", "data_flag");

    //##################################################
    //## 10.数补备注.
    //##################################################
    @Transient
    public static final Field PATCH_MEMO = new Field("patchMemo", "patch_memo");
}
