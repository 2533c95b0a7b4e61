/*
 * Robolectric tests for ElecStationActivity. Each test starts the activity with an intent that
 * carries a station as JSON, waits on TestServer.idleUntil until the list or a toast reaches the
 * state it needs, then asserts on RecyclerView rows, started intents, the favourite dialog, the
 * similar-station popup and toasts. The helpers stationIntent, start, text and names are shared by
 * all four tests. The polling test also swaps Api's static Retrofit field by reflection and
 * installs a TestScheduler for computation work, and it restores both in a finally block.
 */
package com.sytera.transport.ui.station;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytera.transport.R;
import com.sytera.transport.TestServer;
import com.sytera.transport.model.BusStationModel;
import com.sytera.transport.model.ModelDatabaseTest;
import com.sytera.transport.model.api.Api;
import com.sytera.transport.model.bean.Address;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.ui.line.ElecLineActivity;
import com.sytera.transport.ui.search.ElecSearchActivity;
import com.sytera.transport.util.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static com.sytera.transport.TestServer.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19 lines through a station, J20 similar stations and "route from here". */
@RunWith(RobolectricTestRunner.class)
public class ElecStationActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.ensure();
        ModelDatabaseTest.resetDao();
    }

    /**
     * Builds the station through ModelDatabaseTest.station, sets its direction and coordinates,
     * and serialises it under "bus_station", the extra the activity reads. Without that extra,
     * errorsEndTheScreenOrShowTheirMessage shows the screen ends with error_params. The method is
     * package-visible and static, so other tests in this package can use it.
     */
    static Intent stationIntent(String id, String name, String direction, double lat, double lng) {
        BusStation s = ModelDatabaseTest.station(id, name);
        // May be null, as in the 新洲村 case. With "北侧" the toolbar title reads "市民中心(北侧)".
        s.direction = direction;
        s.lat = lat;
        s.lng = lng;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElecStationActivity.class);
        intent.putExtra("bus_station", JsonUtils.toJson(s));
        return intent;
    }

    private static ElecStationActivity start(Intent intent) {
        // setup() drives the activity through create, start and resume, so onCreate has run before
        // the instance is returned.
        return Robolectric.buildActivity(ElecStationActivity.class, intent).setup().get();
    }

    /**
     * getChildAt indexes the laid-out child views, not adapter positions, so only rows on screen
     * can be read. A row index past the last child gives null and a NullPointerException.
     */
    private static String text(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Joins each row's line name and start-station text with one space, for example "1路 香蜜湖东-华强南".
     * The list follows child order, which is why most checks use contains or indexOf rather than a
     * fixed position.
     */
    private static List<String> names(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(text(rv, i, R.id.relevante_line_name) + " " + text(rv, i, R.id.relevante_line_start_station));
        }
        return names;
    }

    @Test
    public void linesThroughTheStationShowArrivalsOpenTheLineAndKeepAChangedFavourite() throws Exception {
        ElecStationActivity activity = start(stationIntent("S01", "市民中心", "北侧", 22.5487, 114.0662));
        assertEquals("市民中心(北侧)", ((TextView) activity.findViewById(R.id.toolBarTitle)).getText().toString());
        RecyclerView rv = activity.findViewById(R.id.elec_bus_station_rv);
        String none = activity.getString(R.string.empty_real_time);
        // Waits for both four rows and live text in row 0, because rows can appear while the
        // real-time field still shows the empty_real_time placeholder.
        TestServer.idleUntil(() -> rv.getChildCount() == 4 && !none.equals(text(rv, 0, R.id.relevante_line_tv_real_time)));
        // 1路 and 2路 both ways pass 市民中心; every row has the next station and live arrivals in minutes.
        assertEquals(4, rv.getChildCount());
        assertTrue(names(rv).toString(), names(rv).contains("1路 香蜜湖东-华强南"));
        assertTrue(names(rv).toString(), names(rv).contains("2路 上沙村-梅林路口"));
        for (int i = 0; i < 4; i++) {
            assertTrue(text(rv, i, R.id.relevante_line_tv_real_time), text(rv, i, R.id.relevante_line_tv_real_time).contains("分"));
        }
        // The row is found by name because the order of rows is not asserted at this point.
        int row = names(rv).indexOf("1路 香蜜湖东-华强南");
        assertEquals(activity.getString(R.string.next_station, "市民中心东"), text(rv, row, R.id.relevante_line_tv_next_station));

        // A row opens the line screen with that line.
        rv.getChildAt(row).performClick();
        // Reads the intent that the shadow recorded when the row click started the line screen.
        Intent line = shadowOf(activity).getNextStartedActivity();
        assertEquals(ElecLineActivity.class.getName(), line.getComponent().getClassName());
        // The line is passed as JSON under "bus_line_detail". For 1路 in this direction that is
        // lineId "101" and direction "01".
        BusLineDetail opened = JsonUtils.fromJson(line.getStringExtra("bus_line_detail"), BusLineDetail.class);
        assertEquals("101", opened.lineId);
        assertEquals("01", opened.direction);

        // The favourite icon opens the type dialog; "home" is shown in the row and saved.
        rv.getChildAt(row).findViewById(R.id.relevante_line_iv_favorite_type).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_change_type_home).performClick();
        TestServer.idleUntil(() -> true);
        assertFalse(dialog.isShowing());
        // getCreatedFromResId identifies which mipmap the ImageView's drawable was loaded from.
        assertEquals(R.mipmap.icon_favorite_home, shadowOf(((android.widget.ImageView) rv.getChildAt(row)
                .findViewById(R.id.relevante_line_iv_favorite_type)).getDrawable()).getCreatedFromResId());
        // The favourite is looked up by lineId and direction only. Choosing "home" stores
        // favoriteType 2.
        BusLineDetail saved = new BusLineDetail();
        saved.lineId = "101";
        saved.direction = "01";
        List<BusLineDetail> query = new ArrayList<>();
        query.add(saved);
        assertEquals(2, BusStationModel.getsInstance().queryFavoriteType(query).get(0).favoriteType);

        // Reopened, the station lists the favourite first (types sort 1..4).
        ElecStationActivity again = start(stationIntent("S01", "市民中心", "北侧", 22.5487, 114.0662));
        RecyclerView rv2 = again.findViewById(R.id.elec_bus_station_rv);
        TestServer.idleUntil(() -> rv2.getChildCount() == 4);
        assertEquals("1路 香蜜湖东-华强南", names(rv2).get(0));
    }

    @Test
    public void similarStationsPopupSwitchesTheStationAndRouteFromHereOpensSearchMode3() throws Exception {
        ElecStationActivity activity = start(stationIntent("S01", "市民中心", "北侧", 22.5487, 114.0662));
        RecyclerView rv = activity.findViewById(R.id.elec_bus_station_rv);
        // Waits for the first load before opening the popup, so the popup click does not race the
        // initial list.
        TestServer.idleUntil(() -> rv.getChildCount() == 4);

        activity.findViewById(R.id.elec_bus_station_like_station).performClick();
        // The popup is taken from the application shadow's latest PopupWindow, not from a
        // reference kept by the activity.
        TestServer.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        LinearLayout rows = popup.getContentView().findViewById(R.id.popwindow_station_container);
        // The container's first child is a TextView for the first similar station.
        TextView similar = (TextView) rows.getChildAt(0);
        assertEquals("市民中心东", similar.getText().toString());
        similar.performClick();
        // Picking a station dismisses the popup and switches the screen. The new title has no
        // "(direction)" suffix.
        assertFalse(popup.isShowing());
        assertEquals("市民中心东", ((TextView) activity.findViewById(R.id.toolBarTitle)).getText().toString());
        // 市民中心东 is passed by 1路 both ways only.
        TestServer.idleUntil(() -> rv.getChildCount() == 2);
        assertEquals(2, rv.getChildCount());
        assertTrue(names(rv).toString(), names(rv).get(0).startsWith("1路"));

        activity.findViewById(R.id.elec_bus_station_tv_input_end).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(ElecSearchActivity.class.getName(), search.getComponent().getClassName());
        // "route from here" starts the search screen with launch_type 3. Its start address is the
        // switched station, 市民中心东, with latitude 22.5484 matched to within 1e-6.
        assertEquals(3, search.getIntExtra("launch_type", 0));
        Address from = JsonUtils.fromJson(search.getStringExtra("extra_search_start_station"), Address.class);
        assertEquals("市民中心东", from.name);
        assertEquals(22.5484, from.lat, 1e-6);
    }

    @Test
    public void errorsEndTheScreenOrShowTheirMessage() throws Exception {
        // No station extra: the params error, and the screen ends.
        ElecStationActivity bad = start(new Intent(RuntimeEnvironment.getApplication(), ElecStationActivity.class));
        assertEquals(bad.getString(R.string.error_params), latestToast());
        assertTrue(bad.isFinishing());

        // 新洲村 is served only by M4路, which has no real time (303), and has no similar station (404).
        ElecStationActivity activity = start(stationIntent("S09", "新洲村", null, 22.54, 114.055));
        // The condition uses bad's resources, which give the same string as activity's.
        TestServer.idleUntil(() -> bad.getString(R.string.line_is_not_real_time).equals(latestToast()));
        assertEquals(activity.getString(R.string.line_is_not_real_time), latestToast());
        RecyclerView rv = activity.findViewById(R.id.elec_bus_station_rv);
        // The only row keeps the empty_real_time placeholder instead of minutes.
        assertEquals(1, rv.getChildCount());
        assertEquals(activity.getString(R.string.empty_real_time), text(rv, 0, R.id.relevante_line_tv_real_time));
        activity.findViewById(R.id.elec_bus_station_like_station).performClick();
        TestServer.idleUntil(() -> activity.getString(R.string.donot_have_like_station).equals(latestToast()));
        assertEquals(activity.getString(R.string.donot_have_like_station), latestToast());
    }

    @Test
    public void realTimePollingGoesOnAfterOneFailedRequest() throws Exception {
        // The poll's clock is driven by hand; one tick finds the server unreachable.
        TestScheduler clock = new TestScheduler();
        // From here on, any request for the computation scheduler returns the TestScheduler, so
        // poll ticks fire only through triggerActions or advanceTimeBy. It is set before start so
        // that the activity's subscriptions pick it up.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Api's private static sBusServiceRetrofit is opened by reflection so the test can replace
        // the client for one tick.
        Field bus = Api.class.getDeclaredField("sBusServiceRetrofit");
        bus.setAccessible(true);
        try {
            ElecStationActivity activity = start(stationIntent("S01", "市民中心", "北侧", 22.5487, 114.0662));
            RecyclerView rv = activity.findViewById(R.id.elec_bus_station_rv);
            TestServer.idleUntil(() -> {
                // Runs actions already due at the current virtual time without moving the clock.
                clock.triggerActions();
                return rv.getChildCount() == 4 && text(rv, 0, R.id.relevante_line_tv_real_time).contains("分");
            });
            bus.set(null, new retrofit2.Retrofit.Builder().baseUrl("http://127.0.0.1:9/")
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create()).build());
            // Moves virtual time 15 seconds forward and runs any poll tick due in that span while
            // the failing client is in place.
            clock.advanceTimeBy(15, TimeUnit.SECONDS);
            // Puts back null, the same value the finally block leaves.
            bus.set(null, null);
            ((TextView) rv.getChildAt(0).findViewById(R.id.relevante_line_tv_real_time)).setText("");
            // The next tick still asks, and its arrivals are shown again.
            clock.advanceTimeBy(15, TimeUnit.SECONDS);
            // Row 0 was blanked just before, so only arrivals fetched by a tick after the failure
            // can pass this wait.
            TestServer.idleUntil(() -> text(rv, 0, R.id.relevante_line_tv_real_time).contains("分"));
            assertTrue(text(rv, 0, R.id.relevante_line_tv_real_time).contains("分"));
        } finally {
            // Runs even when an assertion fails. RxJavaPlugins.reset clears every scheduler
            // handler, so later tests do not run on this TestScheduler.
            bus.set(null, null);
            RxJavaPlugins.reset();
        }
    }
}
