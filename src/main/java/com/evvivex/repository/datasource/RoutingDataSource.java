/*
 * Picks the connection pool for each lookup from the data source name held in ThreadLocalContext,
 * falling back to the pool stored under "dataSource". The constructor seeds the map with the
 * injected dataSource bean. setTargetDataSources and addDataSource merge entries into that same
 * map, then rerun afterPropertiesSet so the parent class rebuilds its resolved pools.
 */
package com.evvivex.repository.datasource;

import com.evvivex.context.ThreadLocalContext;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.DependsOn;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;
import org.springframework.stereotype.Component;

@Component("routingDataSource")
@DependsOn("druidDataSourceConfig")
@ConditionalOnProperty(name = "spring.datasource.url")
public class RoutingDataSource extends AbstractRoutingDataSource {

    private Map<Object, Object> targetDataSources = new HashMap<Object, Object>();

    @Autowired
    public RoutingDataSource(@Qualifier("dataSource") DataSource dataSource) {
        targetDataSources.put("dataSource", dataSource);
        super.setTargetDataSources(targetDataSources);
    }

    @Override
    public Object determineCurrentLookupKey() {
        // A name not in the map, including null, falls back to the default pool instead of
        // reaching the parent's lookup.
        if (targetDataSources.containsKey(ThreadLocalContext.get().getDataSource())) {
            return ThreadLocalContext.get().getDataSource();
        }
        //默认源
        return "dataSource";
    }

    @Override
    public void setTargetDataSources(Map<Object, Object> targetDataSources) {
        this.targetDataSources.putAll(targetDataSources);
        super.setTargetDataSources(this.targetDataSources);
        super.afterPropertiesSet();
    }

    public void addDataSource(Object key, Object dataSource) {
        targetDataSources.put(key, dataSource);
        this.setTargetDataSources(targetDataSources);
    }
}
