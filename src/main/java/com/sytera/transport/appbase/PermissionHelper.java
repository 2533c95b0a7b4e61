/*
 * Static helper that runs the runtime-permission flow for PermissionFragment.
 * requestCoarseLocation either reports an existing grant, shows a rationale with a retry object,
 * or requests the permission under code 5. handlePermissionResult maps request codes 5 to 9 to
 * location, camera, camera-plus-storage, storage and phone-state callbacks. It tells a plain
 * denial from a permanent refusal by whether a rationale should still be shown.
 */
package com.sytera.transport.appbase;

import android.Manifest;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PermissionHelper {

    private static final String[] COARSE_LOCATION_PERMS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    private static final String[] CAMERA_PERMS = new String[]{
            Manifest.permission.CAMERA,
    };

    private static final String[] CAMERA_STORAGE_PERMS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private static final String[] STORAGE_PERMS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private static final String[] PHONE_STATE_PERMS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * Static, so it is shared across all fragments; it is read and then set to null only in the
     * code 7 branch.
     */
    private static GrantableRequest pendingCallback;

    static <V, T extends BasePresenter<V>> void requestCoarseLocation(PermissionFragment<V, T> fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), COARSE_LOCATION_PERMS)) {
            fragment.onLocationGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, COARSE_LOCATION_PERMS)) {
            fragment.showLocationRationale(new PermissionRetry<>(fragment));
        } else {
            // Code 5 must match the case in handlePermissionResult that dispatches location
            // results, and the retry in PermissionRetry uses the same code.
            fragment.requestPermissions(COARSE_LOCATION_PERMS, 5);
        }
    }

    /**
     * Called with the request code and grant results from the fragment's permission result; codes
     * outside 5 to 9 fall to the default branch and do nothing.
     */
    static <V, T extends BasePresenter<V>> void handlePermissionResult(PermissionFragment<V, T> fragment, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 5:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.onLocationGranted();
                } else {
                    // After a refusal, no rationale means the system will not prompt again (for
                    // example, the user ticked never ask again), so the never-ask callback fires;
                    // otherwise it is a plain denial that can be retried.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, COARSE_LOCATION_PERMS)) {
                        fragment.onLocationNeverAskAgain();
                    } else {
                        fragment.onLocationDenied();
                    }
                }
                break;
            case 6:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.onCameraGranted();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, CAMERA_PERMS)) {
                        fragment.onCameraNeverAskAgain();
                    } else {
                        fragment.onCameraDenied();
                    }
                }
                break;
            case 7:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingCallback != null) {
                        // On success the stored request is granted instead of a fragment callback;
                        // if none is stored, nothing happens.
                        pendingCallback.grant();
                    }
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, CAMERA_STORAGE_PERMS)) {
                        fragment.onCameraStorageNeverAskAgain();
                    } else {
                        fragment.onCameraStorageDenied();
                    }
                }
                // Cleared after both grant and denial, so a later result never grants a stale
                // request.
                pendingCallback = null;
                break;
            case 8:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.onStorageGranted();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, STORAGE_PERMS)) {
                        fragment.onStorageNeverAskAgain();
                    } else {
                        fragment.onStorageDenied();
                    }
                }
                break;
            case 9:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.onPhoneStateGranted();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, PHONE_STATE_PERMS)) {
                        fragment.onPhoneStateNeverAskAgain();
                    } else {
                        fragment.onPhoneStateDenied();
                    }
                }
            default:
                break;
        }
    }

    /**
     * Retry object given to showLocationRationale; it holds the fragment through a weak reference
     * so a pending rationale does not keep the fragment reachable, and proceed repeats the code 5
     * request.
     */
    private static final class PermissionRetry<V, T extends BasePresenter<V>> implements PermissionRequest {
        private final WeakReference<PermissionFragment<V, T>> fragmentRef;

        private PermissionRetry(PermissionFragment<V, T> fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            PermissionFragment<V, T> fragment = fragmentRef.get();
            // The fragment has already been collected, so there is nothing left to ask from.
            if (fragment == null) {
                return;
            }
            fragment.requestPermissions(COARSE_LOCATION_PERMS, 5);
        }

        @Override
        public void cancel() {
        }
    }
}
