package com.evvivex.repository.core.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A statement: its SQL with "?" placeholders, the same SQL with the values filled in for the log,
 * and the values in bind order.
 */
public class SqlMapper {

    private String sql = "";
    private String printSql = "";
    private List<Object> value = new ArrayList<>();

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getPrintSql() {
        return printSql;
    }

    public void setPrintSql(String printSql) {
        this.printSql = printSql;
    }

    /**
     * Never null, and open to additions.
     */
    public List<Object> getValue() {
        return value;
    }

    public void setValue(List<Object> value) {
        this.value = value == null ? new ArrayList<>() : new ArrayList<>(value);
    }
}
