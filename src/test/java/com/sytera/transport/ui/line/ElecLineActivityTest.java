/*
 * Tests ElecLineActivity, the bus line screen, against TestServer. It covers the header texts,
 * nearest-station selection, both real-time header forms, direction switch and refresh, server
 * status toasts and the assistive shake-and-speak mode. It also covers the favourite type, arrival
 * reminders, and opening the next line of a planned transfer. open() and openController() start
 * the screen with a JSON line in "bus_line_detail" and return once the real-time header has
 * children or a toast has appeared, so error cases return too. row(), selected(), text() and
 * iconOf() read state from laid-out views, and the tall w400dp-h2000dp qualifier gives the station
 * list room for its rows.
 */
package com.sytera.transport.ui.line;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvezo.PreferenceUtils;
import com.obvezo.lib.core.util.Speaker;
import com.sytera.transport.R;
import com.sytera.transport.TestServer;
import com.sytera.transport.model.ModelDatabaseTest;
import com.sytera.transport.model.api.BusDbDao;
import com.sytera.transport.base.App;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.RouteDesignDetail;
import com.sytera.transport.model.bean.RouteDesignResult;
import com.sytera.transport.ui.linetrail.ElecLineTrailActivity;
import com.sytera.transport.util.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import static com.sytera.transport.TestServer.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The line screen (J13-J16) against the transit stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ElecLineActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.ensure();
        // Open counts, favourite types and saved lines live in the DAO; the reset makes the first
        // open in a test count as 1.
        ModelDatabaseTest.resetDao();
    }

    /**
     * The DAO lookups below pass a null name and still find what was saved under the named line,
     * so lineId and direction are what they match on.
     */
    public static BusLineDetail line(String lineId, String direction, String name) {
        BusLineDetail detail = new BusLineDetail();
        detail.lineId = lineId;
        detail.direction = direction;
        detail.lineName = name;
        return detail;
    }

    /** Opens the screen with ElecLineActivity.start's extra and waits for its real-time header. */
    static ElecLineActivity open(BusLineDetail detail) throws Exception {
        return openController(detail).get();
    }

    static ActivityController<ElecLineActivity> openController(BusLineDetail detail) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElecLineActivity.class)
                .putExtra("bus_line_detail", JsonUtils.toJson(detail));
        ActivityController<ElecLineActivity> controller = Robolectric.buildActivity(ElecLineActivity.class, intent).setup();
        ViewGroup header = controller.get().findViewById(R.id.elec_line_real_time_bus_container);
        // Waiting on a toast as well lets calls for unknown lines, or lines with only a status
        // message, return instead of waiting for a header that never fills.
        TestServer.idleUntil(() -> header.getChildCount() > 0 || ShadowToast.getLatestToast() != null);
        return controller;
    }

    static View row(ElecLineActivity a, String name) {
        RecyclerView rv = a.findViewById(R.id.elec_line_station_list);
        // Only rows the RecyclerView has laid out are searched; returns null when no laid-out row
        // shows that station name.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.adapter_bus_line_tv_station_name);
            if (name.equals(tv.getText().toString())) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    static boolean selected(ElecLineActivity a, String name) {
        View row = row(a, name);
        // A selected row's content description begins with "距离" followed by the station name; a
        // missing row counts as unselected.
        return row != null && row.getContentDescription().toString().startsWith("距离" + name);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int iconOf(ImageView view) {
        // Compares icons by the mipmap resource id that Robolectric records for the drawable.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void lineDetailSelectsNearestStationShowsBusesAndCountsOpens() throws Exception {
        ElecLineActivity a = open(line("101", "01", "1路"));
        RecyclerView rv = a.findViewById(R.id.elec_line_station_list);
        assertEquals(7, rv.getAdapter().getItemCount());
        assertEquals("香蜜湖东-华强南", text(a.getWindow().getDecorView(), R.id.elec_line_tv_station));
        assertEquals("首 06:30 末 22:30 票价 2 福田巴士第一分公司", text(a.getWindow().getDecorView(), R.id.elec_line_tv_fare));
        assertEquals("1路线路详情", a.getTitle().toString());
        // the fix is next to S01 市民中心, the third station
        assertTrue(selected(a, "市民中心"));
        assertEquals(R.mipmap.icon_favorite_none, iconOf(a.findViewById(R.id.elec_line_iv_favorite_type)));

        // simple header: first bus in minutes and stations / distance; buses drawn on the list
        ViewGroup header = a.findViewById(R.id.elec_line_real_time_bus_container);
        // Texts that pass include "5分" or "已到站" for the time, and a distance ending "/850m" or
        // "/1.2km"; "/1.25km" would fail because the regex allows one decimal digit.
        assertTrue(text(header, R.id.elec_line_simple_tv_time).matches("\\d+分|已到站"));
        assertTrue(text(header, R.id.elec_line_simple_tv_distance).matches(".*/\\d+(m|\\.\\dkm)"));
        boolean busShown = false;
        // Passes when any laid-out row shows either the bus-at-station icon or the running-bus
        // icon.
        for (int i = 0; i < rv.getChildCount(); i++) {
            busShown |= rv.getChildAt(i).findViewById(R.id.adapter_bus_line_iv_station_bus).getVisibility() == View.VISIBLE
                    || rv.getChildAt(i).findViewById(R.id.adapter_bus_line_iv_run_bus).getVisibility() == View.VISIBLE;
        }
        assertTrue(busShown);

        // a tap on the header switches to the complete form and back
        header.performClick();
        // The complete form is recognised by its item container and the simple form by its remind
        // icon.
        assertNotNull(header.findViewById(R.id.elec_line_real_time_bus_item_container));
        header.performClick();
        assertNotNull(header.findViewById(R.id.elec_line_simple_iv_remind));

        // tapping another station selects it and asks real time for it
        row(a, "岗厦北").performClick();
        TestServer.idleUntil(() -> selected(a, "岗厦北"));
        assertTrue(selected(a, "岗厦北"));

        // the open counter feeds the home screen's common lines
        assertEquals(1, BusDbDao.getInstance().getLineOpenTimes(line("101", "01", null)));
        open(line("101", "01", "1路"));
        assertEquals(2, BusDbDao.getInstance().getLineOpenTimes(line("101", "01", null)));

        // map button opens the trail screen
        a.findViewById(R.id.elec_line_tv_map).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ElecLineTrailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void serverStatusesReachTheUser() throws Exception {
        open(line("999", "01", "X"));
        assertEquals("未找到该线路", latestToast());
        ShadowToast.reset();
        ElecLineActivity m4 = open(line("104", "01", "M4路"));
        TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("该线路暂无实时信息", latestToast());
        // M4 gets a status toast and leaves the real-time header without children.
        assertEquals(0, ((ViewGroup) m4.findViewById(R.id.elec_line_real_time_bus_container)).getChildCount());
    }

    @Test
    public void switchDirectionKeepsStationAndRefreshAsksAgain() throws Exception {
        ElecLineActivity a = open(line("101", "01", "1路"));
        a.findViewById(R.id.elec_line_tv_switch).performClick();
        // After the switch the terminus order is reversed while 市民中心 stays selected. Both are
        // waited on together because the reload is asynchronous.
        TestServer.idleUntil(() -> "华强南-香蜜湖东".equals(text(a.getWindow().getDecorView(), R.id.elec_line_tv_station)) && selected(a, "市民中心"));
        assertEquals("华强南-香蜜湖东", text(a.getWindow().getDecorView(), R.id.elec_line_tv_station));
        assertTrue(selected(a, "市民中心"));

        // refresh asks the server again: at 3 am no bus runs
        TestServer.setClock(3);
        // Reset so the wait below sees the refresh's own toast, not one left over from opening.
        ShadowToast.reset();
        a.findViewById(R.id.elec_line_tv_refresh).performClick();
        TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("当前线路暂无运营车辆", latestToast());
    }

    @Test
    public void assistiveModeShakeRefreshesAndSpeaksTheStation() throws Exception {
        // Speaker keeps its engine in static fields. Setting tts and pending to null and ready to
        // false starts this test with no engine, which the assertNull below relies on.
        for (String f : new String[]{"tts", "ready", "pending"}) {
            Field field = Speaker.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, f.equals("ready") ? (Object) false : null);
        }
        PreferenceUtils.put("is_blind_mode", true);
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Adds an accelerometer so the activity has a sensor to register for in assistive mode.
        shadowOf(sensors).addSensor(accelerometer);
        // At clock hour 3 the screen opens with no running bus; the clock moves to 12 before the
        // shake.
        TestServer.setClock(3);
        ActivityController<ElecLineActivity> controller = openController(line("101", "01", "1路"));
        ElecLineActivity a = controller.get();
        // a pause without a stop (a window over the screen) keeps shake detection
        controller.pause().resume();
        assertEquals(View.GONE, a.findViewById(R.id.elec_line_tv_map).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.elec_line_tv_ride).getVisibility());
        // With is_blind_mode set, the map and ride buttons are hidden, the activity stays a sensor
        // listener across pause and resume, and no speech engine exists before a shake.
        assertTrue(shadowOf(sensors).hasListener(a));
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());

        // a still phone, then a hard shake a moment later
        TestServer.setClock(12);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        Thread.sleep(120);  // the app reads the sensor at most every 100 ms
        // Against the still reading this one changes by 60, 60 and 49.8 on the three axes. It must
        // vibrate for 500 ms and then create the speech engine.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{60, 60, -40f}).build());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        TestServer.idleUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The test reports the engine ready itself. The spoken text must then begin with the
        // selected station, 市民中心.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);  // the engine is ready
        assertTrue(shadowOf(tts).getLastSpokenText(), shadowOf(tts).getLastSpokenText().startsWith("距离当前选中站点市民中心"));

        // a small movement is no shake
        shadowOf(vibrator).reset();
        Thread.sleep(120);  // the app reads the sensor at most every 100 ms
        // This reading is as large as the shake but differs from it by only 1 on x. No vibration
        // therefore shows that detection depends on the change between readings, not on their
        // size.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{61, 60, -40f}).build());
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void favouriteTypeFromTheLineScreenIsSaved() throws Exception {
        ElecLineActivity a = open(line("102", "01", "2路"));
        // Tapping the favourite icon opens the type dialog. Choosing home must set the home icon
        // and store type 2, which a new screen for the same line reads back.
        a.findViewById(R.id.elec_line_iv_favorite_type).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_change_type_home).performClick();
        assertEquals(R.mipmap.icon_favorite_home, iconOf(a.findViewById(R.id.elec_line_iv_favorite_type)));
        assertEquals(2, BusDbDao.getInstance().getLineFavoriteType(line("102", "01", null)));
        ElecLineActivity again = open(line("102", "01", "2路"));
        assertEquals(R.mipmap.icon_favorite_home, iconOf(again.findViewById(R.id.elec_line_iv_favorite_type)));
    }

    static RecyclerView openRemindDialog(ElecLineActivity a) throws Exception {
        // The remind icon exists only in the simple header form, so callers must not leave the
        // header in its complete form.
        a.findViewById(R.id.elec_line_simple_iv_remind).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("市民中心", text(dialog.getWindow().getDecorView(), R.id.dialog_remind_choose_tv_station));
        RecyclerView options = dialog.findViewById(R.id.dialog_remind_choose_rv_options);
        // Six options are expected, and the wait covers their asynchronous layout.
        TestServer.idleUntil(() -> options.getChildCount() == 6);
        return options;
    }

    @Test
    public void arrivalReminderIsAddedShownAndDeleted() throws Exception {
        ElecLineActivity a = open(line("101", "01", "1路"));
        RecyclerView options = openRemindDialog(a);
        // 市民中心 is the third station: "提前3站" and more are impossible, nothing to cancel yet
        assertTrue(options.getChildAt(2).isEnabled());
        assertFalse(options.getChildAt(3).isEnabled());
        assertFalse(options.getChildAt(5).isEnabled());
        // Option 1 is an allowed lead. Confirming it must toast success and put a left compound
        // drawable on the station name.
        options.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remind_choose_tv_confirm).performClick();
        TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("到站提醒设置成功", latestToast());
        TextView name = row(a, "市民中心").findViewById(R.id.adapter_bus_line_tv_station_name);
        assertNotNull(name.getCompoundDrawables()[0]);

        // a new screen finds the reminder set under this device's push id
        ElecLineActivity b = open(line("101", "01", "1路"));
        // Screen b loads existing reminders asynchronously, so the test waits for the alarm
        // drawable to appear.
        TestServer.idleUntil(() -> ((TextView) row(b, "市民中心").findViewById(R.id.adapter_bus_line_tv_station_name)).getCompoundDrawables()[0] != null);
        TextView nameB = row(b, "市民中心").findViewById(R.id.adapter_bus_line_tv_station_name);
        assertEquals(R.mipmap.icon_alarm_yellow_one, shadowOf(nameB.getCompoundDrawables()[0]).getCreatedFromResId());

        // the last option now cancels it
        ShadowToast.reset();
        RecyclerView optionsB = openRemindDialog(b);
        assertTrue(optionsB.getChildAt(5).isEnabled());
        // With a reminder set, option 5 becomes enabled. Confirming it cancels the reminder,
        // toasts, and removes the left drawable.
        optionsB.getChildAt(5).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remind_choose_tv_confirm).performClick();
        TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("到站提醒已取消", latestToast());
        assertNull(((TextView) row(b, "市民中心").findViewById(R.id.adapter_bus_line_tv_station_name)).getCompoundDrawables()[0]);
    }

    /** The title that the screen's toolbar shows. */
    public static String toolbarTitle(ElecLineActivity a) {
        // Returns the text of the first TextView child of the toolbar, or null if it has none.
        ViewGroup bar = a.findViewById(R.id.tool_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView) {
                return ((TextView) bar.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    private static RouteDesignDetail segment(String lineId, String name, BusStation from, BusStation to) {
        // Builds a bus segment in direction 01; only the line, name and both end stations are set.
        RouteDesignDetail detail = new RouteDesignDetail();
        detail.type = RouteDesignDetail.TYPE_BUS;
        detail.lineId = lineId;
        detail.direction = "01";
        detail.name = name;
        detail.startPoint = from;
        detail.endPoint = to;
        return detail;
    }

    private static BusStation stop(String id, String name) {
        BusStation station = new BusStation();
        station.stationdId = id;
        station.stationName = name;
        return station;
    }

    @Test
    public void aPlannedTransferOpensTheNextLineUnderItsName() throws Exception {
        RouteDesignResult design = new RouteDesignResult();
        // Both segments meet at 市民中心 (S01), where 1路 ends and 2路 begins. The plan is stored on
        // App, where the line screen reads it.
        design.designDetails = Arrays.asList(segment("101", "1路", stop("S10", "香蜜湖东"), stop("S01", "市民中心")),
                segment("102", "2路", stop("S01", "市民中心"), stop("S12", "梅林路口")));
        ((App) RuntimeEnvironment.getApplication()).setRouteDesignResult(design);
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // A plain Activity hosts the call, and its queued intent is replayed to build the line
        // screen for the first segment.
        ElecLineActivity.startFromRouteDesign(from, line("101", "01", "1路"));
        Intent first = shadowOf(from).getNextStartedActivity();
        ElecLineActivity a = Robolectric.buildActivity(ElecLineActivity.class, first).setup().get();
        // The transfer label on the 市民中心 row appears once the line has loaded, and tapping it
        // opens the next line.
        TestServer.idleUntil(() -> row(a, "市民中心") != null
                && row(a, "市民中心").findViewById(R.id.adapter_bus_line_tv_transform).getVisibility() == View.VISIBLE);
        row(a, "市民中心").findViewById(R.id.adapter_bus_line_tv_transform).performClick();

        ElecLineActivity next = Robolectric.buildActivity(ElecLineActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // Both the window title and the toolbar text must name 2路, the next segment's line.
        assertEquals("2路线路详情", next.getTitle().toString());
        assertEquals("2路", toolbarTitle(next));
    }
}
