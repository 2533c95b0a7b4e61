// Stand-in for the transit API server, which can't be had here: the stations, lines and places
// of stubs/data/transit-data.json (class path resource "/transit-data.json") with their geometry.
package transitstub;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TransitData {
    static final double TRAIL_STEP = 100;

    public static class Station {
        String id, name, direction;
        double lat, lng;
    }

    public static class Place {
        String name, address, district, city;
        double lat, lng;
    }

    public static class Line {
        String id, name, org;
        double fare;
        boolean realtime = true;
        List<Dir> directions;
    }

    public static class Dir {
        String direction, first_time, last_time;
        int interval_min;
        List<String> stations;
        transient Line line;
        transient List<Station> st = new ArrayList<>();
        transient double[] cum;
        transient List<double[]> trail = new ArrayList<>();
        transient int[] trailIdx;

        double length() {
            return cum[cum.length - 1];
        }

        int indexOf(String stationId) {
            for (int i = 0; i < st.size(); i++) {
                if (st.get(i).id.equals(stationId)) return i;
            }
            return -1;
        }

        /** Point at distance s (m) along the line. */
        double[] pointAt(double s) {
            s = Math.max(0, Math.min(s, length()));
            int i = 0;
            while (i < cum.length - 2 && cum[i + 1] < s) i++;
            double seg = cum[i + 1] - cum[i];
            double f = seg <= 0 ? 0 : (s - cum[i]) / seg;
            Station a = st.get(i), b = st.get(i + 1);
            return new double[]{round(a.lat + (b.lat - a.lat) * f), round(a.lng + (b.lng - a.lng) * f)};
        }

        /** {distance along the line, distance off the line} of the point nearest (lat,lng). */
        double[] project(double lat, double lng) {
            double[] best = {0, Double.MAX_VALUE};
            double k = Math.cos(Math.toRadians(lat)) * 111320, m = 110540;
            for (int i = 0; i + 1 < st.size(); i++) {
                Station a = st.get(i), b = st.get(i + 1);
                double bx = (b.lng - a.lng) * k, by = (b.lat - a.lat) * m;
                double px = (lng - a.lng) * k, py = (lat - a.lat) * m;
                double len2 = bx * bx + by * by;
                double f = len2 == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / len2));
                double off = dist(lat, lng, a.lat + (b.lat - a.lat) * f, a.lng + (b.lng - a.lng) * f);
                if (off < best[1]) {
                    best[0] = cum[i] + (cum[i + 1] - cum[i]) * f;
                    best[1] = off;
                }
            }
            return best;
        }
    }

    final List<Station> stations;
    final List<Line> lines;
    final List<Place> places;
    final Map<String, Station> stationById = new LinkedHashMap<>();

    private TransitData(List<Station> stations, List<Line> lines, List<Place> places) {
        this.stations = stations;
        this.lines = lines;
        this.places = places;
        for (Station s : stations) stationById.put(s.id, s);
        for (Line l : lines) {
            for (Dir d : l.directions) {
                d.line = l;
                for (String id : d.stations) d.st.add(stationById.get(id));
                d.cum = new double[d.st.size()];
                d.trailIdx = new int[d.st.size()];
                for (int i = 0; i < d.st.size(); i++) {
                    Station s = d.st.get(i);
                    d.trailIdx[i] = d.trail.size();
                    d.trail.add(new double[]{s.lat, s.lng});
                    if (i + 1 == d.st.size()) break;
                    Station n = d.st.get(i + 1);
                    double len = dist(s.lat, s.lng, n.lat, n.lng);
                    d.cum[i + 1] = d.cum[i] + len;
                    int parts = Math.max(2, (int) Math.ceil(len / TRAIL_STEP));
                    for (int p = 1; p < parts; p++) {
                        double f = (double) p / parts;
                        d.trail.add(new double[]{round(s.lat + (n.lat - s.lat) * f), round(s.lng + (n.lng - s.lng) * f)});
                    }
                }
            }
        }
    }

    static TransitData load() {
        InputStream in = TransitData.class.getResourceAsStream("/transit-data.json");
        if (in == null) throw new IllegalStateException("transit-data.json is not on the class path");
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, Raw.class).toData();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class Raw {
        List<Station> stations;
        List<Line> lines;
        List<Place> places;

        TransitData toData() {
            return new TransitData(stations, lines, places);
        }
    }

    Dir dir(String lineId, String direction) {
        for (Line l : lines) {
            if (!l.id.equals(lineId)) continue;
            for (Dir d : l.directions) {
                if (d.direction.equals(direction)) return d;
            }
        }
        return null;
    }

    List<Dir> allDirs() {
        List<Dir> all = new ArrayList<>();
        for (Line l : lines) all.addAll(l.directions);
        return all;
    }

    static double round(double degrees) {
        return Math.round(degrees * 1e6) / 1e6;
    }

    /** Haversine distance in metres. */
    static double dist(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
