/*
 * Maps one row of db_database, a database that OrganSharding can route to by its number and name,
 * with JSON names equal to the column names. Every setter records its column as changed in the
 * entity's Where object and returns this, so calls chain. The static Field constants pair each
 * Java property with its column for that tracking and for select. checkValue checks length limits
 * and required fields, collecting messages in one Return rather than stopping at the first
 * failure.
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
 * 数据库
 *
 */
@Table(name = "db_database")
public class DbDatabase extends AbsModel {

    //##################################################
    //## 1.数据库编码字段 默认主键.
    //##################################################
    @Column(name = "database_no")
    @JsonProperty("database_no")
    private String databaseNo;

    //##################################################
    //## 2.数据库代码 用于主备key对应.
    //##################################################
    @Column(name = "database_code")
    @JsonProperty("database_code")
    private String databaseCode;

    //##################################################
    //## 3.数据库名称 数据库的描述.
    //##################################################
    @Column(name = "database_name")
    @JsonProperty("database_name")
    private String databaseName;

    //##################################################
    //## 4.数据库类型 1:MySQL
    //##################################################
    @Column(name = "database_type")
    @JsonProperty("database_type")
    private String databaseType;

    //##################################################
    //## 5.连接方式 defaultDatasource ,onlyRead
    //##################################################
    @Column(name = "connect_type")
    @JsonProperty("connect_type")
    private String connectType;

    //##################################################
    //## 6.数据库驱动 com.mysql.cj.jdbc.Driver
    //##################################################
    @Column(name = "driver_class")
    @JsonProperty("driver_class")
    private String driverClass;

    //##################################################
    //## 7.数据库地址
    //##################################################
    @Column(name = "url")
    @JsonProperty("url")
    private String url;

    //##################################################
    //## 8.数据库用户名
    //##################################################
    @Column(name = "db_user")
    @JsonProperty("db_user")
    private String dbUser;

    //##################################################
    //## 9.数据库密码
    //##################################################
    @Column(name = "db_pwd")
    @JsonProperty("db_pwd")
    private String dbPwd;

    //##################################################
    //## 9.有效性标志 0-无效，1-有效.
    //##################################################
    @Column(name = "data_flag")
    @JsonProperty("data_flag")
    private String dataFlag = "1";

    //##################################################
    //## 10.数补备注.
    //##################################################
    @Column(name = "patch_memo")
    @JsonProperty("patch_memo")
    private String patchMemo;

    /**
     * Leaves every column null except dataFlag, which its initialiser sets to "1".
     */
    public DbDatabase() {
        super();
    }

    /**
     * Hands appendWhere straight to AbsModel; n(boolean) is the static shorthand for this
     * constructor.
     */
    public DbDatabase(boolean appendWhere) {
        super(appendWhere);
    }

    /**
     * Checks every field in turn without stopping, so one call can record several failures through
     * setFailMsg; how repeated messages are kept is up to Return. Lengths are taken from the
     * StrUtils.trimStr result, while emptiness is tested on the raw field. For example, a
     * 40-character databaseNo with no surrounding spaces adds the message ending 实际为[40]位, and the
     * later checks still run.
     */
    public Return checkValue() {
        Return ret = new Return();
        String databaseNo = StrUtils.trimStr(this.databaseNo);
        if (databaseNo.length() > 32) {
            ret.setFailMsg("[数据库编码]不能超过[32]位，实际为[" + databaseNo.length() + "]位");
        }
        // databaseNo, databaseName, databaseType, connectType and dataFlag are required, so each
        // gets both a length check and an emptiness check.
        if (StrUtils.isNull(this.databaseNo)) {
            ret.setFailMsg("[数据库编码]不能为空");
        }
        // databaseCode, driverClass, url, dbUser, dbPwd and patchMemo are only length-checked, so
        // they may be left empty.
        String databaseCode = StrUtils.trimStr(this.databaseCode);
        if (databaseCode.length() > 32) {
            ret.setFailMsg("[数据库代码]不能超过[32]位，实际为[" + databaseCode.length() + "]位");
        }
        String databaseName = StrUtils.trimStr(this.databaseName);
        if (databaseName.length() > 256) {
            ret.setFailMsg("[数据库名称]不能超过[256]位，实际为[" + databaseName.length() + "]位");
        }
        if (StrUtils.isNull(this.databaseName)) {
            ret.setFailMsg("[数据库名称]不能为空");
        }
        String databaseType = StrUtils.trimStr(this.databaseType);
        if (databaseType.length() > 8) {
            ret.setFailMsg("[数据库类型]不能超过[8]位，实际为[" + databaseType.length() + "]位");
        }
        if (StrUtils.isNull(this.databaseType)) {
            ret.setFailMsg("[数据库类型]不能为空");
        }
        String connectType = StrUtils.trimStr(this.connectType);
        if (connectType.length() > 8) {
            ret.setFailMsg("[连接方式]不能超过[8]位，实际为[" + connectType.length() + "]位");
        }
        if (StrUtils.isNull(this.connectType)) {
            ret.setFailMsg("[连接方式]不能为空");
        }
        String driverClass = StrUtils.trimStr(this.driverClass);
        if (driverClass.length() > 128) {
            ret.setFailMsg("[数据库驱动]不能超过[128]位，实际为[" + driverClass.length() + "]位");
        }
        String url = StrUtils.trimStr(this.url);
        if (url.length() > 256) {
            ret.setFailMsg("[数据库地址]不能超过[256]位，实际为[" + url.length() + "]位");
        }
        String dbUser = StrUtils.trimStr(this.dbUser);
        if (dbUser.length() > 128) {
            ret.setFailMsg("[数据库用户名]不能超过[128]位，实际为[" + dbUser.length() + "]位");
        }
        String dbPwd = StrUtils.trimStr(this.dbPwd);
        if (dbPwd.length() > 256) {
            ret.setFailMsg("[数据库密码]不能超过[256]位，实际为[" + dbPwd.length() + "]位");
        }
        String dataFlag = StrUtils.trimStr(this.dataFlag);
        if (dataFlag.length() > 4) {
            ret.setFailMsg("[09.有效性标志]不能超过[4]位，实际为[" + dataFlag.length() + "]位");
        }
        // dataFlag starts as "1", so this check fails only when a caller has set it to a value
        // StrUtils.isNull treats as empty.
        if (StrUtils.isNull(this.dataFlag)) {
            ret.setFailMsg("[09.有效性标志]不能为空");
        }
        String patchMemo = StrUtils.trimStr(this.patchMemo);
        if (patchMemo.length() > 1024) {
            ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为[" + patchMemo.length() + "]位");
        }
        // The Return is built fresh on every call and the entity is not modified, so checkValue
        // can be run again after corrections.
        return ret;
    }

    //##################################################
    //## 1.数据库编码字段 默认主键.
    //##################################################
    public DbDatabase setDatabaseNo(String databaseNo) {
        this.databaseNo = databaseNo;
        // Recording DATABASE_NO in where() is what marks the column as set by the caller.
        // Assigning the field by any route that bypasses this setter skips that record.
        this.where().setChangeColumn(DATABASE_NO);
        return this;
    }

    public String getDatabaseNo() {
        return this.databaseNo;
    }

    //##################################################
    //## 2.数据库代码 用于主备key对应.
    //##################################################
    public DbDatabase setDatabaseCode(String databaseCode) {
        this.databaseCode = databaseCode;
        // The same store, mark and return-this pattern lets several setters follow each other in
        // one expression.
        this.where().setChangeColumn(DATABASE_CODE);
        return this;
    }

    public String getDatabaseCode() {
        return this.databaseCode;
    }

    //##################################################
    //## 3.数据库名称 数据库的描述.
    //##################################################
    public DbDatabase setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
        this.where().setChangeColumn(DATABASE_NAME);
        return this;
    }

    public String getDatabaseName() {
        return this.databaseName;
    }

    //##################################################
    //## 4.数据库类型 1:MySQL
    //##################################################
    public DbDatabase setDatabaseType(String databaseType) {
        this.databaseType = databaseType;
        this.where().setChangeColumn(DATABASE_TYPE);
        return this;
    }

    public String getDatabaseType() {
        return this.databaseType;
    }

    //##################################################
    //## 5.连接方式 defaultDatasource ,onlyRead
    //##################################################
    public DbDatabase setConnectType(String connectType) {
        this.connectType = connectType;
        this.where().setChangeColumn(CONNECT_TYPE);
        return this;
    }

    public String getConnectType() {
        return this.connectType;
    }

    //##################################################
    //## 6.数据库驱动 com.mysql.cj.jdbc.Driver
    //##################################################
    public DbDatabase setDriverClass(String driverClass) {
        this.driverClass = driverClass;
        this.where().setChangeColumn(DRIVER_CLASS);
        return this;
    }

    public String getDriverClass() {
        return this.driverClass;
    }

    //##################################################
    //## 7.数据库地址
    //##################################################
    public DbDatabase setUrl(String url) {
        this.url = url;
        this.where().setChangeColumn(URL);
        return this;
    }

    public String getUrl() {
        return this.url;
    }

    //##################################################
    //## 8.数据库用户名
    //##################################################
    public DbDatabase setDbUser(String dbUser) {
        this.dbUser = dbUser;
        this.where().setChangeColumn(DB_USER);
        return this;
    }

    public String getDbUser() {
        return this.dbUser;
    }

    //##################################################
    //## 9.数据库密码
    //##################################################
    public DbDatabase setDbPwd(String dbPwd) {
        this.dbPwd = dbPwd;
        // Marks DB_PWD changed like the other setters. The value is stored and returned exactly as
        // given, with no trimming or length check until checkValue.
        this.where().setChangeColumn(DB_PWD);
        return this;
    }

    public String getDbPwd() {
        return this.dbPwd;
    }

    //##################################################
    //## 09.有效性标志 0-无效，1-有效.
    //##################################################
    public DbDatabase setDataFlag(String dataFlag) {
        this.dataFlag = dataFlag;
        // Setting null still records DATA_FLAG as changed, replacing the "1" default.
        this.where().setChangeColumn(DATA_FLAG);
        return this;
    }

    public String getDataFlag() {
        return this.dataFlag;
    }

    //##################################################
    //## 10.数补备注.
    //##################################################
    public DbDatabase setPatchMemo(String patchMemo) {
        this.patchMemo = patchMemo;
        // Like every setter, this writes to the Where held in the where field, so each DbDatabase
        // tracks its own changed columns independently of other instances.
        this.where().setChangeColumn(PATCH_MEMO);
        return this;
    }

    public String getPatchMemo() {
        return this.patchMemo;
    }

    @Override
    @JsonIgnore
    public DbDatabase select(Field... fields) {
        super.select(fields);
        return this;
    }

    @Transient
    @JsonIgnore
    private Where<DbDatabase> where = Where.getInstance(this);

    @JsonIgnore
    @Override
    public Where<DbDatabase> where() {
        return this.where;
    }

    /**
     * One GroupBy per entity, bound to this instance the same way as where and excluded from
     * mapping and JSON for the same reason.
     */
    @Transient
    @JsonIgnore
    private GroupBy<DbDatabase> groupby = GroupBy.getInstance(this);

    @JsonIgnore
    @Override
    public GroupBy<DbDatabase> groupBy() {
        return this.groupby;
    }

    /**
     * Narrows AbsModel.setOrderBy's return type to DbDatabase so ordering can be chained, e.g.
     * DbDatabase.n().setOrderBy(order).setDataFlag("1").
     */
    @Override
    @JsonIgnore
    public DbDatabase setOrderBy(Sort.Order... order) {
        super.setOrderBy(order);
        return this;
    }

    /**
     * 创建实例
     *
     * @return DbDatabase
     */
    @JsonIgnore
    public static DbDatabase n() {
        // Static factory equal to new DbDatabase(), so a query object can be built and configured
        // in one expression such as DbDatabase.n().setDatabaseNo(no).
        return new DbDatabase();
    }

    /**
     * 根据参数判断是否追加where条件
     *
     * @param appendWhere 是否追加where条件
     * @return DbDatabase
     */
    @JsonIgnore
    public static DbDatabase n(boolean appendWhere) {
        // Same as n() but forwards appendWhere to the DbDatabase(boolean) constructor.
        return new DbDatabase(appendWhere);
    }

    //##################################################
    //## 1.数据库编码字段 默认主键.
    //##################################################
    @Transient
    public static final Field DATABASE_NO = new Field("databaseNo", "database_no");

    //##################################################
    //## 2.数据库代码 用于主备key对应.
    //##################################################
    @Transient
    public static final Field DATABASE_CODE = new Field("databaseCode", "database_code");

    //##################################################
    //## 3.数据库名称 数据库的描述.
    //##################################################
    @Transient
    public static final Field DATABASE_NAME = new Field("databaseName", "database_name");

    //##################################################
    //## 4.数据库类型 1:MySQL
    //##################################################
    @Transient
    public static final Field DATABASE_TYPE = new Field("databaseType", "database_type");

    //##################################################
    //## 5.连接方式 defaultDatasource ,onlyRead
    //##################################################
    @Transient
    public static final Field CONNECT_TYPE = new Field("connectType", "connect_type");

    //##################################################
    //## 6.数据库驱动 com.mysql.cj.jdbc.Driver
    //##################################################
    @Transient
    public static final Field DRIVER_CLASS = new Field("driverClass", "driver_class");

    //##################################################
    //## 7.数据库地址
    //##################################################
    @Transient
    public static final Field URL = new Field("url", "url");

    //##################################################
    //## 8.数据库用户名
    //##################################################
    @Transient
    public static final Field DB_USER = new Field("dbUser", "db_user");

    //##################################################
    //## 9.数据库密码
    //##################################################
    @Transient
    public static final Field DB_PWD = new Field("dbPwd", "db_pwd");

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
