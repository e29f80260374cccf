/*
 * Comparison operators, each holding a SQL template whose %s slots take a column and its operands:
 * BETWEEN takes three, ISNULL one, and OR none.
 */
package com.evvivex.repository.core;

public enum ModelOperator {
    EQ("%s = %s"), NOTEQ("%s != %s"), IN("%s IN (%s)"), NOTIN("%s NOT IN (%s)"),
    /**
     * The LIKE variants share one template, so the template alone does not tell them apart.
     */
    LIKE("%s LIKE %s"), LIKER("%s LIKE %s"), LIKEL("%s LIKE %s"),
    NOTLIKE("%s NOT LIKE %s"), NOTLIKER("%s NOT LIKE %s"),
    NOTLIKEL("%s NOT LIKE %s"), BETWEEN("%s BETWEEN %s AND %s"), GT("%s > %s"),
    LT("%s < %s"), GTEQ("%s >= %s"), LTEQ("%s <= %s"), OR("OR"),
    ISNULL("%s IS NULL"),ISNOTNULL("%s IS NOT NULL");

    private String sql = "";

    ModelOperator(String sql) {
        this.sql = sql;
    }

    public String sql() {
        return this.sql;
    }
}
