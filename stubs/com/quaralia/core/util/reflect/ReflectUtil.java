// Stand-in for the framework's reflection helper.
package com.quaralia.core.util.reflect;

public class ReflectUtil {
    /** The static field's value as text, or "" when the class or field is missing. */
    public static String getField(String className, String fieldName) {
        try {
            return String.valueOf(Class.forName(className).getField(fieldName).get(null));
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }
}
