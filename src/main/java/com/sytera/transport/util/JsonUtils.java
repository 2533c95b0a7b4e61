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

    private static final com.a.a.f gson = new com.a.a.f();
    /**
     * The filter returns true for fields whose a() is "keyvalue" or "rd", and false for every
     * class.
     */
    private static final com.a.a.f excludingGson = new com.a.a.g().
            a(new com.a.a.b_2() {
                @Override
                public boolean a(com.a.a.c_2 field) {
                    if (field.a().equals("keyvalue") || field.a().equals("rd")) {
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean a(Class<?> clazz) {
                    return false;
                }
            })
            .c();

    /**
     * Java对象转为json串。
     */
    public static String toJson(Object srcObj, Type typeOfSrc, boolean serializeNulls, Double scale,
                                String datePattern, boolean prettyFormat) {
        String json;
        // A null object gives "{}", not "null".
        if (srcObj == null) {
            json = "{}";
        } else {
            com.a.a.g gsonBuilder = new com.a.a.g();
            if (serializeNulls) {
                gsonBuilder.b();
            }
            if (null != scale) {
                gsonBuilder.a(scale.doubleValue());
            }
            // A null or empty pattern falls back to "yyyy-MM-dd HH:mm:ss SSS".
            datePattern = isEmpty(datePattern) ? "yyyy-MM-dd HH:mm:ss SSS" : datePattern;
            gsonBuilder.a(datePattern);
            if (prettyFormat) {
                gsonBuilder.a();
            }
            // A fresh instance per call keeps one call's options from reaching another.
            com.a.a.f gson = gsonBuilder.c();
            try {
                if (typeOfSrc != null) {
                    json = gson.a(srcObj, typeOfSrc);
                } else {
                    json = gson.a(srcObj);
                }
            } catch (Exception e) {
                // Any failure is swallowed. Collections, iterators, enumerations and arrays yield
                // "[]", and everything else yields "{}".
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
        // Passes no type, scale or date pattern and prettyFormat true, so the default date pattern
        // applies.
        return toJson(srcObj, null, false, null, null, true);
    }

    /**
     * json串转为泛型对像
     */
    public static <T> T fromJson(String json, com.a.a.c.a_2<T> token, String datePattern) {
        // Returns null for null or empty json and for any parse failure, which is dropped without
        // logging.
        T obj = null;
        if (!isEmpty(json)) {
            com.a.a.g gsonBuilder = new com.a.a.g();
            if (isEmpty(datePattern)) {
            }
            com.a.a.f gson = gsonBuilder.c();
            try {
                obj = gson.a(json, token.getType());
            } catch (Exception e) {
            }
        }

        return obj;
    }

    public static <T> T fromJson(String json, com.a.a.c.a_2<T> token) {
        return fromJson(json, token, null);
    }

    /**
     * 通过json串生布T类型的bean
     */
    public static <T> T fromJson(String json, Class<T> clazz, String datePattern) {
        // Returns null for null or empty json. A parse failure prints its stack trace and also
        // returns null.
        T obj = null;
        if (!isEmpty(json)) {
            com.a.a.g builder = new com.a.a.g();
            builder = builder.b().a(Modifier.FINAL, Modifier.STATIC);
            if (isEmpty(datePattern)) {
            }
            com.a.a.f gson = builder.c();
            try {
                obj = gson.a(json, clazz);
            } catch (Exception e) {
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
        // A whitespace-only string does not count as empty.
        return string == null || "".equals(string);
    }
}
