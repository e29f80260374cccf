/*
 * Grouping builder bound to one model. getInstance asks RunWithLoader for GroupByImpl, passing it
 * the model. field adds grouping columns, which by() returns as a set, so fields equal under
 * Field.equals appear once. Each aggregate method returns the model so calls chain back to it. Its
 * overloads that take a ModelOperator and a value set a condition on the aggregate result. The
 * value types allowed differ: counts take int, min and max take String, Date or Number, and sum
 * and avg take only Number.
 */
package com.evvivex.repository.core.group;

import com.evvivex.license.RunWithLoader;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.ModelOperator;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Set;

public interface GroupBy<T extends AbsModel> extends Serializable {

    /**
     * The cast to GroupBy<T> is unchecked, since the instance is requested by the raw GroupBy
     * class.
     */
    @SuppressWarnings("unchecked")
    public static <T extends AbsModel> GroupBy<T> getInstance(T absModel) {
        return (GroupBy<T>) RunWithLoader.getInstance().newInstance(
                "com.evvivex.repository.core.group.impl.GroupByImpl",
                GroupBy.class,absModel);
    }

    public Set<Field> by();

    public List<ModelGroupBy> group();

    public T field(Field... fields);

    public T count(Field field);
    
    public T count(Field field,ModelOperator flag,int value);
    
    public T countDistinct(Field field);
    
    public T countDistinct(Field field,ModelOperator flag,int value);
    
    public T min(Field field);
    
    public T min(Field field,ModelOperator flag,String value);
    
    public T min(Field field,ModelOperator flag,Date value);
    
    public T min(Field field,ModelOperator flag,Number value);

    public T max(Field field);
    
    public T max(Field field,ModelOperator flag,String value);
    
    public T max(Field field,ModelOperator flag,Date value);
    
    public T max(Field field,ModelOperator flag,Number value);
    
    public T sum(Field field);
    
    public T sum(Field field,ModelOperator flag,Number value);

    public T avg(Field field);
    
    public T avg(Field field,ModelOperator flag,Number value);
}
