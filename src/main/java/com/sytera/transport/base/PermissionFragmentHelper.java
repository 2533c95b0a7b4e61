/*
 * Maps permission results for a PermissionFragment to its callbacks, using request codes 15 to 19,
 * which differ from the activity helper's 10 to 14. Each code has one permission group. A grant
 * calls the Granted callback; a refusal calls NeverAskAgain when the system will no longer show a
 * rationale and Denied when it still would. No method here issues requests.
 */
package com.sytera.transport.base;

import android.Manifest;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Dispatches runtime permission results to {@link PermissionFragment}.
 */
final class PermissionFragmentHelper {
    /**
     * Groups per code: 15 location, 16 camera, 17 camera plus storage, 18 storage, 19 phone state;
     * each rationale check names the group of its code.
     */
    private final static String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
    private final static String[] cameraPermissions = {Manifest.permission.CAMERA};
    private final static String[] cameraStoragePermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final static String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final static String[] phonePermissions = {Manifest.permission.READ_PHONE_STATE};
    /**
     * Separate from the activity helper's pending request. It is static, so one slot serves all
     * fragments; it runs on a code-17 grant and is cleared after every code-17 result.
     */
    private static GrantableRequest pendingRequest;

    static void handlePermissionResult(PermissionFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 15:
                // Returning on a grant skips both the refusal checks and the break.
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
            case 16:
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
            case 17:
                // Code 17 grants through the stored request rather than a callback on the
                // fragment; if none is stored, a grant does nothing.
                if (PermissionUtils.verifyPermissions(grantResults)) {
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
                pendingRequest = null;
                break;
            case 18:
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
            case 19:
                // Example: code 19 with READ_PHONE_STATE granted calls
                // onPhoneStatePermissionGranted and returns; if it is refused while a rationale
                // may still be shown, onPhoneStatePermissionDenied is called.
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
}
