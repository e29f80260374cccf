/*
 * Single-method callback turning one code string into another string.
 */
package com.evvivex.repository.sharding;

public interface ShardCodeCallback {
    String callback(String callbackCode);
}
