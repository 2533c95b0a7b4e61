package com.sytera.transport;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.robolectric.shadows.ShadowToast;

import transitstub.TransitServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the transit stand-in server once per JVM and points the app at it (ApiConfig's setting). */
public final class TestServer {
    private TestServer() {
    }

    public static void ensure() {
        if (System.getProperty("transit.host") == null) {
            try {
                TransitServer server = TransitServer.start(0);
                System.setProperty("transit.host", "http://127.0.0.1:" + server.port() + "/");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        setClock(12);
        // ButterKnife re-enables clicks through a task on the main looper; one left over when the
        // previous test ended would keep every debounced click of this test ignored.
        try {
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fixes the server's clock at the given hour of today, local time of the data (Shanghai). */
    public static void setClock(int hour) {
        System.setProperty("transit.clock", String.valueOf(ZonedDateTime.now(ZoneId.of("Asia/Shanghai"))
                .withHour(hour).withMinute(0).withSecond(0).toInstant().toEpochMilli()));
    }

    /** Runs the main looper until the condition holds or five seconds have passed. */
    public static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** The text of the latest toast (the app's toasts carry their text in a custom view), or null. */
    public static String latestToast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.layout_toast_text)).getText().toString();
    }
}
