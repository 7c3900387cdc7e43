package app.util;

import com.alibaba.fastjson2.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import logging.Logger;

/**
 * Reflection and JSON helpers for the optional modules the SDK looks up by class name.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /**
     * The public method, or null when the class or method is missing.
     */
    public static Method findMethod(String className, String methodName, Class<?>... parameterTypes) {
        try {
            return Class.forName(className).getMethod(methodName, parameterTypes);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            Logger.debug("sd_common", "findMethod ", className, ".", methodName, " not found");
            return null;
        }
    }

    /**
     * Calls a static no-argument method; null when the class is missing or the call fails.
     */
    public static Object invokeStatic(String className, String methodName) {
        Method method = findMethod(className, methodName);
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(null);
        } catch (Exception e) {
            Logger.exception("sd_common", e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T callStatic(String className, String methodName) {
        return (T) invokeStatic(className, methodName);
    }

    /**
     * Logs the VERSION_NAME of a BuildConfig class, when that class is present.
     */
    public static void logVersion(String tag, String buildConfigClass) {
        try {
            Field field = Class.forName(buildConfigClass).getField("VERSION_NAME");
            Logger.info(tag, "version: ", field.get(null));
        } catch (Exception e) {
            Logger.debug(tag, "no version for ", buildConfigClass);
        }
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
