/*
 * Shows a settings screen with a toolbar and one entry that opens BlindVerifyActivity. It uses no
 * presenter and returns RESULT_OK when it finishes.
 */
package com.sytera.transport.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.sytera.transport.R;
import com.sytera.transport.appbase.AppActivity;
import com.sytera.transport.appbase.AppPresenter;

public class SettingActivity extends AppActivity {

    @BindView(R.id.tool_bar) Toolbar mToolbar;

    @Override
    protected String getToolbarTitle() {
        return "设置";
    }

    @Override
    protected AppPresenter createPresenter() {
        // Returns null; nothing on this screen calls a presenter.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar(mToolbar, getToolbarTitle());
    }

    @OnClick(R.id.verify)
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.verify:
                // Started with startActivity, so the RESULT_OK that BlindVerifyActivity sets is
                // not delivered back here.
                startActivity(new Intent(this, BlindVerifyActivity.class));
                break;
        }
    }

    @Override
    public void finish() {
        //调用setResult()，返回结果码给启动它的activity
        setResult(RESULT_OK);
        super.finish();
    }
}
