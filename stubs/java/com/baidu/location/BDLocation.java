// Plain stand-in for the Baidu location SDK's BDLocation (not the real SDK): one fix.
package com.baidu.location;

import java.util.List;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private int locType;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    float radius;
    String addrStr;
    String city;
    String semaAptag;
    List<Poi> poiList;

    /**
     * Only classes in this package can create a fix here, and only from a type code; the Baidu
     * SDK's BDLocation has public constructors.
     */
    BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        switch (locType) {
            case TypeGpsLocation:
            case TypeCacheLocation:
            case TypeOffLineLocation:
            case TypeNetWorkLocation:
                return "location succeeded (type " + locType + ")";
            default:
                return "location failed (type " + locType + ")";
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    public String getSemaAptag() {
        return semaAptag;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
