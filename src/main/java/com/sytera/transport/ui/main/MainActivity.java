/*
 * Hosts the main screen: a tab strip tied to a pager whose pages depend on a stored blind-mode
 * preference. The presenter is started from initView, and pages appear only when it calls
 * showEntry or refreshTabs, which both rebuild the tab list through buildTabs and give the pager a
 * new MainPagerAdapter. The settings button opens a verification screen with request code 100;
 * when that returns OK, onActivityResult rebuilds the tabs only if their count no longer fits the
 * preference. Back presses go first to a web page that has history, then need a second press
 * within two seconds to leave.
 */
package com.sytera.transport.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.obvezo.lib.core.base.BasePresenter;
import com.obvezo.lib.core.event.Notification;
import com.sytera.transport.util.ToastUtils;
import com.sytera.transport.R;
import com.sytera.transport.appbase.AppActivity;
import com.sytera.transport.model.bean.Entry;
import com.sytera.transport.ui.design.ELecMapDesignFragment;
import com.sytera.transport.ui.main.adapter.MainPagerAdapter;
import com.sytera.transport.ui.main.contract.MainContract;
import com.sytera.transport.ui.main.fragment.ElecContainerFragment;
import com.sytera.transport.ui.main.fragment.WebviewFragment;
import com.sytera.transport.ui.main.presenter.BusLostPresenter;
import com.sytera.transport.ui.setting.BlindVerifyActivity;
import com.sytera.transport.widget.NonSwipableViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppActivity implements MainContract.MainView {

    @BindView(R.id.main_tab)
    TabLayout mMainTab;
    @BindView(R.id.main_viewpager)
    NonSwipableViewPager mViewpager;
    @BindView(R.id.setting)
    ImageView mSetting;
    private MainPagerAdapter pagerAdapter;
    /**
     * Reused by every buildTabs call, which clears and refills it, so each adapter built here is
     * handed this same list instance.
     */
    private List<MainTabItem> tabs = new ArrayList<>();
    /**
     * Elapsed-realtime of the last back press that showed the exit hint; it starts at 0.
     */
    private long lastBackPressTime;
    /**
     * Last entry passed to showEntry; buildTabs takes the web tab's title and url from it, or uses
     * fallbacks while it is null.
     */
    private Entry entry;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mViewpager.setCanScroll(false);
        // The tabs are linked before any adapter exists; the pager only gets its pages later, from
        // showEntry or refreshTabs.
        mMainTab.setupWithViewPager(mViewpager, true);
        ((MainContract.MainPresenter) presenter).start();
    }

    @Override
    public void onBackPressed() {
        // instantiateItem on the current position returns the fragment the pager already holds
        // there, so its web view can be asked about history.
        Fragment currentFragment = (Fragment) mViewpager.getAdapter().instantiateItem(mViewpager, mViewpager.getCurrentItem());
        // let the web page navigate back before leaving the app
        if (currentFragment != null && currentFragment instanceof WebviewFragment) {
            if (((WebviewFragment) currentFragment).canGoBack()) {
                ((WebviewFragment) currentFragment).goBack();
                return;
            }
        }
        // elapsedRealtime is monotonic, so wall-clock changes cannot skew the gap. A first press
        // at 10000 ms shows the hint and stores 10000; a second press at 11500 ms is 1500 ms
        // later, within 2000, so the activity really goes back.
        long time = SystemClock.elapsedRealtime();
        if (time - lastBackPressTime > 2000) {
            ToastUtils.showToast(this, "再按一次退出应用");
            lastBackPressTime = time;
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.setting})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting:
                Intent intent = new Intent(this, BlindVerifyActivity.class);
                // Request code 100 must match the check in onActivityResult, which rebuilds the
                // tabs when this screen returns OK.
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing transition fades instead of using the default
        // animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void showEntry(Entry entry) {
        // Stored before buildTabs runs, since the web tab takes its title and url from this entry.
        this.entry = entry;
        // A missing preference counts as false, which gives the three-tab layout.
        boolean isBlind = com.obvezo.PreferenceUtils.getBoolean("is_blind_mode", false);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), buildTabs(isBlind));
        mViewpager.setAdapter(pagerAdapter);
    }

    @Override
    public void refreshTabs() {
        boolean isBlind = com.obvezo.PreferenceUtils.getBoolean("is_blind_mode", false);
        // Uses the entry already stored, so a refresh keeps the web tab's page.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), buildTabs(isBlind));
        mViewpager.setAdapter(pagerAdapter);
    }

    @Override
    @Subscribe
    public void onNotify(Notification event) {
        super.onNotify(event);
        if (event.getType() == 100 && (Boolean) event.getData()) {
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter so a subclass can supply another MainPresenter.
        return newPresenter();
    }

    protected MainContract.MainPresenter newPresenter() {
        return new BusLostPresenter(lifecycleProvider, getHandler());
    }

    /**
     * Builds one tab when isBlind is true, otherwise three in this order: route planning, stop
     * board, web page. Each call makes new fragment instances for every tab.
     */
    public List<MainTabItem> buildTabs(boolean isBlind) {
        tabs.clear();
        // blind mode only shows the electronic stop board
        if (isBlind) {
            MainTabItem tab = new MainTabItem();
            tab.title = "电子站牌";
            tab.type = Entry.TYPE_ELEC;
            tab.fragment = new ElecContainerFragment();
            tabs.add(tab);
        } else {
            MainTabItem planTab = new MainTabItem();
            planTab.title = "线路规划";
            planTab.type = Entry.TYPE_ROUTE;
            planTab.fragment = new ELecMapDesignFragment();

            MainTabItem stationTab = new MainTabItem();
            stationTab.title = "电子站牌";
            stationTab.type = Entry.TYPE_ELEC;
            stationTab.fragment = new ElecContainerFragment();

            MainTabItem webTab = new MainTabItem();
            webTab.type = Entry.TYPE_WEB;
            if (entry != null) {
                webTab.title = entry.title;
                webTab.url = entry.url;
            } else {
                webTab.title = "网页";
                webTab.url = "about:blank";
            }
            // Built from the url chosen just above, so it opens either the entry's address or the
            // blank page.
            webTab.fragment = WebviewFragment.newInstance(webTab.url);

            tabs.add(planTab);
            tabs.add(stationTab);
            tabs.add(webTab);
        }
        return tabs;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            boolean isBlind = com.obvezo.PreferenceUtils.getBoolean("is_blind_mode", false);

            // rebuild the tabs only when they no longer match the blind mode setting
            boolean needUpdate = !(isBlind && tabs.size() == 1 || !isBlind && tabs.size() > 1);
            // For instance, turning blind mode on while three tabs are shown gives isBlind true
            // with size 3, so neither match holds and the tabs are rebuilt; returning with the
            // setting unchanged skips the rebuild.
            if (needUpdate) {
                pagerAdapter = null;
                // Detaching the old adapter first lets the pager drop its current pages before
                // buildTabs clears the shared list they came from.
                mViewpager.setAdapter(null);
                pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), buildTabs(isBlind));
                mViewpager.setAdapter(pagerAdapter);
            }
        }
    }

}
