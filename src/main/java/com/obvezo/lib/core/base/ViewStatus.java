package com.obvezo.lib.core.base;

/**
 * 状态枚举
 */
public enum ViewStatus {
    /**
     * 正常
     */
    STATUS_NORMAL,
    /**
     * 加载中
     */
    STATUS_LOADING,
    /**
     * 错误
     */
    STATUS_ERROR,
    /**
     * 无数据
     */
    STATUS_EMPTY;
}
