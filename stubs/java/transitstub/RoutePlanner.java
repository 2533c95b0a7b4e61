// Stand-in for the transit API server, which can't be had here: route schemes between two points.
// Walk to a boarding station, ride, walk on; with one transfer at a shared station where no single
// line does it or where the transfer is faster.
package transitstub;

import transitstub.TransitData.Dir;
import transitstub.TransitData.Station;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class RoutePlanner {
    static final double WALK_SPEED = 1.2;
    static final double MAX_WALK = 1500;

    /** One ride: board at index on, alight at index off. */
    static class Leg {
        Dir d;
        int on, off;

        double ride() {
            return d.cum[off] - d.cum[on];
        }

        double seconds() {
            return d.interval_min * 30 + ride() / BusSim.SPEED;
        }
    }

    static class Scheme {
        List<Leg> legs = new ArrayList<>();
        double walk1, walk2, time, walk;
    }

    private final TransitData data;

    RoutePlanner(TransitData data) {
        this.data = data;
    }

    List<Map<String, Object>> plan(double sLat, double sLng, double eLat, double eLng, String sName, String eName) {
        List<Scheme> direct = new ArrayList<>(), transfer = new ArrayList<>();
        double walkTime = TransitData.dist(sLat, sLng, eLat, eLng) / WALK_SPEED;
        for (Dir d : data.allDirs()) {
            Scheme best = null;
            for (int i = 0; i < d.st.size(); i++) {
                for (int j = i + 1; j < d.st.size(); j++) {
                    best = better(best, scheme(sLat, sLng, eLat, eLng, leg(d, i, j)));
                }
            }
            if (best != null && best.time < walkTime) direct.add(best);
        }
        double fastest = direct.isEmpty() ? Double.MAX_VALUE : Collections.min(direct, BY_TIME).time;
        for (Dir a : data.allDirs()) {
            for (Dir b : data.allDirs()) {
                if (a.line == b.line) continue;
                Scheme best = null;
                for (int xa = 1; xa < a.st.size(); xa++) {
                    int xb = b.indexOf(a.st.get(xa).id);
                    if (xb < 0 || xb + 1 >= b.st.size()) continue;
                    for (int i = 0; i < xa; i++) {
                        for (int j = xb + 1; j < b.st.size(); j++) {
                            best = better(best, scheme(sLat, sLng, eLat, eLng, leg(a, i, xa), leg(b, xb, j)));
                        }
                    }
                }
                if (best != null && best.time < Math.min(fastest, walkTime)) transfer.add(best);
            }
        }
        direct.addAll(transfer);
        Collections.sort(direct, BY_TIME);
        List<Scheme> schemes = direct.subList(0, Math.min(5, direct.size()));
        Scheme leastWalk = schemes.isEmpty() ? null : Collections.min(schemes, (x, y) -> Double.compare(x.walk, y.walk));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Scheme sc : schemes) {
            String tag = sc == schemes.get(0) ? "4" : sc == leastWalk ? "2" : "";
            out.add(json(sc, tag, sLat, sLng, eLat, eLng, sName, eName));
        }
        return out;
    }

    static final Comparator<Scheme> BY_TIME = (x, y) -> Double.compare(x.time, y.time);

    private static Leg leg(Dir d, int on, int off) {
        Leg l = new Leg();
        l.d = d;
        l.on = on;
        l.off = off;
        return l;
    }

    private static Scheme better(Scheme a, Scheme b) {
        return b == null ? a : a == null || b.time < a.time ? b : a;
    }

    private static Scheme scheme(double sLat, double sLng, double eLat, double eLng, Leg... legs) {
        Station on = legs[0].d.st.get(legs[0].on), off = legs[legs.length - 1].d.st.get(legs[legs.length - 1].off);
        Scheme s = new Scheme();
        s.walk1 = TransitData.dist(sLat, sLng, on.lat, on.lng);
        s.walk2 = TransitData.dist(off.lat, off.lng, eLat, eLng);
        if (s.walk1 > MAX_WALK || s.walk2 > MAX_WALK) return null;
        s.walk = s.walk1 + s.walk2;
        s.time = s.walk / WALK_SPEED;
        for (Leg l : legs) {
            s.legs.add(l);
            s.time += l.seconds();
        }
        return s;
    }

    private Map<String, Object> json(Scheme sc, String tag, double sLat, double sLng, double eLat, double eLng,
                                     String sName, String eName) {
        List<Map<String, Object>> steps = new ArrayList<>();
        StringBuilder name = new StringBuilder();
        double fee = 0, mileage = sc.walk;
        Leg first = sc.legs.get(0), last = sc.legs.get(sc.legs.size() - 1);
        Station on = first.d.st.get(first.on), off = last.d.st.get(last.off);
        walk(steps, sc.walk1, TransitServer.m("station_id", "", "station_name", sName, "station_direction", "",
                "lat", sLat, "lng", sLng, "distance", 0), TransitServer.station(on, 0));
        for (Leg l : sc.legs) {
            Dir d = l.d;
            name.append(name.length() > 0 ? "→" : "").append(d.line.name);
            fee += d.line.fare;
            mileage += l.ride();
            List<Object> passed = new ArrayList<>();
            for (int i = l.on + 1; i < l.off; i++) passed.add(TransitServer.station(d.st.get(i), 0));
            List<String> track = new ArrayList<>();
            for (int i = d.trailIdx[l.on]; i <= d.trailIdx[l.off]; i++) track.add(d.trail.get(i)[0] + "," + d.trail.get(i)[1]);
            steps.add(TransitServer.m("type", "1", "line_id", d.line.id, "direction", d.direction, "name", d.line.name,
                    "start_point", TransitServer.station(d.st.get(l.on), 0), "end_point", TransitServer.station(d.st.get(l.off), 0),
                    "fee", d.line.fare, "distance", Math.round(l.ride()), "time_cost", (int) Math.round(l.seconds()),
                    "line_end_station", d.st.get(d.st.size() - 1).name, "track_list", track, "order", steps.size(),
                    "passed_station_list", passed));
        }
        walk(steps, sc.walk2, TransitServer.station(off, 0), TransitServer.m("station_id", "", "station_name", eName,
                "station_direction", "", "lat", eLat, "lng", eLng, "distance", 0));
        String transfer = sc.legs.size() > 1 ? first.d.st.get(first.off).name : null;
        return TransitServer.m("name", name.toString(), "on_station", on.name, "off_station", off.name, "fee", fee,
                "mileage", Math.round(mileage), "time_cost", (int) Math.round(sc.time), "tag", tag,
                "walk_distance", (int) Math.round(sc.walk), "note", transfer == null ? "" : "在" + transfer + "换乘",
                "needTransfer", String.valueOf(transfer != null), "scheme_detail_list", steps);
    }

    private static void walk(List<Map<String, Object>> steps, double dist, Map<String, Object> from, Map<String, Object> to) {
        if (dist < 10) return;
        steps.add(TransitServer.m("type", "0", "line_id", "", "direction", "", "name", "步行", "start_point", from,
                "end_point", to, "fee", 0, "distance", Math.round(dist), "time_cost", (int) Math.round(dist / WALK_SPEED),
                "line_end_station", "", "track_list", track(from, to), "order", steps.size(),
                "passed_station_list", new ArrayList<>()));
    }

    private static List<String> track(Map<String, Object> from, Map<String, Object> to) {
        List<String> t = new ArrayList<>();
        t.add(from.get("lat") + "," + from.get("lng"));
        t.add(to.get("lat") + "," + to.get("lng"));
        return t;
    }
}
