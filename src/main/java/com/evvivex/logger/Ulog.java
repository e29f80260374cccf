package com.evvivex.logger;

import java.util.Set;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The library's logger.
 */
public final class Ulog {

    private static final Logger LOG = LogManager.getLogger("com.evvivex");

    /**
     * Source file names of the library's own SQL path, which SqlUtilsImpl skips when it names the
     * calling line in a statement's comment.
     */
    public static final Set<String> excludeClass = Set.of("Thread", "SqlUtilsImpl", "SqlUtils",
            "AbsModelRepositoryImpl");

    private Ulog() {
    }

    public static void debug(String msg) {
        LOG.debug(msg);
    }

    public static void info(String msg) {
        LOG.info(msg);
    }

    public static void warn(String msg) {
        LOG.warn(msg);
    }

    public static void error(String msg) {
        LOG.error(msg);
    }

    public static Level getLogLevel() {
        return LOG.getLevel();
    }
}
