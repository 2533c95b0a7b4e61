/*
 * Drives a cold start under Robolectric. It points the app at the local transit server, grants
 * three runtime permissions and accepts the splash's MaterialDialog. It then follows the Intent
 * the splash starts into MainActivity and waits until its TabLayout holds three tabs.
 * TestServer.idleUntil pumps the main looper between steps, so posted work and network callbacks
 * get to run before each check.
 */
package com.sytera.transport;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sytera.transport.ui.main.MainActivity;
import com.sytera.transport.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the launcher SplashActivity against the transit stand-in server, on to MainActivity.
 * Run alone (README) it prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashExplainsPermissionsThenOpensTheMainScreenWithItsTabs() throws Exception {
        // Must come first: it sets the server URL property, the server clock and the click state
        // before any activity is built.
        TestServer.ensure();
        // The permissions are granted before the activity is built, so its start-up sees them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A plain string comparison, so this fails whenever the shown version label changes.
        assertEquals("v1.3.0.918", ((TextView) splash.findViewById(R.id.version)).getText().toString());
        // getLatestDialog returns the most recently shown dialog; the cast assumes that is the
        // splash's MaterialDialog.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("好的", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        // The next activity is awaited only after this click on the positive button.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        // Polls with peek so the Intent stays queued for getNextStartedActivity below, which
        // consumes it.
        TestServer.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("splash opens the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the splash's own Intent, so any extras it carries reach MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tab);
        // The tabs can be added after setup, so the count is awaited; idleUntil returns silently
        // after five seconds, and the assertion below then reports a shortfall.
        TestServer.idleUntil(() -> tabs.getTabCount() == 3);
        assertEquals(3, tabs.getTabCount());
        assertEquals("线路规划", tabs.getTabAt(0).getText().toString());
        assertEquals("电子站牌", tabs.getTabAt(1).getText().toString());
        assertEquals("失物招领", tabs.getTabAt(2).getText().toString());

        // Builds output such as "Main screen tabs: [A] [B] [C]" followed by one indented line per
        // visible, non-empty text of the first page.
        StringBuilder screen = new StringBuilder("Main screen tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            screen.append(" [").append(tabs.getTabAt(i).getText()).append(']');
        }
        screen.append("\nFirst page shows:");
        collectTexts(main.findViewById(R.id.main_viewpager), screen);
        System.out.println(screen);
    }

    /**
     * Depth-first walk that appends each visible TextView's non-empty text on its own indented
     * line. A view that is not VISIBLE ends the walk for its whole subtree, so texts inside hidden
     * pages or containers are left out.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
