/*
 * One aggregate entry: a field, its function, and an optional having operator and value, which
 * getHavingSql turns into condition text. getInstance passes no arguments to ModelGroupByImpl, so
 * the setters must fill the entry.
 */
package com.evvivex.repository.core.group;

import com.evvivex.license.RunWithLoader;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.ModelOperator;

import java.io.Serializable;

public interface  ModelGroupBy  extends Serializable {

    public static ModelGroupBy getInstance() {
        return RunWithLoader.getInstance().newInstance(
                "com.evvivex.repository.core.group.impl.ModelGroupByImpl",
                ModelGroupBy.class);
    }

    public String getHavingSql();

    public Field getField();

    public void setField(Field field) ;

    public Function getFunction();

    public void setFunction(Function function) ;

    public ModelOperator getHavingFlag();

    public void setHavingFlag(ModelOperator havingFlag);

    public Object getHavingValue();

    public void setHavingValue(Object havingValue) ;

}
