/*
 * Runs the location permission request for a PermissionActivity and turns the results for request
 * codes 10 to 14 into its callbacks. requestLocationPermission does one of three things: it
 * reports an existing grant, it asks the activity to show a rationale whose proceed re-issues the
 * request, or it asks the system directly. handlePermissionResult maps each code's result to a
 * granted, denied or never-ask-again callback.
 */
package com.sytera.transport.base;

import android.Manifest;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Requests runtime permissions for {@link PermissionActivity} and dispatches the results to it.
 */
final class PermissionActivityHelper {
    /**
     * Permission groups per request code: 10 location, 11 camera, 12 camera plus storage, 13
     * storage, 14 phone state.
     */
    private final static String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
    private final static String[] cameraPermissions = {Manifest.permission.CAMERA};
    private final static String[] cameraStoragePermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final static String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final static String[] phonePermissions = {Manifest.permission.READ_PHONE_STATE};
    /**
     * Static, so one slot is shared by all activities; case 12 grants it on success and clears it
     * after every code-12 result.
     */
    private static GrantableRequest pendingRequest;

    static void requestLocationPermission(PermissionActivity target) {
        // Three outcomes: the permission is already granted; a rationale is due because the user
        // refused before; or the system is asked with code 10.
        if (PermissionUtils.hasSelfPermissions(target, locationPermissions)) {
            // Already have permission, do the thing
            target.onLocationPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, locationPermissions)) {
            // Display a dialog with rationale.
            target.showLocationPermissionRationale(new PermissionRationaleCallback(target));
        } else {
            // Location permission have not been granted yet, request it.
            ActivityCompat.requestPermissions(target, locationPermissions, 10);
        }
    }

    /**
     * A granted result returns early; otherwise shouldShowRequestPermissionRationale tells the two
     * kinds of refusal apart. False after a refusal means the system will no longer ask, so the
     * NeverAskAgain callback fires; true gives the Denied callback. Example: code 13 with
     * WRITE_EXTERNAL_STORAGE refused and don't-ask-again ticked gives
     * onStoragePermissionNeverAskAgain. Unknown codes are ignored.
     */
    static void handlePermissionResult(PermissionActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onLocationPermissionGranted();
                    return;
                }
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, locationPermissions)) {
                    target.onLocationPermissionNeverAskAgain();
                } else {
                    target.onLocationPermissionDenied();
                }
                break;
            case 11:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onCameraPermissionGranted();
                    return;
                }
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, cameraPermissions)) {
                    target.onCameraPermissionNeverAskAgain();
                } else {
                    target.onCameraPermissionDenied();
                }
                break;
            case 12:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Code 12 has no granted callback on the activity; on success it runs the
                    // stored request, if there is one.
                    if (pendingRequest != null) {
                        pendingRequest.grant();
                    }
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, cameraStoragePermissions)) {
                        target.onCameraStoragePermissionNeverAskAgain();
                    } else {
                        target.onCameraStoragePermissionDenied();
                    }
                }
                // Cleared on both outcomes so a later result cannot run a stale request.
                pendingRequest = null;
                break;
            case 13:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onStoragePermissionGranted();
                    return;
                }
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {
                    target.onStoragePermissionNeverAskAgain();
                } else {
                    target.onStoragePermissionDenied();
                }
                break;
            case 14:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onPhoneStatePermissionGranted();
                    return;
                }
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, phonePermissions)) {
                    target.onPhoneStatePermissionNeverAskAgain();
                } else {
                    target.onPhoneStatePermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handed to showLocationPermissionRationale. It holds the activity weakly so a pending dialog
     * does not keep a destroyed activity alive, and proceed does nothing once the activity has
     * been collected.
     */
    private static final class PermissionRationaleCallback implements PermissionRequest {
        private final WeakReference<PermissionActivity> activityRef;

        private PermissionRationaleCallback(PermissionActivity target) {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            PermissionActivity target = activityRef.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, locationPermissions, 10);
            }
        }

        /**
         * Declining the rationale sends no request and calls nothing back.
         */
        @Override
        public void cancel() {
        }
    }
}
