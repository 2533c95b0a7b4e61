/*
 * Base NaviFragment that forwards runtime permission results to PermissionFragmentHelper after the
 * default handling. Every callback is empty by default, so a subclass overrides only the outcomes
 * it needs; unlike PermissionActivity, there is no request method or rationale callback here.
 */
package com.sytera.transport.base;

import com.trello.navi2.component.support.NaviFragment;

/**
 * Routes runtime permission results through {@link PermissionFragmentHelper} to the callbacks
 * below.
 */
public abstract class PermissionFragment extends NaviFragment {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and grant results reach the helper; the permission names are not
        // passed on.
        PermissionFragmentHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    protected void onLocationPermissionGranted() {
    }

    protected void onLocationPermissionNeverAskAgain() {
    }

    protected void onLocationPermissionDenied() {
    }

    protected void onCameraPermissionGranted() {
    }

    protected void onCameraPermissionNeverAskAgain() {
    }

    protected void onCameraPermissionDenied() {
    }

    protected void onCameraStoragePermissionNeverAskAgain() {
    }

    protected void onCameraStoragePermissionDenied() {
    }

    protected void onStoragePermissionGranted() {
    }

    protected void onStoragePermissionNeverAskAgain() {
    }

    protected void onStoragePermissionDenied() {
    }

    protected void onPhoneStatePermissionGranted() {
    }

    protected void onPhoneStatePermissionNeverAskAgain() {
    }

    protected void onPhoneStatePermissionDenied() {
    }
}
