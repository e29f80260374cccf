package com.evvivex.utils;

import java.math.BigDecimal;

/**
 * String helpers shared by the models and the SQL builders.
 */
public final class StrUtils {

    private StrUtils() {
    }

    /**
     * True for null or for a value whose text is blank.
     */
    public static boolean isNull(Object obj) {
        return obj == null || obj.toString().trim().isEmpty();
    }

    /**
     * "" for null, else the trimmed text.
     */
    public static String trimStr(Object obj) {
        return obj == null ? "" : obj.toString().trim();
    }

    public static StringBuilder append(String... strs) {
        return append(new StringBuilder(), strs);
    }

    public static StringBuilder append(StringBuilder sb, String... strs) {
        for (String str : strs) {
            sb.append(str);
        }
        return sb;
    }

    public static boolean endsWith(StringBuilder sb, String suffix) {
        return sb != null && sb.toString().endsWith(suffix);
    }

    /**
     * True when the value is a number or text that reads as one.
     */
    public static boolean isNum(Object obj) {
        if (obj instanceof Number) {
            return true;
        }
        try {
            new BigDecimal(trimStr(obj));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
