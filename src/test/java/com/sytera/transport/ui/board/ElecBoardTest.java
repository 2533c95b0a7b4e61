/*
 * Drives the electronic stop-board tab inside a real MainActivity: the container's map/list
 * switch, its search and favourites buttons and assistive mode. It also covers the home list of
 * most-opened lines and nearby stations, with its empty, error and no-live-data states. Tests seed
 * the database with openLine, start the activity through startMain, then use TestServer.idleUntil
 * to wait for the list, state view or toast they check. The rider is moved with the
 * stub.location.lat and stub.location.lng system properties; tearDown destroys the started
 * activities and clears both properties.
 */
package com.sytera.transport.ui.board;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvezo.PreferenceUtils;
import com.sytera.transport.R;
import com.sytera.transport.TestServer;
import com.sytera.transport.model.BusLineModel;
import com.sytera.transport.model.ModelDatabaseTest;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.ui.favorite.ElecFavoriteActivity;
import com.sytera.transport.ui.line.ElecLineActivity;
import com.sytera.transport.ui.line.ElecLineActivityTest;
import com.sytera.transport.ui.main.MainActivity;
import com.sytera.transport.ui.main.fragment.ElecContainerFragment;
import com.sytera.transport.ui.main.fragment.ElecHomeFragment;
import com.sytera.transport.ui.nearby.ElecNearMapFragment;
import com.sytera.transport.ui.search.ElecSearchActivity;
import com.sytera.transport.ui.station.ElecStationActivity;
import com.sytera.transport.util.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.sytera.transport.TestServer.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The electronic stop board tab: ElecContainerFragment (J6) and its list page ElecHomeFragment (J7, J8). */
@RunWith(RobolectricTestRunner.class)
public class ElecBoardTest {

    @Before
    public void setUp() throws Exception {
        TestServer.ensure();
        ModelDatabaseTest.resetDao();
    }

    /**
     * Clearing the position properties keeps a test that moved the rider from leaking its location
     * into the next one.
     */
    @After
    public void tearDown() {
        destroyStarted();
        System.clearProperty("stub.location.lat");
        System.clearProperty("stub.location.lng");
    }

    /**
     * Stores a line as opened once, with favourite type 4. Only a line named 1路 gets the ends 香蜜湖东
     * and 华强南; any other name gets 起点 and 终点.
     */
    static BusLineDetail openLine(String id, String direction, String name) {
        BusLineDetail line = ElecLineActivityTest.line(id, direction, name);
        line.favoriteType = 4;
        line.startStation = "1路".equals(name) ? "香蜜湖东" : "起点";
        line.endStation = "1路".equals(name) ? "华强南" : "终点";
        BusLineModel.getsInstance().saveAddLineOpenTimes(line);
        return line;
    }

    /**
     * Forces a measure and layout at 1080 by 4000 pixels on every call, so the rows exist as view
     * holders for findViewHolderForAdapterPosition.
     */
    static RecyclerView list(MainActivity main) {
        RecyclerView rv = child(main, ElecHomeFragment.class).getView().findViewById(R.id.elec_home_rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    static boolean lineAndStations(MainActivity main) {
        RecyclerView.Adapter adapter = list(main).getAdapter();
        // True once the list has more than one item and the first is view type 0, which these
        // tests read as the line row ahead of the station rows.
        return adapter.getItemCount() > 1 && adapter.getItemViewType(0) == 0;
    }

    static View row(MainActivity main, int position) {
        // No null check: a missing holder throws, and inside an idleUntil condition that exception
        // ends the wait instead of retrying.
        return list(main).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Main screens started by a test; destroyed after it, so their pages leave the app's one event bus. */
    static final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Pause, stop and destroy follow the lifecycle order for each controller; the list is then
     * emptied for the next test.
     */
    static void destroyStarted() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        started.clear();
    }

    /**
     * The controller is registered before the wait, so tearDown destroys it even if the wait or a
     * later assertion fails. After five seconds idleUntil returns without failing, even if the
     * container never appeared.
     */
    static MainActivity startMain() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(c);
        MainActivity main = c.get();
        TestServer.idleUntil(() -> container(main) != null && container(main).getView() != null);
        return main;
    }

    /**
     * Only the activity's top-level fragments are searched; null until the container is attached.
     */
    static ElecContainerFragment container(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ElecContainerFragment) {
                return (ElecContainerFragment) f;
            }
        }
        return null;
    }

    /**
     * Searches the container's child fragments only; before the container exists this throws
     * NullPointerException.
     */
    static <T extends Fragment> T child(MainActivity main, Class<T> type) {
        for (Fragment f : container(main).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void containerSwitchesPagesAndOpensSearchAndFavourites() throws Exception {
        MainActivity main = startMain();
        View root = container(main).getView();
        TextView change = root.findViewById(R.id.elec_container_tv_change);
        TextView search = root.findViewById(R.id.elec_container_tv_search);
        assertEquals("输入站点/线路名称", search.getText().toString());
        assertTrue(change.isEnabled());
        // The list page starts visible; the switch shows the map page with the label 列表, then
        // flips back to 地图.
        assertTrue(child(main, ElecHomeFragment.class).isVisible());

        change.performClick();
        TestServer.idleUntil(() -> "列表".equals(change.getText().toString()));
        assertEquals("列表", change.getText().toString());
        assertTrue(child(main, ElecNearMapFragment.class).isVisible());
        assertFalse(child(main, ElecHomeFragment.class).isVisible());

        // Keeps the two clicks on the switch 1.1 s apart by the wall clock, not by the looper's
        // time.
        Thread.sleep(1100);
        change.performClick();
        TestServer.idleUntil(() -> "地图".equals(change.getText().toString()));
        assertTrue(child(main, ElecHomeFragment.class).isVisible());

        search.performClick();
        // Peek waits without consuming the Intent, so getNextStartedActivity below still returns
        // it.
        TestServer.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ElecSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("launch_type", 0));

        root.findViewById(R.id.elec_container_tv_favoirte).performClick();
        TestServer.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ElecFavoriteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void assistiveModeDisablesTheSwitchAndNarrowsTheSearchHint() throws Exception {
        // Written before startMain, so the container already sees assistive mode when it is
        // created.
        PreferenceUtils.put("is_blind_mode", true);
        MainActivity main = startMain();
        View root = container(main).getView();
        TextView change = root.findViewById(R.id.elec_container_tv_change);
        assertFalse(change.isEnabled());
        assertEquals("输入线路名称", ((TextView) root.findViewById(R.id.elec_container_tv_search)).getText().toString());
    }

    @Test
    public void homeListsMostOpenedLinesWithStationsAndArrivalsThenNearbyStations() throws Exception {
        openLine("101", "01", "1路");
        MainActivity main = startMain();
        // Waits for the line row and also for its status to leave 暂无实时信息, so the arrivals are
        // bound before the texts are read.
        TestServer.idleUntil(() -> lineAndStations(main)
                && !"暂无实时信息".equals(text(row(main, 0), R.id.elec_home_common_tv_status)));
        View line = row(main, 0);
        assertEquals("1路", text(line, R.id.elec_home_common_tv_name));
        assertEquals("开往 华强南", text(line, R.id.elec_home_common_tv_station));
        // startsWith is used because a distance that varies with position follows the station
        // name.
        assertTrue(text(line, R.id.elec_home_common_tv_nearest_station).startsWith("市民中心 距离您"));
        assertEquals("下一站 市民中心东", text(line, R.id.elec_home_common_tv_next_station));
        assertTrue(text(line, R.id.elec_home_common_tv_status), text(line, R.id.elec_home_common_tv_status).contains("分"));
        // the stations fetched for the line are kept in the database
        assertEquals(7, BusLineModel.getsInstance().loadFavoriteLineByTimes().get(0).busStations.size());
        // Row 1 is the first nearby station, which the click test below expects to be S01.
        View nearest = row(main, 1);
        assertTrue(text(nearest, R.id.adapter_elec_home_tv_statione_name).startsWith("市民中心"));
        assertTrue(text(nearest, R.id.adapter_elec_home_tv_statione_distance).startsWith("距离您"));
    }

    @Test
    public void homeRowBoundAgainAtTheLinesLastStationShowsNoNextStation() throws Exception {
        openLine("101", "01", "1路");
        MainActivity main = startMain();
        TestServer.idleUntil(() -> lineAndStations(main));
        assertEquals("下一站 市民中心东", text(row(main, 0), R.id.elec_home_common_tv_next_station));
        // the rider walks to 华强南, the line's last stop, and refreshes: the same row is bound again
        System.setProperty("stub.location.lat", "22.543");
        System.setProperty("stub.location.lng", "114.082");
        pullToRefresh(main);
        TestServer.idleUntil(() -> text(row(main, 0), R.id.elec_home_common_tv_nearest_station).startsWith("华强南"));
        // At the line's last stop the next-station field is bound to an empty string, replacing
        // the earlier text.
        assertEquals("", text(row(main, 0), R.id.elec_home_common_tv_next_station));
    }

    @Test
    public void homeRowsOpenTheLineAndTheStationAndSaveAChangedFavouriteType() throws Exception {
        openLine("101", "01", "1路");
        MainActivity main = startMain();
        TestServer.idleUntil(() -> lineAndStations(main));

        // Row clicks start activities that carry the line and the station as JSON strings under
        // bus_line_detail and bus_station.
        row(main, 0).performClick();
        Intent line = shadowOf(main).getNextStartedActivity();
        assertEquals(ElecLineActivity.class.getName(), line.getComponent().getClassName());
        assertEquals("101", JsonUtils.fromJson(line.getStringExtra("bus_line_detail"), BusLineDetail.class).lineId);

        row(main, 1).performClick();
        Intent station = shadowOf(main).getNextStartedActivity();
        assertEquals(ElecStationActivity.class.getName(), station.getComponent().getClassName());
        assertEquals("S01", JsonUtils.fromJson(station.getStringExtra("bus_station"), BusStation.class).stationdId);

        // The type icon opens a dialog; choosing its home entry stores type 2, and the row's
        // content description then ends with 已收藏至回家.
        row(main, 0).findViewById(R.id.elec_home_common_iv_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_change_type_home).performClick();
        assertEquals(2, BusLineModel.getsInstance().getFavoriteType(BusLineModel.getsInstance().loadFavoriteLineByTimes().get(0)));
        assertTrue(row(main, 0).getContentDescription().toString().endsWith("已收藏至回家"));
    }

    @Test
    public void homeShowsEmptyWithNothingNearAndTheLinesOpenedLaterOnRefresh() throws Exception {
        // A position with no nearby stations and no opened lines, so the home page shows its empty
        // state.
        System.setProperty("stub.location.lat", "22.70");
        System.setProperty("stub.location.lng", "114.30");
        MainActivity far = startMain();
        TestServer.idleUntil(() -> stateView(far, R.string.lib_status_empty) != null);
        assertNotNull(stateView(far, R.string.lib_status_empty));
        // A line opened after the first load appears only through the refresh; the list then holds
        // that one row and is shown again.
        openLine("101", "01", "1路");
        pullToRefresh(far);
        TestServer.idleUntil(() -> list(far).getAdapter().getItemCount() == 1 && list(far).isShown());
        assertTrue(list(far).isShown());
    }

    @Test
    public void homeDestroyedBeforeItsFixStopsLocating() throws Exception {
        MainActivity main = startMain();
        // Waits for the first load, then refreshes, which is expected to leave a location client
        // set on the LocationFragment base.
        TestServer.idleUntil(() -> list(main).getAdapter().getItemCount() > 0);
        ElecHomeFragment home = child(main, ElecHomeFragment.class);
        pullToRefresh(main);
        Field client = com.sytera.transport.appbase.LocationFragment.class.getDeclaredField("locationClient");
        client.setAccessible(true);
        assertNotNull(client.get(home));
        // Destroying the activity before a location arrives must clear the client, which stops
        // locating.
        destroyStarted();
        assertNull(client.get(home));
    }

    /**
     * Invokes the SwipeRefreshLayout's private mListener directly, running the page's refresh
     * without a touch gesture; it depends on that support library field name.
     */
    static void pullToRefresh(MainActivity main) throws Exception {
        SwipeRefreshLayout refresh = child(main, ElecHomeFragment.class).getView().findViewById(R.id.main_search_elec_refresh);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
    }

    @Test
    public void homeShowsTheErrorStateAndRetries() throws Exception {
        // server unreachable: the error toast and view; a tap on it retries
        Field bus = com.sytera.transport.model.api.Api.class.getDeclaredField("sBusServiceRetrofit");
        bus.setAccessible(true);
        // Replaces Api's cached Retrofit with one aimed at port 9 on the local host, where nothing
        // is expected to answer, so the page's requests fail.
        bus.set(null, new retrofit2.Retrofit.Builder().baseUrl("http://127.0.0.1:9/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create()).build());
        try {
            MainActivity main = startMain();
            TestServer.idleUntil(() -> stateView(main, R.string.lib_status_error) != null);
            assertEquals("网络异常请重试", latestToast());
            // Clearing the override before the retry is what lets the retried load reach the test
            // server.
            bus.set(null, null);
            stateView(main, R.string.lib_status_error).performClick();
            TestServer.idleUntil(() -> list(main).getAdapter().getItemCount() > 0);
            assertTrue(child(main, ElecHomeFragment.class).getView().findViewById(R.id.elec_home_rv).isShown());

        } finally {
            // Cleared again here so later tests in the same JVM never inherit the unreachable
            // address.
            bus.set(null, null);
        }
    }

    @Test
    public void realTimePollStopsWithAMessageForALineWithoutLiveData() throws Exception {
        openLine("104", "01", "M4路");
        startMain();
        TestServer.idleUntil(() -> "该线路暂无实时信息".equals(latestToast()));
        assertEquals("该线路暂无实时信息", latestToast());
    }

    /** The shown state view (R.string.lib_status_empty / lib_status_error) of the home page, or null. */
    static View stateView(MainActivity main, int text) {
        // Returns null while the home page or its view does not exist yet, so it can be polled
        // before the page is ready.
        ElecHomeFragment home = child(main, ElecHomeFragment.class);
        if (home == null || home.getView() == null) {
            return null;
        }
        // Only direct children of layout_container count, and only one that is visible, is a
        // TextView and shows exactly the given string resource.
        ViewGroup container = home.getView().findViewById(R.id.layout_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            if (v.getVisibility() == View.VISIBLE && v instanceof TextView
                    && main.getString(text).equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        return null;
    }
}
