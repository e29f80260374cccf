package com.evvivex.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection helpers over declared fields, superclasses included.
 */
public final class ClassUtils {

    private ClassUtils() {
    }

    /**
     * The named field's value, looked up in the object's class and its superclasses; null when no
     * such field exists.
     */
    public static Object getProperty(Object obj, String property) {
        if (obj == null) {
            return null;
        }
        for (Field field : getClassFields(obj.getClass())) {
            if (field.getName().equals(property)) {
                try {
                    field.setAccessible(true);
                    return field.get(obj);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return null;
    }

    /**
     * The declared fields of the class and then of each superclass.
     */
    public static List<Field> getClassFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                fields.add(field);
            }
        }
        return fields;
    }
}
