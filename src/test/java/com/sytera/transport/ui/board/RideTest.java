/*
 * Drives a whole bus ride under Robolectric: the ride screen built from the line screen's intent,
 * the LocationService started from the intent the app queued, and the home fragment's ride hint,
 * all talking over the shared EventBus. Each test registers a listener that collects every
 * TakeBusResponse the service posts, so steps can wait for that count to grow. The phone's time
 * zone and the rider's stubbed position are process-wide, so static helpers set them and tearDown
 * restores them. The service can only be built after something has asked to start it, because
 * startService reads the next queued service intent.
 */
package com.sytera.transport.ui.board;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvezo.lib.core.eventbus.EventBus;
import com.squareup.otto.Subscribe;
import com.sytera.transport.R;
import com.sytera.transport.TestServer;
import com.sytera.transport.common.event.RefreshEvent;
import com.sytera.transport.model.BusLineModel;
import com.sytera.transport.model.ModelDatabaseTest;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.TakeBusResponse;
import com.sytera.transport.service.LocationService;
import com.sytera.transport.ui.main.MainActivity;
import com.sytera.transport.ui.main.fragment.ElecHomeFragment;
import com.sytera.transport.ui.ride.ElecLineRideActivity;
import com.sytera.transport.ui.ride.SelectDownStationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import static com.sytera.transport.TestServer.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A ride: the ride screen and its stop dialog (J30), LocationService (J31) and the home list's ride hint (J9). */
@RunWith(RobolectricTestRunner.class)
public class RideTest {
    /**
     * Every TakeBusResponse seen on the bus, in arrival order; waits compare its size before and
     * after a post to know a new answer came.
     */
    private final List<TakeBusResponse> answers = new ArrayList<>();
    private final Object listener = new Object() {
        @Subscribe
        public void onAnswer(TakeBusResponse response) {
            answers.add(response);
        }
    };
    /**
     * Captured when the test instance is made, before phoneHour changes the default, so tearDown
     * can put the process-wide zone back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until startService runs; tearDown destroys it only when set, and a test that destroys
     * it itself clears this so it isn't destroyed twice.
     */
    private ServiceController<LocationService> service;

    @Before
    public void setUp() throws Exception {
        ModelDatabaseTest.resetDao();
        EventBus.getDefault().register(listener);
    }

    @After
    public void tearDown() {
        // Ends what the ElecBoardTest helpers started, such as the main screen of the home-hint
        // test.
        ElecBoardTest.destroyStarted();
        EventBus.getDefault().unregister(listener);
        if (service != null) {
            service.destroy();
        }
        TimeZone.setDefault(zone);
        // Both properties are cleared so the next test sees no rider position until it calls
        // riderAt.
        System.clearProperty("stub.location.lat");
        System.clearProperty("stub.location.lng");
    }

    /** Sets the phone's zone so that its clock now shows the given hour. */
    static void phoneHour(int hour) {
        // Example: UTC hour 4, wanted 22 gives (18 % 24 + 24) % 24 = 18, then 18 - 24 = -6, so
        // "GMT-06:00" and 4 - 6 wraps to 22 local.
        int utc = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        // The added 24 and second modulo keep the offset in 0..23 even when the wanted hour is
        // below the UTC hour: wanted 12 at UTC 20 gives -8, then 16.
        int offset = ((hour - utc) % 24 + 24) % 24;
        // Offsets over 12 become negative, so the zone lies in -11..+12; %+03d writes the sign and
        // two digits, as in "+05".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
    }

    /**
     * Publishes the position through the stub.location.lat and stub.location.lng system
     * properties, which tearDown clears.
     */
    static void riderAt(double lat, double lng) {
        System.setProperty("stub.location.lat", String.valueOf(lat));
        System.setProperty("stub.location.lng", String.valueOf(lng));
    }

    static BusLineDetail line101() {
        BusLineDetail line = BusLineModel.getsInstance().getStaticLineInfo("101", "01").blockingFirst().data;
        // lineId and direction are written onto the bean so ids such as getLineIdWithDir's
        // "101_01" are fixed whatever the response carried.
        line.lineId = "101";
        line.direction = "01";
        return line;
    }

    /**
     * Linear search by stationdId; an unknown id fails the test with that id as the message
     * instead of returning null.
     */
    static BusStation station(BusLineDetail line, String id) {
        for (BusStation s : line.busStations) {
            if (id.equals(s.stationdId)) {
                return s;
            }
        }
        throw new AssertionError(id);
    }

    private void startService() {
        // Reads the intent the app itself queued (from the ride screen or startLineRide), so the
        // service gets the same extras; if nothing was queued the intent is null and the test
        // fails here.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), intent.getComponent().getClassName());
        // create then onStartCommand with flags 0 and start id 1, as the system would run it.
        service = Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1);
    }

    /** Moves the rider and asks the service for a fix now (as the home list's refresh does), waiting for its answer. */
    private void refreshAt(double lat, double lng) throws Exception {
        riderAt(lat, lng);
        int before = answers.size();
        EventBus.getDefault().post(new RefreshEvent());
        TestServer.idleUntil(() -> answers.size() > before);
    }

    /** The ride screen's intent as the line screen's ride button makes it, boarding at 市民中心. */
    private static Intent rideIntent(BusLineDetail line) {
        // A plain set-up Activity is the caller, so start's intent can be read back from its
        // shadow rather than launched.
        Activity lineScreen = Robolectric.buildActivity(Activity.class).setup().get();
        ElecLineRideActivity.start(lineScreen, line, station(line, "S01"));
        return shadowOf(lineScreen).getNextStartedActivity();
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        // An exact 1080 by 4000 measure and layout makes every row of the short stop list bind, so
        // findViewHolderForAdapterPosition finds each row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    private static int drawableOf(Activity activity, int id) {
        // Compares the resource id the ImageView's drawable was created from, which tells day and
        // night backgrounds apart.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rideScreenChoosesTheStopStartsTheRideShowsArrivalsRemindsOnceAndCancels() throws Exception {
        TestServer.ensure();
        // Noon so the screen picks the day background; the reminder step later moves the clock to
        // night.
        phoneHour(12);
        BusLineDetail line = line101();
        Intent rideIntent = rideIntent(line);
        ActivityController<ElecLineRideActivity> screen =
                Robolectric.buildActivity(ElecLineRideActivity.class, rideIntent).setup();
        ElecLineRideActivity ride = screen.get();
        assertEquals("1路", text(ride, R.id.elec_line_ride_tv_line_no));
        assertEquals(R.drawable.img_elec_ride_day, drawableOf(ride, R.id.elec_line_ride_iv_bg));

        // the stop dialog: rows up to the boarding stop can't be picked; pick 彩田路口
        SelectDownStationFragment dialog = (SelectDownStationFragment) ride.getSupportFragmentManager().findFragmentByTag("");
        RecyclerView stops = laidOut(dialog.getView().findViewById(R.id.fragment_select_down_rv));
        assertEquals(7, stops.getAdapter().getItemCount());
        assertFalse(stops.findViewHolderForAdapterPosition(1).itemView.isEnabled());
        // The first click selects the row; laying out again rebinds it so its confirm button can
        // be found and clicked.
        stops.findViewHolderForAdapterPosition(5).itemView.performClick();
        laidOut(stops).findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.adapter_select_down_btn).performClick();
        // The dialog goes away asynchronously, so the loopers run until it is no longer added.
        TestServer.idleUntil(() -> !dialog.isAdded());
        assertEquals("彩田路口", text(ride, R.id.elec_line_ride_tv_off_station));
        assertEquals(View.VISIBLE, ride.findViewById(R.id.elec_line_ride_tv_cancle_remind).getVisibility());

        // the service takes the ride: a fix goes to take_bus at once, its answer reaches the screen
        startService();
        TestServer.idleUntil(() -> !answers.isEmpty());
        // The first answer comes from the fix taken when the service starts, before any refresh.
        assertEquals(200, answers.get(0).status);
        assertTrue(text(ride, R.id.elec_line_ride_tv_minute).endsWith("分"));
        assertEquals("3站 / 下一站 市民中心东", text(ride, R.id.elec_line_ride_tv_real_time_info));
        // Far from the stop, the arrival panel stays hidden and the phone does not vibrate.
        assertEquals(View.INVISIBLE, ride.findViewById(R.id.elec_line_ride_ll_reach).getVisibility());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());

        // near the stop, at night: the reminder shows, vibrates and plays the sound, once
        phoneHour(22);
        refreshAt(22.54400, 114.07200);
        assertTrue(answers.get(answers.size() - 1).data.shouldRemid);
        assertEquals(View.VISIBLE, ride.findViewById(R.id.elec_line_ride_ll_reach).getVisibility());
        assertEquals(R.drawable.img_elec_ride_night, drawableOf(ride, R.id.elec_line_ride_iv_bg));
        // The reminder vibrates for 2000 ms.
        assertEquals(2000, shadowOf(vibrator).getMilliseconds());
        // soundPool is private, so reflection reaches it to inspect its shadow's playbacks of the
        // reminder sound.
        Field pool = LocationService.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        ShadowSoundPool sound = shadowOf((android.media.SoundPool) pool.get(service.get()));
        assertEquals(1, sound.getResourcePlaybacks(R.raw.down_bus_remind).size());
        // A second answer at the same place must not replay the sound: the count stays at one.
        refreshAt(22.54400, 114.07200);
        assertEquals(1, sound.getResourcePlaybacks(R.raw.down_bus_remind).size());

        // cancel: the screen closes and the service stops asking take_bus
        ride.findViewById(R.id.elec_line_ride_tv_cancle_remind).performClick();
        assertTrue(ride.isFinishing());
        int before = answers.size();
        EventBus.getDefault().post(new RefreshEvent());
        // A never-true condition lets pending work run before the count is compared, proving the
        // cancelled service posted nothing.
        TestServer.idleUntil(() -> false);
        assertEquals(before, answers.size());

        // a later ride screen asks the service, which has no ride now, and offers the stops again, once
        screen.pause().stop().destroy();
        screen = Robolectric.buildActivity(ElecLineRideActivity.class, rideIntent).setup();
        int dialogs = 0;
        // Counts stop dialogs among all fragments; exactly one shows the ride was forgotten and
        // the stop is asked once more.
        for (android.support.v4.app.Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            dialogs += f instanceof SelectDownStationFragment ? 1 : 0;
        }
        assertEquals(1, dialogs);
        screen.pause().stop().destroy();
    }

    @Test
    public void passiveAnswersOffTheLineShowArrivalsButNeverRemind() throws Exception {
        TestServer.ensure();
        BusLineDetail line = line101();
        ActivityController<ElecLineRideActivity> screen =
                Robolectric.buildActivity(ElecLineRideActivity.class, rideIntent(line)).setup();
        ElecLineRideActivity ride = screen.get();
        // Position far off the line, set before the service starts so its first fix uses it.
        riderAt(22.70, 114.30);
        // Picks the get-off stop directly instead of through the dialog.
        ride.selectOffStation(station(line, "S02"));
        startService();
        TestServer.idleUntil(() -> !answers.isEmpty());
        assertEquals(305, answers.get(0).status);
        // Status 305 still carries shouldRemid true, yet the screen must show neither the arrival
        // panel nor vibrate.
        assertTrue(answers.get(0).data.shouldRemid);
        assertEquals("1站 / 下一站 市民中心东", text(ride, R.id.elec_line_ride_tv_real_time_info));
        assertEquals(View.INVISIBLE, ride.findViewById(R.id.elec_line_ride_ll_reach).getVisibility());
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        screen.pause().stop().destroy();
        // a destroyed service ends its 15 s timer
        Field timer = LocationService.class.getDeclaredField("intervalDisposable");
        timer.setAccessible(true);
        LocationService ended = service.destroy().get();
        // Cleared so tearDown does not destroy the service again.
        service = null;
        assertTrue(((io.reactivex.disposables.Disposable) timer.get(ended)).isDisposed());
    }

    @Test
    public void homeShowsTheRideHintOpensTheRideScreenAndHidesItOnArrival() throws Exception {
        MainActivity main = ElecBoardTest.startMain();
        ElecHomeFragment home = ElecBoardTest.child(main, ElecHomeFragment.class);
        TextView hint = home.getView().findViewById(R.id.elec_home_ride_hint);
        // Hidden while no ride runs.
        assertEquals(View.INVISIBLE, hint.getVisibility());

        BusLineDetail line = line101();
        // Queues the service start intent for a ride from S01 to S08, which startService then
        // builds.
        LocationService.startLineRide(main, line, station(line, "S01"), station(line, "S08"));
        startService();
        TestServer.idleUntil(() -> hint.getVisibility() == View.VISIBLE);
        // Minutes are live, so only the pattern of digits, "分 · " and the stop count is checked.
        assertTrue(hint.getText().toString(), hint.getText().toString().matches("\\d+分 · 3站"));

        hint.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ElecLineRideActivity.class.getName(), open.getComponent().getClassName());
        // The hint passes the running ride's line and boarding stop in a bundle under these keys.
        Bundle args = open.getBundleExtra("bus_line_ride_args");
        assertEquals("101_01", ((BusLineDetail) args.getSerializable("ride_args_line_detail")).getLineIdWithDir());
        assertEquals("S01", ((BusStation) args.getSerializable("ride_args_station")).stationdId);

        // the ride screen shows the running ride, its get-off stop and 取消提醒, and asks for no stop
        ActivityController<ElecLineRideActivity> screen = Robolectric.buildActivity(ElecLineRideActivity.class, open).setup();
        ElecLineRideActivity ride = screen.get();
        // No fragments at all: with a ride running, the screen asks for no stop.
        assertTrue(ride.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals("1路", text(ride, R.id.elec_line_ride_tv_line_no));
        assertEquals("彩田路口", text(ride, R.id.elec_line_ride_tv_off_station));
        assertEquals(View.VISIBLE, ride.findViewById(R.id.elec_line_ride_tv_cancle_remind).getVisibility());
        screen.pause().stop().destroy();

        // another line's ride screen asks whether to change to that line
        BusLineDetail other = line101();
        other.lineId = "102";
        other.lineName = "2路";
        ActivityController<ElecLineRideActivity> change = Robolectric.buildActivity(ElecLineRideActivity.class, rideIntent(other)).setup();
        assertEquals("是否改乘2路？", ((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        change.pause().stop().destroy();

        // arrival: the hint goes, the end-station toast shows and the ride ends
        refreshAt(22.54300, 114.07600);
        assertEquals(View.INVISIBLE, hint.getVisibility());
        assertEquals("您已到达目的站", latestToast());
        // As after cancel, a refresh must now bring no take_bus answer.
        int before = answers.size();
        EventBus.getDefault().post(new RefreshEvent());
        TestServer.idleUntil(() -> false);
        assertEquals(before, answers.size());
    }
}
