package com.evvivex.logger;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A logger of its own for the statements that the library runs.
 */
public final class SqlLog {

    private static final Logger LOG = LogManager.getLogger("com.evvivex.sql");

    private SqlLog() {
    }

    public static void info(String msg) {
        LOG.info(msg);
    }
}
