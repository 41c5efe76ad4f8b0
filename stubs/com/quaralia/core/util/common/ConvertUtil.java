// Stand-in for the framework's conversion helper.
package com.quaralia.core.util.common;

public class ConvertUtil {
    /** The value as an int (a number, or text of one), else the default. */
    public static int parseInt(Object value, int defaultValue) {
        try {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
