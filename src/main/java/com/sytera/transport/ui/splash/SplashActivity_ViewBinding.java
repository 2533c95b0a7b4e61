package com.sytera.transport.ui.splash;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.sytera.transport.R;

/**
 * Fills SplashActivity's bound field in the constructor; a() clears it again.
 */
public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        target.mVersion = b_2.a(source, R.id.version, "field 'mVersion'", TextView.class);
    }

    @Override
    public void a() {
        SplashActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled here, so a second a() call throws instead of clearing twice.
        this.target = null;

        target.mVersion = null;
    }
}
