/*
 * Exercises the ELecMapDesignFragment tab inside MainActivity. setUp grants location permissions,
 * starts the activity and waits until the fragment's view exists, and each test then reads views
 * from that root and taps them. Started activities are read back through next(), which consumes
 * one queued intent per call, so the order of taps decides which intent each call returns. The
 * first test follows the location marker, the named map centre, the route and search launches, and
 * a relocation on resume. The second covers the home and work shortcuts and the address chooser
 * result.
 */
package com.sytera.transport.ui.design;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.sytera.transport.R;
import com.sytera.transport.TestServer;
import com.sytera.transport.model.bean.Address;
import com.sytera.transport.ui.main.MainActivity;
import com.sytera.transport.ui.search.ElecSearchActivity;
import com.sytera.transport.ui.selectaddress.AddressChooseActivity;
import com.sytera.transport.util.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.sytera.transport.TestServer.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** J24: the 线路规划 tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MapDesignFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View root;

    @Before
    public void setUp() throws Exception {
        TestServer.ensure();
        // Permissions are granted before the activity is built so the fragment can ask for a
        // location fix during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The fragment may attach after setup returns; waiting on both the fragment and its view
        // keeps root non-null for every test.
        TestServer.idleUntil(() -> fragment() != null && fragment().getView() != null);
        root = fragment().getView();
    }

    private Fragment fragment() {
        // Scans every fragment of the support manager for the map-design type, and returns null
        // until it has been added.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ELecMapDesignFragment) {
                return f;
            }
        }
        return null;
    }

    private Intent next() {
        // getNextStartedActivity removes the intent from the queue. The assertNotNull makes a
        // missing launch fail here instead of as a NullPointerException later.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void locatesNamesTheCentrePlaceRoutesToItAndSearches() throws Exception {
        BaiduMap map = ((TextureMapView) root.findViewById(R.id.map_design_map)).getMap();
        // After the first fix the map holds a single overlay and is centred on latitude 22.548558
        // at zoom 17.
        TestServer.idleUntil(() -> map.getOverlays().size() == 1);
        assertEquals(1, map.getOverlays().size());
        assertEquals(22.548558, map.getMapStatus().target.latitude, 1e-6);
        assertEquals(17f, map.getMapStatus().zoom, 0.01f);

        // the user drags the map to 榕荫公园
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(22.5565, 114.061)));
        TextView current = root.findViewById(R.id.map_design_tv_current);
        // Moving the centre makes the fragment name the place there. Both the current label and
        // the end label take that name, and the go button becomes visible.
        TestServer.idleUntil(() -> "榕荫公园".contentEquals(current.getText()));
        assertEquals("榕荫公园", current.getText().toString());
        assertEquals("榕荫公园", ((TextView) root.findViewById(R.id.map_design_tv_current_end)).getText().toString());
        View go = root.findViewById(R.id.map_design_iv_go_search);
        assertEquals(View.VISIBLE, go.getVisibility());

        go.performClick();
        Intent route = next();
        assertEquals(ElecRouteDesignActivity.class.getName(), route.getComponent().getClassName());
        // The start is the user's position named "我的位置" at the fix latitude; the end is the named
        // centre place.
        Address start = JsonUtils.fromJson(route.getStringExtra("start_address"), Address.class);
        assertEquals("我的位置", start.name);
        assertEquals(22.548558, start.lat, 1e-6);
        assertEquals("榕荫公园", JsonUtils.fromJson(route.getStringExtra("end_address"), Address.class).name);

        root.findViewById(R.id.map_design_tv_current_end).performClick();
        Intent search = next();
        assertEquals(ElecSearchActivity.class.getName(), search.getComponent().getClassName());
        // The end label opens search with launch_type 3 and the fragment's simple class name as
        // request_class, passing the user's place as the start station.
        assertEquals(3, search.getIntExtra("launch_type", 0));
        assertEquals("ELecMapDesignFragment", search.getStringExtra("request_class"));
        assertEquals("我的位置", JsonUtils.fromJson(search.getStringExtra("extra_search_start_station"), Address.class).name);

        // back on the tab after the user moved: one marker, at the new fix
        System.setProperty("stub.location.lat", "22.5542");
        // The property moves the next fix. The finally block clears it so that a failed wait
        // cannot shift the location for later tests.
        try {
            controller.pause().resume();
            TestServer.idleUntil(() -> ((Marker) map.getOverlays().get(0)).getPosition().latitude == 22.5542);
        } finally {
            System.clearProperty("stub.location.lat");
        }
        // One overlay after the resume shows the old marker was replaced at the new fix, not
        // joined by a second one.
        assertEquals(1, map.getOverlays().size());
        assertEquals(22.5542, ((Marker) map.getOverlays().get(0)).getPosition().latitude, 1e-6);
    }

    @Test
    public void homeAndWorkNeedAnAddressSetThroughTheChooser() throws Exception {
        // With no saved address, tapping the home or work row only toasts.
        root.findViewById(R.id.map_design_ll_home_container).performClick();
        assertEquals("请先设置家庭地址", latestToast());
        root.findViewById(R.id.map_design_ll_company_container).performClick();
        assertEquals("请先设置公司地址", latestToast());

        root.findViewById(R.id.map_design_iv_edit_home_address).performClick();
        Intent choose = next();
        assertEquals(AddressChooseActivity.class.getName(), choose.getComponent().getClassName());
        // Editing home opens the chooser with extra_address_type 0.
        assertEquals(0, choose.getIntExtra("extra_address_type", -1));
        PoiInfo poi = new PoiInfo();
        poi.name = "景田花园小区";
        poi.location = new LatLng(22.5542, 114.0515);
        // The chosen place comes back as a PoiInfo under extra_address_home, as the result of the
        // chooser intent, and its name must then show in the home label.
        shadowOf(main).receiveResult(choose, 0, new Intent().putExtra("extra_address_home", poi));
        assertEquals("景田花园小区", ((TextView) root.findViewById(R.id.map_design_tv_home_address)).getText().toString());

        root.findViewById(R.id.map_design_ll_home_container).performClick();
        // With a home address set, the home row routes straight to ElecRouteDesignActivity with
        // that place, coordinates included, as the end.
        Intent route = next();
        assertEquals(ElecRouteDesignActivity.class.getName(), route.getComponent().getClassName());
        Address end = JsonUtils.fromJson(route.getStringExtra("end_address"), Address.class);
        assertEquals("景田花园小区", end.name);
        assertEquals(22.5542, end.lat, 1e-6);
    }
}
