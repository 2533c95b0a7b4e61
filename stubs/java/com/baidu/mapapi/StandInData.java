// Stand-in helper, not part of the real Baidu SDK: reads the named places of the stand-in data
// file "/transit-data.json" (class path) for the location and reverse-geocoding stand-ins.
package com.baidu.mapapi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class StandInData {
    public static final class Place {
        public String name;
        public String address;
        public String city;
        public double lat;
        public double lng;
    }

    private static final class Data {
        List<Place> places;
    }

    private static List<Place> places;

    private static synchronized List<Place> places() {
        if (places == null) {
            InputStream in = StandInData.class.getResourceAsStream("/transit-data.json");
            if (in == null) {
                throw new IllegalStateException("/transit-data.json is not on the class path");
            }
            try (Reader reader = new InputStreamReader(in, "UTF-8")) {
                Data data = new Gson().fromJson(reader, Data.class);
                places = data == null || data.places == null ? new ArrayList<Place>() : data.places;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return places;
    }

    /** The named places of the data file nearest to the point, nearest first, at most max. */
    public static List<Place> nearest(double lat, double lng, int max) {
        final LatLng at = new LatLng(lat, lng);
        List<Place> sorted = new ArrayList<>(places());
        Collections.sort(sorted, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(DistanceUtil.getDistance(at, new LatLng(a.lat, a.lng)),
                        DistanceUtil.getDistance(at, new LatLng(b.lat, b.lng)));
            }
        });
        return sorted.subList(0, Math.min(max, sorted.size()));
    }
}
