/*
 * Holds the spring.datasource settings bound by Spring Boot, and the bean only exists when
 * spring.datasource.url is set. Three static flags (dbType, isPaging, isProcedureQuery) are
 * computed once at class load from /config/application.yml. They are shared by every instance,
 * including the nested otherDatasource entries. getPassword passes the stored value through an
 * optional DatabasePasswordDecode bean, which setOtherDatasource hands down to the nested entries.
 */
package com.evvivex.repository.config;

import com.evvivex.logger.LoggerUtils;
import com.evvivex.repository.core.DBTypes;
import com.evvivex.repository.core.utils.DatabasePasswordDecode;
import com.evvivex.utils.StrUtils;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "spring.datasource")
@ConditionalOnProperty(name = "spring.datasource.url")
public class DataSourceProperties {
	private String url;
	private String username;
	private String password;
	private String dialect;
	private String paging;
	private String procedureQuery;
	private String driverClassName;
	/**
	 * Each entry describes an extra data source, keyed by the bean name it is registered under.
	 */
	private Map<String,DataSourceProperties> otherDatasource;
	/**
	 * Raw pool settings as strings; DruidDataSourceConfig looks them up and parses them per key.
	 */
	private Map<String,String> druid;
	@Autowired(required = false)
	private DatabasePasswordDecode passwordDecode;
	
	private static DBTypes dbType;
	private static boolean isPaging = false;
	private static boolean isProcedureQuery = true;

	static {
		@SuppressWarnings("unchecked")
		Object obj = LoggerUtils.readYmlValue("/config/application.yml", "spring.datasource");
		Map<String,Object> dataSource = new HashMap<>();
		// Defaults that the YAML values are merged over: with no dialect key the type is MYSQL,
		// and procedureQuery NONE makes isProcedureQuery false.
		dataSource.put("dialect", "MYSQL");
		dataSource.put("procedureQuery", "NONE");
		if (!StrUtils.isNull(obj) && !((Map<String, Object>) obj).isEmpty()) {
			dataSource.putAll((Map<String, Object>) obj);
		}
		// valueOf throws for any dialect that is not a DBTypes constant, which fails class
		// initialisation.
		dbType = DBTypes.valueOf(StrUtils.trimStr(dataSource.get("dialect") ));
		isPaging = "PAGING".equalsIgnoreCase(StrUtils.trimStr(dataSource.get("paging")));
		// True when the value trims to empty or equals PROCEDURE ignoring case; the default NONE
		// gives false.
		isProcedureQuery = ("".equalsIgnoreCase(StrUtils.trimStr(dataSource.get("procedureQuery")))
				|| "PROCEDURE".equalsIgnoreCase(StrUtils.trimStr(dataSource.get("procedureQuery"))));
	}
	
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		// Decoding happens on every read, so the field itself keeps the encoded form.
		if(passwordDecode != null) {
			return passwordDecode.decodePassword(password);
		}
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getDialect() {
		return dialect;
	}
	public void setDialect(String dialect) {
		this.dialect = dialect; 
		 //设置第一个 dialect 的值 
		 if (StrUtils.isNull(dbType)) {
			 dbType = DBTypes.valueOf(this.dialect);
		 }
	}  

	public Map<String, DataSourceProperties> getOtherDatasource() {
		return otherDatasource;
	}

	public void setOtherDatasource(Map<String, DataSourceProperties> otherDatasource) {
		this.otherDatasource = otherDatasource;
		// Copies this bean's decoder into each nested entry so their getPassword decodes the same
		// way. Field injection runs before property binding, so passwordDecode is already set when
		// the binder calls this.
		this.otherDatasource.values().forEach(other -> other.passwordDecode = passwordDecode);
	}

	public Map<String, String> getDruid() {
		return druid;
	}

	public void setDruid(Map<String, String> druid) {
		this.druid = druid;
	}

	public void setProcedureQuery(String procedureQuery) {
		this.procedureQuery = procedureQuery;
	}

	public String getPaging() {
		return paging;
	}

	public void setPaging(String paging) {
		this.paging = paging;
	}

	/**
	 * These static readers return the values fixed by the static block; setPaging and
	 * setProcedureQuery do not change them.
	 */
	public static boolean isProcedureQuery() {
		return isProcedureQuery;
	}

	public static DBTypes dbTypes() {
		return dbType;
	}
	public static boolean isPaging() {
		return isPaging;
	}

	public String getDriverClassName() {
		return driverClassName;
	}

	public void setDriverClassName(String driverClassName) {
		this.driverClassName = driverClassName;
	}
}
