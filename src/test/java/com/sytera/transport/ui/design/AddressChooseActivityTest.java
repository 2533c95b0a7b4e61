/*
 * Exercises the address picker screen against TestServer: start opens it with an address type
 * extra and waits for the first rows, and rowName lays the list out and reads one row's name. One
 * test locates, searches by typed text, previews rows on the map and confirms one as the company
 * address; the other drags the map, checks the messages for empty and unknown text, and backs out
 * with its own result code.
 */
package com.sytera.transport.ui.design;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.sytera.transport.R;
import com.sytera.transport.TestServer;
import com.sytera.transport.ui.selectaddress.AddressChooseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sytera.transport.TestServer.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25: choosing the company / home address by location, text search and map drag. */
@RunWith(RobolectricTestRunner.class)
public class AddressChooseActivityTest {

    /**
     * Set by start, so each test must call it first.
     */
    private AddressChooseActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestServer.ensure();
    }

    private void start(int type) throws Exception {
        activity = Robolectric.buildActivity(AddressChooseActivity.class,
                new Intent().putExtra("extra_address_type", type)).setup().get();
        list = activity.findViewById(R.id.adressChooseLv);
        // Rows arrive after an asynchronous lookup, so the loopers run until the adapter has any.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() > 0);
    }

    private String rowName(int i) {
        // An unspecified measure then a fixed layout creates the child views; the index counts
        // laid-out children, not adapter positions.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getChildAt(i).findViewById(R.id.address_list_tv_name)).getText().toString();
    }

    @Test
    public void locatesSearchesPreviewsAndReturnsTheCompanyAddress() throws Exception {
        start(1);
        BaiduMap map = ((TextureMapView) activity.findViewById(R.id.adressChooseMap)).getMap();
        assertEquals(18f, map.getMapStatus().zoom, 0.01f);
        // The first row is always the rider's own location, marked with the "[我的位置]" prefix.
        assertTrue(rowName(0), rowName(0).startsWith("[我的位置]"));
        assertEquals("市民广场", rowName(1));

        ((EditText) activity.findViewById(R.id.adressChooseHomeEt)).setText("榕荫");
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2 && "榕荫公园".equals(rowName(1)));
        assertEquals("榕荫公园", rowName(1));
        assertEquals(22.5565, map.getMapStatus().target.latitude, 1e-6);

        // preview a row, then confirm it
        list.getChildAt(0).performClick();
        // Clicking a row moves the map asynchronously, so the main looper is drained before
        // reading the target.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(22.548558, map.getMapStatus().target.latitude, 1e-6);
        list.getChildAt(1).performClick();
        // The click shows the confirm button on rebind, so the list is laid out again before
        // looking for it.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View confirm = list.getChildAt(1).findViewById(R.id.address_list_btn_confirm);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        assertTrue(activity.isFinishing());
        // Confirming finishes with result code 1 and the chosen PoiInfo under the company extra,
        // since the screen was started with type 1.
        assertEquals(1, shadowOf(activity).getResultCode());
        PoiInfo chosen = shadowOf(activity).getResultIntent().getParcelableExtra("extra_address_company");
        assertEquals("榕荫公园", chosen.name);
        assertEquals(22.5565, chosen.location.latitude, 1e-6);
    }

    @Test
    public void dragsTheMapRefusesEmptyOrUnknownTextAndBacksOut() throws Exception {
        start(0);
        TextureMapView mapView = activity.findViewById(R.id.adressChooseMap);
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(22.5632, 114.0635)));
        long now = SystemClock.uptimeMillis();
        // Down and up 50 px apart form a drag, after which the screen looks up places around the
        // new map centre.
        mapView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        mapView.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 60, 60, 0));
        TestServer.idleUntil(() -> "梅林新村".equals(rowName(1)));
        assertEquals("梅林新村", rowName(1));

        EditText text = activity.findViewById(R.id.adressChooseHomeEt);
        text.setText("");
        // Empty text with the search button gives the message at once, with no request made.
        activity.findViewById(R.id.addressChooseSearch).performClick();
        assertEquals("您还没有输入一个地址", latestToast());
        text.setText("无此地");
        TestServer.idleUntil(() -> "没有找到地址".equals(latestToast()));
        assertEquals("没有找到地址", latestToast());
        // An unknown search leaves the earlier rows in place.
        assertEquals("梅林新村", rowName(1));

        activity.findViewById(R.id.adressChoosebackTextview).performClick();
        // Backing out finishes with result code 2 rather than a chosen address.
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
