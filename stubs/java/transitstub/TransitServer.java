// Stand-in for the transit API server, which can't be had here: answers the app's api/... calls
// under /transit-api/ and /transit-busservice/ on 127.0.0.1, computed from transit-data.json and
// the clock. Every reply is HTTP 200 with {status,msg,seq,time,data}.
package transitstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import transitstub.TransitData.Dir;
import transitstub.TransitData.Line;
import transitstub.TransitData.Place;
import transitstub.TransitData.Station;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class TransitServer {
    static final String[] BASES = {"/transit-api/", "/transit-busservice/"};
    static final String LOST_PAGE = "/transit-api/lost.html";

    private final TransitData data = TransitData.load();
    private final RoutePlanner planner = new RoutePlanner(data);
    private final Map<String, Map<String, Object>> reminds = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> blinds = new ConcurrentHashMap<>();
    private final AtomicLong seq = new AtomicLong();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer server;
    private ExecutorService executor;

    public static void main(String[] args) throws IOException {
        TransitServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Transit API stand-in on http://127.0.0.1:" + s.port() + "/transit-api/ and /transit-busservice/");
    }

    /** A running server on 127.0.0.1; port 0 picks a free port. */
    public static TransitServer start(int port) throws IOException {
        TransitServer s = new TransitServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Thrown to answer with a non-200 status. */
    static class Status extends RuntimeException {
        final int code;

        Status(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.equals(LOST_PAGE)) {
                send(ex, "text/html", lostPage());
                return;
            }
            String rel = null;
            for (String b : BASES) {
                if (path.startsWith(b)) rel = path.substring(b.length());
            }
            if (rel == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            Map<String, String> p = new HashMap<>();
            int status = 200;
            String msg = "ok";
            Object body = null;
            try {
                p.putAll(decode(ex.getRequestURI().getRawQuery()));
                p.putAll(decode(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                body = route(ex.getRequestMethod(), rel, p, ex.getRequestHeaders().getFirst("Host"));
            } catch (Status s) {
                status = s.code;
                msg = s.getMessage();
                body = s instanceof Passive ? ((Passive) s).body : null;
            } catch (RuntimeException e) {
                status = 400;
                msg = "参数错误: " + e;
            }
            Map<String, Object> env = m("status", status, "msg", msg,
                    "seq", p.containsKey("seq") ? p.get("seq") : String.valueOf(seq.incrementAndGet()),
                    "time", BusSim.format(BusSim.now()), "data", body);
            send(ex, "application/json", gson.toJson(env));
        } finally {
            ex.close();
        }
    }

    private Object route(String method, String rel, Map<String, String> p, String host) {
        if (rel.matches("api/(line|realtime|station|query|scheme)/.*") && !p.containsKey("user")) {
            throw new Status(401, "用户错误");
        }
        switch (method + " " + rel) {
            case "GET api/auth/bus_lost":
                need(p, "version");
                return m("title", "失物招领", "url", "http://" + (host == null ? "127.0.0.1:" + port() : host) + LOST_PAGE);
            case "POST api/blind":
                return bindCard(need(p, "card_no"), need(p, "device_no"));
            case "GET api/blind":
                return m("blind", blindStatus(blinds.get(need(p, "device_no"))));
            case "DELETE api/blind":
                return unbindCard(need(p, "card_no"), need(p, "device_no"));
            case "GET api/remind/add_station_arrive_remind":
                return addRemind(p);
            case "GET api/remind/get_arrive_remind_by_push_id": {
                Map<String, Object> r = reminds.get(remindKey(p));
                if (r == null) throw new Status(404, "未设置到站提醒");
                return r;
            }
            case "GET api/remind/delete_arrive_remind_by_push_id":
                if (reminds.remove(remindKey(p)) == null) throw new Status(404, "未设置到站提醒");
                return null;
            case "GET api/search/address":
                return m("result", searchPlaces(p));
            case "GET api/search/coordinate":
                return m("result", nearestPlaces(num(p, "lat"), num(p, "lng")));
            case "GET api/line/list_line_point":
                return trail(dir(p));
            case "GET api/line/list_line_detail":
                return detail(dir(p), null, true);
            case "GET api/line/list_recommend_line":
                return m("pass_line_list", recommend(num(p, "lat"), num(p, "lng"), p.get("line_id_list")));
            case "GET api/station/list_station_by_location":
                return nearbyStations(num(p, "lat"), num(p, "lng"), p.containsKey("radius") ? num(p, "radius") : 1000);
            case "GET api/station/list_similar_station":
                return m("station_list", similar(p.get("station_id"), need(p, "station_name")));
            case "GET api/station/list_pass_line":
                return m("pass_line_list", passLines(station(need(p, "station_id"))));
            case "GET api/query/list_info_by_keyword":
                return keyword(need(p, "keyword").toLowerCase(Locale.ROOT),
                        p.containsKey("max_count") ? Integer.parseInt(p.get("max_count")) : 20);
            case "GET api/realtime/list_bus_bat":
                return lineBuses(dir(p), p.get("wait_sta_id"));
            case "GET api/realtime/list_nearest_bus":
                return nearestBuses(JsonParser.parseString(need(p, "wait_line_list")).getAsJsonArray());
            case "GET api/realtime/take_bus":
                return takeBus(dir(p), need(p, "on_station_id"), need(p, "off_station_id"), num(p, "lat"), num(p, "lng"));
            case "GET api/scheme/list_scheme":
                return m("scheme_list", planner.plan(num(p, "start_lat"), num(p, "start_lng"), num(p, "end_lat"),
                        num(p, "end_lng"), or(p.get("start_name"), "起点"), or(p.get("end_name"), "终点")));
            case "POST api/dispatch/sendMessage":
                return sendMessage(need(p, "bus_id"), need(p, "line_id"), need(p, "station_name"), need(p, "device_id"));
            default:
                throw new Status(404, "无此接口: " + method + " " + rel);
        }
    }


    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> station(Station s, double distance) {
        return m("station_id", s.id, "station_name", s.name, "station_direction", or(s.direction, ""),
                "lat", s.lat, "lng", s.lng, "distance", Math.round(distance));
    }

    /** A BusLineDetail; next_station_* is the station after `at` (a station id) when given. */
    static Map<String, Object> detail(Dir d, String at, boolean withStations) {
        Line l = d.line;
        int i = at == null ? -1 : d.indexOf(at);
        Station next = i >= 0 && i + 1 < d.st.size() ? d.st.get(i + 1) : null;
        Map<String, Object> map = m("line_id", l.id, "direction", d.direction, "line_name", l.name,
                "start_station", d.st.get(0).name, "end_station", d.st.get(d.st.size() - 1).name,
                "start_time", d.first_time, "end_time", d.last_time,
                "next_station_name", next == null ? "" : next.name, "next_station_id", next == null ? "" : next.id,
                "fare", l.fare == Math.floor(l.fare) ? String.valueOf((long) l.fare) : String.valueOf(l.fare), "org", l.org);
        if (withStations) {
            List<Object> list = new ArrayList<>();
            for (Station s : d.st) list.add(station(s, 0));
            map.put("station_list", list);
        }
        return map;
    }

    static Map<String, Object> address(Place p) {
        return m("district", p.district, "name", p.name, "detail_address", p.city + p.address, "lng", p.lng, "lat", p.lat);
    }


    private Object nearbyStations(double lat, double lng, double radius) {
        List<Object[]> hits = new ArrayList<>();
        for (Station s : data.stations) {
            double d = TransitData.dist(lat, lng, s.lat, s.lng);
            if (d <= radius) hits.add(new Object[]{s, d});
        }
        hits.sort(Comparator.comparingDouble(h -> (Double) h[1]));
        List<Object> list = new ArrayList<>();
        for (Object[] h : hits) list.add(station((Station) h[0], (Double) h[1]));
        return m("radius", radius, "size", list.size(), "near_station_list", list);
    }

    private Object keyword(String key, int max) {
        List<Object> st = new ArrayList<>(), lines = new ArrayList<>(), places = new ArrayList<>();
        for (Station s : data.stations) {
            if (st.size() < max && s.name.toLowerCase(Locale.ROOT).contains(key)) st.add(station(s, 0));
        }
        for (Line l : data.lines) {
            if (lines.size() >= max || !(l.name.toLowerCase(Locale.ROOT).contains(key) || l.id.equals(key))) continue;
            List<Object> dirs = new ArrayList<>();
            for (Dir d : l.directions) dirs.add(detail(d, null, false));
            lines.add(m("line_id", l.id, "line_name", l.name, "is_realtime", String.valueOf(l.realtime), "detail", dirs));
        }
        for (Place p : data.places) {
            if (places.size() < max && (p.name + p.address).toLowerCase(Locale.ROOT).contains(key)) places.add(address(p));
        }
        return m("station_list", st, "line_list", lines, "address_list", places);
    }

    /** Same name once a trailing compass word or 站 is dropped, one inside the other, or a shared two-character start. */
    private List<Object> similar(String id, String name) {
        String base = name.replaceAll("[东西南北站]+$", "");
        List<Object> list = new ArrayList<>();
        for (Station s : data.stations) {
            if (s.id.equals(id) || s.name.equals(name) && id == null) continue;
            String b = s.name.replaceAll("[东西南北站]+$", "");
            if (b.contains(base) || base.contains(b) || b.length() >= 2 && base.length() >= 2 && b.regionMatches(0, base, 0, 2)) {
                list.add(station(s, 0));
            }
        }
        if (list.isEmpty()) throw new Status(404, "没有相似站点");
        return list;
    }

    /** Each line direction that can be boarded at the station (not at its last station). */
    private List<Object> passLines(Station s) {
        List<Object> list = new ArrayList<>();
        for (Dir d : data.allDirs()) {
            int i = d.indexOf(s.id);
            if (i >= 0 && i + 1 < d.st.size()) list.add(detail(d, s.id, true));
        }
        return list;
    }

    /** Line directions with a station within 1000 m, the asked ones first, then by distance. */
    private List<Object> recommend(double lat, double lng, String asked) {
        List<String> first = new ArrayList<>();
        if (asked != null) {
            for (String a : asked.split(",")) first.add(a.trim());
        }
        List<Object[]> hits = new ArrayList<>();
        for (Dir d : data.allDirs()) {
            Station best = null;
            double bd = Double.MAX_VALUE;
            for (int i = 0; i + 1 < d.st.size(); i++) {
                Station s = d.st.get(i);
                double x = TransitData.dist(lat, lng, s.lat, s.lng);
                if (x < bd) {
                    bd = x;
                    best = s;
                }
            }
            if (bd > 1000) continue;
            int rank = first.indexOf(d.line.id + "_" + d.direction);
            hits.add(new Object[]{detail(d, best.id, false), (rank < 0 ? 1e9 : rank * 1e6) + bd});
        }
        hits.sort(Comparator.comparingDouble(h -> (Double) h[1]));
        List<Object> list = new ArrayList<>();
        for (Object[] h : hits) list.add(h[0]);
        return list;
    }

    private Object trail(Dir d) {
        List<Object> st = new ArrayList<>(), nodes = new ArrayList<>();
        for (Station s : d.st) st.add(station(s, 0));
        for (int i = 0; i < d.trail.size(); i++) {
            nodes.add(m("serialNum", i + 1, "id", d.line.id + "_" + d.direction + "_" + (i + 1), "line_id", d.line.id,
                    "longitude", d.trail.get(i)[1], "latitude", d.trail.get(i)[0]));
        }
        return m("line_station_list", st, "line_point_list", nodes);
    }


    private Object lineBuses(Dir d, String waitId) {
        if (!d.line.realtime) throw new Status(303, "该线路不支持实时公交");
        long now = BusSim.now();
        List<BusSim.Bus> buses = BusSim.buses(d, now, false);
        if (buses.isEmpty()) throw new Status(304, "当前线路没有运营车辆");
        int w = waitId == null ? -1 : d.indexOf(waitId);
        if (w < 0) w = d.st.size() - 1;
        List<Object> list = new ArrayList<>(), points = new ArrayList<>();
        for (BusSim.Bus b : buses) list.add(BusSim.json(b, w, now));
        List<String> colors = BusSim.traffic(d, buses);
        for (int i = 0; i < colors.size(); i++) {
            points.add(m("color", colors.get(i), "index", d.trailIdx[i] + "-" + d.trailIdx[i + 1]));
        }
        return m("line_bus_list", list, "line_point_list", points, "line_traffic_list", colors);
    }

    private Object nearestBuses(JsonArray wait) {
        long now = BusSim.now();
        List<Object> result = new ArrayList<>();
        int realtime = 0, withBus = 0;
        for (JsonElement e : wait) {
            JsonObject o = e.getAsJsonObject();
            Dir d = data.dir(str(o, "line_id"), str(o, "direction"));
            if (d == null) continue;
            String at = str(o, "wait_station_id");
            Map<String, Object> detail = detail(d, at, false);
            List<Map<String, Object>> buses = new ArrayList<>();
            int w = d.indexOf(at);
            if (d.line.realtime && w >= 0) {
                realtime++;
                for (BusSim.Bus b : BusSim.buses(d, now, true)) {
                    Map<String, Object> j = BusSim.json(b, w, now);
                    if ((Integer) j.get("time_cost") >= 0) buses.add(j);
                }
                buses.sort(Comparator.comparingInt(j -> (Integer) j.get("time_cost")));
                if (!buses.isEmpty()) withBus++;
            }
            detail.put("nearest_bus_list", buses);
            result.add(detail);
        }
        if (!result.isEmpty() && realtime == 0) throw new Status(303, "线路不支持实时公交");
        if (realtime > 0 && withBus == 0) throw new Status(304, "当前没有运营车辆");
        return m("result_list", result);
    }

    /** 200 when the rider is on the line; 305 (passive) when the position can't be placed on it. */
    private Object takeBus(Dir d, String onId, String offId, double lat, double lng) {
        int on = d.indexOf(onId), off = d.indexOf(offId);
        if (on < 0 || off <= on) throw new Status(400, "上下车站点不在该线路上");
        double[] pr = lat == 0 && lng == 0 ? null : d.project(lat, lng);
        if (pr == null || pr[1] > 200) {
            throw new Passive(BusSim.ride(d, off, BusSim.passivePosition(d, on, off, BusSim.now())));
        }
        return BusSim.ride(d, off, pr[0]);
    }

    static class Passive extends Status {
        final Object body;

        Passive(Object body) {
            super(305, "未能定位到线路上，按车辆位置估算");
            this.body = body;
        }
    }

    private Object sendMessage(String busId, String lineId, String stationName, String deviceId) {
        for (Line l : data.lines) {
            if (!l.id.equals(lineId)) continue;
            for (Dir d : l.directions) {
                for (BusSim.Bus b : BusSim.buses(d, BusSim.now(), false)) {
                    if (b.id().equals(busId)) return m("bus_id", busId, "station_name", stationName, "device_id", deviceId);
                }
            }
        }
        throw new Status(404, "车辆不在运营中");
    }


    private static String remindKey(Map<String, String> p) {
        return or(p.get("push_id"), "") + "|" + need(p, "line_id_dir");
    }

    private Object addRemind(Map<String, String> p) {
        String key = remindKey(p);
        String[] ld = need(p, "line_id_dir").split("_");
        Dir d = ld.length == 2 ? data.dir(ld[0], ld[1]) : null;
        if (d == null) throw new Status(301, "线路不存在");
        int index = Integer.parseInt(need(p, "remind_station_index"));
        if (index < 0 || index >= d.st.size()) throw new Status(413, "站点序号超出范围");
        reminds.put(key, m("stationIndex", index, "stationId", d.st.get(index).id,
                "remindStationNum", String.valueOf(Integer.parseInt(need(p, "remind_station_num")))));
        return null;
    }

    private Object bindCard(String cardNo, String deviceNo) {
        if (!cardNo.matches("\\d{4,20}")) throw new Status(400, "卡号格式不正确");
        Map<String, Object> b = blinds.get(deviceNo);
        if (b != null && cardNo.equals(b.get("cardNo"))) return m("blind", blindStatus(b)); // same card: review goes on
        b = m("cardNo", cardNo, "deviceNo", deviceNo, "since", BusSim.now());
        blinds.put(deviceNo, b);
        return m("blind", blindStatus(b));
    }

    /** A binding is checked for a minute, then succeeds. */
    private static Object blindStatus(Map<String, Object> b) {
        if (b == null) throw new Status(404, "未绑定");
        boolean done = BusSim.now() - (Long) b.get("since") >= 60000;
        return m("cardNo", b.get("cardNo"), "deviceNo", b.get("deviceNo"), "status", done ? "succeed" : "checking");
    }

    private Object unbindCard(String cardNo, String deviceNo) {
        Map<String, Object> b = blinds.get(deviceNo);
        if (b == null || !cardNo.equals(b.get("cardNo"))) throw new Status(404, "该设备未绑定此卡");
        blinds.remove(deviceNo);
        return null;
    }

    private List<Object> searchPlaces(Map<String, String> p) {
        String key = or(or(p.get("keyword"), p.get("key_word")), or(p.get("keyWord"), ""));
        if (key.isEmpty()) throw new Status(400, "缺少参数 keyword");
        key = key.toLowerCase(Locale.ROOT);
        List<Object> list = new ArrayList<>();
        for (Place pl : data.places) {
            if ((pl.name + pl.address).toLowerCase(Locale.ROOT).contains(key)) list.add(address(pl));
        }
        return list;
    }

    /** Places within 3 km, nearest first. */
    private List<Object> nearestPlaces(double lat, double lng) {
        List<Place> near = new ArrayList<>();
        for (Place pl : data.places) {
            if (TransitData.dist(lat, lng, pl.lat, pl.lng) <= 3000) near.add(pl);
        }
        near.sort(Comparator.comparingDouble(pl -> TransitData.dist(lat, lng, pl.lat, pl.lng)));
        List<Object> list = new ArrayList<>();
        for (Place pl : near) list.add(address(pl));
        return list;
    }

    private String lostPage() {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>失物招领</title></head>"
                + "<body><h1>失物招领</h1><p>乘车遗失物品，请联系所乘线路的运营单位：</p><ul>");
        for (Line l : data.lines) sb.append("<li>").append(l.name).append("：").append(l.org).append("</li>");
        return sb.append("</ul></body></html>").toString();
    }


    private Dir dir(Map<String, String> p) {
        Dir d = data.dir(need(p, "line_id"), need(p, "direction"));
        if (d == null) throw new Status(301, "线路不存在");
        return d;
    }

    private Station station(String id) {
        Station s = data.stationById.get(id);
        if (s == null) throw new Status(404, "站点不存在");
        return s;
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw new Status(400, "缺少参数 " + key);
        return v;
    }

    private static double num(Map<String, String> p, String key) {
        return Double.parseDouble(need(p, key));
    }

    private static String or(String v, String other) {
        return v == null || v.isEmpty() ? other : v;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Form decoding: '+' is a space, then %XX. */
    static Map<String, String> decode(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
