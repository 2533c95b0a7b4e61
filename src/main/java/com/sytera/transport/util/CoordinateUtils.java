/*
 * Coordinate helpers. applyOffset shifts a point by fixed latitude and longitude offsets, converts
 * the result to polar form with small sine and cosine corrections to the radius and angle, and
 * returns it as a {latitude, longitude} pair.
 */
package com.sytera.transport.util;

/**
 * 坐标工具类
 */
public class CoordinateUtils {

    static double PI = 3.14159265358979324;
    static double SEMI_MAJOR_AXIS = 6378245.0;
    static double ECCENTRICITY_SQUARED = 0.00669342162296594323;
    static double EARTH_RADIUS_KM = 6371.0;

    // 左上角、右上角、左下角、右下角的键名
    public static String keyLeftTopPoint = "leftTopPoint";
    public static String keyRightTopPoint = "rightTopPoint";
    public static String keyLeftBottomPoint = "leftBottomPoint";
    public static String keyRightBottomPoint = "rightBottomPoint";

    /**
     * 百度坐标(BD-09)转火星坐标(GCJ-02)
     *
     * @return {纬度, 经度}
     */
    public static double[] applyOffset(double latitude, double longitude) {
        double newLongitude = longitude - 0.0065;
        double newLatitude = latitude - 0.006;
        double z = Math.sqrt(newLongitude * newLongitude + newLatitude * newLatitude)
                - 2e-05 * Math.sin(newLatitude * 52.35987755982988);
        double theta = Math.atan2(newLatitude, newLongitude)
                - Math.cos(newLongitude * 52.35987755982988) * 3e-06;
        // Latitude is the sine component and longitude the cosine component of the corrected polar
        // point.
        return new double[]{Math.sin(theta) * z, Math.cos(theta) * z};
    }
}
