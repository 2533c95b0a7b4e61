/*
 * Checks the map page inside the 电子站牌 tab. It covers line tabs for nearby lines, the selected
 * line's trail, its stations and live buses drawn as Baidu map overlays, the nearby-station mode
 * with numbered markers and a list, re-centring, and the heading BusRouteUtils gives a point on a
 * trail. openMapPage builds MainActivity, selects tab 1, waits for the container fragment to have
 * a view, and clicks its switch to get the fragment tagged map. openMapPage and the map, markers
 * and windowText helpers are package-visible for other tests in the package. Markers are told
 * apart by the int under marker_type in their extra info. As the tests use them, 0 marks trail
 * stations, 1 live buses and 2 numbered nearby stations.
 */
package com.sytera.transport.ui.station;

import android.Manifest;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.sytera.transport.R;
import com.sytera.transport.TestServer;
import com.sytera.transport.model.BusLineModel;
import com.sytera.transport.model.BusStationModel;
import com.sytera.transport.model.ModelDatabaseTest;
import com.sytera.transport.model.bean.RealTimeBus;
import com.sytera.transport.model.bean.RouteNode;
import com.sytera.transport.util.BusRouteUtils;
import com.sytera.transport.util.StringFormatUtils;
import com.sytera.transport.ui.main.MainActivity;
import com.sytera.transport.ui.main.fragment.ElecContainerFragment;
import com.sytera.transport.ui.nearby.ElecNearMapFragment;

import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.ui.line.ElecLineActivity;
import com.sytera.transport.util.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21, J22: the map page of the 电子站牌 tab. */
@RunWith(RobolectricTestRunner.class)
public class ElecNearMapFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Resets the shared DAO and grants the location, storage and phone-state permissions
        // before any screen is built in each test.
        TestServer.ensure();
        ModelDatabaseTest.resetDao();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    /** Opens the main screen, its 电子站牌 tab, and switches the board to its map page. */
    static ElecNearMapFragment openMapPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tab);
        TestServer.idleUntil(() -> tabs.getTabCount() == 3);
        tabs.getTabAt(1).select();
        // A fragment can exist before its view; container only returns one with a view, so this
        // wait lasts until the board is laid out.
        TestServer.idleUntil(() -> container(main) != null);
        ElecContainerFragment board = container(main);
        // The change button switches the board's child content; the wait covers the fragment
        // transaction that adds the fragment tagged map.
        board.getView().findViewById(R.id.elec_container_tv_change).performClick();
        TestServer.idleUntil(() -> board.getChildFragmentManager().findFragmentByTag("map") != null);
        return (ElecNearMapFragment) board.getChildFragmentManager().findFragmentByTag("map");
    }

    private static ElecContainerFragment container(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Returns the first match, or null while none has a view, which keeps idleUntil
            // waiting.
            if (f instanceof ElecContainerFragment && f.getView() != null) {
                return (ElecContainerFragment) f;
            }
        }
        return null;
    }

    static BaiduMap map(Fragment f) {
        return ((TextureMapView) f.getView().findViewById(R.id.elec_near_map)).getMap();
    }

    static List<Marker> markers(BaiduMap map, int type) {
        List<Marker> list = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            // Overlays with no extra info or no marker_type, which is read as -1, never match;
            // polylines and other overlay kinds are skipped.
            if (o instanceof Marker && o.getExtraInfo() != null && o.getExtraInfo().getInt("marker_type", -1) == type) {
                list.add((Marker) o);
            }
        }
        return list;
    }

    private static List<Polyline> polylines(BaiduMap map) {
        List<Polyline> list = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Polyline) {
                list.add((Polyline) o);
            }
        }
        return list;
    }

    static String windowText(BaiduMap map, int id) {
        // Returns null when no info window is open or its view lacks the id, so callers can poll
        // on it.
        TextView text = map.getInfoWindow() == null ? null : (TextView) map.getInfoWindow().getView().findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void recommendedLinesBecomeTabsAndATabShowsItsTrailAndLiveBuses() throws Exception {
        ElecNearMapFragment page = openMapPage();
        View root = page.getView();
        TabLayout lines = root.findViewById(R.id.elec_near_tab);
        BaiduMap map = map(page);
        // Waits until at least one bus marker is drawn and an info window is open.
        TestServer.idleUntil(() -> !markers(map, 1).isEmpty() && map.getInfoWindow() != null);
        // Lines with a station within 1 km of the user (next to 市民中心), nearest first: 1路, 2路 and 3路, both ways.
        assertEquals(6, lines.getTabCount());
        assertEquals(0, lines.getSelectedTabPosition());
        String first = lines.getTabAt(0).getText().toString();
        assertEquals("1路", first);

        // Tab 0: the line panel, the trail and its stations, live buses with their arrival window.
        View info = root.findViewById(R.id.elec_near_fl_container);
        // The panel names the line's two terminal stations.
        assertEquals("香蜜湖东 - 华强南", ((TextView) info.findViewById(R.id.elec_near_map_tv_line_station)).getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.elec_near_map_tv_latest_bus).getVisibility());
        // The stop row shows on the first start.
        assertTrue(((TextView) info.findViewById(R.id.elec_near_map_tv_on_station)).getText().toString().startsWith("市民中心(距我"));
        // The expected text is built from the next_station format string, so only the station name
        // is really checked.
        assertEquals(page.getString(R.string.next_station, "市民中心东"),
                ((TextView) info.findViewById(R.id.elec_near_map_tv_next_station)).getText().toString());
        String live = ((TextView) info.findViewById(R.id.elec_near_map_tv_real_time_bus)).getText().toString();
        // Exactly one polyline: the selected line's trail.
        assertEquals(1, polylines(map).size());
        List<Marker> stations = markers(map, 0);
        assertEquals(7, stations.size());
        assertEquals("香蜜湖东", stations.get(0).getTitle());
        String arrival = windowText(map, R.id.marker_tv_real_time);
        // The first bus's window either gives its arrival at 市民中心 or says it has passed.
        assertTrue(arrival, arrival.endsWith("抵达市民中心") || arrival.equals("已过站"));

        // A station of the trail shows its name; a bus shows its arrival again.
        map.performMarkerClick(stations.get(3));
        assertEquals("市民中心东", windowText(map, R.id.infowindow_tv_busno));
        map.performMarkerClick(markers(map, 1).get(0));
        assertNotNull(windowText(map, R.id.marker_tv_real_time));

        // The panel opens the line.
        ((android.view.ViewGroup) info).getChildAt(0).performClick();
        android.content.Intent line = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(ElecLineActivity.class.getName(), line.getComponent().getClassName());
        BusLineDetail detail = JsonUtils.fromJson(line.getStringExtra("bus_line_detail"), BusLineDetail.class);
        assertEquals("101", detail.lineId);

        // Every bus the server lists is drawn, a passed one too with its 已过站 window; the live row lists the coming ones.
        BusStation at = JsonUtils.fromJson(markers(map, 1).get(0).getExtraInfo().getString("near_station_info"), BusStation.class);
        // Reads the station stored on a bus marker and asks BusStationModel for that line's buses
        // there, blocking for the first emission. removePassBus then keeps only the buses still to
        // come.
        List<RealTimeBus> all = BusStationModel.getsInstance().getLineRealTimeBus(at.stationdId, detail.lineId, detail.direction).blockingFirst().data.realTimeBuses;
        List<RealTimeBus> coming = BusLineModel.getsInstance().removePassBus(all);
        assertEquals(all.size(), markers(map, 1).size());
        // The data must hold both passed and coming buses, or the loop below would not cover both
        // kinds of window.
        assertTrue(coming.size() < all.size() && !coming.isEmpty());
        assertEquals(StringFormatUtils.formatArrivals(coming).toString(), live);
        for (Marker bus : markers(map, 1)) {
            map.performMarkerClick(bus);
            // A distanceTime of -1 marks a passed bus; exactly those must show 已过站.
            boolean passed = JsonUtils.fromJson(bus.getExtraInfo().getString("real_time_bus_info"), RealTimeBus.class).distanceTime == -1;
            assertEquals(passed, "已过站".equals(windowText(map, R.id.marker_tv_real_time)));
        }
        // With every bus passed, the buses are drawn and the live row shows none.
        all.removeAll(coming);
        page.showRealTimeBuses(all);
        TestServer.idleUntil(() -> markers(map, 1).size() == all.size());
        assertEquals(all.size(), markers(map, 1).size());
        assertEquals(View.INVISIBLE, info.findViewById(R.id.elec_near_map_tv_real_time_bus).getVisibility());
        assertEquals(View.INVISIBLE, info.findViewById(R.id.elec_near_map_tv_latest_bus).getVisibility());

        // Another tab replaces the trail with its own.
        lines.getTabAt(2).select();
        String other = lines.getTabAt(2).getText().toString();
        // Waits until the station count differs from tab 0's 7. The label of tab 2 decides whether
        // 9 or 5 stations are expected.
        TestServer.idleUntil(() -> markers(map, 0).size() != 7);
        assertEquals(1, polylines(map).size());
        assertEquals(other.equals("2路") ? 9 : 5, markers(map, 0).size());
    }

    @Test
    public void nearbyStationsAreNumberedListedAndShowTheirLinesAndTheMapRecentres() throws Exception {
        ElecNearMapFragment page = openMapPage();
        View root = page.getView();
        BaiduMap map = map(page);
        TabLayout lines = root.findViewById(R.id.elec_near_tab);
        TestServer.idleUntil(() -> !markers(map, 0).isEmpty());

        // The nearby-station button clears the trail, the station markers and the tab selection,
        // then draws numbered markers with a list of the same stations in the panel.
        root.findViewById(R.id.elec_near_fl_near_by_station).performClick();
        TestServer.idleUntil(() -> map.getInfoWindow() != null && windowText(map, R.id.info_window_tv_station_name) != null);
        // Child 0 of a TabLayout is its tab strip, so its child 0 is the first line tab view.
        assertFalse(((android.view.ViewGroup) lines.getChildAt(0)).getChildAt(0).isSelected());
        assertTrue(polylines(map).isEmpty());
        assertTrue(markers(map, 0).isEmpty());
        List<Marker> numbered = markers(map, 2);
        assertTrue(numbered.size() > 1);
        android.widget.ScrollView list = (android.widget.ScrollView)
                ((android.view.ViewGroup) root.findViewById(R.id.elec_near_fl_container)).getChildAt(0);
        android.widget.LinearLayout rows = (android.widget.LinearLayout) list.getChildAt(0);
        // One list row per numbered marker, numbered from 1, with 市民中心 first and selected.
        assertEquals(numbered.size(), rows.getChildCount());
        assertEquals("1", ((TextView) rows.getChildAt(0).findViewById(R.id.near_station_tv_num)).getText().toString());
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.near_station_tv_name)).getText().toString().startsWith("市民中心"));
        assertTrue(rows.getChildAt(0).isSelected());
        // The info window of station 1 lists the lines through it with their next arrival.
        assertEquals("市民中心", windowText(map, R.id.info_window_tv_station_name));
        android.widget.LinearLayout lineRows = map.getInfoWindow().getView().findViewById(R.id.info_window_ll_real_time);
        TestServer.idleUntil(() -> true);
        // The window for 市民中心 lists at least four lines through it.
        assertTrue(lineRows.getChildCount() >= 4);

        // Marker 2 highlights row 2 and shows its station.
        map.performMarkerClick(numbered.get(1));
        String second = JsonUtils.fromJson(numbered.get(1).getExtraInfo().getString("near_station_info"), BusStation.class).stationName;
        assertTrue(rows.getChildAt(1).isSelected());
        TestServer.idleUntil(() -> second.equals(windowText(map, R.id.info_window_tv_station_name)));
        assertEquals(second, windowText(map, R.id.info_window_tv_station_name));

        // A row opens the station screen.
        rows.getChildAt(1).performClick();
        // The row click starts ElecStationActivity with the station as JSON under bus_station.
        android.content.Intent station = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(ElecStationActivity.class.getName(), station.getComponent().getClassName());
        assertEquals(second, JsonUtils.fromJson(station.getStringExtra("bus_station"), BusStation.class).stationName);

        // Re-centre on the user.
        root.findViewById(R.id.elec_near_iv_my_location).performClick();
        TestServer.idleUntil(() -> Math.abs(map.getMapStatus().target.latitude - 22.548558) < 1e-6);
        assertEquals(22.548558, map.getMapStatus().target.latitude, 1e-6);
        assertEquals(114.065944, map.getMapStatus().target.longitude, 1e-6);
    }

    @Test
    public void aBusOnTheLastSegmentOfTheTrailTakesThatSegmentsHeading() {
        // Three nodes make two segments: first along latitude 22.54, then along longitude 114.06.
        // The point 22.548, 114.06 lies between 22.54 and 22.55 on that longitude, so it falls on
        // the second segment.
        List<RouteNode> nodes = new ArrayList<>();
        double[][] points = {{22.54, 114.05}, {22.54, 114.06}, {22.55, 114.06}};
        for (double[] point : points) {
            RouteNode node = new RouteNode();
            node.latitude = point[0];
            node.longitude = point[1];
            nodes.add(node);
        }
        // The first segment runs along a latitude (180), the last along a longitude (270).
        assertEquals(270, BusRouteUtils.getRouteBearing(nodes, 22.548, 114.06), 1e-9);
    }
}
