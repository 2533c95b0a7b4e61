/*
 * Robolectric tests of the search screen in its three launch_type modes and of the more-results
 * screen it opens. A search fills a LinearLayout with sections, each holding a title, a container
 * of rows and a more link. The helpers find a section by its title string, read its rows and check
 * where a click leads. Mode 1 opens line or station screens and saves picks to history. Mode 2
 * returns the pick to its caller as result_data. Mode 3 opens route planning from a start address
 * given in the Intent. The assistive preference limits results to lines.
 */
package com.sytera.transport.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvezo.PreferenceUtils;
import com.sytera.transport.R;
import com.sytera.transport.TestServer;
import com.sytera.transport.model.BusRouteDesignModel;
import com.sytera.transport.model.HistoryModel;
import com.sytera.transport.model.ModelDatabaseTest;
import com.sytera.transport.model.bean.Address;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.query.QueryType;
import com.sytera.transport.ui.design.ELecMapDesignFragment;
import com.sytera.transport.ui.design.ElecDesignResultActivity;
import com.sytera.transport.ui.design.RouteDesignActivityTest;
import com.sytera.transport.ui.line.ElecLineActivity;
import com.sytera.transport.ui.station.ElecStationActivity;
import com.sytera.transport.util.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10-J12: the search screen in its three modes and the more-results screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    /**
     * Runs before each test. The history and route-plan counts asserted later depend on the DAO
     * being reset here.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.ensure();
        ModelDatabaseTest.resetDao();
    }

    /**
     * Builds the search Intent for one mode. The hint, the sections shown and what a pick does all
     * depend on launch_type.
     */
    private static Intent mode(int launchType) {
        return new Intent(RuntimeEnvironment.getApplication(), ElecSearchActivity.class).putExtra("launch_type", launchType);
    }

    /** Types the keyword, presses the IME search key and waits for the sections. */
    private static LinearLayout search(Activity activity, String keyword) throws Exception {
        EditText et = activity.findViewById(R.id.elec_search_et);
        LinearLayout result = activity.findViewById(R.id.elec_search_ll_result);
        // Old sections are removed first, so the wait below ends on this search's sections and not
        // on those of an earlier search.
        result.removeAllViews();
        et.setText(keyword);
        // The editor action starts the search at once, instead of waiting for the typed text to
        // rest.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.idleUntil(() -> result.getChildCount() > 0);
        return result;
    }

    /**
     * Returns the section whose title view shows the text of titleRes, or null when the search
     * produced no such section. The tests use that null to check that a section is hidden.
     */
    private static View section(ViewGroup result, int titleRes) {
        String title = result.getContext().getString(titleRes);
        for (int i = 0; i < result.getChildCount(); i++) {
            View v = result.getChildAt(i);
            if (title.equals(((TextView) v.findViewById(R.id.elec_search_result_item_tv_title)).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    private static ViewGroup rows(View section) {
        return section.findViewById(R.id.elec_search_result_item_container);
    }

    /**
     * The more link is visible only when the section holds more matches than it shows.
     */
    private static boolean moreShown(View section) {
        return section.findViewById(R.id.elec_search_result_item_tv_more).getVisibility() == View.VISIBLE;
    }

    /**
     * Fails with the expected screen's name when nothing was started, and also when another screen
     * was started. It returns the Intent so the caller can decode its extras.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("opens " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void modeOneSearchShowsLinesAndStationsInThreesAndPickingOpensAndSavesHistory() throws Exception {
        ElecSearchActivity activity = Robolectric.buildActivity(ElecSearchActivity.class, mode(1)).setup().get();
        assertEquals("输入站点/线路", ((EditText) activity.findViewById(R.id.elec_search_et)).getHint().toString());
        // Typing alone searches once the text rests for 500 ms.
        ((EditText) activity.findViewById(R.id.elec_search_et)).setText("路");
        LinearLayout result = activity.findViewById(R.id.elec_search_ll_result);
        // Setting the text alone is enough here. The wait ends when two sections appear: lines and
        // stations.
        TestServer.idleUntil(() -> result.getChildCount() == 2);
        assertNull("no addresses in mode 1", section(result, R.string.where_want_to_go));
        View lines = section(result, R.string.relevant_bus_line);
        View stations = section(result, R.string.relevant_station);
        // Each section shows three rows and a more link. The more-results test below finds four
        // stations for the same keyword.
        assertEquals(3, rows(lines).getChildCount());
        assertEquals(3, rows(stations).getChildCount());
        assertTrue(moreShown(lines) && moreShown(stations));

        rows(lines).getChildAt(0).performClick();
        Intent line = next(activity, ElecLineActivity.class);
        assertTrue(line.getStringExtra("bus_line_detail").contains("1路"));

        TextView station = (TextView) rows(stations).getChildAt(0);
        station.performClick();
        // The station is passed as JSON under bus_station and decoded to check the picked row.
        BusStation picked = JsonUtils.fromJson(next(activity, ElecStationActivity.class).getStringExtra("bus_station"), BusStation.class);
        assertTrue(picked.stationName.contains("路"));

        // A second station and a second line are picked, so history gets four picks in total.
        rows(stations).getChildAt(1).performClick();
        next(activity, ElecStationActivity.class);

        rows(lines).getChildAt(1).performClick();
        next(activity, ElecLineActivity.class);

        // The history shows the picked rows on the next start (the line once for both directions); a tap opens them again.
        ElecSearchActivity again = Robolectric.buildActivity(ElecSearchActivity.class, mode(1)).setup().get();
        LinearLayout history = again.findViewById(R.id.elec_search_ll_result);
        TestServer.idleUntil(() -> history.getChildCount() > 0);
        ViewGroup saved = rows(section(history, R.string.search_history));
        // Two stations plus the two line picks, which are kept as a single 1路 entry, give three
        // history rows.
        assertEquals(3, saved.getChildCount());
        for (int i = 0; i < saved.getChildCount(); i++) {
            TextView row = (TextView) saved.getChildAt(i);
            row.performClick();
            // Rows reading 1路 must open the line screen, and all other rows must open the station
            // screen.
            next(again, "1路".equals(row.getText().toString()) ? ElecLineActivity.class : ElecStationActivity.class);
        }
    }

    @Test
    public void assistiveModeShowsEveryLineOnlyAndToastsWhenNoLineMatches() throws Exception {
        // The preference is set before the screen is built, so it starts in assistive mode with
        // its own hint.
        PreferenceUtils.put("is_blind_mode", true);
        ActivityController<ElecSearchActivity> controller = Robolectric.buildActivity(ElecSearchActivity.class, mode(1)).setup();
        ElecSearchActivity activity = controller.get();
        assertEquals("输入线路名称", ((EditText) activity.findViewById(R.id.elec_search_et)).getHint().toString());
        LinearLayout result = search(activity, "路");
        // Only the line section appears. It shows all 8 matching lines, so no more link is needed.
        assertEquals(1, result.getChildCount());
        View lines = section(result, R.string.relevant_bus_line);
        assertEquals(8, rows(lines).getChildCount());
        assertFalse(moreShown(lines));

        EditText et = activity.findViewById(R.id.elec_search_et);
        et.setText("少年宫");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No line matches this keyword. The wait ends on the custom toast, and the old sections
        // must be gone.
        TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.layout_toast_text);
        assertEquals("搜索结果为空", toast.getText().toString());
        assertEquals(0, result.getChildCount());
        // ends the typed text's pending debounced search with the screen, before another test runs
        controller.pause().stop().destroy();
    }

    @Test
    public void modeTwoReturnsThePickedAddressOrStationAsResultData() throws Exception {
        ActivityController<ElecSearchActivity> controller = Robolectric.buildActivity(ElecSearchActivity.class, mode(2)).setup();
        ElecSearchActivity activity = controller.get();
        LinearLayout result = search(activity, "市民");
        // Mode 2 shows no line section. Clicking the first address row finishes the screen with
        // RESULT_OK.
        assertNull("no lines in mode 2", section(result, R.string.relevant_bus_line));
        ((ViewGroup) rows(section(result, R.string.where_want_to_go)).getChildAt(0)).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The pick comes back as an Address in JSON under result_data.
        assertEquals("市民广场", JsonUtils.fromJson(shadow.getResultIntent().getStringExtra("result_data"), Address.class).name);

        ElecSearchActivity second = Robolectric.buildActivity(ElecSearchActivity.class, mode(2)).setup().get();
        rows(section(search(second, "市民"), R.string.relevant_station)).getChildAt(0).performClick();
        Address station = JsonUtils.fromJson(shadowOf(second).getResultIntent().getStringExtra("result_data"), Address.class);
        assertEquals("市民中心", station.name);
        // A picked station is also returned as an Address. Its latitude is compared to within
        // 1e-9, so the coordinate must come back unchanged.
        assertEquals(22.5487, station.lat, 1e-9);

        ElecSearchActivity third = Robolectric.buildActivity(ElecSearchActivity.class, mode(2)).setup().get();
        third.onBackPressed();
        // Leaving with back must report RESULT_CANCELED to the caller.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(third).getResultCode());
    }

    @Test
    public void modeThreePlansFromTheGivenStartAndHidesStationsForTheMapDesignTab() throws Exception {
        // The start address is passed as JSON in extra_search_start_station. request_class names
        // the map design fragment, which hides the station section.
        Address start = RouteDesignActivityTest.address("我的位置", 22.548558, 114.065944);
        Intent intent = mode(3).putExtra("extra_search_start_station", JsonUtils.toJson(start))
                .putExtra("request_class", ELecMapDesignFragment.class.getSimpleName());
        ElecSearchActivity activity = Robolectric.buildActivity(ElecSearchActivity.class, intent).setup().get();
        assertEquals("输入地点", ((EditText) activity.findViewById(R.id.elec_search_et)).getHint().toString());
        LinearLayout result = search(activity, "市民");
        assertNull(section(result, R.string.relevant_station));
        rows(section(result, R.string.where_want_to_go)).getChildAt(0).performClick();
        // The plan screen gets the given start and the picked address as its end, both as JSON.
        Intent plan = next(activity, ElecDesignResultActivity.class);
        assertEquals("我的位置", JsonUtils.fromJson(plan.getStringExtra("start_address"), Address.class).name);
        assertEquals("市民广场", JsonUtils.fromJson(plan.getStringExtra("end_address"), Address.class).name);
        // The plan is stored in history asynchronously. After the wait exactly one entry is
        // present, read with a limit of 5.
        TestServer.idleUntil(() -> !BusRouteDesignModel.getInstance().loadRouteDesignHistory(5).isEmpty());
        assertEquals(1, BusRouteDesignModel.getInstance().loadRouteDesignHistory(5).size());
    }

    @Test
    public void moreResultsListTheWholeSectionAndPickLikeTheSearch() throws Exception {
        ElecSearchActivity activity = Robolectric.buildActivity(ElecSearchActivity.class, mode(1)).setup().get();
        View stations = section(search(activity, "路"), R.string.relevant_station);
        stations.findViewById(R.id.elec_search_result_item_tv_more).performClick();
        Intent more = next(activity, ElecMoreResultActivity.class);
        // The more Intent carries QueryType.STATION under result_type, so the more screen knows
        // which section to list.
        assertEquals(QueryType.STATION, more.getSerializableExtra("result_type"));

        ElecMoreResultActivity screen = Robolectric.buildActivity(ElecMoreResultActivity.class, more).setup().get();
        ViewGroup container = screen.findViewById(R.id.elec_more_result_container);
        View list = container.getChildAt(0);
        // The more screen lists all four stations, where the search showed three, and it hides its
        // own more link.
        assertEquals(4, rows(list).getChildCount());
        assertEquals(View.GONE, list.findViewById(R.id.elec_search_result_item_tv_more).getVisibility());
        rows(list).getChildAt(3).performClick();
        next(screen, ElecStationActivity.class);
        List history = HistoryModel.getsInstance().loadHistory(20).blockingFirst();
        // A pick on the more screen opens the station screen and writes one history entry, just as
        // a pick on the search screen does.
        assertEquals(1, history.size());

        // Mode 2: the more screen's pick goes back through the search screen to its caller.
        ElecSearchActivity picker = Robolectric.buildActivity(ElecSearchActivity.class, mode(2)).setup().get();
        section(search(picker, "路"), R.string.where_want_to_go).findViewById(R.id.elec_search_result_item_tv_more).performClick();
        // In mode 2 the more screen is started for a result with request code 1012, not with a
        // plain start.
        ShadowActivity.IntentForResult forResult = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(1012, forResult.requestCode);
        ElecMoreResultActivity addresses = Robolectric.buildActivity(ElecMoreResultActivity.class, forResult.intent).setup().get();
        View addressList = ((ViewGroup) addresses.findViewById(R.id.elec_more_result_container)).getChildAt(0);
        assertTrue(rows(addressList).getChildCount() > 3);
        rows(addressList).getChildAt(3).performClick();
        Intent data = shadowOf(addresses).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
        // The more screen's result is given back to the picker, which must pass the same
        // result_data on to its own caller and finish.
        shadowOf(picker).receiveResult(forResult.intent, Activity.RESULT_OK, data);
        assertTrue(picker.isFinishing());
        assertEquals(data.getStringExtra("result_data"), shadowOf(picker).getResultIntent().getStringExtra("result_data"));
    }
}
