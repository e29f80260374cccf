package com.evvivex.test.db;

import java.io.File;

import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ITable;

/**
 * 数据库测试辅助<p>
 */
public interface IDbUnitHelper {

    /**
     * 生成表数据的Xml<p>
     * @param tableName 表名
     * @return 数据文件
     */
    File backup(String... tableName) throws Exception;

    /**
     * 生成表数据的Xml<p>
     * @param clazz 当期执行的测试类
     * @param fileName 文件名
     * @param sqls SQL
     */
    void backup(Class<?> clazz, String fileName, String... sqls) throws Exception;

    /**
     * xls转xml
     * 
     * @param clazz
     * @param fileName
     * @param initBaseClm
     */
    void xls2xml(Class<?> clazz, String fileName, boolean initBaseClm) throws Exception;

    /**
     * 读取测试数据集
     * @param clazz 当期执行的测试类
     * @param fileName 数据文件名（Xml、Xls）
     * @return 数据集
     */
    IDataSet getDataSet(Class<?> clazz, String fileName) throws Exception;

    /**
     * 初始化数据库
     * @param clazz class对象
     * @param fileName 文件名
     */
    void initDb(Class<?> clazz, String fileName) throws Exception;

    /**
     * 查询
     * @param sqls SQL
     * @return 结果Xml
     */
    IDataSet queryData(String... sqls) throws Exception;

    /**
     * 回滚<p>
     *     根据备份文件恢复数据
     */
    void rollback(File tempFile) throws Exception;

    /**
     * 比较查询出来的结果和预期结果<p>
     * @param expectedDataSet
     * @param actualDataSet
     */
    void dataSetEquals(IDataSet expectedDataSet, IDataSet actualDataSet, String... excludedCol);

    /**
     * 比较查询出来的结果和预期结果<p>
     * @param expectedTable
     * @param actualTable
     */
    void tableEquals(ITable expectedTable, ITable actualTable, String... excludedCol);
}
