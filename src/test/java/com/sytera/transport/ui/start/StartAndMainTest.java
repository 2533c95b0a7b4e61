/*
 * Runs the start-up and main-screen journeys under Robolectric. They cover the splash permission
 * flow and its delayed hand-off to MainActivity, the three main tabs with the web tab's back
 * handling, and the web tab when its entry request cannot reach a server. They also cover
 * assistive mode, which shows one tab and has a switch on the verify screen, and push registration
 * reaching MiPushReceiver. Each test builds fresh activities and waits on visible state, such as
 * tab count, started activity or loaded URL, through TestServer.idleUntil. One test swaps Api's
 * static sNormalRetrofit by reflection and restores null in a finally block; the field helper
 * reads private MiPushReceiver fields the same way.
 */
package com.sytera.transport.ui.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SwitchCompat;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obvezo.PreferenceUtils;
import com.sytera.transport.R;
import com.sytera.transport.TestServer;
import com.sytera.transport.receiver.MiPushReceiver;
import com.sytera.transport.ui.main.MainActivity;
import com.sytera.transport.ui.setting.BlindVerifyActivity;
import com.sytera.transport.ui.setting.SettingActivity;
import com.sytera.transport.ui.splash.SplashActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static com.sytera.transport.TestServer.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 start, J2 main tabs, J3 web tab, J4 settings, J32 push receiver. */
@RunWith(RobolectricTestRunner.class)
public class StartAndMainTest {

    @Before
    public void setUp() {
        TestServer.ensure();
    }

    /** Lets ButterKnife's debounced clicks enable again before the next test. */
    @Test
    public void refusedPermissionIsNamedAndLaterRunsSkipTheDialog() throws Exception {
        // Only storage is granted up front. Of the three results passed below, the first and third
        // are denied, and the expected toast names two permissions, location and phone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // getNextStartedActivity removes the intent it returns, so the MainActivity start checked
        // later is the next one in the queue.
        assertNotNull("the permission request", shadowOf(splash).getNextStartedActivity());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The request code must match the 20 passed to onRequestPermissionsResult on the next
        // line.
        assertEquals(20, request.requestCode);
        splash.onRequestPermissionsResult(20, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("很遗憾, 部分功能的使用依赖于位置权限, 电话权限", latestToast());
        // peekNextStartedActivity leaves the intent in place, so the following
        // getNextStartedActivity can still read it.
        TestServer.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Clearing the recorded dialogs lets the null check below tell whether the second splash
        // showed one.
        ShadowDialog.reset();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull("no dialog on a later run", ShadowDialog.getLatestDialog());
        // Right after setup nothing has been started; the hand-off comes only once the looper has
        // run on.
        assertNull("not before 2 s", shadowOf(again).peekNextStartedActivity());
        TestServer.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself once it has started MainActivity.
        assertTrue(again.isFinishing());
    }

    @Test
    public void webTabLoadsTheEntryAndBackGoesBackInThePageBeforeLeaving() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tab);
        // The tabs count as built once there are three; index 2 is the web tab.
        TestServer.idleUntil(() -> tabs.getTabCount() == 3);
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = main.findViewById(R.id.webfragment_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL must point at lost.html on the loopback address, whatever port the test
        // server uses.
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith("/transit-api/lost.html"));

        // a link followed in the page, then back returns in the page
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory(url + "#more");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // With two history entries pushed, the first back press goes back inside the page: one
        // goBack call and no toast.
        main.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertNull(latestToast());

        // The next press no longer goes back in the page; it shows the press-again toast and
        // leaves the activity open.
        main.onBackPressed();
        assertEquals("再按一次退出应用", latestToast());
        assertFalse(main.isFinishing());
        // After 2500 ms the press counts as a fresh first press: a second toast and no finish. The
        // exit window is therefore shorter than 2.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        main.onBackPressed();
        assertEquals("a late second press only warns again", 2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // A press right after the warning lands inside the window and finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutAnEntryTheWebTabIsABlankPage() throws Exception {
        // api/auth/bus_lost unreachable: the tabs are built all the same, the web tab blank
        java.lang.reflect.Field api = com.sytera.transport.model.api.Api.class.getDeclaredField("sNormalRetrofit");
        api.setAccessible(true);
        api.set(null, new retrofit2.Retrofit.Builder().baseUrl("http://127.0.0.1:9/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create()).build());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TabLayout tabs = main.findViewById(R.id.main_tab);
            TestServer.idleUntil(() -> tabs.getTabCount() == 3);
            // Without the entry the third tab keeps the 网页 label and loads about:blank. When the
            // entry is reachable, the assistive-mode test shows it naming the tab 失物招领.
            assertEquals("网页", tabs.getTabAt(2).getText().toString());
            tabs.getTabAt(2).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("about:blank", shadowOf((WebView) main.findViewById(R.id.webfragment_webview)).getLastLoadedUrl());
        } finally {
            // Restoring null in finally keeps the replaced Retrofit from reaching later tests even
            // when an assertion above fails.
            api.set(null, null);
        }
    }

    @Test
    public void assistiveModeShowsOneTabAndTheSettingsSwitchRebuildsTheTabs() throws Exception {
        // The preference is written before MainActivity is built, so the first tab build already
        // shows only 电子站牌.
        PreferenceUtils.put("is_blind_mode", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tab);
        TestServer.idleUntil(() -> tabs.getTabCount() == 1);
        assertEquals("电子站牌", tabs.getTabAt(0).getText().toString());

        main.findViewById(R.id.setting).performClick();
        // In assistive mode the settings button opens BlindVerifyActivity for a result with
        // request code 100; the intent captured here is reused to deliver that result.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BlindVerifyActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(100, opened.requestCode);
        // The verify screen is built from the captured intent, so it runs as the started activity
        // would.
        BlindVerifyActivity verify = Robolectric.buildActivity(BlindVerifyActivity.class, opened.intent).setup().get();
        SwitchCompat blind = verify.findViewById(R.id.switch_blind);
        assertTrue(blind.isChecked());
        // The row click turns the switch off, changes the tip to offer turning the mode back on,
        // and writes false to is_blind_mode. The default of true in getBoolean makes the check
        // fail if nothing was written.
        verify.findViewById(R.id.open_layout).performClick();
        assertFalse(blind.isChecked());
        assertEquals("开启辅助模式", ((TextView) verify.findViewById(R.id.tip)).getText().toString());
        assertFalse(PreferenceUtils.getBoolean("is_blind_mode", true));
        verify.finish();
        // Finishing reports RESULT_OK, which MainActivity then receives below.
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        // Delivering the OK result and idling rebuilds the normal three tabs without recreating
        // MainActivity.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, tabs.getTabCount());
        assertEquals("the entry names the web tab again", "失物招领", tabs.getTabAt(2).getText().toString());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The verify row in SettingActivity opens the same BlindVerifyActivity with a plain start,
        // not for a result.
        setting.findViewById(R.id.verify).performClick();
        assertEquals(BlindVerifyActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushRegistrationAndMessagesReachTheReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Idles first so anything queued on the main looper at start-up has run before the
        // registration id is read.
        shadowOf(Looper.getMainLooper()).idle();
        String regId = MiPushClient.getRegId(app);
        assertNotNull("App.onCreate registers push", regId);
        MiPushReceiver receiver = null;
        // Scans the receivers the shadow application holds; if more than one were a
        // MiPushReceiver, the last one would be kept.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof MiPushReceiver) {
                receiver = (MiPushReceiver) w.broadcastReceiver;
            }
        }
        assertNotNull("receiver registered from the manifest", receiver);
        // The receiver must already hold the same registration id that MiPushClient returns.
        assertEquals(regId, field(receiver, "regId"));

        MiPushMessage message = new MiPushMessage();
        message.setContent("到站提醒");
        message.setAlias("rider");
        // The broadcast is limited to the app's package and carries the message as an extra. After
        // idling, the receiver's content and alias fields must mirror the message.
        app.sendBroadcast(new Intent(MiPushClient.ACTION_MESSAGE_ARRIVED).setPackage(app.getPackageName())
                .putExtra(MiPushClient.EXTRA_MESSAGE, message));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("到站提醒", field(receiver, "content"));
        assertEquals("rider", field(receiver, "alias"));
    }

    /**
     * Reads a private field declared on MiPushReceiver by reflection; getDeclaredField throws if
     * the name does not exist.
     */
    private static Object field(BroadcastReceiver receiver, String name) throws Exception {
        Field f = MiPushReceiver.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(receiver);
    }
}
