package com.sytera.transport.ui.design;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytera.transport.R;
import com.sytera.transport.TestServer;
import com.sytera.transport.model.BusRouteDesignModel;
import com.sytera.transport.model.ModelDatabaseTest;
import com.sytera.transport.model.bean.Address;
import com.sytera.transport.ui.main.fragment.RouteDesignFragment;
import com.sytera.transport.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.sytera.transport.ui.design.RouteDesignActivityTest.address;
import static com.sytera.transport.ui.design.RouteDesignActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J26, the unused fragment copy of route planning: history, picks through search mode 2, plan. */
@RunWith(RobolectricTestRunner.class)
public class RouteDesignFragmentTest {

    @Test
    public void showsHistoryPicksBothEndsAndPlans() throws Exception {
        TestServer.ensure();
        ModelDatabaseTest.resetDao();
        BusRouteDesignModel.getInstance().saveRouteDesignHistory(address("A", 22.5, 114.0), address("B", 22.6, 114.1));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RouteDesignFragment fragment = new RouteDesignFragment();
        fragment.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        LinearLayout history = root.findViewById(R.id.elec_route_design_ll_history_item);
        assertEquals("A-B", ((TextView) history.getChildAt(0)).getText().toString());

        root.findViewById(R.id.elec_route_design_iv_search).performClick();
        assertEquals("请设置起点", toast());
        pick(host, root.findViewById(R.id.elec_route_design_tv_start), address("少年宫", 22.553, 114.064));
        pick(host, root.findViewById(R.id.elec_route_design_tv_end), address("华强南", 22.543, 114.082));
        assertEquals("少年宫", ((TextView) root.findViewById(R.id.elec_route_design_tv_start)).getText().toString());

        Thread.sleep(550);
        root.findViewById(R.id.elec_route_design_iv_search).performClick();
        Intent result = shadowOf(host).getNextStartedActivity();
        assertEquals(ElecDesignResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("华强南", JsonUtils.fromJson(result.getStringExtra("end_address"), Address.class).name);
        assertEquals("少年宫", BusRouteDesignModel.getInstance().loadRouteDesignHistory(5).get(0).startAddress.name);
    }

    private static void pick(FragmentActivity host, View field, Address picked) {
        field.performClick();
        ShadowActivity.IntentForResult search = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(2, search.intent.getIntExtra("launch_type", 0));
        shadowOf(host).getNextStartedActivity();
        shadowOf(host).receiveResult(search.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_data", JsonUtils.toJson(picked)));
    }
}
