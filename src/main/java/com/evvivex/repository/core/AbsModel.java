/*
 * Abstract JPA mapped superclass that gives each entity a serno and audit columns for the creating
 * and modifying user and time, plus query-building state that is neither stored nor serialized.
 * Subclasses supply where() and groupBy(). select and distinct build the field list, while
 * setOrderBy, getOrderBy and clear all work on the object returned by where(). JSON properties
 * with no matching field collect in otherProperty and are written back out as top-level
 * properties. Setters return this so calls can chain.
 */
package com.evvivex.repository.core;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evvivex.repository.core.group.GroupBy;
import com.evvivex.repository.core.where.Where;

import jakarta.persistence.Column;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.Transient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Sort;

@MappedSuperclass
public abstract class AbsModel implements Serializable {

    public AbsModel() {
    }

    public AbsModel(boolean appendWhere) {
        this.appendWhere = appendWhere;
    }

    /**
     * Transient and JSON-ignored, so it is neither a column nor serialized; false unless set by
     * the constructor or setAppendWhere.
     */
    @Transient
    @JsonIgnore
    private boolean appendWhere = false;
    // data content
    @Column(name = "serno", nullable = false)
    private String serno;
    /**
     * 创建用户
     */
    @JsonProperty("crt_user")
    @Column(name = "crt_user", nullable = false, length = 32)
    private String crtUser;
    /**
     * 最后更新用户
     */
    @Column(name = "mdf_user", nullable = false, length = 32)
    @JsonProperty("mdf_user")
    private String mdfUser;
    /**
     * 创建时间
     */
    @Column(name = "crt_date", nullable = false)
    @JsonProperty("crt_date")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date crtDate;
    /**
     * 最后更新时间
     */
    @Column(name = "mdf_date", nullable = false)
    @JsonProperty("mdf_date")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date mdfDate;
    
    /**
     * JPA skips this map; Jackson fills it through putOtherProperty for unknown JSON keys and
     * flattens it back out through the any-getter.
     */
    @Transient
    private Map<String,Object> otherProperty = new HashMap<>();

    @JsonAnyGetter
    public Map<String,Object> getOtherProperty(){
        // Returns the live map, so changes made by callers alter this model.
        return otherProperty;
    }
    
    public final Object getOtherProperty(String property) {
        // Null when the key is absent or mapped to null.
        return this.otherProperty.get(property);
    }

    /**
     * Unchecked cast: requiredType is not used to check the type, so a mismatch surfaces as
     * ClassCastException at the caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public final <T> T getOtherProperty(String property,Class<T> requiredType) {
        return (T) this.otherProperty.get(property);
    }
    
    @JsonAnySetter
    public final AbsModel putOtherProperty(String property,Object object){
        this.otherProperty.put(property, object);
        return this;
    }
   

    public final boolean isAppendWhere() {
        return this.appendWhere;
    }

    public final AbsModel setAppendWhere(boolean appendWhere) {
        this.appendWhere = appendWhere;
        return this;
    }

    /**
     * Only the where() state is reset; selects and otherProperty keep their contents.
     */
    public final void clear() {
        this.where().clear();
    }

    public final String getSerno() {
        return this.serno;
    }

    public final AbsModel setSerno(String serno) {
        this.serno = serno;
        return this;
    }

    public final String getCrtUser() {
        return this.crtUser;
    }

    public final AbsModel setCrtUser(String crtUser) {
        this.crtUser = crtUser;
        return this;
    }

    public final String getMdfUser() {
        return this.mdfUser;
    }

    public final AbsModel setMdfUser(String mdfUser) {
        this.mdfUser = mdfUser;
        return this;
    }

    public final Date getCrtDate() {
        return this.crtDate;
    }

    public final AbsModel setCrtDate(Date crtDate) {
        this.crtDate = crtDate;
        return this;
    }

    public final Date getMdfDate() {
        return this.mdfDate;
    }

    public final AbsModel setMdfDate(Date mdfDate) {
        this.mdfDate = mdfDate;
        return this;
    }

    /**
     * Static, so never a persisted column; each constant pairs a property with its column, e.g.
     * CRT_DATE.desc() gives a descending Sort.Order on crt_date.
     */
    @Transient
    public static final Field SERNO = new Field("serno", "serno");
    @Transient
    public static final Field CRT_DATE = new Field("crtDate", "crt_date");
    @Transient
    public static final Field MDF_DATE = new Field("mdfDate", "mdf_date");
    @Transient
    public static final Field CRT_USER = new Field("crtUser", "crt_user");
    @Transient
    public static final Field MDF_USER = new Field("mdfUser", "mdf_user");

    /**
     * Selected fields in call order; duplicates are kept because it is a list.
     */
    @Transient
    @JsonIgnore
    private List<Field> selects = new ArrayList<>();

    @JsonIgnore
    public AbsModel select(Field... fields) {
        this.selects.addAll(Arrays.asList(fields));
        return this;
    }
    
    @JsonIgnore
    public AbsModel distinct(Field... fields) {
        // The DISTINCT marker is put first only when nothing is selected yet: distinct(A, B) on a
        // fresh model gives [DISTINCT, A, B], but select(A) then distinct(B) gives [A, B] with no
        // marker.
        if (this.selects.isEmpty()) {
            this.selects.add(new Field("DISTINCT", "DISTINCT"));
        }
        this.selects.addAll(Arrays.asList(fields));
        return this;
    }
    
    @JsonIgnore
    public List<Field> getSelect(){
        // Returns the live list, not a copy.
        return this.selects;
    }
    
    public abstract String getDataFlag();

    public abstract AbsModel setDataFlag(String dataFlag);

    @Transient
    @JsonIgnore
    public abstract <T extends AbsModel> Where<T> where();
    
    @JsonIgnore
    public abstract <T extends AbsModel> GroupBy<T> groupBy();
    
    /**
     * 设置排序
     */
    @JsonIgnore
    public AbsModel setOrderBy(Sort.Order... order){
        // Appends to the order list held by where(); repeated calls add orders after earlier ones
        // rather than replacing them, keeping argument order.
        Arrays.asList(order).forEach(aOrder ->{
            this.where().getOrderList().add(aOrder);
        });
        return this;
    }
    
    @JsonIgnore
    public final Sort.Order [] getOrderBy(){
        // Copies the current orders into a new array, so changing the array does not touch the
        // stored list.
        return this.where().getOrderList().toArray(new Sort.Order[this.where().getOrderList().size()]);
    }
}
