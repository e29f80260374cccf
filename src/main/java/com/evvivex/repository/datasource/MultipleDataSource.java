/*
 * Builds an extra Druid connection pool for every row of the DbDatabase table once the Spring
 * context has refreshed, and hands them all to the routingDataSource bean. postProcessBeanFactory
 * runs during startup and keeps the bean factory that registerSingletonBean needs later.
 * onApplicationEvent then calls loadDataSources, which queries the table and calls initDataSource per
 * row. The resulting map, keyed by database number, goes to
 * RoutingDataSource.setTargetDataSources. Each pool takes URL, user and password from its row and
 * copies its pool settings from the existing dataSource bean.
 */
package com.evvivex.repository.datasource;

import com.alibaba.druid.pool.DruidDataSource;
import com.evvivex.logger.Ulog;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.utils.DatabasePasswordDecode;
import com.evvivex.repository.core.utils.SpringContext;
import com.evvivex.repository.sharding.model.DbDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

/**
 * Active under the same spring.datasource.url condition as RoutingDataSource, so the
 * routingDataSource bean looked up in loadDataSources is present whenever this class is.
 */
@Component
@ConditionalOnProperty(name = "spring.datasource.url")
public class MultipleDataSource implements BeanFactoryPostProcessor, ApplicationListener<ContextRefreshedEvent> {

    /**
     * Optional. Spring builds a BeanFactoryPostProcessor before it injects fields, so
     * onApplicationEvent takes the application's DatabasePasswordDecode bean from the context;
     * with none the field stays null and initDataSource uses the stored password unchanged.
     */
    @Autowired(required=false)
    private DatabasePasswordDecode passwordDecode;

    /**
     * Set in postProcessBeanFactory; the cast there assumes the context's factory is a
     * DefaultListableBeanFactory.
     */
    private DefaultListableBeanFactory beanFactory;

    private void loadDataSources(AbsModelRepository dao) {
        // Template pool whose settings every new pool copies; getBean fails if the bean is not a
        // DruidDataSource.
        DruidDataSource dataSource = SpringContext.getBean("dataSource", DruidDataSource.class);

        DbDatabase dbQuery = new DbDatabase();
        // Switches the where check off on a model that has no conditions before it is queried.
        dbQuery.where().setCheckWhere(false).model();
        List<DbDatabase> dbList = dao.findAll(dbQuery,false);
        Map<Object, Object> targetDataSources = new HashMap<Object, Object>();
        for (DbDatabase database : dbList) {
            DruidDataSource newDs = initDataSource(database.getUrl(), database.getDbUser(), database.getDbPwd(),database.getDatabaseNo(), dataSource);
            // The database number is both the map key and the bean name. RoutingDataSource matches
            // it against the data source name a thread holds in ThreadLocalContext.
            targetDataSources.put(database.getDatabaseNo(), newDs);
        }
        RoutingDataSource routingDataSource = SpringContext.getBean("routingDataSource",RoutingDataSource.class);
        // Merged into the routing map, which already holds the default pool under "dataSource"; a
        // row whose number equals that key would replace the default.
        routingDataSource.setTargetDataSources(targetDataSources);
    }

    /**
     * The password is passed through decodePassword only when a decoder bean was injected. The
     * pool is returned and used even when registerSingletonBean skipped registering it.
     */
    public DruidDataSource initDataSource(String url, String dbUser, String dbPwd,String dbNo, DruidDataSource dataSource) {
        DruidDataSource newDs = new DruidDataSource();
        newDs.setUrl(url);
        newDs.setUsername(dbUser);
        if(passwordDecode != null){
            newDs.setPassword(passwordDecode.decodePassword(dbPwd));
        }else{
            newDs.setPassword(dbPwd);
        }

        cloneDataSource(dataSource, newDs);
        Ulog.debug("初始化数据源对象【" + dbNo + "】");
        registerSingletonBean(dbNo,newDs);
        return newDs;
    }

    private void registerSingletonBean(String key, Object bean) {
        // Only the first bean per name is kept; registerSingleton rejects a name already held by a
        // singleton.
        if (!beanFactory.containsBean(key)) {
            // 注册Bean
            beanFactory.registerSingleton(key, bean);
        }
    }

    /**
     * Copies sizing, wait time, eviction timing, validation, prepared-statement pooling and the
     * proxy filter list. URL and credentials are left as initDataSource set them.
     */
    private void cloneDataSource(DruidDataSource oldDs, DruidDataSource newDs) {
        newDs.setInitialSize(oldDs.getInitialSize());
        newDs.setMinIdle(oldDs.getMinIdle());
        newDs.setMaxActive(oldDs.getMaxActive());
        newDs.setMaxWait(oldDs.getMaxWait());
        newDs.setTimeBetweenEvictionRunsMillis(oldDs.getTimeBetweenEvictionRunsMillis());
        newDs.setMinEvictableIdleTimeMillis(oldDs.getMinEvictableIdleTimeMillis());
        newDs.setValidationQuery(oldDs.getValidationQuery());
        newDs.setTestWhileIdle(oldDs.isTestWhileIdle());
        newDs.setTestOnBorrow(oldDs.isTestOnBorrow());
        newDs.setTestOnReturn(oldDs.isTestOnReturn());
        newDs.setPoolPreparedStatements(oldDs.isPoolPreparedStatements());
        newDs.setMaxPoolPreparedStatementPerConnectionSize(oldDs.getMaxPoolPreparedStatementPerConnectionSize());
        newDs.setProxyFilters(oldDs.getProxyFilters());
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        this.beanFactory = (DefaultListableBeanFactory) beanFactory;
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        // Each ContextRefreshedEvent this listener receives queries the table again and builds new
        // pools.
        passwordDecode = event.getApplicationContext().getBeanProvider(DatabasePasswordDecode.class).getIfAvailable();
        loadDataSources(event.getApplicationContext().getBean(AbsModelRepository.class));
    }

}
