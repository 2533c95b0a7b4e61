package com.sytera.transport.model.bean;

/**
 * 路线规划历史
 *
 */
public class RouteDesignHistory  {
    //起点
    public Address startAddress;
    //终点
    public Address endAddress;
}
