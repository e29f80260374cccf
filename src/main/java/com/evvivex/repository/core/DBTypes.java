/*
 * Database kinds a repository can target, given to getRepository or setDbType.
 */
package com.evvivex.repository.core;

public enum DBTypes {
    /**
     * SQL_DB
     */
    ORACLE, DB2, MYSQL, PostgreSQL
}
