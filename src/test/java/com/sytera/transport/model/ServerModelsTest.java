/*
 * Calls the app's models and Api services against the local transit server and checks what it
 * returns: nearby and keyword search, line details, real-time buses and their status codes, ride
 * progress, route design, reminders, card binding and address search. setUp sets the server URL
 * and a noon clock and rebuilds the DAO before each test. Every call runs synchronously through
 * blockingFirst, and the expected names, ids and codes are the values the server's data is
 * expected to give.
 */
package com.sytera.transport.model;

import com.baidu.mapapi.model.LatLng;
import com.sytera.transport.TestServer;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.api.Api;
import com.sytera.transport.model.api.ApiResult;
import com.sytera.transport.model.api.request.SearchAddressRequest;
import com.sytera.transport.model.api.response.BlindResopnse;
import com.sytera.transport.model.api.response.FuzzyQueryResponse;
import com.sytera.transport.model.api.response.ListLineBusResponse;
import com.sytera.transport.model.api.response.ListRealTimeInfoResponse;
import com.sytera.transport.model.api.response.SearchNearbyStationResponse;
import com.sytera.transport.model.api.response.StaticLineInfoResponse;
import com.sytera.transport.model.bean.Address;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.RealTimeBus;
import com.sytera.transport.model.bean.RouteDesignResult;
import com.sytera.transport.model.bean.TakeBusResponse;
import com.sytera.transport.ui.design.RouteDesignActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's models and services against the transit stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerModelsTest {
    /**
     * Taken when JUnit builds the test instance, which happens before setUp; resetDao there clears
     * only BusDbDao's instance.
     */
    private final BusStationModel stations = BusStationModel.getsInstance();
    private final BusLineModel lines = BusLineModel.getsInstance();

    @Before
    public void setUp() throws Exception {
        TestServer.ensure();
        ModelDatabaseTest.resetDao();
    }

    /**
     * Fails the test unless the line is found with status 200, then returns its detail.
     */
    private BusLineDetail detail(String lineId, String direction) {
        StaticLineInfoResponse response = lines.getStaticLineInfo(lineId, direction).blockingFirst();
        assertEquals(200, response.status);
        return response.data;
    }

    @Test
    public void nearbyStationsAreWithinTheRadiusNearestFirst() {
        // Default radius: from the second entry on, each station is checked to be no nearer than
        // the one before and within 1000.
        SearchNearbyStationResponse response = stations.getNearByStation(22.548558, 114.065944).blockingFirst();
        assertTrue(response.isResponseOK());
        List<BusStation> near = response.data.nearbyStationList;
        assertEquals("市民中心", near.get(0).stationName);
        for (int i = 1; i < near.size(); i++) {
            assertTrue(near.get(i - 1).distance <= near.get(i).distance);
            assertTrue(near.get(i).distance <= 1000);
        }
        // With the radius 1500 the reported size must exceed the default list's length.
        assertTrue(stations.getNearByStation(22.548558, 114.065944, "1500").blockingFirst().data.size > near.size());
    }

    @Test
    public void keywordSearchFindsStationsLinesAndPlaces() {
        FuzzyQueryResponse response = stations.fuzzyQueryStation("市民").blockingFirst();
        // One keyword fills several lists of one response: stations, lines and addresses.
        assertEquals(2, response.data.busStationList.size());
        assertEquals("市民广场", response.data.addressList.get(0).name);
        assertEquals("2路", stations.fuzzyQueryStation("2路").blockingFirst().data.lineList.get(0).lineName);
        // An empty keyword gives a response that isResponseOK rejects.
        assertFalse(stations.fuzzyQueryStation("").blockingFirst().isResponseOK());
    }

    @Test
    public void lineDetailStationsAndSimilarStations() {
        BusLineDetail line = detail("101", "01");
        assertEquals(7, line.busStations.size());
        // An unknown line id gives status 301 rather than an error from the call.
        assertEquals(301, lines.getStaticLineInfo("999", "01").blockingFirst().status);

        BusStation center = line.busStations.get(2);
        List<BusLineDetail> through = lines.loadThroughStationLine(center).blockingFirst().data.throughLineList;
        assertTrue(through.size() >= 3);
        assertEquals("市民中心东", stations.loadLikedStation(center).blockingFirst().data.likeStations.get(0).stationName);
    }

    @Test
    public void realTimeBusesAndTheirErrorCodes() {
        ListLineBusResponse buses = stations.getLineRealTimeBus("S01", "102", "01").blockingFirst();
        assertEquals(200, buses.status);
        assertFalse(buses.data.realTimeBuses.isEmpty());
        assertEquals(8, buses.data.trafficColors.size());
        assertEquals(303, stations.getLineRealTimeBus("S06", "104", "01").blockingFirst().status);

        BusLineDetail line = detail("102", "01");
        // Takes full line details plus the rider's position; the buses coming are expected in
        // ascending distanceTime order.
        ListRealTimeInfoResponse nearest = stations.getRealTimeInfo(Collections.singletonList(line),
                new LatLng(22.548558, 114.065944)).blockingFirst();
        assertEquals(200, nearest.status);
        List<RealTimeBus> coming = nearest.data.busLineDetails.get(0).realTimeBuses;
        for (int i = 1; i < coming.size(); i++) {
            assertTrue(coming.get(i - 1).distanceTime <= coming.get(i).distanceTime);
        }

        // Moves the server clock to 3 a.m. Shanghai time; the request that returned 200 at noon
        // now returns 304. The next setUp resets the clock to noon.
        TestServer.setClock(3);
        assertEquals(304, stations.getLineRealTimeBus("S01", "102", "01").blockingFirst().status);
    }

    @Test
    public void rideProgressRecommendedLinesAndRoutes() {
        TakeBusResponse ride = lines.takeBus("101", "01", 22.5487, 114.0662, "S16", "S14").blockingFirst();
        assertEquals(200, ride.status);
        assertEquals("华强南", ride.data.leftStationList.get(ride.data.leftStationList.size() - 1));
        assertFalse(ride.data.hasReachStation);
        // The same ride from 22.543, 114.082, the position used for 华强南 below, counts as arrived.
        assertTrue(lines.takeBus("101", "01", 22.543, 114.082, "S16", "S14").blockingFirst().data.hasReachStation);

        assertFalse(lines.getRecommendLine(new LatLng(22.548558, 114.065944)).blockingFirst().data.passLineList.isEmpty());

        Address start = RouteDesignActivityTest.address("香蜜湖东", 22.545, 114.052);
        Address end = RouteDesignActivityTest.address("华强南", 22.543, 114.082);
        // Route design goes through BusRouteDesignModel; the first result is expected to be 1路.
        List<RouteDesignResult> routes = BusRouteDesignModel.getInstance().loadRouteDesign(start, end).blockingFirst().data.designResults;
        assertFalse(routes.isEmpty());
        assertEquals("1路", routes.get(0).name);
    }

    @Test
    public void remindersAreKeptPerPushIdAndLine() {
        // 404 until a reminder exists for 101_01; after one is added with index 5, the lookup
        // returns that index.
        assertEquals(404, lines.loadHasRemindSet("101_01").blockingFirst().status);
        assertEquals(200, lines.addStationRemind("101_01", 2, 5).blockingFirst().status);
        assertEquals(5, lines.loadHasRemindSet("101_01").blockingFirst().data.stationIndex);
        assertEquals(200, lines.deleteRemind("101_01").blockingFirst().status);
        // A second delete of the same reminder is expected to be rejected.
        ApiResponse again = lines.deleteRemind("101_01").blockingFirst();
        assertFalse(again.isResponseOK());
    }

    @Test
    public void cardBindingEntryAndAddressSearch() {
        // A new binding comes back with status checking; deleting it succeeds once and then gives
        // 404.
        ApiResult<BlindResopnse> bound = Api.getBlindApi().blind("6225880012345678", "dev-1", "").blockingFirst();
        assertEquals("checking", bound.data.blind.status);
        assertEquals(200, Api.getBlindApi().deleteBlind("6225880012345678", "dev-1", "").blockingFirst().status);
        assertEquals(404, Api.getBlindApi().deleteBlind("6225880012345678", "dev-1", "").blockingFirst().status);

        // The returned url must start with the local server's address.
        assertTrue(Api.getAuthService().getBusLost("1.3.0.918").blockingFirst().data.url.startsWith("http://127.0.0.1:"));

        // SearchAddressRequest goes through toMap like the other request objects; only the keyword
        // is set.
        SearchAddressRequest request = new SearchAddressRequest();
        request.setKeyWord("公园");
        assertEquals("榕荫公园", Api.getLineService().searchAddress(request.toMap()).blockingFirst().data.result.get(0).name);
    }
}
