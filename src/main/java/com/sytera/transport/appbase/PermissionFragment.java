/*
 * Base Fragment that asks for runtime permissions through PermissionHelper and hands each outcome
 * to an overridable callback, grouped by location, camera, camera with storage, storage and phone
 * state. Every callback is empty except showLocationRationale, which proceeds with the request at
 * once, so a subclass overrides only the outcomes it needs.
 */
package com.sytera.transport.appbase;

import permissions.dispatcher.PermissionRequest;

/**
 * Routes runtime permission requests and results through {@link PermissionHelper} to the
 * callbacks below.
 */
public abstract class PermissionFragment<V, T extends BasePresenter<V>> extends EventFragment<V, T> {

    protected void requestLocationPermission() {
        PermissionHelper.requestCoarseLocation(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super runs first, then the helper gets only the request code and grant results; the
        // permission names are not passed on.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    protected void onLocationGranted() {
    }

    protected void showLocationRationale(PermissionRequest request) {
        // proceed() asks the system again without any explanation; an override can show a
        // rationale first and then call proceed() or cancel() on the request.
        request.proceed();
    }

    protected void onLocationNeverAskAgain() {
    }

    protected void onLocationDenied() {
    }

    protected void onCameraGranted() {
    }

    protected void onCameraNeverAskAgain() {
    }

    protected void onCameraDenied() {
    }

    protected void onCameraStorageNeverAskAgain() {
    }

    protected void onCameraStorageDenied() {
    }

    protected void onStorageGranted() {
    }

    protected void onStorageNeverAskAgain() {
    }

    protected void onStorageDenied() {
    }

    protected void onPhoneStateGranted() {
    }

    protected void onPhoneStateNeverAskAgain() {
    }

    protected void onPhoneStateDenied() {
    }
}
