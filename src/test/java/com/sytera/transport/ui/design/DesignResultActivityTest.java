/*
 * Drives ElecDesignResultActivity under Robolectric with start and end addresses passed as JSON
 * extras, and checks what the screen shows once the scheme list arrives. It covers tagged option
 * rows, the fare text, the empty-state label and the detail screen that a tapped row opens.
 * route() builds the intent for the tagged-options case and for the empty case. Its start is
 * always "我的位置" at 22.548558, 114.065944, the same point the location fix gives in the other
 * screen tests.
 */
package com.sytera.transport.ui.design;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sytera.transport.R;
import com.sytera.transport.TestServer;
import com.sytera.transport.model.bean.RouteDesignResult;
import com.sytera.transport.ui.designdetail.ElecDesignDetailActivity;
import com.sytera.transport.util.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.sytera.transport.TestServer.latestToast;
import static com.sytera.transport.ui.design.RouteDesignActivityTest.address;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27: route options from api/scheme/list_scheme, their tags, the empty state, opening one. */
@RunWith(RobolectricTestRunner.class)
public class DesignResultActivityTest {

    @Before
    public void setUp() {
        TestServer.ensure();
    }

    /**
     * Only the end point varies between callers. An end equal to the start, as in the empty-state
     * test, yields no option, while 22.543, 114.082 yields options led by a 1路 row.
     */
    static Intent route(double endLat, double endLng) {
        return new Intent()
                .putExtra("start_address", JsonUtils.toJson(address("我的位置", 22.548558, 114.065944)))
                .putExtra("end_address", JsonUtils.toJson(address("华强南", endLat, endLng)));
    }

    @Test
    public void showsTaggedRouteOptionsAndOpensOne() throws Exception {
        ElecDesignResultActivity activity = Robolectric.buildActivity(ElecDesignResultActivity.class,
                route(22.543, 114.082)).setup().get();
        RecyclerView list = activity.findViewById(R.id.design_result_rv);
        // Options arrive asynchronously, so the test waits on the adapter count before it touches
        // any row.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // A RecyclerView creates child views only on layout; without this measure and the 1080 by
        // 1920 layout, getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(list.getAdapter().getItemCount() > 0);
        // design_result_sv is the empty-state label, and it must stay GONE while options exist.
        assertEquals(View.GONE, activity.findViewById(R.id.design_result_sv).getVisibility());
        View row = list.getChildAt(0);
        TextView tag = row.findViewById(R.id.design_result_item_tv_tag);
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals("最快", tag.getText().toString());
        String name = ((TextView) row.findViewById(R.id.design_result_item_tv_name)).getText().toString();
        assertTrue(name, name.contains("1路"));

        // The click must start ElecDesignDetailActivity with the tapped option serialized under
        // "design_result". Decoding it and comparing names ties that extra to the row on screen.
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ElecDesignDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(name, JsonUtils.fromJson(detail.getStringExtra("design_result"), RouteDesignResult.class).name);

        // 3路 costs 1.5 yuan: the option shows the fare as given, not cut to 1
        Intent fare = new Intent()
                .putExtra("start_address", JsonUtils.toJson(address("景田南", 22.553, 114.053)))
                .putExtra("end_address", JsonUtils.toJson(address("笋岗西", 22.560, 114.074)));
        ElecDesignResultActivity third = Robolectric.buildActivity(ElecDesignResultActivity.class, fare).setup().get();
        RecyclerView options = third.findViewById(R.id.design_result_rv);
        TestServer.idleUntil(() -> options.getAdapter().getItemCount() > 0);
        options.measure(0, 0);
        options.layout(0, 0, 1080, 1920);
        String info = ((TextView) options.getChildAt(0).findViewById(R.id.design_result_item_tv_detail)).getText().toString();
        // The dots and double spaces around 1.5 pin the match to the fare field of the detail
        // line, so ".  11.5.  " or a bare 1 would not pass.
        assertTrue(info, info.contains(".  1.5.  "));
    }

    @Test
    public void noOptionShowsTheEmptyStateAndBadExtrasCloseTheScreen() throws Exception {
        ElecDesignResultActivity activity = Robolectric.buildActivity(ElecDesignResultActivity.class,
                route(22.548558, 114.065944)).setup().get();
        // The loading dialog is fetched right after setup, before the request finishes. The test
        // waits on that dialog closing rather than on the list, because an empty answer leaves the
        // adapter count at zero.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull("loading shown", loading);
        TestServer.idleUntil(() -> !loading.isShowing());
        assertFalse("the answer came", loading.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.design_result_sv).getVisibility());
        assertEquals("暂无数据", ((TextView) activity.findViewById(R.id.design_result_sv)).getText().toString());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.design_result_rv)).getAdapter().getItemCount());

        // The start is not valid JSON ("{") and no end is given, so the screen must toast "参数错误"
        // and finish itself.
        ElecDesignResultActivity bad = Robolectric.buildActivity(ElecDesignResultActivity.class,
                new Intent().putExtra("start_address", "{")).setup().get();
        assertEquals("参数错误", latestToast());
        assertTrue(bad.isFinishing());
    }
}
