/*
 * Shows a full-screen portrait splash screen, then opens MainActivity after a two-second timer and
 * finishes itself. On the first launch on API 23 or higher, it first shows a dialog that cannot be
 * cancelled and lists the location, storage and phone permissions. The dialog's button hands off
 * to SplashPermissions, which calls back into jumpToMainDelayed, onPermissionsDenied or
 * onNeverAskAgain. The two denial callbacks also toast which permissions are missing.
 * jumpDisposable holds the pending timer so that onDestroy can cancel it.
 */
package com.sytera.transport.ui.splash;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import permissions.dispatcher.PermissionUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obvezo.PreferenceUtils;
import com.sytera.transport.util.ToastUtils;
import com.sytera.transport.R;
import com.sytera.transport.base.ToolbarActivity;
import com.sytera.transport.ui.main.MainActivity;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends ToolbarActivity {

    @BindView(R.id.version)
    TextView mVersion;

    // the pending jump to MainActivity, dropped when the splash is left first
    private Disposable jumpDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉Activity上面的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The full-screen flag and the portrait lock are applied before super.onCreate and
        // setContentView, so the window is configured before any layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Binding has to follow setContentView; before it, mVersion is null and the setText below
        // would throw.
        ButterKnife.bind(this);
        showPermissionDialogIfNeeded();
        mVersion.setText("v1.3.0.918");
    }

    /**
     * The first-use flag is written false before the dialog appears, so the explanation and
     * request are offered once; later launches and devices below API 23 go straight to the timer.
     */
    private void showPermissionDialogIfNeeded() {
        // 系统版本不低于 23 且首次使用时，先说明再申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PreferenceUtils.getBoolean("is_first_use", true)) {
            PreferenceUtils.put("is_first_use", false);
            new MaterialDialog.Builder(this)
                    .cancelable(false)
                    .title("示例应用需要申请以下权限")
                    .content("位置权限\n存储权限\n电话权限")
                    .positiveText("好的")
                    .positiveColorRes(R.color.main_color_normal)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                            // The dialog is not cancellable, so this button is the only way out of
                            // it and the request always starts here.
                            SplashPermissions.requestPermissions(SplashActivity.this);
                        }
                    })
                    .show();
        } else {
            jumpToMainDelayed();
        }
    }

    void jumpToMainDelayed() {
        // Observable.timer emits a single value after two seconds, and observeOn moves the
        // callback to the main thread to start the activity; the error consumer also starts
        // MainActivity, so a timer failure still leaves the splash.
        jumpDisposable = Observable.timer(2L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        startMainActivity();
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        startMainActivity();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // jumpDisposable is still null if the activity is destroyed while the dialog or permission
        // request is open; disposing stops a pending timer from starting MainActivity after the
        // splash is gone.
        if (jumpDisposable != null) {
            jumpDisposable.dispose();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // SplashPermissions checks the request code, so results for other codes do nothing.
        SplashPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    void onPermissionsDenied() {
        showMissingPermissionsTip();
    }

    void onNeverAskAgain() {
        showMissingPermissionsTip();
    }

    private void showMissingPermissionsTip() {
        // The jump is scheduled before the message is built, so denied permissions reduce features
        // but never stop the app from reaching MainActivity.
        jumpToMainDelayed();
        StringBuilder missingPermissions = new StringBuilder();
        // Each permission is checked on its own so the message can name each one that fails. For
        // example, with location and phone failing, missingPermissions ends as "位置权限, 电话权限".
        if (!PermissionUtils.hasSelfPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})) {
            missingPermissions.append("位置权限");
        }
        if (!PermissionUtils.hasSelfPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            if (missingPermissions.length() > 0) {
                missingPermissions.append(", ");
            }
            missingPermissions.append("存储权限");
        }
        if (!PermissionUtils.hasSelfPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            if (missingPermissions.length() > 0) {
                missingPermissions.append(", ");
            }
            missingPermissions.append("电话权限");
        }
        ToastUtils.showToast(this, String.format("很遗憾, 部分功能的使用依赖于%s", missingPermissions));
    }

    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        // finish removes the splash from the back stack, so pressing back from MainActivity does
        // not return here; overridePendingTransition replaces the default transition with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
