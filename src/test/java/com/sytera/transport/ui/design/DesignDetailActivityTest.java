/*
 * Checks the route-option detail screen using the first option TestServer returns for a walk
 * followed by a bus ride; setUp loads it through BusRouteDesignModel, writes it as JSON into the
 * intent and opens the screen. Helpers lay the segment list out at a fixed size, find a row by the
 * segment type held in its view tag, and count map markers that have no title. Tests cover the
 * drawn overlays and live-bus text, panel height after taps and drags, handing walking navigation
 * to an installed map app, segments with odd data, and a recycled bus row.
 */
package com.sytera.transport.ui.design;

import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.sytera.transport.R;
import com.sytera.transport.TestServer;
import com.sytera.transport.model.BusRouteDesignModel;
import com.sytera.transport.model.bean.RouteDesignDetail;
import com.sytera.transport.model.bean.RouteDesignResult;
import com.sytera.transport.ui.designdetail.ElecDesignDetailActivity;
import com.sytera.transport.ui.designdetail.RouteDesignAdapter;
import com.sytera.transport.ui.line.ElecLineActivity;
import com.sytera.transport.ui.line.ElecLineActivityTest;
import com.sytera.transport.util.DensityUtils;
import com.sytera.transport.util.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;

import static com.sytera.transport.TestServer.latestToast;
import static com.sytera.transport.ui.design.RouteDesignActivityTest.address;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28: one route option on the map, its segments, live buses, the panel, line and navigation hand-overs. */
@RunWith(RobolectricTestRunner.class)
public class DesignDetailActivityTest {

    private ElecDesignDetailActivity activity;
    private RecyclerView rows;
    /**
     * Kept from setUp so a test can alter the route and open a new screen with it.
     */
    private RouteDesignResult result;

    @Before
    public void setUp() throws Exception {
        TestServer.ensure();
        // a walk to 市民中心, then 1路 to 华强南: the first option the result screen lists
        result = BusRouteDesignModel.getInstance().loadRouteDesign(
                address("我的位置", 22.548558, 114.065944), address("华强南", 22.543, 114.082))
                .blockingFirst().data.designResults.get(0);
        open(result);
    }

    private void open(RouteDesignResult route) {
        // The route travels as JSON, so changes made to result before a later open reach the new
        // screen.
        activity = Robolectric.buildActivity(ElecDesignDetailActivity.class,
                new Intent().putExtra("design_result", JsonUtils.toJson(route))).setup().get();
        rows = activity.findViewById(R.id.design_detail_rv);
        layout();
    }

    /**
     * Counts overlays that are Markers with a null title; titled markers are left out.
     */
    private int untitledMarkers() {
        int n = 0;
        for (Overlay o : ((TextureMapView) activity.findViewById(R.id.design_detail_map)).getMap().getOverlays()) {
            n += o instanceof Marker && ((Marker) o).getTitle() == null ? 1 : 0;
        }
        return n;
    }

    private void layout() {
        // An unspecified measure and a 3000 px tall layout create a child for each segment row so
        // row can search them.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 3000);
    }

    private View row(String type) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row holds its RouteDesignDetail under the walk layout's id as tag key; the bus
            // row is found with type "1", the walking row with "0".
            if (((RouteDesignDetail) rows.getChildAt(i).getTag(R.layout.adapter_design_detail_walk)).type.equals(type)) {
                return rows.getChildAt(i);
            }
        }
        // Fails the test rather than returning null when no laid-out row has the type.
        throw new AssertionError("no row of type " + type);
    }

    @Test
    public void drawsTheRouteListsSegmentsWithLiveBusesAndOpensTheLine() throws Exception {
        assertTrue(((TextView) activity.findViewById(R.id.design_detail_tv_name)).getText().toString().contains("1路"));
        assertEquals(2, rows.getAdapter().getItemCount());
        BaiduMap map = ((TextureMapView) activity.findViewById(R.id.design_detail_map)).getMap();
        int polylines = 0;
        Marker titled = null;
        for (Overlay o : map.getOverlays()) {
            polylines += o instanceof Polyline ? 1 : 0;
            if (o instanceof Marker && ((Marker) o).getTitle() != null && titled == null) {
                titled = (Marker) o;
            }
        }
        // Two polylines, as many as the two segments listed.
        assertEquals(2, polylines);
        assertNotNull(titled);
        // Clicking a titled marker opens an info window whose bus-number text is that title.
        map.performMarkerClick(titled);
        assertEquals(titled.getTitle(), ((TextView) map.getInfoWindow().getView()
                .findViewById(R.id.infowindow_tv_busno)).getText().toString());

        TestServer.idleUntil(() -> {
            // Layout runs inside the wait because the live text appears only once the row is
            // rebound.
            layout();
            return ((TextView) row("1").findViewById(R.id.design_detail_bus_tv_realtime_info)).getText().toString().startsWith("下一班车");
        });
        assertTrue(((TextView) row("1").findViewById(R.id.design_detail_bus_tv_realtime_info)).getText().toString().startsWith("下一班车"));

        row("1").findViewById(R.id.design_detail_bus_tv_name).performClick();
        Intent line = shadowOf(activity).getNextStartedActivity();
        assertEquals(ElecLineActivity.class.getName(), line.getComponent().getClassName());
        assertTrue(line.getStringExtra("bus_line_detail").contains("101"));
        // The line screen is told it comes from a route plan through this extra.
        assertTrue("the line screen shows the planned segment", line.getBooleanExtra("from_route_design", false));
        ElecLineActivity lineScreen = Robolectric.buildActivity(ElecLineActivity.class, line).setup().get();
        assertEquals("1路线路详情", lineScreen.getTitle().toString());
        assertEquals("1路", ElecLineActivityTest.toolbarTitle(lineScreen));
    }

    @Test
    public void panelTapAndDragChangeItsHeight() {
        View anchor = activity.findViewById(R.id.design_detail_ll_anchor);
        View panel = activity.findViewById(R.id.design_detail_rv_container);
        // The fully open height: the content container's height less an 11.52 dp gap and the
        // anchor's own height.
        int max = activity.findViewById(R.id.design_detail_content_container).getMeasuredHeight()
                - DensityUtils.dp2px(activity, 11.52f) - anchor.getMeasuredHeight();
        // A tap with no move opens the panel fully; a 200 px drag down then sets the middle height
        // of 160 dp, a 50 px drag is too short to change it, and a second 200 px drag closes it to
        // 0.
        drag(anchor, 0);
        assertEquals("a tap opens the panel fully", max, panel.getLayoutParams().height);
        drag(anchor, 200);
        assertEquals(DensityUtils.dp2px(activity, 160f), panel.getLayoutParams().height);
        drag(anchor, 50);
        assertEquals("a short drag keeps the state", DensityUtils.dp2px(activity, 160f), panel.getLayoutParams().height);
        drag(anchor, 200);
        assertEquals(0, panel.getLayoutParams().height);
    }

    private static void drag(View anchor, int down) {
        // All events share one timestamp; down is the pixel distance moved from y 500, and 0 sends
        // no move, making a tap.
        long t = SystemClock.uptimeMillis();
        anchor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        if (down != 0) {
            anchor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500 + down, 0));
        }
        anchor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 500 + down, 0));
    }

    @Test
    public void walkingNavigationHandsOverToAMapAppOrSaysNoneIsInstalled() {
        // With no map app registered, choosing the Baidu map only shows a message and dismisses
        // the dialog.
        View navi = row("0").findViewById(R.id.design_detail_walk_navi);
        navi.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_select_map_tv_baidu).performClick();
        assertEquals("您尚未安装百度地图", latestToast());
        assertTrue(!dialog.isShowing());

        // Registers an activity that handles ACTION_VIEW for the androidamap scheme, so the screen
        // finds a map app installed.
        ComponentName amap = new ComponentName("map.stand.in", "map.stand.in.Route");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(amap);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("androidamap");
        pm.addIntentFilterForActivity(amap, filter);
        navi.performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.dialog_select_map_tv_gaode).performClick();
        Intent handed = shadowOf(activity).getNextStartedActivity();
        // The handed intent carries a route URI in that scheme.
        assertTrue(handed.getDataString(), handed.getDataString().startsWith("androidamap://route?"));
    }

    @Test
    public void aBusSegmentWithoutPassStationsOrWithABadTrackPointAndANullSegmentAfterItStillDrawAndGoLive() throws Exception {
        // One line-name label per 20 track steps: 41 points give (41 - 1) / 20 = 2 labels; it is
        // computed before the bad point is added, so that point must not add one.
        int labels = (result.designDetails.get(1).trackList.size() - 1) / 20;
        assertTrue(labels > 0);
        RouteDesignDetail bus = result.designDetails.get(1);
        // No pass stations, an unparsable track point inserted at index 1 and a null segment
        // appended; the screen must still draw and fetch live buses.
        bus.passStationList = null;
        bus.trackList.add(1, "22.54x,114.06y");
        result.designDetails.add(null);
        open(result);
        // the two bubbles of the bus segment and its line-name labels, drawn off the main thread
        TestServer.idleUntil(() -> untitledMarkers() == 2 + labels);
        assertEquals(2 + labels, untitledMarkers());
        TestServer.idleUntil(() -> ((TextView) row("1").findViewById(R.id.design_detail_bus_tv_realtime_info)).getText().toString().startsWith("下一班车"));
        assertTrue(((TextView) row("1").findViewById(R.id.design_detail_bus_tv_realtime_info)).getText().toString().startsWith("下一班车"));
    }

    @Test
    public void aRecycledBusRowKeepsNoPassStationsOfTheRowItShowedBefore() {
        RouteDesignDetail withStations = result.designDetails.get(1);
        // A JSON round trip gives an independent copy, so nulling its passStationList leaves the
        // original row's stations intact.
        RouteDesignDetail without = JsonUtils.fromJson(JsonUtils.toJson(withStations), RouteDesignDetail.class);
        without.passStationList = null;
        RouteDesignAdapter adapter = new RouteDesignAdapter();
        adapter.setRouteDetails(Arrays.asList(withStations, without));
        // View type 1 is the bus row; one holder is bound first to the row with stations and then
        // reused for the row without.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, 1);
        adapter.bindViewHolder(holder, 0);
        // Expanding the toggle fills the pass-station container with one child per station.
        holder.itemView.findViewById(R.id.design_detail_bus_stations_toggle).performClick();
        LinearLayout passed = holder.itemView.findViewById(R.id.design_detail_bus_pass_container);
        assertEquals(withStations.passStationList.size(), passed.getChildCount());
        adapter.bindViewHolder(holder, 1);
        // Rebinding the same holder to a row with no stations must empty the container rather than
        // keep the earlier stations.
        assertEquals(0, passed.getChildCount());
    }
}
