/*
 * Helpers for bus-route screens: resolving colour resources through the application context,
 * prepending to a list, finding the station nearest a point, and estimating the direction of the
 * route segment a point lies on. Distances come from DistanceUtil, and station positions are built
 * from each BusStation's lat and lng fields.
 */
package com.sytera.transport.util;

import android.content.Context;
import android.os.Build;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.sytera.transport.base.App;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.RouteNode;

import java.util.LinkedList;
import java.util.List;

/**
 * 公交路线的工具类
 */
public class BusRouteUtils {
    /**
     *  获取颜色
     */
    public static int getColor(int colorId) {
        // Context.getColor(int) exists from API 23; older releases fall back to the Resources
        // call.
        Context context = App.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(colorId);
        } else {
            return context.getResources().getColor(colorId);
        }
    }

    /**
     * 往list的头部添加一个元素
     */
    public static List prependToList(List src, Object element) {
        // The type check compares simple class names against the first element only, so an empty
        // src accepts anything. src must not be null because it is iterated below, and element
        // must not be null when src has items.
        if (EmptyUtils.isNotEmpty(src)
                && !src.get(0).getClass().getSimpleName().equals(element.getClass().getSimpleName())) {
            throw new IllegalArgumentException("错误的类型");
        }
        // A new LinkedList is returned and src is left unchanged; for example, prepending C to [A,
        // B] gives [C, A, B].
        List list = new LinkedList();
        list.add(element);
        for (Object o : src) {
            list.add(o);
        }
        return list;
    }

    /**
     * 寻找距离指定点最近的一站
     *
     * @return {站点下标, 距离}
     */
    public static double[] findNearestStation(LatLng latLng, BusLineDetail lineDetail) {
        double[] result = new double[2];
        // A null point or line, or a line with no stations, returns {-1, 0}.
        if (latLng == null || lineDetail == null) {
            // -1表示错误
            result[0] = -1;
            return result;
        }
        List<BusStation> stations = lineDetail.busStations;
        if (stations == null || stations.size() == 0) {
            result[0] = -1;
            return result;
        }
        double distance = -1;
        int nearest = -1;
        for (int i = 0; i < stations.size(); i++) {
            BusStation station = stations.get(i);
            if (station == null) {
                continue;
            }
            LatLng stationLatLng = new LatLng(station.lat, station.lng);
            double dis = DistanceUtil.getDistance(latLng, stationLatLng);
            // Using <= sends ties to the later index: distances 120, 80, 80 give {2, 80}. If every
            // station is null nothing matches and the result is {-1, -1}.
            if (distance == -1 || dis <= distance) {
                distance = dis;
                nearest = i;
            }
        }
        result[0] = nearest;
        result[1] = distance;
        return result;
    }

    /**
     * 寻找距离指定点最近的一站
     *
     * @return {站点下标, 距离}
     */
    public static double[] findNearestStation(LatLng latLng, List<BusStation> stations) {
        // Same search as the BusLineDetail overload, but over a list the caller supplies; a null
        // or empty list also yields {-1, 0}.
        double[] result = new double[2];
        if (latLng == null) {
            // -1表示错误
            result[0] = -1;
            return result;
        }
        if (stations == null || stations.size() == 0) {
            result[0] = -1;
            return result;
        }
        double distance = -1;
        int nearest = -1;
        for (int i = 0; i < stations.size(); i++) {
            BusStation station = stations.get(i);
            if (station == null) {
                continue;
            }
            LatLng stationLatLng = new LatLng(station.lat, station.lng);
            double dis = DistanceUtil.getDistance(latLng, stationLatLng);
            if (distance == -1 || dis <= distance) {
                distance = dis;
                nearest = i;
            }
        }
        result[0] = nearest;
        result[1] = distance;
        return result;
    }

    /**
     * 获取指定点所在的线段的方向角
     */
    public static double getRouteBearing(List<RouteNode> nodes, double latitude, double longitude) {
        // Picks the segment whose two endpoints have the smallest summed distance to the point,
        // with ties going to the later segment. It then returns the angle in degrees, 0 to 360, of
        // the vector from that segment's end node to its start node, measured counterclockwise
        // from the longitude axis using raw coordinate differences. nodes must not be null.
        double result = 0.0;
        double distance = -1;
        int start = 0;
        int end = 1;
        // With fewer than two nodes no segment is checked, distance stays -1 and 0 is returned.
        int segmentCount = nodes.size() - 1;
        LatLng latLng = new LatLng(latitude, longitude);
        for (int i = 0; i < segmentCount; i++) {
            RouteNode startNode = nodes.get(i);
            RouteNode endNode = nodes.get(i + 1);
            LatLng startLatLng = new LatLng(startNode.latitude, startNode.longitude);
            LatLng endLatLng = new LatLng(endNode.latitude, endNode.longitude);
            double dist1 = DistanceUtil.getDistance(startLatLng, latLng);
            double dist2 = DistanceUtil.getDistance(endLatLng, latLng);
            if (distance == -1 || (dist1 + dist2) <= distance) {
                distance = dist1 + dist2;
                start = i;
                end = i + 1;
            }
        }
        if (distance != -1) {
            RouteNode startNode = nodes.get(start);
            RouteNode endNode = nodes.get(end);
            // Equal longitudes would divide by zero below. They give 90 when the start is north of
            // or level with the end, otherwise 270.
            if (startNode.longitude - endNode.longitude == 0) {
                result = startNode.latitude - endNode.latitude >= 0 ? 90 : 270;
            } else {
                // atan gives the 0 to 90 degree reference angle, and the branches below place it
                // in its quadrant. For example, start (lat 1, lng 0) and end (lat 0, lng 1) give a
                // reference of 45 with dLat > 0 and dLng < 0, so the result is 180 - 45 = 135.
                double atan = Math.atan(Math.abs(startNode.latitude - endNode.latitude) / Math.abs(startNode.longitude - endNode.longitude));
                result = (atan / Math.PI) * 180;
                if (startNode.latitude - endNode.latitude > 0) {
                    result = startNode.longitude - endNode.longitude >= 0 ? result : 180 - result;
                } else {
                    result = startNode.longitude - endNode.longitude >= 0 ? 360 - result : 180 + result;
                }
            }
        }
        return result;
    }

    public static LatLng toLatLng(BusStation busStation) {
        return busStation == null ? null : new LatLng(busStation.lat, busStation.lng);
    }
}
