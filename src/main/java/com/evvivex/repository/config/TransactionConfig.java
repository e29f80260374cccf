/*
 * Wires JDBC access and declarative transactions over the bean named routingDataSource. A
 * DataSourceTransactionManager and a JdbcTemplate both use that data source. The template is
 * handed to an AbsModelRepository whose implementation is created by class name through
 * RunWithLoader. A pointcut advisor applies a transaction interceptor to every method matched by
 * the spring.transaction.expression property. Each bean here requires spring.datasource.url; the
 * pointcut and interceptor are plain helpers, not beans.
 */
package com.evvivex.repository.config;

import com.evvivex.license.RunWithLoader;
import com.evvivex.repository.core.AbsModelRepository;

import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.aop.aspectj.AspectJExpressionPointcut;
import org.springframework.aop.support.DefaultPointcutAdvisor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.interceptor.TransactionInterceptor;

@Configuration
@ComponentScan(basePackages = "com.evvivex.repository")
public class TransactionConfig {
	
	/**
	 * Empty when the property is absent; used as the AspectJ expression that chooses which methods
	 * become transactional.
	 */
	@Value("${spring.transaction.expression:}")
	private String txExpression;
	@Bean("txManager")
	@ConditionalOnProperty(name = "spring.datasource.url")
	public DataSourceTransactionManager txManager(@Qualifier("routingDataSource") DataSource routingDataSource) {
		return new DataSourceTransactionManager(routingDataSource);
	}

	@Bean
	@ConditionalOnProperty(name = "spring.datasource.url")
	public DefaultPointcutAdvisor defaultPointcutAdvisor(@Autowired PlatformTransactionManager txManager) {
		DefaultPointcutAdvisor defaultPointcutAdvisor = new DefaultPointcutAdvisor();
		defaultPointcutAdvisor.setPointcut(txPointcut());
		defaultPointcutAdvisor.setAdvice(txAdvice(txManager));
		return defaultPointcutAdvisor;
	}
	
	@Bean
	@ConditionalOnProperty(name = "spring.datasource.url")
	public AbsModelRepository initAbsModelRepository(
			@Qualifier("defaultJdbcTemplate") JdbcTemplate defaultJdbcTemplate) {
		// The implementation is named by a string and created with no constructor arguments;
		// RunWithLoader requires it to implement AbsModelRepository.
		AbsModelRepository repository = RunWithLoader.getInstance()
				.newInstance("com.evvivex.repository.core.AbsModelRepositoryImpl", AbsModelRepository.class,
						new Object[0]);
		// The JdbcTemplate is set after creation, so the repository has no database access until
		// this call.
		repository.setJdbcTemplate(defaultJdbcTemplate);
		return repository;
	}

	/** 配置事务通知属性 */
	private TransactionInterceptor txAdvice(PlatformTransactionManager txManager) {
		TransactionInterceptor txInterceptor = new TransactionInterceptor();
		txInterceptor.setTransactionManager(txManager);
		/** 配置事务属性 */
		Properties transactionAttributes = new Properties();
		/** 所有方法使用事务，任何异常都回滚 */
		transactionAttributes.setProperty("*", "PROPAGATION_REQUIRED,-Throwable");
		// The * key matches every method name, so the pointcut alone decides which methods run in
		// a transaction.
		txInterceptor.setTransactionAttributes(transactionAttributes);
		return txInterceptor;
	}

	private AspectJExpressionPointcut txPointcut() {
		/** 声明切入点表达式 */
		AspectJExpressionPointcut pointcut = new AspectJExpressionPointcut();
		/** 切入点表达式 */
		pointcut.setExpression(txExpression);
		return pointcut;
	}

	@Bean("defaultJdbcTemplate")
	@ConditionalOnProperty(name = "spring.datasource.url")
	public JdbcTemplate jdbcTemplate(@Qualifier("routingDataSource") DataSource routingDataSource) {
		JdbcTemplate jdbcTemplate = new JdbcTemplate();
		jdbcTemplate.setDataSource(routingDataSource);
		return jdbcTemplate;
	}
}
