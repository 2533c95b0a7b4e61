/*
 * Base activity that locks portrait and keeps resources at the default configuration. After each
 * setContentView it installs the layout's toolbar as the action bar, moves the title into a custom
 * text view and shows an optional back image.
 */
package com.sytera.transport.base;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvezo.lib.core.base.FrameworkActivity;
import com.sytera.transport.R;

/**
 * ToolbarActivity
 */
public abstract class ToolbarActivity extends FrameworkActivity {
    protected TextView toolbarTitle;
    /**
     * Package-private; set only when the current layout has R.id.toolbar.
     */
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public Resources getResources() {
        // Each call overwrites the configuration with defaults, so settings such as a user font
        // scale are replaced by the default of 1.0 for every resource lookup through this
        // activity.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View toolbarView = findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolBarTitle);
        ImageView backView = (ImageView) findViewById(R.id.toolbar_back);
        if (toolbarView != null) {
            toolbar = (Toolbar) toolbarView;
            setSupportActionBar(toolbar);
            // Removes the toolbar's own navigation icon; the toolbar_back image takes its place.
            toolbar.setNavigationIcon(null);
            ActionBar mActionBar = getSupportActionBar();
            if (mActionBar != null) {
                // Moves the title set by the system into toolBarTitle and blanks the built-in one
                // so it is not drawn twice.
                String title = (String) mActionBar.getTitle();
                mActionBar.setTitle("");
                if (toolbarTitle != null) toolbarTitle.setText(title);
                if (backView != null) {
                    if (showBackButton()) {
                        backView.setVisibility(View.VISIBLE);
                        backView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBackPressed();
                            }
                        });
                    } else {
                        // INVISIBLE keeps the image's space, so the title stays where it is in the
                        // layout.
                        backView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
    }

    /**
     * Override and return false to hide the back image.
     */
    protected boolean showBackButton() {
        return true;
    }
}
