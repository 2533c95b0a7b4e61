/*
 * Robolectric tests for two screens opened from the line screen: the line's trail map and a stop's
 * arrival board. Each test opens a line with the helpers imported from ElecLineActivityTest,
 * clicks a view, takes the Intent the line screen started and builds the target activity from it,
 * so the extras passed between screens are tested along with the screen. Data that loads
 * asynchronously is awaited with TestServer.idleUntil before any assert. The markers helper splits
 * the BaiduMap's markers into buses and stations by the shape of their titles.
 */
package com.sytera.transport.ui.line;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.sytera.transport.R;
import com.sytera.transport.TestServer;
import com.sytera.transport.model.ModelDatabaseTest;
import com.sytera.transport.model.api.BusDbDao;
import com.sytera.transport.ui.linetrail.ElecLineTrailActivity;
import com.sytera.transport.ui.schedule.ElecScheduleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.sytera.transport.TestServer.latestToast;
import static com.sytera.transport.ui.line.ElecLineActivityTest.iconOf;
import static com.sytera.transport.ui.line.ElecLineActivityTest.line;
import static com.sytera.transport.ui.line.ElecLineActivityTest.open;
import static com.sytera.transport.ui.line.ElecLineActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The line's map (J17) and the stop's arrival board (J18), opened from the line screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ElecLineMapAndBoardTest {

    /**
     * Runs before each test, so every test begins by calling TestServer.ensure and resetting the
     * DAO through ModelDatabaseTest. The reads from BusDbDao later in the tests come after this
     * reset.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.ensure();
        ModelDatabaseTest.resetDao();
    }

    /**
     * With buses true, returns the markers whose whole title has the
     * digits-dash-digits-dash-digits shape, such as 102-01-5. With buses false, returns every
     * other titled marker, such as 香蜜湖东. Overlay order is kept, which lets the test check the
     * first and last station markers as the route's two ends.
     */
    static List<Marker> markers(BaiduMap map, boolean buses) {
        List<Marker> result = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            // Markers without a title are left out of both lists. matches() must fit the whole
            // title, so a name that only contains such a pattern is still counted as a station.
            if (o instanceof Marker && ((Marker) o).getTitle() != null
                    && ((Marker) o).getTitle().matches("\\d+-\\d+-\\d+") == buses) {
                result.add((Marker) o);
            }
        }
        return result;
    }

    @Test
    public void lineMapDrawsRouteStationsAndLiveBuses() throws Exception {
        ElecLineActivity line = open(line("101", "01", "1路"));
        line.findViewById(R.id.elec_line_tv_map).performClick();
        // The trail screen is built from the Intent the map button started, not from one made by
        // hand, so the line extras that button adds are covered.
        Intent intent = shadowOf(line).getNextStartedActivity();
        ElecLineTrailActivity a = Robolectric.buildActivity(ElecLineTrailActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        assertEquals("香蜜湖东-华强南", text(root, R.id.elec_line_trail_tv_station));
        assertEquals("首 06:30 末 22:30 票价 2", text(root, R.id.elec_line_trail_tv_fare));
        BaiduMap map = ((TextureMapView) a.findViewById(R.id.elec_line_trail_map)).getMap();

        // Stations and buses load asynchronously. The wait needs both 7 station markers and at
        // least one bus, so nothing is asserted on a half-drawn map.
        TestServer.idleUntil(() -> markers(map, false).size() == 7 && !markers(map, true).isEmpty());
        List<Marker> stations = markers(map, false);
        assertEquals(7, stations.size());
        assertEquals("香蜜湖东", stations.get(0).getTitle());
        assertEquals("华强南", stations.get(6).getTitle());
        // Every Polyline overlay is counted and must hold at least 7 points, one for each station.
        // Exactly one is allowed after the traffic colours are applied, so a recolour that adds a
        // second line instead of replacing the first fails here.
        int lines = 0;
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Polyline) {
                lines++;
                assertTrue(((Polyline) o).getPoints().size() >= 7);
            }
        }
        assertEquals("one route line, redrawn with the traffic colours", 1, lines);
        assertNotNull(map.getLocationData());
        // the trail is cached in the database
        assertNotNull(BusDbDao.getInstance().loadLocalTrail("101", "01"));

        // tapping a bus shows its number in the info window
        Marker bus = markers(map, true).get(0);
        // The info window opened by the marker click must show the tapped marker's title in its
        // bus-number view.
        map.performMarkerClick(bus);
        assertEquals(bus.getTitle(), text(map.getInfoWindow().getView(), R.id.infowindow_tv_busno));

        // favourite type from the map is saved
        a.findViewById(R.id.elec_line_trail_iv_favorite_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_change_type_company).performClick();
        assertEquals(R.mipmap.icon_favorite_company, iconOf(a.findViewById(R.id.elec_line_trail_iv_favorite_type)));
        assertEquals(3, BusDbDao.getInstance().getLineFavoriteType(line("101", "01", null)));
    }

    @Test
    public void lineMapWithoutExtraClosesWithError() throws Exception {
        // The activity is built with no Intent, so it gets no line extra. It must finish at once
        // and show the 内部错误 toast.
        ElecLineTrailActivity a = Robolectric.buildActivity(ElecLineTrailActivity.class).setup().get();
        assertTrue(a.isFinishing());
        assertEquals("内部错误", latestToast());
    }

    @Test
    public void arrivalBoardShowsPredictedTimeAndDelay() throws Exception {
        ElecLineActivity line = open(line("102", "01", "2路"));
        ViewGroup header = line.findViewById(R.id.elec_line_real_time_bus_container);
        header.findViewById(R.id.elec_line_simple_iv_schedule).performClick();
        Intent intent = shadowOf(line).getNextStartedActivity();
        assertEquals(ElecScheduleActivity.class.getName(), intent.getComponent().getClassName());
        ElecScheduleActivity a = Robolectric.buildActivity(ElecScheduleActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        assertEquals("市民中心", text(root, R.id.elec_schedule_tv_station_name));
        assertEquals("梅林路口 → 上沙村", text(root, R.id.elec_schedule_tv_station_direction));
        RecyclerView rv = a.findViewById(R.id.elec_schedule_rv);
        // The condition also requires the time view in the first child, so a first row of another
        // layout does not end the wait.
        TestServer.idleUntil(() -> rv.getChildCount() > 0 && rv.getChildAt(0).findViewById(R.id.adapter_schedule_tv_time) != null);
        View first = rv.getChildAt(0);
        assertTrue(text(first, R.id.adapter_schedule_tv_time).matches("\\d\\d:\\d\\d"));
        // The predicted time must look like hh:mm and must not be 00:00, so a time that was never
        // set but formats as midnight fails.
        assertFalse("00:00".equals(text(first, R.id.adapter_schedule_tv_time)));
        assertTrue(text(first, R.id.adapter_schedule_tv_real_time).contains("站 / "));
        // Either form passes: a delay in minutes (晚点N分钟) or a bus number such as 102-01-7.
        assertTrue(text(first, R.id.adapter_schedule_tv_bus_no).matches("晚点\\d+分钟|102-01-\\d+"));
        // The signal icon's AnimationDrawable must already be running when the row is shown.
        assertTrue(((android.graphics.drawable.AnimationDrawable) ((ImageView) first.findViewById(R.id.adapter_schedule_iv_signal)).getDrawable()).isRunning());
    }

    @Test
    public void arrivalBoardEmptyWhenNoBusRuns() throws Exception {
        ElecLineActivity line = open(line("102", "01", "2路"));
        // The clock is set to 3 before the board opens, so the board's first load uses it.
        TestServer.setClock(3);
        ((ViewGroup) line.findViewById(R.id.elec_line_real_time_bus_container))
                .findViewById(R.id.elec_line_simple_iv_schedule).performClick();
        // Toasts from the line screen are cleared, so the wait below can end only on a toast shown
        // by the board.
        ShadowToast.reset();
        ElecScheduleActivity a = Robolectric.buildActivity(ElecScheduleActivity.class, shadowOf(line).getNextStartedActivity()).setup().get();
        TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("当前线路暂无运营车辆", latestToast());
        RecyclerView rv = a.findViewById(R.id.elec_schedule_rv);
        // With no bus running, the adapter still holds one item, and its view type is 1.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(1, rv.getAdapter().getItemViewType(0));
    }
}
