/*
 * Hosts two child pages, a list page and a nearby map page, in one frame, and a header button
 * swaps between them, while two other header buttons open the search and favorites screens.
 * initData keeps the saved Bundle so that initView, which runs after it, can either show the list
 * page on first creation or restore the switcher's page. onSaveInstanceState writes the switcher's
 * state back into the outgoing Bundle. The change button's label and top icon name the page that
 * is not on screen, and a stored blind-mode preference disables that button and greys it out.
 */
package com.sytera.transport.ui.main.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.obvezo.PreferenceUtils;
import com.obvezo.fragment.FragmentSwitcher;
import com.obvezo.lib.core.base.BasePresenter;
import com.obvezo.lib.core.base.ViewStatus;
import com.obvezo.lib.core.rx.RxSchedulers;
import com.sytera.transport.R;
import com.sytera.transport.appbase.EventFragment;
import com.sytera.transport.ui.favorite.ElecFavoriteActivity;
import com.sytera.transport.ui.nearby.ElecNearMapFragment;
import com.sytera.transport.ui.search.ElecSearchActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class ElecContainerFragment extends EventFragment {

    @BindView(R.id.elec_container_tv_change)
    TextView mElecContainerTvChange;
    @BindView(R.id.elec_container_tv_search)
    TextView mElecContainerTvSearch;
    @BindView(R.id.elec_container_tv_favoirte)
    TextView mElecContainerTvFavoirte;
    @BindView(R.id.elec_container_fl)
    FrameLayout mElecContainerFl;

    /**
     * Created in initView and read by onSaveInstanceState and togglePage, so both rely on initView
     * having run first.
     */
    private FragmentSwitcher switcher;
    /**
     * Bundle kept from initData and read once in initView to choose between a fresh start and a
     * restore; it is null on first creation.
     */
    private Bundle savedState;


    @Override
    protected ViewStatus getInitialStatus() {
        return ViewStatus.STATUS_NORMAL;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_elec_container;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Null because this page only routes clicks and swaps child fragments.
        return null;
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        this.savedState = savedInstanceState;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Records which child page is shown, so that after recreation initView can restore it
        // through savedState.
        switcher.saveState(outState);
    }

    @Override
    protected void initView(View view) {

        // The child fragment manager keeps the list and map fragments inside this fragment, placed
        // in the elec_container_fl frame.
        switcher = new FragmentSwitcher(getActivity(), getChildFragmentManager(), R.id.elec_container_fl);

        // The keys "list" and "map" must match the strings compared in togglePage.
        switcher.add("list", ElecHomeFragment.class, null)
                .add("map", ElecNearMapFragment.class, null);

        if (savedState == null) {
            switcher.show("list");
        } else {
            switcher.restore(savedState);
            // The button names the other page, as after a tap in togglePage.
            if ("map".equals(switcher.current())) {
                // setBounds is required because setCompoundDrawables draws nothing for a drawable
                // with empty bounds.
                Drawable changeDrawable = getResources().getDrawable(R.mipmap.icon_elec_list_blue);
                changeDrawable.setBounds(0, 0, changeDrawable.getIntrinsicWidth(), changeDrawable.getIntrinsicHeight());
                mElecContainerTvChange.setText(getResources().getString(R.string.list));
                mElecContainerTvChange.setCompoundDrawables(null, changeDrawable, null, null);
            }
        }

        // throttleFirst lets one tap through per second and drops the rest, so rapid taps cannot
        // flip the page back and forth; the result is observed through RxSchedulers.mainThread
        // with this fragment's handler before togglePage touches views.
        RxView.clicks(mElecContainerTvChange).throttleFirst(1000, TimeUnit.MILLISECONDS).observeOn(RxSchedulers.mainThread(getHandler())).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                togglePage();
            }
        });

        // Search and favorites taps are throttled to one per half second, so a double tap starts
        // only one activity.
        RxView.clicks(mElecContainerTvSearch).throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                ElecSearchActivity.start(getActivity());
            }
        });

        RxView.clicks(mElecContainerTvFavoirte).throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                ElecFavoriteActivity.start(getActivity());
            }
        });

        // Read once per initView, so a change to the preference takes effect only when the view is
        // built again.
        boolean isBlindMode = PreferenceUtils.getBoolean("is_blind_mode", false);
        // In blind mode the change button is disabled and the search field gets a different hint
        // text.
        if (isBlindMode) {
            mElecContainerTvChange.setEnabled(false);
            mElecContainerTvSearch.setText("输入线路名称");
        } else {
            mElecContainerTvChange.setEnabled(true);
            mElecContainerTvSearch.setText("输入站点/线路名称");
        }
        // Changes the button only when blind mode is on; the normal look comes from the layout,
        // the restore branch and togglePage.
        applyBlindMode(isBlindMode);
    }

    /**
     * Shows the page that is not current and relabels the button with the page just hidden, for
     * example from list it shows map and sets the list string with the blue list icon. A current
     * key other than the two does nothing.
     */
    private void togglePage() {
        if ("list".equals(switcher.current())) {
            switcher.show("map");

            String changeStr = getResources().getString(R.string.list);
            Drawable changeDrawable = getResources().getDrawable(R.mipmap.icon_elec_list_blue);
            changeDrawable.setBounds(0, 0, changeDrawable.getIntrinsicWidth(), changeDrawable.getIntrinsicHeight());
            mElecContainerTvChange.setText(changeStr);
            mElecContainerTvChange.setCompoundDrawables(null, changeDrawable, null, null);
        } else if ("map".equals(switcher.current())) {
            switcher.show("list");

            String changeStr = getResources().getString(R.string.map);
            Drawable changeDrawable = getResources().getDrawable(R.mipmap.icon_elec_map_blue);
            changeDrawable.setBounds(0, 0, changeDrawable.getIntrinsicWidth(), changeDrawable.getIntrinsicHeight());
            mElecContainerTvChange.setText(changeStr);
            mElecContainerTvChange.setCompoundDrawables(null, changeDrawable, null, null);
        }
    }

    /**
     * Gives the disabled change button grey text and the disabled map icon; with blind mode off
     * nothing is changed.
     */
    private void applyBlindMode(boolean isBlindMode) {
        if (isBlindMode) {
            String changeStr = getResources().getString(R.string.map);
            Drawable changeDrawable = getResources().getDrawable(R.mipmap.icon_elec_map_disable);
            changeDrawable.setBounds(0, 0, changeDrawable.getIntrinsicWidth(), changeDrawable.getIntrinsicHeight());
            mElecContainerTvChange.setText(changeStr);
            mElecContainerTvChange.setTextColor(getResources().getColor(R.color.new_text_gray));
            mElecContainerTvChange.setCompoundDrawables(null, changeDrawable, null, null);
        }
    }

}
