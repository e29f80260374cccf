-- The tables that the library's own models map (SysEnum, DbDatabase, DbSharding), for MySQL/MariaDB.
-- Each has every @Column of its model and of AbsModel.

CREATE TABLE IF NOT EXISTS sys_enum (
    serno       VARCHAR(32)   NOT NULL,
    enum_id     VARCHAR(32)   NOT NULL,
    enum_code   VARCHAR(32)   NOT NULL,
    enum_name   VARCHAR(64)   NOT NULL,
    up_enum     VARCHAR(32)   NOT NULL,
    enum_order  INT           NOT NULL,
    enum_type   VARCHAR(32)   NOT NULL,
    memo        VARCHAR(1024),
    adapter     VARCHAR(64),
    data_flag   VARCHAR(4)    NOT NULL DEFAULT '1',
    patch_memo  VARCHAR(1024),
    crt_user    VARCHAR(32)   NOT NULL,
    crt_date    DATETIME      NOT NULL,
    mdf_user    VARCHAR(32)   NOT NULL,
    mdf_date    DATETIME      NOT NULL,
    PRIMARY KEY (serno)
);

CREATE TABLE IF NOT EXISTS db_database (
    serno          VARCHAR(32)   NOT NULL,
    database_no    VARCHAR(32)   NOT NULL,
    database_code  VARCHAR(32),
    database_name  VARCHAR(256)  NOT NULL,
    database_type  VARCHAR(8)    NOT NULL,
    connect_type   VARCHAR(8)    NOT NULL,
    driver_class   VARCHAR(128),
    url            VARCHAR(256),
    db_user        VARCHAR(128),
    db_pwd         VARCHAR(256),
    data_flag      VARCHAR(4)    NOT NULL DEFAULT '1',
    patch_memo     VARCHAR(1024),
    crt_user       VARCHAR(32)   NOT NULL,
    crt_date       DATETIME      NOT NULL,
    mdf_user       VARCHAR(32)   NOT NULL,
    mdf_date       DATETIME      NOT NULL,
    PRIMARY KEY (serno)
);

CREATE TABLE IF NOT EXISTS db_sharding (
    serno        VARCHAR(32)   NOT NULL,
    shard_no     VARCHAR(32)   NOT NULL,
    shard_type   VARCHAR(32)   NOT NULL,
    shard_code   VARCHAR(64)   NOT NULL,
    up_shard     VARCHAR(32),
    database_no  VARCHAR(32)   NOT NULL,
    data_flag    VARCHAR(4)    NOT NULL DEFAULT '1',
    patch_memo   VARCHAR(1024),
    crt_user     VARCHAR(32)   NOT NULL,
    crt_date     DATETIME      NOT NULL,
    mdf_user     VARCHAR(32)   NOT NULL,
    mdf_date     DATETIME      NOT NULL,
    PRIMARY KEY (serno)
);
