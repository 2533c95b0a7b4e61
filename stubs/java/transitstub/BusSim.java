// Stand-in for the transit API server, which can't be had here: buses simulated from the clock.
// Buses leave the first station every interval_min from first_time to last_time, each late by a
// small delay fixed per bus and day, and move at SPEED. The system property "transit.clock"
// (epoch millis) fixes the clock.
package transitstub;

import transitstub.TransitData.Dir;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

class BusSim {
    static final double SPEED = 5.0;
    static final double AT_STATION = 30;
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final String[] TRAFFIC = {"#2bb24c", "#f5a623", "#e8453c"};

    static class Bus {
        Dir d;
        int k, delay;
        double s;

        String id() {
            return d.line.id + "-" + d.direction + "-" + (k + 1);
        }
    }

    static long now() {
        return Long.getLong("transit.clock", System.currentTimeMillis());
    }

    static String format(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone(ZONE));
        return f.format(new Date(millis));
    }

    static int seconds(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60;
    }

    /** Buses on the road (s = metres from the first station); with upcoming, also the next to leave. */
    static List<Bus> buses(Dir d, long now, boolean upcoming) {
        ZonedDateTime z = Instant.ofEpochMilli(now).atZone(ZONE);
        double t = z.toLocalTime().toNanoOfDay() / 1e9;
        long day = z.toLocalDate().toEpochDay();
        int first = seconds(d.first_time), last = seconds(d.last_time), iv = d.interval_min * 60;
        List<Bus> list = new ArrayList<>();
        for (int k = 0; first + k * iv <= last; k++) {
            int dep = first + k * iv;
            Bus b = new Bus();
            b.d = d;
            b.k = k;
            b.delay = Math.max(0, Math.floorMod(Objects.hash(d.line.id, d.direction, k, day), 241) - 60);
            b.s = (t - dep - b.delay) * SPEED;
            if (t >= dep && b.s <= d.length()) {
                list.add(b);
            } else if (t < dep) {
                if (upcoming) list.add(b);
                break;
            }
        }
        return list;
    }

    /** Index of the last station at or behind position s. */
    static int stationAt(Dir d, double s) {
        int i = 0;
        while (i < d.cum.length - 1 && d.cum[i + 1] <= s + AT_STATION) i++;
        return i;
    }

    /** A RealTimeBus bean as seen from the station at index w. */
    static Map<String, Object> json(Bus b, int w, long now) {
        Dir d = b.d;
        double s = Math.max(0, b.s);
        int i = stationAt(d, s), n = d.st.size();
        boolean at = s - d.cum[i] < AT_STATION;
        boolean passed = b.s > d.cum[w] + AT_STATION;
        int time = passed ? -1 : i == w && at ? 0 : (int) Math.max(0, Math.round((d.cum[w] - b.s) / SPEED));
        double[] p = d.pointAt(s);
        return TransitServer.m("bus_id", b.id(), "lat", p[0], "lng", p[1],
                "dis_by_sta_count", passed ? -1 : Math.max(0, w - i),
                "dis_by_metre", passed ? -1 : Math.round(Math.max(0, d.cum[w] - s)),
                "time_cost", time,
                "pos_by_sta_index", at ? String.valueOf(i) : i + ">" + (i + 1),
                "pos_by_sta_name", d.st.get(i).name,
                "next_station", at ? (i + 1 < n ? d.st.get(i + 1).name : "") : d.st.get(i + 1).name,
                "gps_time", format(now), "predict_time", passed ? "" : format(now + time * 1000L),
                "delay_time", b.delay, "order", b.k + 1);
    }

    /** One colour per station gap, from the delay of the buses in it. */
    static List<String> traffic(Dir d, List<Bus> buses) {
        int[] level = new int[d.st.size() - 1];
        for (Bus b : buses) {
            if (b.s < 0) continue;
            int i = Math.min(stationAt(d, b.s - AT_STATION), level.length - 1);
            level[i] = Math.max(level[i], b.delay >= 120 ? 2 : b.delay >= 60 ? 1 : 0);
        }
        List<String> colors = new ArrayList<>();
        for (int l : level) colors.add(TRAFFIC[l]);
        return colors;
    }

    /** Where a rider who can't be placed on the line most likely is: on the last bus that left on. */
    static double passivePosition(Dir d, int on, int off, long now) {
        double best = Double.MAX_VALUE;
        for (Bus b : buses(d, now, false)) {
            if (b.s >= d.cum[on] && b.s <= d.cum[off] && b.s < best) best = b.s;
        }
        return best == Double.MAX_VALUE ? d.cum[on] : best;
    }

    /** TakeBusResponse.Body for a rider at s heading for the station at index off. */
    static Map<String, Object> ride(Dir d, int off, double s) {
        int cur = stationAt(d, s);
        List<String> left = new ArrayList<>();
        for (int i = cur + 1; i <= off; i++) left.add(d.st.get(i).name);
        double dist = Math.max(0, d.cum[off] - s);
        boolean reached = cur >= off || dist < 50;
        return TransitServer.m("is_reach_station", reached, "is_remind", reached || left.size() <= 1 || dist < 500,
                "left_station_list", reached ? new ArrayList<String>() : left, "left_distance", Math.round(dist),
                "expect_time_cost", (int) Math.round(dist / SPEED));
    }
}
