/*
 * Returns the current time as a java.sql.Timestamp, to the millisecond.
 */
package com.evvivex.utils;

import java.sql.Timestamp;

public final class DateUtils {

    private DateUtils() {
    }

    public static Timestamp sysTimestamp() {
        return new Timestamp(System.currentTimeMillis());
    }
}
