/*
 * Wraps Gson for converting objects to JSON text and back, building a fresh Gson on each call from
 * the options given. Serialization never returns null: a null source becomes "{}", and a failure
 * becomes "[]" or "{}" depending on the kind of source. Parsing returns null for null or empty
 * input and for any parse failure.
 */
package com.sytera.transport.util;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * gson序列化/反序列化工具类.
 */
public class JsonUtils {
    public final static Double SCALE_NORMAL = 1d;
    public final static Double SCALE_LARGE = 1.1;
    public final static Double SCALE_XLARGE = 1.2;

    private static final com.google.gson.Gson gson = new com.google.gson.Gson();
    /**
     * The filter returns true for fields whose getName() is "keyvalue" or "rd", and false for every
     * class.
     */
    private static final com.google.gson.Gson excludingGson = new com.google.gson.GsonBuilder().
            setExclusionStrategies(new com.google.gson.ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(com.google.gson.FieldAttributes field) {
                    if (field.getName().equals("keyvalue") || field.getName().equals("rd")) {
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    /**
     * Java对象转为json串。
     */
    public static String toJson(Object srcObj, Type typeOfSrc, boolean serializeNulls, Double scale,
                                String datePattern, boolean prettyFormat) {
        String json;
        if (srcObj == null) {
            json = "{}";
        } else {
            com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
            if (serializeNulls) {
                gsonBuilder.serializeNulls();
            }
            // With a version set, Gson drops fields whose @Since is above it or whose @Until is at
            // or below it; a null scale leaves versioning off.
            if (null != scale) {
                gsonBuilder.setVersion(scale.doubleValue());
            }
            // Serialization always sets a date format, so Date fields are written with
            // milliseconds unless a pattern is given.
            datePattern = isEmpty(datePattern) ? "yyyy-MM-dd HH:mm:ss SSS" : datePattern;
            gsonBuilder.setDateFormat(datePattern);
            if (prettyFormat) {
                gsonBuilder.setPrettyPrinting();
            }
            com.google.gson.Gson gson = gsonBuilder.create();
            try {
                if (typeOfSrc != null) {
                    json = gson.toJson(srcObj, typeOfSrc);
                } else {
                    json = gson.toJson(srcObj);
                }
            } catch (Exception e) {
                // The fallback mirrors the shape of the source so callers still get valid JSON: an
                // empty array for collections, iterators, enumerations and arrays, and an empty
                // object otherwise.
                if (srcObj instanceof Collection || srcObj instanceof Iterator || srcObj instanceof Enumeration || srcObj.getClass().isArray()) {
                    json = "[]";
                } else {
                    json = "{}";
                }
            }
        }

        return json;
    }

    /**
     * Java对象转为json串。
     */
    public static String toJson(Object srcObj) {
        // Shortcut: the type is taken from the object, nulls are omitted, no version is set, the
        // default date pattern is used, and the output is pretty-printed over several lines.
        return toJson(srcObj, null, false, null, null, true);
    }

    /**
     * json串转为泛型对像
     */
    public static <T> T fromJson(String json, com.google.gson.reflect.TypeToken<T> token, String datePattern) {
        T obj = null;
        // Null or empty json, or any parse exception, which is swallowed silently, yields null.
        if (!isEmpty(json)) {
            com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
            if (!isEmpty(datePattern)) {
                gsonBuilder.setDateFormat(datePattern);
            }
            com.google.gson.Gson gson = gsonBuilder.create();
            try {
                obj = gson.fromJson(json, token.getType());
            } catch (Exception e) {
            }
        }

        return obj;
    }

    public static <T> T fromJson(String json, com.google.gson.reflect.TypeToken<T> token) {
        return fromJson(json, token, null);
    }

    /**
     * 通过json串生布T类型的bean
     */
    public static <T> T fromJson(String json, Class<T> clazz, String datePattern) {
        T obj = null;
        if (!isEmpty(json)) {
            com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
            // excludeFieldsWithModifiers replaces Gson's default exclusion of transient and static
            // fields, so here transient fields are read while final and static ones are skipped.
            builder = builder.serializeNulls().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.STATIC);
            if (!isEmpty(datePattern)) {
                builder.setDateFormat(datePattern);
            }
            com.google.gson.Gson gson = builder.create();
            try {
                obj = gson.fromJson(json, clazz);
            } catch (Exception e) {
                // Failures are printed and null is returned, unlike the TypeToken variant, which
                // stays silent.
                e.printStackTrace();
            }
        }

        return obj;
    }

    /**
     * 通过json串生布T类型的bean
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, clazz, null);
    }

    public static boolean isEmpty(String string) {
        // Only null and the zero-length string count as empty; whitespace does not.
        return string == null || "".equals(string);
    }
}
