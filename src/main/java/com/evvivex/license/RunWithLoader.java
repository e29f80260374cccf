/*
 * Singleton that creates an object from a class name at run time. It loads the class, rejects it
 * unless it is assignable to the expected type, then calls the first public constructor that fits
 * the arguments by count and type. Every failure reaches the caller as a RuntimeException.
 */
package com.evvivex.license;

import java.lang.reflect.Constructor;

/**
 * Creates the library's implementations by class name, so that callers depend only on the
 * interfaces.
 */
public final class RunWithLoader {

    private static final RunWithLoader INSTANCE = new RunWithLoader();

    private RunWithLoader() {
    }

    public static RunWithLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Loads className, checks that it is a type, and calls the public constructor whose
     * parameters take args.
     */
    public <T> T newInstance(String className, Class<T> type, Object... args) {
        // A null varargs array counts as no arguments, so only a no-arg constructor can match.
        Object[] params = args == null ? new Object[0] : args;
        try {
            Class<?> clazz = Class.forName(className);
            if (!type.isAssignableFrom(clazz)) {
                throw new RuntimeException(className + " is not a " + type.getName());
            }
            // getConstructors has no fixed order, so when several constructors fit, which one runs
            // is not fixed either.
            for (Constructor<?> constructor : clazz.getConstructors()) {
                if (accepts(constructor.getParameterTypes(), params)) {
                    return type.cast(constructor.newInstance(params));
                }
            }
            throw new RuntimeException("no public constructor of " + className + " takes " + params.length + " argument(s)");
        } catch (RuntimeException e) {
            // The type and constructor errors raised above pass through unchanged instead of being
            // wrapped again.
            throw e;
        } catch (Exception | LinkageError e) {
            // Checked reflection failures, such as a missing class or a throwing constructor, and
            // linkage errors are wrapped with the class name.
            throw new RuntimeException("cannot create " + className, e);
        }
    }

    private static boolean accepts(Class<?>[] types, Object[] params) {
        if (types.length != params.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null argument fits any parameter type; for example int.class.isInstance(5) is
            // false, so a primitive parameter never fits.
            if (params[i] != null && !types[i].isInstance(params[i])) {
                return false;
            }
        }
        return true;
    }
}
