package com.evvivex.context;

import com.evvivex.context.pojo.User;

/**
 * What the current thread works with: the data source it routes to and the current user.
 */
public final class ThreadLocalContext {

    private static final ThreadLocal<ThreadLocalContext> CONTEXT = ThreadLocal.withInitial(ThreadLocalContext::new);

    private String dataSource;
    private String dataSourceName;
    private User user;

    private ThreadLocalContext() {
    }

    /**
     * This thread's context; created on first use, never null.
     */
    public static ThreadLocalContext get() {
        return CONTEXT.get();
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
