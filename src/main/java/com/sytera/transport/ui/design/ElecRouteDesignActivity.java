/*
 * Lets the user pick a start and end address for a bus route, then opens the result screen and
 * records the pair through the history presenter. Addresses come from JSON launch extras, from the
 * search screen via onActivityResult, or, when no start was given, from a one-shot location fix
 * whose first POI becomes the start. Whenever the start is filled automatically, an 800 ms timer
 * later calls startRouteDesign. Taps on either field, on swap or on search cancel that timer
 * first. History rows are rebuilt on every resume and after a clear, and tapping a row reopens its
 * route.
 */
package com.sytera.transport.ui.design;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.jakewharton.rxbinding2.view.RxView;
import com.sytera.transport.R;
import com.sytera.transport.base.ActivityPresenter;
import com.sytera.transport.base.MvpActivity;
import com.sytera.transport.util.DensityUtils;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.JsonUtils;
import com.sytera.transport.model.bean.Address;
import com.sytera.transport.model.bean.RouteDesignHistory;
import com.sytera.transport.ui.search.ElecSearchActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 公交线路设计界面
 */
public class ElecRouteDesignActivity extends MvpActivity implements View.OnClickListener, RouteDesignHistoryView {

    @BindView(R.id.elec_route_design_tv_start)
    TextView mTvStart;
    @BindView(R.id.elec_route_design_tv_end)
    TextView mTVEnd;
    @BindView(R.id.elec_route_design_iv_switch)
    ImageView mIvSwitch;
    @BindView(R.id.elec_route_design_iv_search)
    ImageView mIvSearch;
    @BindView(R.id.elec_route_design_ll_history_item)
    LinearLayout mLlHistoryItem;
    @BindView(R.id.elec_route_design_tv_clear_history)
    TextView mTvClearHistory;
    @BindView(R.id.elec_route_design_ll_search_history)
    LinearLayout mLlSearchHistory;

    /**
     * Both addresses stay null until set by an extra, a location fix or a search result;
     * startRouteDesign refuses to proceed while either is null.
     */
    private Address startAddress;
    private Address endAddress;
    private LocationClient locationClient;
    /**
     * Holds the 800 ms auto-start timer from scheduleRouteDesign, so user actions and onDestroy
     * can cancel it before it fires.
     */
    private Disposable pendingRouteDisposable;
    /**
     * Holds the latest hop of a location callback to the main thread; a newer callback or
     * onDestroy disposes it.
     */
    private Disposable locationDisposable;
    /**
     * Registered in initLocationClient and unregistered in onDestroy.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != locationDisposable && !locationDisposable.isDisposed()) {
                locationDisposable.dispose();
            }
            // Moves the fix onto the main thread so handleLocation can touch views, whatever
            // thread delivers the callback.
            locationDisposable = Observable.just(location).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BDLocation>() {
                                   @Override
                                   public void accept(BDLocation location) throws Exception {
                                       handleLocation(location);
                                   }
                               }, new Consumer<Throwable>() {

                                   @Override
                                   public void accept(Throwable throwable) throws Exception {

                                   }
                               }
                    );
        }


    };
    /**
     * Records which field opened the search screen, so onActivityResult knows whether the result
     * is the start or the end.
     */
    private boolean isEditingStart = false;

    /**
     * The base class keeps this presenter; every getPresenter() cast to RouteHistoryPresenter in
     * this class relies on it.
     */
    @Override
    public ActivityPresenter createPresenter() {
        return createRoutePresenter();
    }

    private void handleLocation(BDLocation location) {
        if (location != null) {
            // 仅定位成功时取坐标，否则保持 -1
            double latitude = -1;
            double longitude = -1;
            // Only the four listed success types copy coordinates; any other type leaves both at
            // -1, and the block below is skipped.
            switch (location.getLocType()) {
                case BDLocation.TypeGpsLocation:
                case BDLocation.TypeCacheLocation:
                case BDLocation.TypeOffLineLocation:
                case BDLocation.TypeNetWorkLocation:
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    break;
            }

            if (longitude != -1 && latitude != -1) {
                List<Poi> pois = location.getPoiList();
                // A fix without POIs is ignored and the start stays empty; otherwise the first
                // POI's name becomes the start's name, while the field shows the fixed "current
                // location" string.
                if (EmptyUtils.isNotEmpty(pois)) {
                    Poi poi = pois.get(0);
                    Address address = new Address();
                    address.name = poi.getName();
                    address.lat = latitude;
                    address.lng = longitude;
                    address.addressDetail = location.getAddrStr();
                    mTvStart.setText(R.string.my_current_location);
                    startAddress = address;
                    scheduleRouteDesign();
                }
            }
            // The client is stopped after the first non-null callback, whether or not it produced
            // a start, so the location is read only once per start().
            locationClient.stop();
        }
    }

    public RouteHistoryPresenter createRoutePresenter() {
        return new RouteHistoryPresenter(lifecycleProvider, getViewLifecycle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_line_design);
        ButterKnife.bind(this);
        initLocationClient();
        bindClicks();
    }

    private void bindClicks() {
        // Each click stream uses throttleFirst, so extra taps within 500 ms of a handled tap are
        // dropped.
        RxView.clicks(mTvStart).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // The pending auto-start is cancelled so the timer cannot open results while the
                // user is choosing a new address.
                isEditingStart = true;
                if (null != pendingRouteDisposable && !pendingRouteDisposable.isDisposed()) {
                    pendingRouteDisposable.dispose();
                }
                ElecSearchActivity.startForResult(ElecRouteDesignActivity.this);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {

            }
        });
        RxView.clicks(mTVEnd).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                isEditingStart = false;
                if (null != pendingRouteDisposable && !pendingRouteDisposable.isDisposed()) {
                    pendingRouteDisposable.dispose();
                }
                ElecSearchActivity.startForResult(ElecRouteDesignActivity.this);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {

            }
        });
        // Swapping never restarts the timer; the user must tap search to design the swapped route.
        RxView.clicks(mIvSwitch).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (null != pendingRouteDisposable && !pendingRouteDisposable.isDisposed()) {
                    pendingRouteDisposable.dispose();
                }
                // Swap both addresses. A side that becomes null shows an empty field (its hint).
                Address temp = startAddress;
                startAddress = endAddress;
                endAddress = temp;
                mTvStart.setText(startAddress != null ? startAddress.name : "");
                mTVEnd.setText(endAddress != null ? endAddress.name : "");

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {

            }
        });
        RxView.clicks(mIvSearch).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (null != pendingRouteDisposable && !pendingRouteDisposable.isDisposed()) {
                    pendingRouteDisposable.dispose();
                }
                startRouteDesign();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {

            }
        });
        // After clearing, the history is reloaded; showHistory then gets an empty list and hides
        // the history section.
        RxView.clicks(mTvClearHistory).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                ((RouteHistoryPresenter) getPresenter()).clearHistory();
                ((RouteHistoryPresenter) getPresenter()).loadHistory();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {

            }
        });
    }

    /**
     * 开始线路设计
     */
    public void startRouteDesign() {
        // The start is checked first, so with both missing only the start prompt is shown.
        if (startAddress == null) {
            showToastResId(R.string.please_set_start_station);
        } else if (endAddress == null) {
            showToastResId(R.string.please_set_end_station);
        } else {
            ((RouteHistoryPresenter) getPresenter()).saveHistory(startAddress, endAddress);
            ElecDesignResultActivity.start(this, startAddress, endAddress);
        }
    }

    private void initLocationClient() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // The coordinates are requested in bd09ll, and the lat/lng stored in the start Address are
        // in that system.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(false);
        option.setIgnoreKillProcess(false);
        // Address text and the POI list are turned on because handleLocation needs getAddrStr and
        // getPoiList.
        option.setIsNeedLocationPoiList(true);
        locationClient = new LocationClient(this, option);
        locationClient.registerLocationListener(locationListener); // 注册监听函数
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after onCreate, so the views are bound and locationClient exists before the
        // extras are used.
        Intent intent = getIntent();
        String endAddressStr = intent.getStringExtra("end_address");
        String startAddressStr = intent.getStringExtra("start_address");
        // Both parses share one try, so if the end JSON fails to parse, the start extra is never
        // read and location lookup begins instead.
        try {
            if (EmptyUtils.isNotEmpty(endAddressStr)) {
                endAddress = JsonUtils.fromJson(endAddressStr, Address.class);
            }
            if (EmptyUtils.isNotEmpty(startAddressStr)) {
                startAddress = JsonUtils.fromJson(startAddressStr, Address.class);
            }
        } catch (Exception e) {

        }

        if (endAddress != null) {
            mTVEnd.setText(endAddress.name);
        }
        // Example: startWithEnd passes no start, so location starts; startWithRoute passes both,
        // so the route design is scheduled for 800 ms later.
        if (startAddress == null) {
            locationClient.start();
        } else {
            mTvStart.setText(startAddress.name);
            scheduleRouteDesign();
        }
    }

    @Override
    protected void onResume() {
        // Reloading here refreshes the history each time the screen returns to the front,
        // including after the result screen closes.
        super.onResume();
        ((RouteHistoryPresenter) getPresenter()).loadHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the client and removing the listener keeps late fixes from reaching a destroyed
        // screen.
        locationClient.stop();
        locationClient.unRegisterLocationListener(locationListener);
        // Disposing the timer keeps a pending startRouteDesign from opening the result screen
        // after destroy.
        if (null != pendingRouteDisposable && !pendingRouteDisposable.isDisposed()) {
            pendingRouteDisposable.dispose();
        }
        if (null != locationDisposable && !locationDisposable.isDisposed()) {
            locationDisposable.dispose();
        }
    }

    /**
     * 延迟一定时间后启动线路规划
     */
    private void scheduleRouteDesign() {
        // Any earlier timer is cancelled, so only the last scheduled design fires.
        if (null != pendingRouteDisposable && !pendingRouteDisposable.isDisposed()) {
            pendingRouteDisposable.dispose();
        }
        // Example: a location fix arriving at time t opens the result screen at t+800 ms, unless a
        // tap cancels it first.
        pendingRouteDisposable = Observable.timer(800, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        startRouteDesign();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 1012 and RESULT_OK is read; any other result, or JSON
        // that fails to parse, leaves both addresses unchanged.
        if (requestCode == 1012 && resultCode == RESULT_OK) {
            String resultJson = data.getStringExtra("result_data");
            Address result = null;
            try {
                if (EmptyUtils.isNotEmpty(resultJson)) {
                    result = JsonUtils.fromJson(resultJson, Address.class);
                }
            } catch (Exception e) {

            }
            // A picked address only fills its field and schedules nothing; the user starts the
            // design with the search button.
            if (result != null) {
                if (isEditingStart) {
                    startAddress = result;
                    mTvStart.setText(startAddress.name);
                } else {
                    endAddress = result;
                    mTVEnd.setText(endAddress.name);
                }
            }
        }
    }

    /**
     * 启动线路设计，允许只设置终点站
     */
    public static void startWithEnd(Context activity, Address end) {
        // The address is sent as JSON under "end_address", which onPostCreate parses back.
        Intent intent = new Intent(activity, ElecRouteDesignActivity.class);
        intent.putExtra("end_address", JsonUtils.toJson(end));
        activity.startActivity(intent);
    }

    /**
     * 启动线路设计，设置起点站和终点站
     */
    public static void startWithRoute(Context activity, Address start, Address end) {
        // Both extras are filled, so onPostCreate skips location and schedules the design at once.
        Intent intent = new Intent(activity, ElecRouteDesignActivity.class);
        intent.putExtra("end_address", JsonUtils.toJson(end));
        intent.putExtra("start_address", JsonUtils.toJson(start));
        activity.startActivity(intent);
    }

    @Override
    public void showHistory(List<RouteDesignHistory> histories) {
        // Old rows are removed first, so repeated loads replace the list rather than adding to it.
        mLlHistoryItem.removeAllViews();
        if (EmptyUtils.isNotEmpty(histories)) {
            mLlSearchHistory.setVisibility(View.VISIBLE);
            addHistoryItems(histories);
        } else {
            mLlSearchHistory.setVisibility(View.GONE);
        }
    }

    private void addHistoryItems(List<RouteDesignHistory> history) {
        for (RouteDesignHistory item : history) {
            // An entry missing either address gets no row.
            if (item.startAddress != null && item.endAddress != null) {
                TextView textView = new TextView(this);
                // The row height of 50.88 dp is converted to pixels for the layout params.
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 50.88f)));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                // getDimensionPixelSize already returns pixels, so the unit is PX to keep the size
                // from being scaled twice.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_second_title));
                textView.setTextColor(getResources().getColor(R.color.new_text_primary_black));
                textView.setText(item.startAddress.name.concat("-").concat(item.endAddress.name));
                // The history entry is stored as the tag; onClick reads it back to know which
                // route to open.
                textView.setTag(item);
                textView.setOnClickListener(this);
                mLlHistoryItem.addView(textView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Only rows tagged with a complete history entry respond; they open results without saving
        // history again.
        if (tag != null && tag instanceof RouteDesignHistory) {
            RouteDesignHistory history = ((RouteDesignHistory) tag);
            if (history.startAddress != null && history.endAddress != null) {
                ElecDesignResultActivity.start(this, history.startAddress, history.endAddress);
            }
        }
    }
}
