package com.evvivex.repository.core;

import com.evvivex.license.RunWithLoader;
import com.evvivex.repository.config.DataSourceProperties;
import com.evvivex.repository.core.utils.SpringContext;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Repositories over the other data sources: an otherDatasource key or a database_no of db_database.
 */
public class RepositoryCreatorImpl implements RepositoryCreator {

    @Override
    public AbsModelRepository getRepository(String schema) {
        return getRepository(schema, null);
    }

    /**
     * A repository over the data source bean registered under schema, with the dialect dbType, or
     * without one the configured dialect.
     */
    @Override
    public AbsModelRepository getRepository(String schema, DBTypes dbType) {
        AbsModelRepository repository = RunWithLoader.getInstance()
                .newInstance("com.evvivex.repository.core.AbsModelRepositoryImpl", AbsModelRepository.class);
        repository.setJdbcTemplate(new JdbcTemplate(SpringContext.getBean(schema, DataSource.class)));
        repository.setDbType(dbType == null ? DataSourceProperties.dbTypes() : dbType);
        return repository;
    }
}
