/*
 * Builds SQL fragments that change with the database type: date and timestamp literals, a
 * row-limit clause, a column type for a Java class, and a paging suffix. The literal methods run
 * format first, to turn the value into text, and then literal, to wrap that text for the dialect.
 * The dialect comes in as a DBTypes argument, except in the one-argument limit, which reads it
 * from DataSourceProperties. paging is the only method with side effects: it appends to the
 * SqlMapper it is given.
 */
package com.evvivex.repository.core.utils.impl;

import com.evvivex.repository.config.DataSourceProperties;
import com.evvivex.repository.core.DBTypes;
import com.evvivex.repository.core.utils.DBFunction;
import com.evvivex.repository.core.utils.SqlMapper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SQL that differs between the databases.
 */
public class DBFunctionImpl implements DBFunction {

    /**
     * A timestamp literal; a value that is not a Date is taken as its text.
     */
    @Override
    public String timestamp(Object obj, DBTypes dbTypes) {
        // The Java pattern and the Oracle mask describe the same layout, so TO_TIMESTAMP parses
        // exactly the text SimpleDateFormat wrote.
        return literal(format(obj, "yyyy-MM-dd HH:mm:ss"), dbTypes, "TIMESTAMP", "YYYY-MM-DD HH24:MI:SS");
    }

    @Override
    public String date(Object obj, DBTypes dbTypes) {
        return literal(format(obj, "yyyy-MM-dd"), dbTypes, "DATE", "YYYY-MM-DD");
    }

    /**
     * type is "TIMESTAMP" or "DATE": Oracle gets TO_TIMESTAMP('text', 'mask'), DB2 gets
     * TIMESTAMP('text'), and PostgreSQL gets the typed literal TIMESTAMP 'text'.
     */
    private String literal(String text, DBTypes dbTypes, String type, String oracleFormat) {
        switch (dbTypes) {
            case ORACLE:
                return "TO_" + type + "('" + text + "', '" + oracleFormat + "')";
            case DB2:
                return type + "('" + text + "')";
            case PostgreSQL:
                return type + " '" + text + "'";
            default:
                // MySQL and any other type get a plain quoted string, which the database converts
                // itself.
                return "'" + text + "'";
        }
    }

    /**
     * A new SimpleDateFormat is made on each call, because instances keep state while formatting.
     * Other values, null included, take their String.valueOf text with each quote doubled, so it's
     * becomes it''s.
     */
    private String format(Object obj, String pattern) {
        if (obj instanceof Date) {
            return new SimpleDateFormat(pattern).format((Date) obj);
        }
        return String.valueOf(obj).replace("'", "''");
    }

    @Override
    public String limit(int startNum) {
        return limit(startNum, DataSourceProperties.dbTypes());
    }

    /**
     * The clause that keeps the first startNum rows.
     */
    @Override
    public String limit(int startNum, DBTypes dbTypes) {
        // The leading space lets the clause be appended straight to a statement. With startNum 10
        // this gives " FETCH FIRST 10 ROWS ONLY" on Oracle or DB2 and " LIMIT 10" elsewhere.
        if (DBTypes.ORACLE.equals(dbTypes) || DBTypes.DB2.equals(dbTypes)) {
            return " FETCH FIRST " + startNum + " ROWS ONLY";
        }
        return " LIMIT " + startNum;
    }

    /**
     * length is pasted into the parentheses as given, so "10,2" gives DECIMAL(10,2). isPrimitive
     * holds for every primitive type, so an int on PostgreSQL gives BIGINT, and length is then
     * unused.
     */
    @Override
    public String dataType(Class<?> type, String length, DBTypes dbTypes) {
        boolean oracle = DBTypes.ORACLE.equals(dbTypes);
        if (Date.class.isAssignableFrom(type)) {
            return DBTypes.MYSQL.equals(dbTypes) ? "DATETIME" : "TIMESTAMP";
        }
        if (Number.class.isAssignableFrom(type) || type.isPrimitive()) {
            if (oracle) {
                return "NUMBER(" + length + ")";
            }
            return BigDecimal.class.equals(type) || Double.class.equals(type) || double.class.equals(type)
                    ? "DECIMAL(" + length + ")" : "BIGINT";
        }
        return (oracle ? "VARCHAR2(" : "VARCHAR(") + length + ")";
    }

    /**
     * Keeps pageSize rows from row startNum (counted from 0) of the statement.
     */
    @Override
    public void paging(SqlMapper pg, int startNum, int pageSize, DBTypes dbTypes) {
        // Values go in the order of their placeholders: OFFSET before FETCH here, LIMIT before
        // OFFSET below. With startNum 20 and pageSize 10 on MySQL, the value list gains 10 then
        // 20, and the printable SQL ends " LIMIT 10 OFFSET 20". Each call appends again, so call
        // it once per statement.
        if (DBTypes.ORACLE.equals(dbTypes) || DBTypes.DB2.equals(dbTypes)) {
            pg.setSql(pg.getSql() + " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY");
            pg.setPrintSql(pg.getPrintSql() + " OFFSET " + startNum + " ROWS FETCH NEXT " + pageSize + " ROWS ONLY");
            pg.getValue().add(startNum);
            pg.getValue().add(pageSize);
        } else {
            pg.setSql(pg.getSql() + " LIMIT ? OFFSET ?");
            pg.setPrintSql(pg.getPrintSql() + " LIMIT " + pageSize + " OFFSET " + startNum);
            pg.getValue().add(pageSize);
            pg.getValue().add(startNum);
        }
    }
}
