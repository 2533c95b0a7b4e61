// Plain stand-in for the Baidu map SDK's GeoCodeResult (not the real SDK): only named by the
// listener; the stand-in GeoCoder does no forward geocoding.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
