/*
 * Checks PermissionActivity's location-permission routing through a minimal subclass that records
 * which of its three callbacks fire. Each test builds a fresh Host and drives either
 * requestLocationPermission or onRequestPermissionsResult directly. Robolectric's shadows set the
 * granted state and the rationale flag that the routing reads.
 */
package com.sytera.transport.base;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** PermissionActivityHelper routes a location request and its result to the right callback. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private static final String LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;

    /**
     * calls keeps callback names in the order they fired, so a test can assert the exact sequence.
     */
    public static class Host extends PermissionActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onLocationPermissionGranted() {
            calls.add("granted");
        }

        @Override
        protected void onLocationPermissionDenied() {
            calls.add("denied");
        }

        @Override
        protected void onLocationPermissionNeverAskAgain() {
            calls.add("never");
        }
    }

    private final Host host = Robolectric.buildActivity(Host.class).setup().get();

    /**
     * Feeds a result with request code 10 for the single location permission; 10 is the code the
     * first test expects requestLocationPermission to use.
     */
    private void result(int grant) {
        host.onRequestPermissionsResult(10, new String[]{LOCATION}, new int[]{grant});
    }

    @Test
    public void requestAsksSystemOnlyWhenNotGranted() {
        // Not yet granted, so the request goes to the system with code 10 and no callback fires.
        host.requestLocationPermission();
        assertEquals(10, shadowOf(host).getLastRequestedPermission().requestCode);
        shadowOf(host.getApplication()).grantPermissions(LOCATION);
        // Once granted, a second request calls onLocationPermissionGranted without asking;
        // calls.get(0) being "granted" also shows the first request recorded nothing.
        host.requestLocationPermission();
        assertEquals("granted", host.calls.get(0));
    }

    @Test
    public void resultRoutesGrantDenialAndNeverAskAgain() {
        result(PackageManager.PERMISSION_GRANTED);
        // With the rationale flag true a denial routes to onLocationPermissionDenied; with it
        // false the same denial routes to onLocationPermissionNeverAskAgain.
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, true);
        result(PackageManager.PERMISSION_DENIED);
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, false);
        result(PackageManager.PERMISSION_DENIED);
        assertEquals(java.util.Arrays.asList("granted", "denied", "never"), host.calls);
    }
}
