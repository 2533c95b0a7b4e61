package com.sytera.transport.ui.search;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sytera.transport.R;
import com.sytera.transport.TestServer;
import com.sytera.transport.model.BusLineModel;
import com.sytera.transport.model.ModelDatabaseTest;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.ui.favorite.ElecFavoriteActivity;
import com.sytera.transport.ui.line.ElecLineActivity;
import com.sytera.transport.ui.line.ElecLineActivityTest;
import com.sytera.transport.util.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29: the favourites screen over the lines saved in the database. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteScreenTest {

    @Before
    public void setUp() throws Exception {
        TestServer.ensure();
        ModelDatabaseTest.resetDao();
    }

    /**
     * Builds the detail for direction 01 of lineId through ElecLineActivityTest.line, sets fixed
     * start and end stations and the given favourite type, and saves it with
     * BusLineModel.saveFavoriteType.
     */
    private static void save(String lineId, String name, int type) {
        BusLineDetail detail = ElecLineActivityTest.line(lineId, "01", name);
        detail.startStation = "起点";
        detail.endStation = "终点";
        detail.favoriteType = type;
        BusLineModel.getsInstance().saveFavoriteType(detail);
    }

    /**
     * Reads the line name of row i. The row must already be laid out, so callers wait on the child
     * count first.
     */
    private static String name(RecyclerView rv, int i) {
        return ((TextView) rv.getChildAt(i).findViewById(R.id.relevante_line_name)).getText().toString();
    }

    @Test
    public void tabsFilterByTypeARowOpensItsLineAndAChangedTypeIsSavedWithEmptyMessage() throws Exception {
        save("101", "1路", 1);
        save("102", "2路", 2);
        save("103", "3路", 4);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ElecFavoriteActivity.class);
        ElecFavoriteActivity activity = Robolectric.buildActivity(ElecFavoriteActivity.class, start).setup().get();
        RecyclerView rv = activity.findViewById(R.id.favorite_rv);
        View state = activity.findViewById(R.id.favorite_state_view);
        TestServer.idleUntil(() -> rv.getChildCount() == 2);
        assertEquals("every favourite, none of the unfavourited", 2, rv.getChildCount());
        assertEquals(View.GONE, state.getVisibility());

        activity.findViewById(R.id.favorite_tv_home).performClick();
        TestServer.idleUntil(() -> rv.getChildCount() == 1);
        assertEquals(1, rv.getChildCount());
        assertEquals("2路", name(rv, 0));
        assertTrue(activity.findViewById(R.id.favorite_tv_home).isSelected());

        rv.getChildAt(0).performClick();
        Intent line = shadowOf(activity).getNextStartedActivity();
        assertEquals(ElecLineActivity.class.getName(), line.getComponent().getClassName());
        // The row click passes the line as JSON under bus_line_detail. Decoding it checks that the
        // tapped line was sent.
        assertEquals("102", JsonUtils.fromJson(line.getStringExtra("bus_line_detail"), BusLineDetail.class).lineId);

        // Home -> company in the dialog: saved, and the home tab is now empty.
        rv.getChildAt(0).findViewById(R.id.relevante_line_iv_favorite_type).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_change_type_company).performClick();
        // Idling the main looper runs the work posted by the dialog click before the empty state
        // and the toast are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, state.getVisibility());
        assertTrue(ShadowToast.showedCustomToast("暂无收藏线路", R.id.layout_toast_text));
        // The first company line read back from the model must carry type 3, which shows the
        // change was stored as well as drawn.
        assertEquals(3, BusLineModel.getsInstance().loadSpercialtypeFavoriteLine(3).get(0).favoriteType);

        activity.findViewById(R.id.favorite_tv_company).performClick();
        TestServer.idleUntil(() -> state.getVisibility() == View.GONE);
        assertEquals(View.GONE, state.getVisibility());
        assertEquals("2路", name(rv, 0));
    }
}
