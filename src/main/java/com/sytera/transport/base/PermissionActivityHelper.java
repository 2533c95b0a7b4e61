package com.sytera.transport.base;

import android.Manifest;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Requests runtime permissions for {@link PermissionActivity} and dispatches the results to it.
 */
final class PermissionActivityHelper {
    private final static String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
    private final static String[] cameraPermissions = {Manifest.permission.CAMERA};
    private final static String[] cameraStoragePermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final static String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final static String[] phonePermissions = {Manifest.permission.READ_PHONE_STATE};
    private static c.a.a_2 pendingRequest;

    static void requestLocationPermission(PermissionActivity target) {
        if (c.a.c_2.a((Context) target, locationPermissions)) {
            // Already have permission, do the thing
            target.onLocationPermissionGranted();
        } else if (c.a.c_2.a(target, locationPermissions)) {
            // Display a dialog with rationale.
            target.showLocationPermissionRationale(new PermissionRationaleCallback(target));
        } else {
            // Location permission have not been granted yet, request it.
            android.support.v4.b.a_2.a(target, locationPermissions, 10);
        }
    }

    static void handlePermissionResult(PermissionActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (c.a.c_2.a(grantResults)) {
                    target.onLocationPermissionGranted();
                    return;
                }
                if (!c.a.c_2.a(target, locationPermissions)) {
                    target.onLocationPermissionNeverAskAgain();
                } else {
                    target.onLocationPermissionDenied();
                }
                break;
            case 11:
                if (c.a.c_2.a(grantResults)) {
                    target.onCameraPermissionGranted();
                    return;
                }
                if (!c.a.c_2.a(target, cameraPermissions)) {
                    target.onCameraPermissionNeverAskAgain();
                } else {
                    target.onCameraPermissionDenied();
                }
                break;
            case 12:
                if (c.a.c_2.a(grantResults)) {
                    if (pendingRequest != null) {
                        pendingRequest.b();
                    }
                } else {
                    if (!c.a.c_2.a(target, cameraStoragePermissions)) {
                        target.onCameraStoragePermissionNeverAskAgain();
                    } else {
                        target.onCameraStoragePermissionDenied();
                    }
                }
                pendingRequest = null;
                break;
            case 13:
                if (c.a.c_2.a(grantResults)) {
                    target.onStoragePermissionGranted();
                    return;
                }
                if (!c.a.c_2.a(target, storagePermissions)) {
                    target.onStoragePermissionNeverAskAgain();
                } else {
                    target.onStoragePermissionDenied();
                }
                break;
            case 14:
                if (c.a.c_2.a(grantResults)) {
                    target.onPhoneStatePermissionGranted();
                    return;
                }
                if (!c.a.c_2.a(target, phonePermissions)) {
                    target.onPhoneStatePermissionNeverAskAgain();
                } else {
                    target.onPhoneStatePermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    private static final class PermissionRationaleCallback implements c.a.b_2 {
        private final WeakReference<PermissionActivity> activityRef;

        private PermissionRationaleCallback(PermissionActivity target) {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void a() {
            PermissionActivity target = activityRef.get();
            if (target != null) {
                android.support.v4.b.a_2.a(target, locationPermissions, 10);
            }
        }
    }
}
