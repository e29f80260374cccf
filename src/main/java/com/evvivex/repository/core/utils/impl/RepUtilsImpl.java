package com.evvivex.repository.core.utils.impl;

import com.evvivex.repository.core.DBTypes;
import com.evvivex.repository.core.utils.DBFunction;
import com.evvivex.repository.core.utils.RepUtils;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class RepUtilsImpl implements RepUtils {

    /**
     * The Java value for a value read from a row: a Clob as its text, a Blob as its bytes, the rest
     * as they are.
     */
    @Override
    public Object initData(int index, Object obj) throws SQLException {
        if (obj instanceof Clob) {
            Clob clob = (Clob) obj;
            return clob.getSubString(1, (int) clob.length());
        }
        if (obj instanceof Blob) {
            Blob blob = (Blob) obj;
            return blob.getBytes(1, (int) blob.length());
        }
        return obj;
    }

    /**
     * Each "?" in turn becomes its value as an SQL literal for the database; a "?" with no value
     * left stays.
     */
    @Override
    public String replaceSql(List<Object> parameter, String sql, DBTypes dbTypes) {
        StringBuilder result = new StringBuilder();
        int next = 0;
        for (char c : sql.toCharArray()) {
            if (c == '?' && parameter != null && next < parameter.size()) {
                result.append(literal(parameter.get(next++), dbTypes));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    private String literal(Object value, DBTypes dbTypes) {
        if (value == null) {
            return "NULL";
        }
        if (value instanceof Number) {
            return value.toString();
        }
        if (value instanceof Date) {
            return DBFunction.F.timestamp(value, dbTypes);
        }
        return "'" + value.toString().replace("'", "''") + "'";
    }

    /**
     * Each run of white space becomes one space, and the ends are trimmed.
     */
    @Override
    public String replaceSpace(String sql) {
        return sql.replaceAll("\\s+", " ").trim();
    }
}
