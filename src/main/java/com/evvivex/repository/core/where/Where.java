/*
 * Declares a chainable query-condition builder tied to one AbsModel type T. The add methods each
 * return a Where<T>, so calls can be chained. The getters hand the collected conditions, sort
 * orders, columns to update and after-write callbacks to whatever runs the query. Callers in this
 * library take a Where from a model's where() method, add conditions such as addEq or switch off
 * the where check, and then pass the model itself to AbsModelRepository.findAll or findOne.
 * Because the interface extends Serializable, an implementation can only be serialized if every
 * value stored in its conditions can be too.
 */
package com.evvivex.repository.core.where;

import com.evvivex.license.RunWithLoader;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.DBTypes;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.callback.RowCallback;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.data.domain.Sort;

/**
 * 查询条件
 *
 * @param <T> 对应的DB对象
 */
public interface Where<T extends AbsModel> extends Serializable {

    /**
     * Static factory: the implementation is named by a string and created through RunWithLoader.
     * Nothing checks at compile time that the class exists or implements Where. The unchecked cast
     * to Where<T> relies on the instance built for absModel matching the caller's T.
     */
    static <T extends AbsModel> Where<T> getInstance(T absModel) {
        // The model travels as the single element of the argument array given to newInstance, with
        // Where.class as the type asked for back.
        return (Where<T>) RunWithLoader.getInstance().newInstance(
                "com.evvivex.repository.core.where.impl.WhereImpl", Where.class, new Object[]{absModel});
    }

    /**
     * Returns the conditions as ModelWhere objects, each pairing one Field with a ModelOperator,
     * up to two values, a DBTypes and a SqlMapper. These sit next to the map-shaped condition
     * lists that getAnd and getOr expose. A caller that walks this collection should expect
     * ModelWhere entries rather than the k/v maps described for getAnd.
     */
    Collection<ModelWhere> getAndCriteria();

    /**
     * 增加回调函数<br>
     * 执行时机在更新或者新增完数据库后执行
     *
     * @param callback
     * @return
     */
    Where<T> addCallback(RowCallback<?> callback);

    /**
     * 获取回调函数
     *
     * @return
     */
    List<RowCallback<?>> getCallback();

    /**
     * 设置需要更新的字段
     *
     * @param field
     * @return
     */
    Where<T> setChangeColumn(Field field);

    /**
     * 获取需要更新的字段
     *
     * @return
     */
    Set<Field> getChangeColumn();

    /**
     * order by分段
     *
     * @return 排序字段集合
     */
    List<Sort.Order> getOrderList();

    /**
     * and添加的条件<br>
     * k=字段名称(sql语句加?的字段名称统一使用k):like、notlike、in、notin、demo.v、between、between_v、length(:之前是1不包括:)
     * <table border="1" cellspacing="0" cellpadding="0">
     * 		<caption>不同字段的结构值</caption>
     * 		<tr><td>k</td><td>字段名称</td><td>k只能是字段名称*length、k.not、k:1不能同时出现，or、and、sql不能和k一起出现</td></tr>
     * 		<tr><td>v</td><td>k==like、notlike、between_v时:v[0]、v[1]就为对应的值(比如两个字段代表的值)</td><td>k==between、in、notin时如果对比的值为对象中的值则v为一个数组(String[] or List or Object[]),对比对象的值为整型时则为int类型，为字符串时则为String</td></tr>
     * 		<tr><td>.not</td><td>无此项表示in/notIn in查询结果和notIn本质相反，/notLike/NotBetween，</td><td></td></tr>
     * 		<tr><td>:如1</td><td>不存在时正常查询，其他:不影响查询结果</td><td>字符串类型和length(数字类型:之前不包含length单词)类型忽略大小写查询，如果需要区分，大小写则增加:号.比如 sID:02将区分由于大小写查询</td></tr>
     * </table>
     *
     * @return
     */
    Map<String, Object[]> getAnd();

    /**
     * or添加的条件<br>
     * k=字段名称(sql语句加?的字段名称统一使用k)<br>
     * 同{@link #getAnd()}
     *
     * @return
     */
    Map<String, Object[]> getOr();

    /**
     * or条件 多次加嵌套条件
     *
     * @param absModel 对应的DB的类
     * @return
     */
    Where<T> or(T absModel);

    /**
     * or条件
     *
     * @param sql sql语句中需要替换的字段m=字段名称/或者字段名称k(则sql语句加?的字段名称统一使用k)<br>
     *            **字段采用m**会作下处理:<br>
     *            1、<span style="color:red">将所有字段名称提取出来之后排序倒叙 排序保证</span>比如:s_runid,runid 如果替换过程中 '.$'替换 将s_runid干掉(因为runid在左边先替换)
     *            2、<span style='color:red'>已便于在多字段<span style='color:red'>重名字段</span>情况下 <span style="color:red">修改成sql语言中的"字段."</span>前缀字段名称
     *            <b>所以</b>form字段需使用.$标志比如form.$ from 为字段名称'.$'就是form
     *            比如:insert into runid values('2015')s_runid=runid修改成insert into
     *            s_runid values('2015')s_runid=runid ,在替换*******runid********之前<br>
     *            3、<span style='color:red'>1,2步骤</span>可能导致sql改成:insert into runid values('2015')
     *            s_runid="2015",所以不要使用字段名称~~~~~~~~~~~~~~~~~~~~~~~~~
     *            4、字段名称必须采用<span style="color:red">"字段名称"</span>:如g_1,g1中的g_1但是存在g1这个字段将会出现:g_1,改成"g_1"就能替换正确
     * @param params 字段值
     * @return
     */
    Where<T> or(String sql, Object... params);

    /**
     * 默认AND条件
     *
     * @param sql sql语句中需要替换的字段m=字段名称/或者字段名称k(则sql语句加?的字段名称统一使用k)<br>
     *            **字段采用m**会作下处理:<br>
     *            1、<span style="color:red">将所有字段名称提取出来之后排序倒叙 排序保证</span>比如:s_runid,runid 如果替换过程中 '.$'替换 将s_runid干掉(因为runid在左边先替换)
     *            2、<span style='color:red'>已便于在多字段<span style='color:red'>重名字段</span>情况下 <span style="color:red">修改成sql语言中的"字段."</span>前缀字段名称
     *            <b>所以</b>form字段需使用.$标志比如form.$ from 为字段名称'.$'就是form
     *            比如:insert into runid values('2015')s_runid=runid修改成insert into
     *            s_runid values('2015')s_runid=runid ,在替换*******runid********之前<br>
     *            3、<span style='color:red'>1,2步骤</span>可能导致sql改成:insert into runid values('2015')
     *            s_runid="2015",所以不要使用字段名称~~~~~~~~~~~~~~~~~~~~~~~~~
     *            4、字段名称必须采用<span style="color:red">"字段名称"</span>:如g_1,g1中的g_1但是存在g1这个字段将会出现:g_1,改成"g_1"就能替换正确
     * @param params 字段值
     * @return
     */
    Where<T> and(String sql, Object... params);

    /**
     * 添加is null 条件
     *
     * @param fieldName 实体类字段名称
     * @return
     */
    Where<T> addIsNull(Field fieldName);


    /**
     * 添加is not null 条件
     *
     * @param fieldName 实体类字段名称
     * @return
     */
    Where<T> addIsNotNull(Field fieldName);

    /**
     * 添加相等条件 fieldName = value
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addEq(Field fieldName, Object value);

    /**
     * 添加不等条件 fieldName <> value
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addNotEq(Field fieldName, Object value);


    /**
     * 添加in 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addIn(Field fieldName, String... value);


    /**
     * 添加in 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addIn(Field fieldName, Date... value);


    /**
     * 添加in 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addIn(Field fieldName, double... value);

    /**
     * 添加in 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addIn(Field fieldName, int... value);


    /**
     * 添加in 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addIn(Field fieldName, List<?> value);

    /**
     * not in 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addNotIn(Field fieldName, String... value);

    /**
     * not in 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addNotIn(Field fieldName, Date... value);


    /**
     * not in 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addNotIn(Field fieldName, double... value);

    /**
     * not in 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addNotIn(Field fieldName, int... value);

    /**
     * not in 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addNotIn(Field fieldName, List<?> value);

    /**
     * Like条件 value包含%
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addLike(Field fieldName, Object value);

    /**
     * Like条件 value 右边包含% 相当于(addLike(filed,"value%"))
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addLikeR(Field fieldName, Object value);

    /**
     * Like条件 相当于(addLike(filed,"%value"))
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addLikeL(Field fieldName, Object value);

    /**
     * not Like条件 value包含%
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addNotLike(Field fieldName, Object value);

    /**
     * not Like条件 value 右边包含%
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addNotLikeR(Field fieldName, Object value);

    /**
     * not Like条件 value 左边包含%
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addNotLikeL(Field fieldName, Object value);

    /**
     * between and 条件 @param fromValue>= value and value <= @param toValue
     *
     * @param fieldName
     * @param fromValue
     * @param toValue
     * @return
     */
    Where<T> addBetween(Field fieldName, Date fromValue, Date toValue);


    /**
     * between and 条件 @param fromValue>= value and value <= @param toValue
     *
     * @param fieldName
     * @param fromValue
     * @param toValue
     * @return
     */
    Where<T> addBetween(Field fieldName, String fromValue, String toValue);

    /**
     * between and 条件 @param fromValue>= value and value <= @param toValue
     *
     * @param fieldName
     * @param fromValue
     * @param toValue
     * @return
     */
    Where<T> addBetween(Field fieldName, int fromValue, int toValue);

    /**
     * between and 条件 @param fromValue>= value and value <= @param toValue
     *
     * @param fieldName
     * @param fromValue
     * @param toValue
     * @return
     */
    Where<T> addBetween(Field fieldName, double fromValue, double toValue);

    /**
     * between and 条件 @param fromValue>= value and value <= @param toValue
     *
     * @param value
     * @param fromField
     * @param toField
     * @return
     */
    Where<T> addBetween(Date value, Field fromField, Field toField);

    /**
     * between and 条件 @param fromValue>= value and value <= @param toValue
     *
     * @param value
     * @param fromField
     * @param toField
     * @return
     */
    Where<T> addBetween(String value, Field fromField, Field toField);

    /**
     * between and 条件 @param fromValue>= value and value <= @param toValue
     *
     * @param value
     * @param fromField
     * @param toField
     * @return
     */
    Where<T> addBetween(Double value, Field fromField, Field toField);

    /**
     * between and 条件 @param fromValue>= value and value <= @param toValue
     *
     * @param value
     * @param fromField
     * @param toField
     * @return
     */
    Where<T> addBetween(int value, Field fromField, Field toField);

    /**
     * < 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addLT(Field fieldName, Date value);


    /**
     * < 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addLT(Field fieldName, String value);

    /**
     * < 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addLT(Field fieldName, int value);

    /**
     * < 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addLT(Field fieldName, double value);
    /**
     * > 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addGT(Field fieldName, Date value);

    /**
     * > 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addGT(Field fieldName, String value);

    /**
     * > 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addGT(Field fieldName, int value);

    /**
     * > 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addGT(Field fieldName, double value);

    /**
     * <= 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addLTEq(Field fieldName, Date value);

    /**
     * <= 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addLTEq(Field fieldName, String value);

    /**
     * <= 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addLTEq(Field fieldName, double value);

    /**
     * <= 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addLTEq(Field fieldName, int value);

    /**
     * >= 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addGTEq(Field fieldName, Date value);

    /**
     * >= 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addGTEq(Field fieldName, String value);

    /**
     * >= 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addGTEq(Field fieldName, double value);

    /**
     * >= 条件
     *
     * @param fieldName
     * @param value
     * @return
     */
    Where<T> addGTEq(Field fieldName, int value);

    /**
     * 设置DB模型
     *
     * @param absModel
     */
    void setAbsModel(T absModel);

    /**
     * Returns the bound model as type T, so a chain that starts at a model's where() can end back
     * on the model. MultipleDataSource chains where().setCheckWhere(false).model() in one
     * statement in this way.
     */
    T model();

    /**
     * 操作的DB类型
     *
     * @return
     */
    DBTypes getDbType();

    /**
     * 设置操作的DB类型
     *
     * @param dbType
     * @return
     */
    Where<T> setDbType(DBTypes dbType);

    /**
     * Returns void, so unlike the add and set methods it cannot sit inside a chain and must be its
     * own statement.
     */
    void clear();

    /**
     * Reads the flag written by setCheckWhere. Both repository reads in this library that add no
     * condition at all set it to false first: the DbDatabase query in MultipleDataSource and the
     * DbSharding query in RoutingDatabase. A caller that builds an unconditioned query should do
     * the same.
     */
    boolean isCheckWhere();

    /**
     * Returns Where<T> rather than void so it can sit mid-chain. For example,
     * dbQuery.where().setCheckWhere(false).model() switches the check off and returns to the model
     * in one expression.
     */
    Where<T> setCheckWhere(boolean checkWhere);

}
