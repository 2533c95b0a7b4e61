/*
 * Tests ElecRouteDesignActivity: how its start is filled from the location fix, how search results
 * replace the start or end, and what swap does. It also checks when planning opens
 * ElecDesignResultActivity and how saved route history is listed, opened and cleared. The last
 * test covers RouteDesignFragment, which uses the same layout ids. Each test begins with a reset
 * DAO and ends with stub.location.type cleared. address() builds the Address beans that go into
 * intents as JSON and is shared with DesignResultActivityTest.
 */
package com.sytera.transport.ui.design;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.transport.R;
import com.sytera.transport.TestServer;
import com.sytera.transport.model.BusRouteDesignModel;
import com.sytera.transport.model.ModelDatabaseTest;
import com.sytera.transport.model.bean.Address;
import com.sytera.transport.ui.main.fragment.RouteDesignFragment;
import com.sytera.transport.util.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.sytera.transport.TestServer.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J26: route planning screen, its start from the user's place, search picks, swap, plan and history. */
@RunWith(RobolectricTestRunner.class)
public class RouteDesignActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.ensure();
        // History rows are stored through the DAO; resetting it keeps the row counts in the
        // history tests independent of saves made by earlier tests.
        ModelDatabaseTest.resetDao();
    }

    @After
    public void tearDown() {
        // Two tests set stub.location.type; clearing it in @After restores the default location
        // even when an assertion fails midway.
        System.clearProperty("stub.location.type");
    }

    /**
     * Public and static so DesignResultActivityTest can import it; it sets only the name and
     * coordinates.
     */
    public static Address address(String name, double lat, double lng) {
        Address a = new Address();
        a.name = name;
        a.lat = lat;
        a.lng = lng;
        return a;
    }

    @Test
    public void startsFromTheUsersPlacePicksEndThroughSearchSwapsAndPlans() throws Exception {
        Intent intent = new Intent().putExtra("end_address", JsonUtils.toJson(address("华强南", 22.543, 114.082)));
        ElecRouteDesignActivity activity = Robolectric.buildActivity(ElecRouteDesignActivity.class, intent).setup().get();
        TextView start = activity.findViewById(R.id.elec_route_design_tv_start);
        TextView end = activity.findViewById(R.id.elec_route_design_tv_end);
        assertEquals("华强南", end.getText().toString());
        // the fix names the start, then planning starts on its own after 800 ms
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("我的位置", start.getText().toString());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ElecDesignResultActivity.class.getName(), result.getComponent().getClassName());
        Address from = JsonUtils.fromJson(result.getStringExtra("start_address"), Address.class);
        assertEquals(22.548558, from.lat, 1e-6);
        assertEquals("华强南", JsonUtils.fromJson(result.getStringExtra("end_address"), Address.class).name);

        // pick another end through search mode 2
        end.performClick();
        // The end label opens search for a result with launch_type 2 and request code 1012. The
        // answer is RESULT_OK with a JSON Address under result_data, which must replace the end
        // label.
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, search.intent.getIntExtra("launch_type", 0));
        assertEquals(1012, search.requestCode);
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_data", JsonUtils.toJson(address("少年宫", 22.553, 114.064))));
        assertEquals("少年宫", end.getText().toString());

        // Swap exchanges both labels: the search pick becomes the start and the user's place,
        // from.name, becomes the end.
        activity.findViewById(R.id.elec_route_design_iv_switch).performClick();
        assertEquals("少年宫", start.getText().toString());
        assertEquals(from.name, end.getText().toString());

        activity.findViewById(R.id.elec_route_design_iv_search).performClick();
        // A manual plan must carry the swapped pair, not the addresses of the automatic launch.
        result = shadowOf(activity).getNextStartedActivity();
        assertEquals("少年宫", JsonUtils.fromJson(result.getStringExtra("start_address"), Address.class).name);
        assertEquals(from.name, JsonUtils.fromJson(result.getStringExtra("end_address"), Address.class).name);
    }

    @Test
    public void missingStartOrEndGivesToastAndNothingOpens() throws Exception {
        // With this location type the start stays unset, so no plan starts on its own and the
        // first tap on plan only toasts.
        System.setProperty("stub.location.type", "62");
        ElecRouteDesignActivity activity = Robolectric.buildActivity(ElecRouteDesignActivity.class).setup().get();
        // Runs pending main-looper tasks so any location callback has been delivered before the
        // first tap.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.elec_route_design_iv_search).performClick();
        assertEquals("请设置起点", latestToast());

        activity.findViewById(R.id.elec_route_design_tv_start).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_data", JsonUtils.toJson(address("少年宫", 22.553, 114.064))));
        // startActivityForResult also puts the search intent on the started queue. Draining it
        // here lets the assertNull below see only what the plan tap opens.
        shadowOf(activity).getNextStartedActivity(); // the search screen
        Thread.sleep(550);
        activity.findViewById(R.id.elec_route_design_iv_search).performClick();
        assertEquals("请设置终点", latestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a swap with the end empty leaves the start field empty
        activity.findViewById(R.id.elec_route_design_iv_switch).performClick();
        assertEquals("", ((TextView) activity.findViewById(R.id.elec_route_design_tv_start)).getText().toString());
        assertEquals("少年宫", ((TextView) activity.findViewById(R.id.elec_route_design_tv_end)).getText().toString());
    }

    @Test
    public void historyShowsTheLastFiveOpensOneAndClears() throws Exception {
        System.setProperty("stub.location.type", "62");
        // Six pairs are saved, A0-B0 through A5-B5, against five rows shown, so the screen caps
        // its history list at five.
        for (int i = 0; i < 6; i++) {
            BusRouteDesignModel.getInstance().saveRouteDesignHistory(address("A" + i, 22.5, 114.0), address("B" + i, 22.6, 114.1));
        }
        ElecRouteDesignActivity activity = Robolectric.buildActivity(ElecRouteDesignActivity.class).setup().get();
        LinearLayout rows = activity.findViewById(R.id.elec_route_design_ll_history_item);
        assertEquals(5, rows.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.elec_route_design_ll_search_history).getVisibility());
        TextView first = (TextView) rows.getChildAt(0);
        first.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        // Each row's text is the start name, a hyphen and the end name, and tapping a row opens a
        // plan with exactly those two addresses.
        assertEquals(first.getText().toString(),
                JsonUtils.fromJson(opened.getStringExtra("start_address"), Address.class).name + "-"
                        + JsonUtils.fromJson(opened.getStringExtra("end_address"), Address.class).name);

        activity.findViewById(R.id.elec_route_design_tv_clear_history).performClick();
        // Clearing removes every row and hides the whole history section.
        assertEquals(0, rows.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.elec_route_design_ll_search_history).getVisibility());
    }

    @Test
    public void theFragmentCopyShowsHistoryWhenItBecomesVisible() {
        BusRouteDesignModel.getInstance().saveRouteDesignHistory(address("A", 22.5, 114.0), address("B", 22.6, 114.1));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RouteDesignFragment fragment = new RouteDesignFragment();
        // The fragment is marked invisible before commitNow, so its view is created without
        // history rows. Making it visible must then fill them, giving "A-B" for the single saved
        // pair.
        fragment.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        LinearLayout history = fragment.getView().findViewById(R.id.elec_route_design_ll_history_item);
        assertEquals(0, history.getChildCount());
        fragment.setUserVisibleHint(true);
        assertEquals("A-B", ((TextView) history.getChildAt(0)).getText().toString());
    }
}
