package com.sytera.transport.base;

import android.Manifest;

/**
 * Dispatches runtime permission results to {@link PermissionFragment}.
 */
final class PermissionFragmentHelper {
    private final static String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
    private final static String[] cameraPermissions = {Manifest.permission.CAMERA};
    private final static String[] cameraStoragePermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final static String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final static String[] phonePermissions = {Manifest.permission.READ_PHONE_STATE};
    private static c.a.a_2 pendingRequest;

    static void handlePermissionResult(PermissionFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 15:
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
            case 16:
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
            case 17:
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
            case 18:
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
            case 19:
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
}
