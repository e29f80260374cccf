/*
 * Creates a repository for a schema, optionally with a database type; F is a shared instance of
 * RepositoryCreatorImpl, obtained through RunWithLoader when the interface is initialized.
 */
package com.evvivex.repository.core;

import com.evvivex.license.RunWithLoader;

public interface RepositoryCreator {

    public static RepositoryCreator F = RunWithLoader
            .getInstance().newInstance(
                    "com.evvivex.repository.core.RepositoryCreatorImpl",
                    RepositoryCreator.class);

    public AbsModelRepository getRepository(String schema);

    public AbsModelRepository getRepository(String schema, DBTypes dbType);

}
