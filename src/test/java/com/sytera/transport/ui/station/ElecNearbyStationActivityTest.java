/*
 * Starts ElecNearbyStationActivity on its own and checks its Baidu map. The map centres on the
 * user at zoom 16.5 and names the place. It draws station markers whose click opens
 * ElecStationActivity, and it keeps the same marker count when re-centred. When the location
 * fails, it falls back to a fixed point with a toast. The map helper reads the BaiduMap from the
 * activity's TextureMapView. The second test sets the stub.location.type system property and
 * clears it in finally so it does not reach later tests.
 */
package com.sytera.transport.ui.station;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.sytera.transport.R;
import com.sytera.transport.TestServer;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.ui.nearby.ElecNearbyStationActivity;
import com.sytera.transport.util.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sytera.transport.TestServer.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: the nearby-stations map screen, started directly (nothing in the app opens it). */
@RunWith(RobolectricTestRunner.class)
public class ElecNearbyStationActivityTest {

    @Before
    public void setUp() {
        TestServer.ensure();
    }

    private static BaiduMap map(ElecNearbyStationActivity activity) {
        return ((TextureMapView) activity.findViewById(R.id.elec_nearby_station_map)).getMap();
    }

    @Test
    public void centresOnTheUserNamesThePlaceAndItsStationMarkersOpenTheStation() throws Exception {
        ElecNearbyStationActivity activity = Robolectric.buildActivity(ElecNearbyStationActivity.class).setup().get();
        BaiduMap map = map(activity);
        TextView place = activity.findViewById(R.id.elec_nearby_station_tv_my_location);
        // Waits until overlays are drawn and the place name is filled in, since both are checked
        // below.
        TestServer.idleUntil(() -> !map.getOverlays().isEmpty() && place.getText().length() > 0);
        assertEquals(22.548558, map.getMapStatus().target.latitude, 1e-6);
        assertEquals(114.065944, map.getMapStatus().target.longitude, 1e-6);
        assertEquals(16.5f, map.getMapStatus().zoom, 0.01f);
        assertEquals("市民广场", place.getText().toString());

        // Stations within 1500 m of the centre, nearest first: 市民中心 is the first marker.
        Marker first = (Marker) map.getOverlays().get(0);
        assertTrue(map.getOverlays().size() > 3);
        assertTrue(map.performMarkerClick(first));
        Intent station = shadowOf(activity).getNextStartedActivity();
        assertEquals(ElecStationActivity.class.getName(), station.getComponent().getClassName());
        assertEquals("S01", JsonUtils.fromJson(station.getStringExtra("bus_station"), BusStation.class).stationdId);

        // Markers are replaced, not piled up, when the centre moves.
        int count = map.getOverlays().size();
        activity.findViewById(R.id.elec_nearby_station_iv_my_location).performClick();
        TestServer.idleUntil(() -> false);
        assertEquals(count, map.getOverlays().size());
    }

    @Test
    public void aFailedFixToastsAndFallsBackToTheDefaultPoint() throws Exception {
        // The property is set before the activity is built, so its first location result already
        // uses it.
        System.setProperty("stub.location.type", "167");
        try {
            ElecNearbyStationActivity activity = Robolectric.buildActivity(ElecNearbyStationActivity.class).setup().get();
            BaiduMap map = map(activity);
            TestServer.idleUntil(() -> map.getMapStatus().target != null && map.getMapStatus().target.latitude == 22.542545);
            // The failure shows the get_location_fail string as a toast, and the map centres on
            // 22.542545, 114.034772 instead of the user.
            assertEquals(activity.getString(R.string.get_location_fail), latestToast());
            assertEquals(114.034772, map.getMapStatus().target.longitude, 1e-6);
        } finally {
            System.clearProperty("stub.location.type");
        }
    }
}
