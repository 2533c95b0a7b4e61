/*
 * Lets the user pick a start and an end address, swap them, and open a route result screen for the
 * pair, while showing a tappable list of earlier searches. Tapping either address field opens the
 * search activity. onActivityResult decodes the returned JSON Address and stores it on the side
 * recorded in isSettingStart. The search button checks both addresses, asks the presenter to save
 * the pair and opens ElecDesignResultActivity. History arrives from the presenter through
 * showHistory, which rebuilds one TextView per entry; each row is tagged with its entry so onClick
 * can reopen that route.
 */
package com.sytera.transport.ui.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jakewharton.rxbinding2.view.RxView;
import com.sytera.transport.R;
import com.sytera.transport.base.BasePresenter;
import com.sytera.transport.base.LazyMvpFragment;
import com.sytera.transport.model.bean.Address;
import com.sytera.transport.model.bean.RouteDesignHistory;
import com.sytera.transport.ui.design.ElecDesignResultActivity;
import com.sytera.transport.ui.main.presenter.RouteDesignPresenter;
import com.sytera.transport.ui.main.view.RouteDesignView;
import com.sytera.transport.ui.search.ElecSearchActivity;
import com.sytera.transport.util.DensityUtils;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.JsonUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * <p/>
 * 线路设计
 */

public class RouteDesignFragment extends LazyMvpFragment implements View.OnClickListener,RouteDesignView {

    @BindView(R.id.elec_route_design_tv_start)
    TextView mTvStart;
    @BindView(R.id.elec_route_design_tv_end)
    TextView mTVEnd;
    @BindView(R.id.elec_route_design_iv_switch)
    ImageView mIvSwitch;
    @BindView(R.id.elec_route_design_iv_search)
    ImageView mIvSearch;
    /**
     * Container that showHistory empties and refills with one row per history entry.
     */
    @BindView(R.id.elec_route_design_ll_history_item)
    LinearLayout mLlHistoryItem;
    @BindView(R.id.elec_route_design_tv_clear_history)
    TextView mTvClearHistory;
    /**
     * Wrapper for the whole history section, hidden when there is nothing to show.
     */
    @BindView(R.id.elec_route_design_ll_search_history)
    LinearLayout mLlSearchHistory;


    private Unbinder unbinder;

    /**
     * The current route ends; searchRoute refuses to continue unless both are non-null. They are
     * set from search results and exchanged by the switch button.
     */
    private Address startAddress;
    private Address endAddress;

    private Disposable searchDisposable;

    /**
     * Records which field launched the search activity, so onActivityResult knows whether the
     * returned address is the start (true) or the end (false).
     */
    private boolean isSettingStart;

    @Override
    protected BasePresenter createPresenter() {
        return createRouteDesignPresenter();
    }

    /**
     * A separate protected factory lets a subclass supply its own RouteDesignPresenter; the casts
     * in this class expect the presenter to be of that type.
     */
    protected RouteDesignPresenter createRouteDesignPresenter() {
        return new RouteDesignPresenter(lifecycleProvider,getViewLifecycle());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route_design, container, false);
        // The Unbinder is kept so onDestroyView can null the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // throttleFirst passes the first click and drops any further clicks for 500 ms, so a
        // double tap cannot start the search activity twice.
        RxView.clicks(mTvStart).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        isSettingStart = true;
                        if (searchDisposable != null && !searchDisposable.isDisposed()) {
                            searchDisposable.dispose();
                        }
                        Intent intent = new Intent(getActivity(), ElecSearchActivity.class);
                        // Both fields use the same launch type and request code 1012; only
                        // isSettingStart, set just before, tells their results apart.
                        intent.putExtra("launch_type", 2);
                        startActivityForResult(intent, 1012);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
        // Same flow as the start field, but it clears isSettingStart so the chosen address lands
        // in endAddress.
        RxView.clicks(mTVEnd).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        isSettingStart = false;
                        if (searchDisposable != null && !searchDisposable.isDisposed()) {
                            searchDisposable.dispose();
                        }
                        Intent intent = new Intent(getActivity(), ElecSearchActivity.class);
                        intent.putExtra("launch_type", 2);
                        startActivityForResult(intent, 1012);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
        RxView.clicks(mIvSwitch).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (searchDisposable != null && !searchDisposable.isDisposed()) {
                            searchDisposable.dispose();
                        }
                        // The swap happens even when one side is null. A side that became null
                        // shows an empty field (its hint).
                        Address tmp = startAddress;
                        startAddress = endAddress;
                        endAddress = tmp;

                        mTvStart.setText(startAddress != null ? startAddress.name : "");
                        mTVEnd.setText(endAddress != null ? endAddress.name : "");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
        RxView.clicks(mIvSearch).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (searchDisposable != null && !searchDisposable.isDisposed()) {
                            searchDisposable.dispose();
                        }
                        // searchRoute validates the pair before anything is saved or opened.
                        searchRoute();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
        RxView.clicks(mTvClearHistory).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    // Clearing is followed by loadHistory, so the list on screen is redrawn
                    // through the presenter rather than edited here.
                    @Override
                    public void accept(Object o) {
                        ((RouteDesignPresenter) getPresenter()).clearHistory();
                        ((RouteDesignPresenter) getPresenter()).loadHistory();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });

        // isVisibleToUser is inherited state. Loading here covers a fragment that is already
        // visible when its view is created, while onUserVisible covers later visits.
        if (isVisibleToUser) {
            // 可见
            ((RouteDesignPresenter) getPresenter()).loadHistory();
        }
    }

    /**
     * The history list is reloaded each time this fragment becomes visible to the user.
     */
    @Override
    public void onUserVisible() {
        super.onUserVisible();
        ((RouteDesignPresenter) getPresenter()).loadHistory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, so nothing may touch them after this point.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 1012 that end with RESULT_OK are handled; a cancelled search
        // leaves both addresses unchanged.
        if (requestCode == 1012 && resultCode == Activity.RESULT_OK) {
            // 选择了站点
            String resultJson = data.getStringExtra("result_data");
            Address addressResult = null;
            // A missing, empty or unparseable result leaves addressResult null, and then neither
            // side is changed.
            try {
                if (EmptyUtils.isNotEmpty(resultJson)) {
                    addressResult = JsonUtils.fromJson(resultJson, Address.class);
                }
            } catch (Exception e) {

            }

            if (addressResult != null) {
                if (isSettingStart) {
                    startAddress = addressResult;
                    mTvStart.setText(startAddress.name);
                } else {
                    endAddress = addressResult;
                    mTVEnd.setText(endAddress.name);
                }
            }
        }
    }

    /**
     * 完整路线查询
     */
    public void searchRoute() {
        // Start is checked before end, so when both are missing only the start-station toast
        // appears.
        if (startAddress == null) {
            // 请设置起点站
            showToastResId(R.string.please_set_start_station);
            return;
        }

        if (endAddress == null) {
            // 请设置终点站
            showToastResId(R.string.please_set_end_station);
            return;
        }
        ((RouteDesignPresenter) getPresenter()).saveHistory(startAddress, endAddress);
        ElecDesignResultActivity.start(getActivity(), startAddress, endAddress);
    }

    @Override
    public void showHistory(List<RouteDesignHistory> history) {
        // The container is emptied first so that repeated calls replace the rows instead of
        // appending to them.
        mLlHistoryItem.removeAllViews();
        if (EmptyUtils.isNotEmpty(history)) {
            mLlSearchHistory.setVisibility(View.VISIBLE);
            addHistoryItems(history);
        } else {
            mLlSearchHistory.setVisibility(View.GONE);
        }
    }

    /**
     * Builds each row in code as a single-line TextView reading start-end, for example "A-B" for
     * start name A and end name B, cut with an ellipsis at the end when too long. Entries missing
     * either address are skipped, so there can be fewer rows than list items.
     */
    private void addHistoryItems(List<RouteDesignHistory> history) {
        TextView itemView;
        for (RouteDesignHistory item : history) {
            if (item.startAddress == null || item.endAddress == null) {
                continue;
            }
            itemView = new TextView(getActivity());
            // Row height is 50.88 dp converted to pixels for the current screen density.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getActivity(), 50.88f)
            ));
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            itemView.setSingleLine(true);
            itemView.setEllipsize(TextUtils.TruncateAt.END);
            // getDimensionPixelSize already returns pixels, so the unit is set to PX; the default
            // sp unit would scale the size a second time.
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_second_title));
            itemView.setTextColor(getResources().getColor(R.color.new_text_primary_black));
            itemView.setText(item.startAddress.name.concat("-").concat(item.endAddress.name));
            // The entry itself is the tag; onClick reads it back to learn which route was tapped.
            itemView.setTag(item);
            itemView.setOnClickListener(this);
            mLlHistoryItem.addView(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        // Only views tagged with a RouteDesignHistory react; any other view sent to this listener
        // is ignored.
        Object tag = v.getTag();
        if (tag == null || !(tag instanceof RouteDesignHistory)) {
            return;
        }
        RouteDesignHistory history = (RouteDesignHistory) tag;
        if (history.startAddress == null || history.endAddress == null) {
            return;
        }

        // Opening from history goes straight to the result screen: it neither saves history again
        // nor changes the start and end fields.
        ElecDesignResultActivity.start(getActivity(), history.startAddress, history.endAddress);
    }
}
