/*
 * Pairs a model's Java property name with its database column name, plus an optional display name
 * in cname and a mutable value. asc and desc build Spring Data sort orders on the column. Ordering
 * compares the column alone, while equals and hashCode use column, property and value.
 */
package com.evvivex.repository.core;

import com.evvivex.utils.StrUtils;

import java.io.Serializable;
import java.util.Objects;

import org.springframework.data.domain.Sort;

public final class Field implements Serializable, Comparable<Field> {

    /**
     * Empty when the two-argument constructor is used; ignored by equality, hashing and ordering.
     */
    private String cname = "";
    private String property = "";
    private String column = "";
    /**
     * Null by default; because equals and hashCode include it, change it only while the field is
     * not a key in a hash-based collection.
     */
    private Object value = null;

    public Field(String property, String column) {
        this.property = property;
        this.column = column;
    }

    public Field(String property, String column, String cname) {
        this.property = property;
        this.column = column;
        this.cname = cname;
    }

    @Override
    public String toString() {
        // Gives the property name, not the column.
        return this.property;
    }

    /**
     * Sorts on the column name, e.g. CRT_DATE.asc() orders on crt_date.
     */
    public Sort.Order asc() {
        return new Sort.Order(Sort.Direction.ASC, this.column());
    }

    public Sort.Order desc() {
        return new Sort.Order(Sort.Direction.DESC, this.column());
    }

    public final String property() {
        return property;
    }

    public final String column() {
        return column;
    }

    public final Object getValue() {
        return value;
    }

    public final void setValue(Object value) {
        this.value = value;
    }

    @Override
    public int compareTo(Field o) {
        // Orders by column alone, so two fields with the same column compare as 0 even when their
        // property or value differs.
        return this.column.compareTo(o.column());
    }

    /**
     * Leaves out cname, as equals does, so equal fields hash alike.
     */
    @Override
    public int hashCode() {
        return (StrUtils.trimStr(this.column).hashCode()
                + StrUtils.trimStr(this.property).hashCode()
                + StrUtils.trimStr(this.value).hashCode());
    }

    @Override
    public boolean equals(Object field) {
        if (field != null && field instanceof Field) {
            Field aField = (Field) field;
            return Objects.equals(this.column, aField.column())
                    && Objects.equals(this.property, aField.property())
                    && Objects.equals(this.value, aField.getValue());
        }
        return false;
    }
}
