/*
 * Implements the test database helper on DbUnit, and is created only when spring.datasource.url is
 * configured. The constructor opens one DbUnit connection over the data source, configured for
 * MySQL types and metadata, and every operation reuses it. Data files are read from and written to
 * the caller's package folder under src/test/java in the working directory. Loading and restoring
 * both use CLEAN_INSERT, which empties each table in the dataset and then inserts the dataset's
 * rows. Comparisons strip a fixed set of audit columns plus any the caller names before asserting
 * equality.
 */
package com.evvivex.test.db.imp;

import com.evvivex.context.ThreadLocalContext;
import com.evvivex.logger.Ulog;
import com.evvivex.repository.config.DataSourceProperties;
import com.evvivex.repository.core.utils.RepUtils;
import com.evvivex.repository.core.utils.SpringContext;
import com.evvivex.test.db.IDbUnitHelper;
import com.evvivex.utils.DateUtils;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.dbunit.Assertion;
import org.dbunit.DataSourceDatabaseTester;
import org.dbunit.DatabaseUnitException;
import org.dbunit.IDatabaseTester;
import org.dbunit.database.DatabaseConfig;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.database.QueryDataSet;
import org.dbunit.dataset.Column;
import org.dbunit.dataset.DataSetException;
import org.dbunit.dataset.DefaultDataSet;
import org.dbunit.dataset.DefaultTable;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ITable;
import org.dbunit.dataset.ITableIterator;
import org.dbunit.dataset.datatype.DataType;
import org.dbunit.dataset.excel.XlsDataSet;
import org.dbunit.dataset.filter.DefaultColumnFilter;
import org.dbunit.dataset.xml.FlatXmlDataSet;
import org.dbunit.dataset.xml.FlatXmlDataSetBuilder;
import org.dbunit.ext.mysql.MySqlDataTypeFactory;
import org.dbunit.ext.mysql.MySqlMetadataHandler;
import org.dbunit.operation.DatabaseOperation;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * 数据库测试辅助<p>
 */
@Component
@ConditionalOnProperty(name = "spring.datasource.url")
public class DbUnitHelperImpl implements IDbUnitHelper {

    /**
     * Both are set once in the constructor and shared by all methods; con is the connection every
     * query and write uses.
     */
    private IDatabaseTester dbTester;
    private IDatabaseConnection con;

    @Autowired
    public DbUnitHelperImpl(@Qualifier("dataSource") DataSource dataSource) {
        if (dbTester == null) {
            DataSourceProperties dbProperties = SpringContext.getBean(DataSourceProperties.class);
            // The schema is the text after the last slash of the JDBC URL, so a URL ending in
            // "/demo" gives schema "demo".
            String schema = dbProperties.getUrl().substring(dbProperties.getUrl().lastIndexOf("/") + 1);
            dbTester = new DataSourceDatabaseTester(dataSource, schema);
        }
        try {
            con = dbTester.getConnection();
            // These DbUnit config properties must be set on the connection before any dataset is
            // read or written, so that column types and metadata are handled the MySQL way.
            con.getConfig().setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY, new MySqlDataTypeFactory());
            con.getConfig().setProperty(DatabaseConfig.PROPERTY_METADATA_HANDLER, new MySqlMetadataHandler());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public File backup(String... tableName) throws Exception {
        //备份表数据到临时文件
        QueryDataSet qds = new QueryDataSet(this.con);
        // Each name is added without a query, so the whole table is captured.
        for(String table : tableName)
            qds.addTable(table);

        // The file name comes from a short UUID so that concurrent snapshots do not clash; the
        // caller later passes it to rollback.
        File tempFile = File.createTempFile(UUID.shortUUID(), "xml");
        try (FileWriter writer = new FileWriter(tempFile)) {
            FlatXmlDataSet.write(qds, writer, "UTF-8");
        }
        return tempFile;
    }

    @Override
    public void backup(Class<?> clazz, String fileName, String... sqls) throws Exception {
        IDataSet data = queryData(sqls);
        // For class com.demo.order.FooTest and fileName "case1.xml", the output is
        // src/test/java/com/demo/order/case1_bak.xml.
        String path = System.getProperty("user.dir") + "/src/test/java/" + clazz.getPackage().getName().replaceAll("\\.", "/") + "/";
        String name = fileName;
        // Only a dot after the first character counts as an extension, so ".hidden" is kept whole.
        if(fileName.indexOf(".") > 0)
            name = fileName.split("\\.")[0];
        File xmlFile = new File(path+name+"_bak.xml");
        try (FileWriter writer = new FileWriter(xmlFile)) {
            FlatXmlDataSet.write(data, writer, "UTF-8");
        }
    }

    @Override
    public IDataSet getDataSet(Class<?> clazz, String fileName) throws Exception {
        // dir: /${basedir}/src/test/java/${包资源路径}/
        String path = System.getProperty("user.dir") + "/src/test/java/" + clazz.getPackage().getName().replaceAll("\\.", "/") + "/";
        Ulog.info("根据【"+path+fileName+"】初始化IDataSet");
        // Both kinds of dataset are read whole here, so the file is closed on return.
        try (InputStream is = new FileInputStream(new File(path+fileName))) {
            // Spreadsheets load as DbUnit Excel datasets; anything else is parsed as flat XML.
            if(fileName.endsWith("xls") || fileName.endsWith("xlsx")) {
                return new XlsDataSet(is);
            }

            FlatXmlDataSetBuilder builder = new FlatXmlDataSetBuilder();
            // Column sensing keeps columns that first appear on later rows instead of taking the
            // columns from the first row only.
            builder.setColumnSensing(true);
            return builder.build(is);
        }
    }

    @Override
    public void xls2xml(Class<?> clazz, String fileName, boolean initBaseClm) throws Exception {
        IDataSet xls = getDataSet(clazz, fileName);
        DefaultDataSet xml = new DefaultDataSet();
        ITableIterator tables = xls.iterator();
        while (tables.next()) {
            ITable table = tables.getTable();
            List<Column> columns = new ArrayList<>(Arrays.asList(table.getTableMetaData().getColumns()));
            // 基础字段：时间戳、流水号、用户
            List<String> baseColumns = Arrays.asList("serno", "crt_date", "mdf_date", "crt_user", "mdf_user");
            if (initBaseClm) {
                for (String base : baseColumns) {
                    if (columns.stream().noneMatch(column -> column.getColumnName().equalsIgnoreCase(base))) {
                        columns.add(new Column(base, DataType.UNKNOWN));
                    }
                }
            }
            DefaultTable newTable = new DefaultTable(table.getTableMetaData().getTableName(), columns.toArray(new Column[0]));
            Timestamp now = DateUtils.sysTimestamp();
            for (int row = 0; row < table.getRowCount(); row++) {
                Object[] values = new Object[columns.size()];
                for (int i = 0; i < columns.size(); i++) {
                    String name = columns.get(i).getColumnName().toLowerCase();
                    values[i] = i < table.getTableMetaData().getColumns().length ? table.getValue(row, columns.get(i).getColumnName()) : null;
                    if (!initBaseClm || !baseColumns.contains(name)) {
                        continue;
                    }
                    if ("serno".equals(name)) {
                        values[i] = StrUtils.isNull(values[i]) ? UUID.shortUUID() : values[i];
                    } else if (name.endsWith("_date")) {
                        values[i] = now;
                    } else {
                        values[i] = ThreadLocalContext.get().getUser().getPkUuid();
                    }
                }
                newTable.addRow(values);
            }
            xml.addTable(newTable);
        }
        // dir: /${basedir}/src/test/java/${包资源路径}/, named by the text before the first dot
        String path = System.getProperty("user.dir") + "/src/test/java/" + clazz.getPackage().getName().replaceAll("\\.", "/") + "/";
        try (FileWriter writer = new FileWriter(path + fileName.split("\\.")[0] + ".xml")) {
            FlatXmlDataSet.write(xml, writer, "UTF-8");
        }
    }

    @Override
    public void initDb(Class<?> clazz, String fileName) throws Exception {
        IDataSet ds = getDataSet(clazz, fileName);
        Ulog.warn("向["+this.con.getConnection().getMetaData().getURL()+"]数据库中初始化数据");
        Ulog.info("初始化涉及的表："+JsonUtils.toJson(ds.getTableNames()));
        // Rows in the listed tables that are not in the file are deleted, so the tables hold
        // exactly the file's rows.
        DatabaseOperation.CLEAN_INSERT.execute(this.con, ds);
    }

    @Override
    public IDataSet queryData(String... sqls) throws Exception {
        QueryDataSet qds = new QueryDataSet(this.con);
        String sqlLow = "";
        int from = -1;
        int where = -1;
        for(String sql : sqls) {
            sqlLow = RepUtils.F.replaceSpace(sql.toLowerCase());
            // The table name is the text between " from " and " where " in the lower-cased string,
            // e.g. "select * from t_user where id=1" gives "t_user"; without " where " it runs to
            // the end.
            from = sqlLow.indexOf(" from ")+6;
            if(from >= 0 && sqlLow.indexOf(" from ")>= 0) {
                where = sqlLow.indexOf(" where ");
                if(where < 0) where = sqlLow.length();

                // The original SQL, not the lower-cased copy, is what runs for that table.
                qds.addTable(sqlLow.substring(from, where), sql);
                continue;
            }

            // 没有from的按表名整表查询
            qds.addTable(sql);
        }

        return qds;
    }

    @Override
    public void rollback(File tempFile) throws Exception {
        Ulog.warn("回滚数据库");
        FlatXmlDataSetBuilder builder = new FlatXmlDataSetBuilder();
        builder.setColumnSensing(true);
        IDataSet ds;
        try (InputStream in = new FileInputStream(tempFile)) {
            ds = builder.build(in);
        }
        // Restores the tables to the snapshot by emptying them and inserting the saved rows, and
        // then deletes the snapshot file.
        DatabaseOperation.CLEAN_INSERT.execute(this.con, ds);
        tempFile.delete();
    }

    /**
     * 比较查询出来的结果和预期结果
     * @param expectedDataSet
     * @param actualDataSet
     */
    @Override
    public void dataSetEquals(IDataSet expectedDataSet, IDataSet actualDataSet, String... excludedCol) {
        // Both sides are filtered the same way, so an excluded column never causes a mismatch.
        IDataSet expected = columnFilter4DataSet(expectedDataSet, excludedCol);
        IDataSet actual = columnFilter4DataSet(actualDataSet, excludedCol);

        try {
            // A mismatch fails through DbUnit's assertion; only DbUnit errors are wrapped here.
            Assertion.assertEquals(expected, actual);
        } catch (DatabaseUnitException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 比较查询出来的单表结果和预期的单表结果
     * @param expectedTable 
     * @param actualTable
     */
    @Override
    public void tableEquals(ITable expectedTable, ITable actualTable, String... excludedCol) {
        ITable expected = columnFilter4Table(expectedTable, excludedCol);
        ITable actual = columnFilter4Table(actualTable, excludedCol);

        try {
            Assertion.assertEquals(expected, actual);
        } catch (DatabaseUnitException e) {
            throw new RuntimeException(e);
        }
    }

    private IDataSet columnFilter4DataSet(IDataSet ds, String... excludedCol) {
        try {
            ITableIterator itds = ds.iterator();
            DefaultDataSet newDs = new DefaultDataSet();
            // Each table is copied through the column filter into a new dataset, leaving the
            // source dataset as it was.
            while(itds.next()) 
                newDs.addTable(columnFilter4Table(itds.getTable(), excludedCol));

            return newDs;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private ITable columnFilter4Table(ITable table, String... excludedCol) {
        List<String> list = new ArrayList<>();
        // These audit columns are always excluded; caller names already in the list are skipped,
        // so {"serno","status"} adds only "status".
        list.add("serno");
        list.add("crt_date");
        list.add("mdf_date");
        list.add("crt_user");
        list.add("mdf_user");
        list.add("patch_memo");
        for(String clm : excludedCol)
            if(!list.contains(clm))
                list.add(clm);
        try {
            return DefaultColumnFilter.excludedColumnsTable(table, list.toArray(new String[0]));
        } catch (DataSetException e) {
            throw new RuntimeException(e);
        }
    }

}
