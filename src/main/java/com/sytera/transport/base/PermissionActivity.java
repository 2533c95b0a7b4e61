/*
 * Base Activity that owns a ViewLifecycle tied to its own resume and pause, and routes runtime
 * permission results through PermissionActivityHelper to overridable callbacks. The ViewLifecycle
 * is paused in onCreate, resumed in onResume and paused again in onPause, so work posted through
 * getViewLifecycle() between creation and the first onResume waits until that onResume. Every
 * permission callback is empty except the location rationale, which proceeds at once.
 */
package com.sytera.transport.base;

import android.os.Bundle;

import com.obvezo.ViewLifecycle;
import com.obvezo.lib.core.base.FrameworkActivity;

import permissions.dispatcher.PermissionRequest;

/**
 * Routes runtime permission results through {@link PermissionActivityHelper} to the callbacks
 * below, and holds the screen's {@link ViewLifecycle} (runs between onResume and onPause).
 */
public abstract class PermissionActivity extends FrameworkActivity {
    /**
     * One per Activity instance; a recreated Activity gets a new one, and work held by the old one
     * is not carried over.
     */
    private final ViewLifecycle viewLifecycle = new ViewLifecycle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new ViewLifecycle starts unpaused; pausing here holds work posted during onCreate and
        // onStart until onResume.
        viewLifecycle.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resume() only re-sends held messages; they run on a later pass of the main looper, after
        // onResume has returned.
        viewLifecycle.resume();
    }

    @Override
    protected void onPause() {
        // Paused before super.onPause; messages already queued but not yet dispatched are held
        // too, because the paused check happens at dispatch time.
        viewLifecycle.pause();
        super.onPause();
    }

    public ViewLifecycle getViewLifecycle() {
        return viewLifecycle;
    }

    protected void requestLocationPermission() {
        PermissionActivityHelper.requestLocationPermission(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first, then the helper gets only the request code and grant results, not the
        // permission names.
        PermissionActivityHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    protected void onLocationPermissionGranted() {
    }

    protected void showLocationPermissionRationale(PermissionRequest request) {
        // proceed() asks the system again without any explanation; an override can show a
        // rationale first and then call proceed() or cancel().
        request.proceed();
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
