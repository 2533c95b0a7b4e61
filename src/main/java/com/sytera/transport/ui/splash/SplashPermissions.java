/*
 * Runs the runtime permission request for SplashActivity and routes the result back to it.
 * requestPermissions skips the system prompt when all three permissions are already held.
 * handlePermissionResult picks one of the activity's three package-private callbacks.
 */
package com.sytera.transport.ui.splash;

import permissions.dispatcher.PermissionUtils;

final class SplashPermissions {
    static void requestPermissions(SplashActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, REQUIRED_PERMISSIONS)) {
            target.jumpToMainDelayed();
        } else {
            android.support.v4.app.ActivityCompat.requestPermissions(target, REQUIRED_PERMISSIONS, REQUEST_PERMISSION);
        }
    }

    private static final int REQUEST_PERMISSION = 20;
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE};

    static void handlePermissionResult(SplashActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION:
                // verifyPermissions is true only when every grant result is granted; otherwise, a
                // false rationale check across the permissions is treated as never ask again.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.jumpToMainDelayed();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, REQUIRED_PERMISSIONS)){
                    target.onNeverAskAgain();
                } else {
                    target.onPermissionsDenied();
                }
                break;
        }
    }
}
