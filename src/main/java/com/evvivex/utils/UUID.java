package com.evvivex.utils;

public final class UUID {

    private UUID() {
    }

    /**
     * A random UUID without its dashes: 32 hex characters.
     */
    public static String shortUUID() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }
}
