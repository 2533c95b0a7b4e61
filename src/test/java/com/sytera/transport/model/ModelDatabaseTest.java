/*
 * Exercises the app's local database through HistoryModel, BusLineModel, BusRouteDesignModel,
 * BusStationModel and BusDbDao: search history, favourite types and open counts, route history and
 * cached line trails. Each test first calls resetDao, so the DAO singleton is rebuilt against the
 * fresh Robolectric application. The static builders here are also used by other test classes.
 */
package com.sytera.transport.model;

import com.sytera.transport.model.api.BusDbDao;
import com.sytera.transport.model.api.response.BusLineTrailResponse;
import com.sytera.transport.model.bean.Address;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.RouteDesignHistory;
import com.sytera.transport.model.bean.RouteNode;
import com.sytera.transport.ui.design.RouteDesignActivityTest;
import com.sytera.transport.ui.line.ElecLineActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's database as its models use it. */
@RunWith(RobolectricTestRunner.class)
public class ModelDatabaseTest {

    /**
     * Builds a station at one fixed coordinate; public so other tests can reuse it.
     */
    public static BusStation station(String id, String name) {
        BusStation s = new BusStation();
        s.stationdId = id;
        s.stationName = name;
        s.lat = 22.5;
        s.lng = 114.0;
        return s;
    }

    /**
     * Builds a line through ElecLineActivityTest.line, named as the id followed by 路, with the
     * given favourite type and the two stations S1 and S2.
     */
    static BusLineDetail line(String id, String direction, int favoriteType) {
        BusLineDetail d = ElecLineActivityTest.line(id, direction, id + "路");
        d.favoriteType = favoriteType;
        d.busStations = Arrays.asList(station("S1", "甲站"), station("S2", "乙站"));
        return d;
    }

    static Address address(String name) {
        return RouteDesignActivityTest.address(name, 22.5, 114.0);
    }

    /**
     * Also calls TestServer.ensure, so the server URL, clock and click state are set even for
     * tests that make no request.
     */
    public static void resetDao() throws Exception {
        com.sytera.transport.TestServer.ensure();
        // Each test gets a fresh application and database: drop the DAO singleton that holds the old one.
        Field f = BusDbDao.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void searchHistoryKeepsOneEntryPerKeyAndReturnsAtMostTwenty() throws Exception {
        resetDao();
        HistoryModel history = HistoryModel.getsInstance();
        history.saveStationHistory(station("S1", "甲站"));
        // The second save of the same station adds no row; the address of the same name is kept as
        // a separate entry, giving 2 in all.
        history.saveStationHistory(station("S1", "甲站"));
        history.saveAddressHistory(address("甲站"));
        List saved = history.load20History().blockingFirst();
        assertEquals(2, saved.size());
        // One station and 26 addresses make 27 entries; load20History caps the result at 20.
        for (int i = 0; i < 25; i++) {
            history.saveAddressHistory(address("地点" + i));
        }
        assertEquals(20, history.load20History().blockingFirst().size());
    }

    @Test
    public void favouriteTypesAndOpenCounts() throws Exception {
        resetDao();
        BusLineModel model = BusLineModel.getsInstance();
        BusLineDetail home = line("1", "01", 2);
        // Before anything is saved the lookup reports 4, though the object itself carries 2.
        assertEquals(4, model.getFavoriteType(home));
        model.saveFavoriteType(home);
        model.saveFavoriteType(line("2", "01", 1));
        model.saveFavoriteType(line("3", "02", 4));
        // The stored type is found by line id and direction; the object passed here carries 0 and
        // still yields 2.
        assertEquals(2, model.getFavoriteType(line("1", "01", 0)));

        assertEquals(1, model.loadSpercialtypeFavoriteLine(2).size());
        assertEquals(2, model.loadSpercialtypeFavoriteLine(1).size());
        home.favoriteType = 3;
        model.saveFavoriteType(home);
        assertEquals(3, model.getFavoriteType(line("1", "01", 0)));
        assertTrue(model.loadSpercialtypeFavoriteLine(2).isEmpty());

        // opened lines come back with their stations, at most three
        model.saveAddLineOpenTimes(line("4", "01", 4));
        model.saveAddLineOpenTimes(line("4", "01", 4));
        List<BusLineDetail> opened = model.loadFavoriteLineByTimes();
        assertEquals(3, opened.size());
        assertEquals("4", opened.get(0).lineId);
        assertEquals(2, opened.get(0).busStations.size());
        assertEquals(2, BusDbDao.getInstance().getLineOpenTimes(line("4", "01", 4)));

        // a line's station list is replaced in place
        BusLineDetail changed = line("4", "01", 4);
        // busStationListStr holds the stations as UTF-8 JSON bytes with the keys station_id and
        // station_name.
        changed.busStationListStr = "[{\"station_id\":\"S9\",\"station_name\":\"丙站\"}]".getBytes("utf-8");
        model.updateLineStations(changed);
        // loadFavoriteLineByTimes rebuilds busStations from the stored JSON, so the new name shows
        // the replacement took effect.
        assertEquals("丙站", model.loadFavoriteLineByTimes().get(0).busStations.get(0).stationName);

        // lines through a station get their stored type, others none (4), sorted by type
        List<BusLineDetail> through = BusStationModel.getsInstance().queryFavoriteType(
                Arrays.asList(line("9", "01", 0), line("2", "01", 0)));
        assertEquals("2", through.get(0).lineId);
        assertEquals(1, through.get(0).favoriteType);
        assertEquals(4, through.get(1).favoriteType);
    }

    @Test
    public void routeHistoryIsKeyedByNamesLimitedAndCleared() throws Exception {
        resetDao();
        BusRouteDesignModel model = BusRouteDesignModel.getInstance();
        // Seven distinct pairs share the start 起点, with ends 终点0 to 终点6.
        for (int i = 0; i < 7; i++) {
            model.saveRouteDesignHistory(address("起点"), address("终点" + i));
        }
        // The repeated pair and the null end must not throw; neither raises the count beyond the
        // limit asked for below.
        model.saveRouteDesignHistory(address("起点"), address("终点0"));
        model.saveRouteDesignHistory(address("起点"), null);
        // At least seven pairs are stored, yet five come back, so the argument is the limit.
        List<RouteDesignHistory> history = model.loadRouteDesignHistory(5);
        assertEquals(5, history.size());
        model.clearRouteDesignHistory();
        assertTrue(model.loadRouteDesignHistory(5).isEmpty());
    }

    @Test
    public void lineTrailIsCachedPerLineAndDirection() throws Exception {
        resetDao();
        BusLineTrailResponse response = new BusLineTrailResponse();
        // Body is an inner class, so it has to be created through an outer instance.
        response.data = response.new Body();
        response.data.stations = Collections.singletonList(station("S1", "甲站"));
        RouteNode node = new RouteNode();
        node.latitude = 22.51;
        node.longitude = 114.02;
        response.data.routeNodes = Collections.singletonList(node);
        BusDbDao dao = BusDbDao.getInstance();
        assertNull(dao.loadLocalTrail("7", "01"));
        dao.insertOrUpdateLineTrail(response, "7", "01");
        // The second write for the same key must not throw; one read-back follows.
        dao.insertOrUpdateLineTrail(response, "7", "01");
        BusLineTrailResponse cached = dao.loadLocalTrail("7", "01");
        // The response built here sets no status, yet 200 is expected on read-back.
        assertEquals(200, cached.status);
        assertEquals("甲站", cached.data.stations.get(0).stationName);
        assertEquals(22.51, cached.data.routeNodes.get(0).latitude, 1e-9);
        // The cache key includes the direction: direction 02 of the same line stays empty.
        assertNull(dao.loadLocalTrail("7", "02"));
        // the model serves the cache first
        assertEquals("甲站", BusLineModel.getsInstance().loadBusLineTrail("7", "01").blockingFirst().data.stations.get(0).stationName);
    }
}
