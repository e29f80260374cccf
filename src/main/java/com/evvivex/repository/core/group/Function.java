/*
 * Aggregate functions available to grouping, including distinct counting.
 */
package com.evvivex.repository.core.group;

public enum Function {
    COUNT,COUNT_DISTINCT,MIN,MAX,SUM,AVG
}
