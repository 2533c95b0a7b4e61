package com.sytera.transport.util;

import android.text.TextUtils;

import java.util.List;

public class EmptyUtils {
    private static final String TAG = EmptyUtils.class.getSimpleName();

    /**
     * 判断集合是否为空
     *
     * @param collection 集合
     * @return 是否为空
     */
    @SuppressWarnings("rawtypes")
    public static boolean isEmpty(List collection) {
        // Null counts as empty.
        return collection == null || collection.size() == 0;
    }

    /**
     * 判断集合是否不为空
     *
     * @param collection 集合
     * @return 是否不为空
     */
    @SuppressWarnings("rawtypes")
    public static boolean isNotEmpty(List collection) {
        return !isEmpty(collection);
    }

    /**
     * 判断字符串是否为空
     *
     * @param str （包括null）
     * @return true是空  false不是空
     */
    public static boolean isEmpty(CharSequence str ) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 判断字符串是否不为空
     *
     * @param str （包括null）
     * @return false是空  true不是空
     */
    public static boolean isNotEmpty(String str) {
        // Same result as !TextUtils.isEmpty(str): null and "" are empty, whitespace is not.
        return !(null == str || TextUtils.isEmpty(str));
    }
}
