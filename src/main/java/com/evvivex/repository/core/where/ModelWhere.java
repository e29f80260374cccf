/*
 * Describes one condition on one Field: an operator flag, a first and second value, the database
 * type it targets and a SqlMapper. Instances are not built directly; getInstance asks
 * RunWithLoader for the implementation class named by string.
 */
package com.evvivex.repository.core.where;

import com.evvivex.license.RunWithLoader;
import com.evvivex.repository.core.DBTypes;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.ModelOperator;
import com.evvivex.repository.core.utils.SqlMapper;

public interface ModelWhere {

    static ModelWhere getInstance() {
        // No constructor arguments are passed, and RunWithLoader checks that the loaded class
        // implements ModelWhere.
        return RunWithLoader.getInstance().newInstance(
                "com.evvivex.repository.core.where.impl.ModelWhereImpl", ModelWhere.class, new Object[0]);
    }

    Field getField();

    void setField(Field field);

    ModelOperator getConFlag();

    void setConFlag(ModelOperator conFlag);

    Object getValue();

    void setValue(Object value);

    Object getValue2();

    void setValue2(Object value2);

    DBTypes getDbType();

    void setDbType(DBTypes dbType);

    SqlMapper getSqlMapper();

}
