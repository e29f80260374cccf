/*
 * Builds Druid connection pools from DataSourceProperties once the bean is constructed and
 * registers each pool as a singleton in the bean factory. The primary settings become the bean
 * named dataSource, and every otherDatasource entry becomes a bean named by its map key. Pool
 * settings are read per key through config, which lets an extra data source fall back to the
 * primary druid map for keys it omits.
 */
package com.evvivex.repository.config;

import com.alibaba.druid.pool.DruidDataSource;
import com.evvivex.logger.Ulog;
import com.evvivex.utils.StrUtils;

import jakarta.annotation.PostConstruct;

import java.sql.SQLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Component("druidDataSourceConfig")
@ConditionalOnProperty(name = "spring.datasource.url")
public class DruidDataSourceConfig {

	@Autowired
	private ConfigurableBeanFactory beanFactory;
	@Autowired
	private DataSourceProperties dbProps;
	@Value("${spring.profiles.active:dev}")
	private String active;

	/**
	 * Every numeric key goes through Integer.parseInt, so a missing or empty value throws
	 * NumberFormatException and stops startup. A missing boolean key becomes false through
	 * Boolean.parseBoolean.
	 */
	private void createDataSource(String beanName, DataSourceProperties dbProps) {
		DruidDataSource dataSource = new DruidDataSource();
		// 1.1基本连接配置
		dataSource.setUrl(dbProps.getUrl());
		dataSource.setUsername(dbProps.getUsername());
		// Goes through getPassword, so the configured decoder is applied before the pool receives
		// the password.
		dataSource.setPassword(dbProps.getPassword());
		
		if(!StrUtils.isNull(dbProps.getDriverClassName())) {
			dataSource.setDriverClassName(dbProps.getDriverClassName());
		}
		
		// 1.2数据库连接池参数
		dataSource.setInitialSize(Integer.parseInt(config(dbProps, "initialSize")));
		dataSource.setMinIdle(Integer.parseInt(config(dbProps, "minIdle")));
		dataSource.setMaxActive(Integer.parseInt(config(dbProps, "maxActive")));
		dataSource.setMaxWait(Integer.parseInt(config(dbProps, "maxWait")));
		dataSource.setTimeBetweenEvictionRunsMillis(Integer.parseInt(config(dbProps, "timeBetweenEvictionRunsMillis")));
		dataSource.setMinEvictableIdleTimeMillis(Integer.parseInt(config(dbProps, "minEvictableIdleTimeMillis")));
		dataSource.setValidationQuery(config(dbProps, "validationQuery"));
		dataSource.setTestWhileIdle(Boolean.parseBoolean(config(dbProps, "testWhileIdle")));
		dataSource.setTestOnBorrow(Boolean.parseBoolean(config(dbProps, "testOnBorrow")));
		dataSource.setTestOnReturn(Boolean.parseBoolean(config(dbProps, "testOnReturn")));
		// 1.3数据库连接池参数
		dataSource.setPoolPreparedStatements(Boolean.parseBoolean(config(dbProps, "poolPreparedStatements")));
		dataSource.setMaxPoolPreparedStatementPerConnectionSize(
				Integer.parseInt(config(dbProps, "maxPoolPreparedStatementPerConnectionSize")));
		// 1.4配置扩展插件
		dataSource.setConnectionProperties(config(dbProps, "connectionProperties"));
		
		dataSource.setUseGlobalDataSourceStat(Boolean.parseBoolean(config(dbProps, "useGlobalDataSourceStat")));
		String filters = config(dbProps, "filters");
		if(!StrUtils.isNull(filters)) {
			try {
				dataSource.setFilters(filters);
			} catch (SQLException e) { 
				Ulog.error("druid filters [" + filters + "]: " + e.getMessage());
			}
		}
		// 注册数据源
		beanFactory.registerSingleton(beanName, dataSource);
	}
	
	
	/**
	 * If db has no druid map, or the map lacks the key, the primary dbProps map is used; a primary
	 * source with no druid map gets an empty string. Example: a secondary source with druid
	 * {maxActive: 50} gets maxActive 50 and every other key from the primary map. For the primary
	 * source both maps are the same, so a missing key yields null.
	 */
	private String config(DataSourceProperties db,String key) {
		if (StrUtils.isNull(db.getDruid())) {
			return db == dbProps ? "" : config(dbProps, key);
		} else if (StrUtils.isNull(db.getDruid().get(key))) {
			return dbProps.getDruid().get(key);
		}else {
			return db.getDruid().get(key);
		}
	}
	
	
	/**
	 * Runs after beanFactory and dbProps are injected, both of which createDataSource needs.
	 */
	@PostConstruct
	public void createPort() {
		// Logs only the url and username; the password is left out.
		Ulog.info("datasource url: " + dbProps.getUrl() + ", username: " + dbProps.getUsername());
		createDataSource("dataSource", dbProps);
		if (dbProps.getOtherDatasource() != null) {
			dbProps.getOtherDatasource().forEach((beanName, db) -> {
				createDataSource(beanName, db);
			});
		}
	}
	public String getActive() {
		return active;
	}
	
}
