/*
 * Shows one bus line in one direction: its stations in a list, a time and fare summary, a header
 * with the next arriving buses, and controls for favorites, reminders, switching direction, map,
 * ride and schedule screens. The line arrives as JSON in the launching intent, and a presenter
 * loads its details, which return through showLineDetail. That method picks a kept, planned or
 * nearest station, fetching one location fix when no coordinate is held yet, and scrolls to it.
 * Selecting a station asks the presenter for real-time buses, which return through
 * showRealTimeBuses and showRealTimeBusesWithColors, the latter then loading the saved reminder.
 * The header is rebuilt from scratch in a simple or expanded form from the shared realTimeBuses,
 * remindIndex and isRealTimeSimple. In blind mode the map and ride controls are hidden and shaking
 * the phone refreshes the selected station.
 */
package com.sytera.transport.ui.line;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.obvezo.PreferenceUtils;
import com.obvezo.lib.core.base.BasePresenter;
import com.sytera.transport.R;
import com.sytera.transport.appbase.AppActivity;
import com.sytera.transport.base.App;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.RealTimeBus;
import com.sytera.transport.model.bean.RouteDesignDetail;
import com.sytera.transport.ui.linetrail.ElecLineTrailActivity;
import com.sytera.transport.ui.ride.ElecLineRideActivity;
import com.sytera.transport.ui.schedule.ElecScheduleActivity;
import com.sytera.transport.ui.station.ElecStationActivity;
import com.sytera.transport.util.DensityUtils;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.FavoriteTypeDialog;
import com.sytera.transport.util.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the presenter's line view and as the accelerometer listener; every presenter call here
 * casts the generic presenter to LineContract.LinePresenter, and createPresenter returns the
 * result of createLinePresenter, which is what those casts rely on.
 */
public class ElecLineActivity extends AppActivity implements SensorEventListener, LineContract.LineView {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.activity_elec_line_rv)
    RecyclerView mStationList;
    /**
     * Holds one header view at a time: both render methods clear it before adding their own, and a
     * tap on it toggles between the simple and expanded forms.
     */
    @BindView(R.id.activity_elec_line_fl_real_time)
    LinearLayout mRealTimeBusContainer;
    @BindView(R.id.activity_elec_line_tv_switch)
    TextView mTvSwitch;
    @BindView(R.id.activity_elec_line_tv_refresh)
    TextView mTvRefresh;
    @BindView(R.id.activity_elec_line_tv_map)
    TextView mTvMap;
    @BindView(R.id.activity_elec_line_tv_ride)
    TextView mTvRide;
    @BindView(R.id.activity_elec_line_tv_fare)
    TextView mTvFare;
    @BindView(R.id.activity_elec_line_tv_station)
    TextView mTvStation;
    @BindView(R.id.activity_elec_line_iv_favorite_type)
    ImageView mIvFavoriteType;
    @BindView(R.id.activity_elec_line_ll_elec_button_container)
    LinearLayout mElecButtonContainer;
    @BindView(R.id.activity_elec_line_ll_info)
    LinearLayout mLayoutLineInfo;
    @BindView(R.id.activity_elec_line_divider_map)
    View mDividerMap;
    @BindView(R.id.activity_elec_line_divider_ride)
    View mDividerRide;

    /**
     * Title view returned by setupToolbarWithTitle; it is later given the line name parsed from
     * the intent.
     */
    private TextView titleText;

    /**
     * Taken from detail.busStations in showLineDetail; the indexes used by the adapter, by
     * scrolling and by selectedPosition are all positions in this list.
     */
    private List<BusStation> busStations;  // 起点到终点所有站点

    private ELecLineAdapter adapter;

    private LinearLayoutManager layoutManager;

    /**
     * Last list passed to showRealTimeBuses, kept so that toggling the header or changing a
     * reminder can redraw it without a new request.
     */
    private List<RealTimeBus> realTimeBuses;

    /**
     * Null until showLineDetail runs; the favorite, map, ride and schedule actions do nothing
     * while it is null.
     */
    private BusLineDetail lineDetail;  // 当前线路信息

    /**
     * Set by a tap in the list, by selectStartFromDesign, by setupRemindDialog or by
     * scrollToStation; findNearestStation keeps it when a station of the same name is in the list.
     */
    private BusStation selectedStation;  // 选中的上车站

    private String lineId;  // 当前线路id

    private String direction;  // 当前线路方向

    /**
     * Stays null until a fix of an accepted type arrives; once set, later line loads reuse it
     * instead of locating again.
     */
    private LatLng currentLatLng; // 当前定位的坐标

    /**
     * -1 means not yet measured; scrollToStation measures it once and reuses the value for every
     * later scroll.
     */
    private int listHeight = -1; // 站点列表展示的高度

    private boolean isRealTimeSimple = true;  // 为 true 时展示简略的实时公交

    /**
     * Read once in initView from preferences; it hides the map and ride controls and the header
     * tips, and turns on shake refresh in onStart.
     */
    private boolean isBlindMode;

    /**
     * -1 means no reminder; any other value swaps in the yellow alarm icon in both header forms
     * and is passed to the option dialog.
     */
    private int remindIndex = -1;  // 提醒的下标

    /**
     * Count paired with the reminder highlight in the adapter; it is reset to 0 each time the
     * dialog opens and then set to the chosen option index.
     */
    private int remindStationNum = 0;

    /**
     * Created in initListeners only when the intent's JSON parses; its bounds are set there
     * because setCompoundDrawables draws nothing for a drawable without bounds.
     */
    private Drawable remindIcon;

    private LocationClient locationClient;  // 百度SDK定位

    private String lineInfoText;  // 线路详情信息文本

    private String favoriteStatusText;  // 是否收藏 的文本

    /**
     * Index into the remind_options array picked in the dialog; the last index means delete the
     * reminder rather than add one.
     */
    private int remindChoice = 0;

    /**
     * Built anew on each reminder tap and dismissed in onDestroy if still showing.
     */
    private Dialog remindDialog;

    /**
     * Position of selectedStation in busStations; the reminder dialog receives this position plus
     * one as its lowest selectable option.
     */
    private int selectedPosition = 0; // 第多少站

    // ====================== 摇一摇功能相关 ======================

    private SensorManager sensorManager;  // 传感器管理器

    private Sensor accelerometer;  // 加速度传感器

    /**
     * Time of the last sample accepted by onSensorChanged; starting at 0 lets the first event pass
     * the 100 ms gate.
     */
    long lastShakeTime;

    /**
     * These three hold the previous accepted sample on each axis, used to form the change between
     * samples; they start at 0.
     */
    float lastAccelX;

    float lastAccelY;

    float lastAccelZ;

    private boolean shakeRefresh = false; //  是否通过摇一摇来刷新数据

    /**
     * Fetched only in blind mode in onStart; onSensorChanged uses it, and that callback only runs
     * while the listener registered there is active.
     */
    private Vibrator vibrator;

    /**
     * Pending hop of a location result to the main thread; replaced on each result and disposed in
     * onDestroy.
     */
    private Disposable locationDisposable;

    @Override
    protected BasePresenter createPresenter() {
        // Subclasses can override createLinePresenter to supply another presenter; the casts
        // elsewhere require it to implement LineContract.LinePresenter.
        return createLinePresenter();
    }

    protected LineContract.LinePresenter createLinePresenter() {
        // lifecycleProvider and getHandler come from the base activity.
        return new LinePresenter(lifecycleProvider, getHandler());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_elec_line;
    }

    @Override
    protected String getToolbarTitle() {
        // Null here because initView sets the title itself through setupToolbarWithTitle.
        return null;
    }

    @Override
    protected void initView(Bundle bundle) {

        titleText = setupToolbarWithTitle(mToolbar, "线路详情");

        isBlindMode = PreferenceUtils.getBoolean("is_blind_mode", false);

        initLocationClient();

        initListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shake detection is set up only in blind mode. The listener is removed again in onStop.
        if (isBlindMode) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // getDefaultSensor returns null on devices without an accelerometer; then no listener
            // is registered and shake refresh stays off.
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI); //  注册加速度传感器监听器
            }
        }
    }

    /**
     * 传感器监听回调
     *
     * @param event 传感器事件对象
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastShakeTime;
        if (timeInterval >= 100) { // 每 100 毫秒检测一次
            // The timestamp advances before the type check, so any event that passes the gate
            // starts a new 100 ms window.
            lastShakeTime = currentTime;
            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                float accelX = event.values[0];
                float accelY = event.values[1];
                float accelZ = event.values[2];
                // The first accepted sample is compared with zeros, but the huge gap since time 0
                // makes its score tiny, so it never counts as a shake.
                float xSpeed = accelX - lastAccelX;
                float ySpeed = accelY - lastAccelY;
                float zSpeed = accelZ - lastAccelZ;
                // Updated on every accepted sample, so each score reflects only the change since
                // the previous accepted sample.
                lastAccelX = accelX;
                lastAccelY = accelY;
                lastAccelZ = accelZ;
                float shakeScore = (float) (Math.sqrt(xSpeed * xSpeed + ySpeed * ySpeed + zSpeed * zSpeed) / timeInterval * 10000);
                if (shakeScore > shakeThreshold) { // 达到了设定的阈值
                    // 震动提醒用户
                    vibrator.vibrate(500);  // 在vibrate()方法内设置震动的时间
                    // A refresh needs a station and a line; without them the phone still vibrates
                    // but nothing is reloaded. Unlike the refresh button, no loading indicator is
                    // shown; shakeRefresh is cleared again when buses or a toast arrive.
                    if (selectedStation != null && lineId != null && direction != null) {
                        shakeRefresh = true;
                        ((LineContract.LinePresenter) presenter).handleStationSelected(selectedStation, lineId, direction);
                    }
                }
            }

        }
    }

    /**
     * Score a sample must exceed to count as a shake; the field is public and not final, so a new
     * value takes effect on the next accepted sample.
     */
    public int shakeThreshold = 4000;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // do nothing
    }

    @Override
    protected void onStop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);  // 取消注册传感器监听
        }
        super.onStop();
    }

    /**
     * Configures a high-accuracy fix in bd09ll coordinates without address, description or POI
     * data; the client is only started from showLineDetail, when no coordinate is held yet.
     */
    private void initLocationClient() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");  // 坐标系
        option.setIsNeedAddress(false);  // 不需要地址信息
        option.setIsNeedLocationDescribe(false);  // 不需要位置描述信息
        option.setIsNeedLocationPoiList(false);   // 不需要POI结果
        option.setIgnoreKillProcess(false);
        locationClient = new LocationClient(this, option);
    }

    /**
     * Sets up the station list and adapter and every click handler, applies blind-mode visibility,
     * then reads the intent and starts the first line load.
     */
    private void initListeners() {
        layoutManager = new LinearLayoutManager(this);
        mStationList.setLayoutManager(layoutManager);
        adapter = new ELecLineAdapter();
        adapter.setOnStationClickListener(new ELecLineAdapter.OnStationClickListener() {
            @Override
            public void onStationClick(BusStation station, int position) {
                selectedStation = station;
                selectedPosition = position;
                if (EmptyUtils.isNotEmpty(lineId) && EmptyUtils.isNotEmpty(direction)) {
                    showLoading();
                    ((LineContract.LinePresenter) presenter).handleStationSelected(selectedStation, lineId, direction);
                }
            }

            @Override
            public void onTransferClick(RouteDesignDetail detail) {
                // A transfer opens another instance of this screen for the other line, with its
                // lineId, direction and name set. It is launched with the route-design flag as well.
                if (detail != null && EmptyUtils.isNotEmpty(detail.direction) && EmptyUtils.isNotEmpty(detail.lineId)) {
                    BusLineDetail lineDetail = new BusLineDetail();
                    lineDetail.lineName = detail.name;
                    lineDetail.lineId = detail.lineId;
                    lineDetail.direction = detail.direction;
                    ElecLineActivity.startFromRouteDesign(ElecLineActivity.this, lineDetail);
                }
            }
        });
        mStationList.setAdapter(adapter);
        mRealTimeBusContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isRealTimeSimple is true, the simple header is showing. A tap swaps to
                // the other form and flips the flag.
                if (isRealTimeSimple) {
                    isRealTimeSimple = false;
                    // realTimeBuses is the list last received, so toggling only redraws and never
                    // sends a request.
                    showExpandedRealTime(realTimeBuses);
                } else {
                    isRealTimeSimple = true;
                    showSimpleRealTime(realTimeBuses);
                }
            }
        });
        // throttleFirst passes the first tap and ignores further taps for 500 ms, so a double tap
        // sends one request; the same applies to the buttons below.
        com.jakewharton.rxbinding2.view.RxView.clicks(mTvSwitch)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // Any direction other than UP, null included, becomes UP, and UP becomes
                        // DOWN. The new direction reloads the whole line, which in turn selects a
                        // station again.
                        if (BusLineDetail.UP.equals(direction)) {
                            direction = BusLineDetail.DOWN;
                        } else {
                            direction = BusLineDetail.UP;
                        }
                        if (EmptyUtils.isNotEmpty(lineId) && EmptyUtils.isNotEmpty(direction)) {
                            ElecLineActivity.this.showLoading();
                            ((LineContract.LinePresenter) presenter).loadLineInfo(lineId, direction);
                        }
                    }
                });
        com.jakewharton.rxbinding2.view.RxView.clicks(mTvRefresh)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // Refresh repeats the query for the selected station and needs that
                        // station as well as a line.
                        if (selectedStation != null && EmptyUtils.isNotEmpty(lineId) && EmptyUtils.isNotEmpty(direction)) {
                            ElecLineActivity.this.showLoading();
                            ((LineContract.LinePresenter) presenter).handleStationSelected(ElecLineActivity.this.selectedStation, lineId, direction);
                        }
                    }
                });
        com.jakewharton.rxbinding2.view.RxView.clicks(mIvFavoriteType)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // The dialog opens with the current type preselected; the choice is
                        // applied to the icon and to lineDetail before it is saved.
                        if (lineDetail != null) {
                            FavoriteTypeDialog.showFavoriteTypeDialog(ElecLineActivity.this, new FavoriteTypeDialog.OnTypeSelectedListener() {
                                @Override
                                public void onSelected(int favoriteType) {
                                    // Types 1, 2 and 3 each pick a favorite icon; any other value
                                    // shows the none icon. The same mapping appears in
                                    // showFavoriteType and showLineDetail, and all three must stay
                                    // in step.
                                    switch (favoriteType) {
                                        case 1:
                                            mIvFavoriteType.setImageResource(R.mipmap.icon_favorite_normal);
                                            break;
                                        case 2:
                                            mIvFavoriteType.setImageResource(R.mipmap.icon_favorite_home);
                                            break;
                                        case 3:
                                            mIvFavoriteType.setImageResource(R.mipmap.icon_favorite_company);
                                            break;
                                        default:
                                            mIvFavoriteType.setImageResource(R.mipmap.icon_favorite_none);
                                            break;
                                    }
                                    // showLineDetail is run again so the favorite text in the
                                    // content description matches the new type; it also runs
                                    // station selection again, including a new real-time request.
                                    lineDetail.favoriteType = favoriteType;
                                    showLineDetail(lineDetail);
                                    ((LineContract.LinePresenter) presenter).saveFavoriteType(lineDetail);
                                }
                            }, lineDetail.favoriteType);
                        }
                    }
                });
        com.jakewharton.rxbinding2.view.RxView.clicks(mTvMap)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (lineDetail != null) {
                            ElecLineTrailActivity.start(ElecLineActivity.this, lineDetail);
                        }
                    }
                });
        com.jakewharton.rxbinding2.view.RxView.clicks(mTvRide)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // The ride screen needs both the loaded line and a selected station.
                        if (lineDetail != null && selectedStation != null) {
                            ElecLineRideActivity.start(ElecLineActivity.this, lineDetail, selectedStation);
                        }
                    }
                });

        // Blind mode hides the map and ride actions together with their dividers; the else branch
        // shows all four.
        if (isBlindMode) {
            mTvMap.setVisibility(View.GONE);
            mTvRide.setVisibility(View.GONE);
            mDividerMap.setVisibility(View.GONE);
            mDividerRide.setVisibility(View.GONE);
        } else {
            mTvMap.setVisibility(View.VISIBLE);
            mTvRide.setVisibility(View.VISIBLE);
            mDividerRide.setVisibility(View.VISIBLE);
            mDividerMap.setVisibility(View.VISIBLE);
        }

        // The line arrives as JSON under bus_line_detail, written by start or
        // startFromRouteDesign; with no such extra nothing is loaded.
        String lineDetailJson = getIntent().getStringExtra("bus_line_detail");
        if (!EmptyUtils.isEmpty(lineDetailJson)) {
            // Any failure while parsing or applying the JSON is swallowed; if it happens before
            // lineId and direction are set, the load below is skipped.
            try {
                BusLineDetail detail = JsonUtils.fromJson(lineDetailJson, BusLineDetail.class);
                titleText.setText(detail.lineName);
                setTitle(detail.lineName + "线路详情");

                ((LineContract.LinePresenter) presenter).refreshFavoriteType(detail);
                lineId = detail.lineId;
                direction = detail.direction;

                remindIcon = getResources().getDrawable(R.mipmap.icon_alarm_yellow);
                remindIcon.setBounds(0, 0, remindIcon.getMinimumWidth(), remindIcon.getMinimumHeight());
                Drawable blackAlarmIcon = getResources().getDrawable(R.mipmap.icon_alarm_black);
                blackAlarmIcon.setBounds(0, 0, blackAlarmIcon.getMinimumWidth(), blackAlarmIcon.getMinimumHeight());
            } catch (Exception e) {
                // do nothing
            }
            // First line load; its result comes back through showLineDetail.
            if (EmptyUtils.isNotEmpty(lineId) && EmptyUtils.isNotEmpty(direction)) {
                showLoading();
                ((LineContract.LinePresenter) presenter).loadLineInfo(lineId, direction);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (EmptyUtils.isNotEmpty(lineId) && EmptyUtils.isNotEmpty(direction) && selectedStation != null) {
            showLoading();
            ((LineContract.LinePresenter) presenter).handleStationSelected(selectedStation, lineId, direction);
        }
    }

    @Override
    public void showFavoriteType(int favoriteType) {
        hideLoading();
        switch (favoriteType) {
            case 1:
                mIvFavoriteType.setImageResource(R.mipmap.icon_favorite_normal);
                break;
            case 2:
                mIvFavoriteType.setImageResource(R.mipmap.icon_favorite_home);
                break;
            case 3:
                mIvFavoriteType.setImageResource(R.mipmap.icon_favorite_company);
                break;
            default:
                mIvFavoriteType.setImageResource(R.mipmap.icon_favorite_none);
                break;
        }
        if (lineDetail != null) {
            lineDetail.favoriteType = favoriteType;
        }
    }


    @Override
    public void onDestroy() {
        if (remindDialog != null && remindDialog.isShowing()) {
            remindDialog.dismiss();
        }
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
        }
        if (locationDisposable != null && !locationDisposable.isDisposed()) {
            locationDisposable.dispose();
        }
    }

    /**
     * Serializes the line to JSON under bus_line_detail, which initListeners reads back; the
     * screen only loads when the detail carries a lineId and a direction.
     */
    public static void start(Context context, BusLineDetail lineDetail) {
        Intent intent = new Intent(context, ElecLineActivity.class);
        intent.putExtra("bus_line_detail", JsonUtils.toJson(lineDetail));
        context.startActivity(intent);
    }

    /**
     * Same as start but also sets from_route_design, which makes showLineDetail take the start
     * station from the stored route plan and scrollToStation mark the transfer to the next bus
     * leg.
     */
    public static void startFromRouteDesign(Context context, BusLineDetail lineDetail) {
        Intent intent = new Intent(context, ElecLineActivity.class);
        intent.putExtra("bus_line_detail", JsonUtils.toJson(lineDetail));
        intent.putExtra("from_route_design", true);
        context.startActivity(intent);
    }

    /**
     * Marks the station at index as selected, hands the list to the adapter with that index, asks
     * for its real-time buses, then scrolls so the station sits half the list height below the
     * top. Example: a list 1200 px tall puts the station 600 px down. index must be a valid
     * position in busStations.
     */
    private void scrollToStation(int index) {
        BusStation station = busStations.get(index);
        station.isSelected = true;
        adapter.setStations(busStations, index, direction);
        if (getIntent().getBooleanExtra("from_route_design", false)) {
            showRouteDesignSegment();
        }

        ((LineContract.LinePresenter) presenter).handleStationSelected(station, lineId, direction);

        // Measured once from the list's current bounds and cached for every later scroll.
        if (listHeight == -1) {
            listHeight = mStationList.getBottom() - mStationList.getTop();
        }
        layoutManager.scrollToPositionWithOffset(index, listHeight / 2);
        selectedStation = busStations.get(index);
        selectedPosition = index;
    }

    /**
     * Returns the index of the kept selection if a station of the same name is in the list, else
     * the station closest to latLng. With no name match and a null latLng the result is 0, the
     * first station.
     */
    private int findNearestStation(LatLng latLng) {
        // 先判断selectedStation是否存在于busStation中，若存在，直接返回该选中的站点
        int index = -1;
        if (selectedStation != null) {
            for (int i = 0; i < busStations.size(); i++) {
                // Matching by name rather than by object lets a selection from an earlier load or
                // from a route plan carry over; with duplicate names the first match wins.
                if (busStations.get(i).stationName.equals(selectedStation.stationName)) {
                    index = i;
                    break;
                }
            }
        }
        if (index == -1) {  // 未找到选中的站点时，根据当前位置定位最近的站点
            double shortDistance = -1;
            int nearestIndex = 0;
            if (latLng != null) {
                for (int i = 0; i < busStations.size(); i++) {
                    BusStation station = busStations.get(i);
                    LatLng location = new LatLng(station.lat, station.lng);
                    double distance = DistanceUtil.getDistance(location, latLng);
                    // A shortDistance of -1 means nothing measured yet. Because the test is <=, a
                    // tie goes to the later station: two stations both 300 m away at indexes 2 and
                    // 5 give 5.
                    if (distance <= shortDistance || shortDistance == -1) { // 记录最近的一站坐标距离
                        shortDistance = distance;
                        nearestIndex = i;
                    }
                }
            }
            index = nearestIndex;
        }
        return index;
    }

    @Override
    public void showLineDetail(BusLineDetail detail) {
        hideLoading();
        if (detail != null) {
            mTvStation.setText(detail.getStationStr());

            // The visible summary takes whichever of start time, end time, fare and org are
            // present, so missing fields simply drop out.
            StringBuilder fareSb =  new StringBuilder();
            if (EmptyUtils.isNotEmpty(detail.startTime)) {
                fareSb.append("首 ").append(detail.startTime).append(" ");
            }
            if (EmptyUtils.isNotEmpty(detail.endTime)) {
                fareSb.append("末 ").append(detail.endTime).append(" ");
            }
            if (EmptyUtils.isNotEmpty(detail.fare)) {
                fareSb.append("票价").append(" ").append(detail.fare);
            }
            if (EmptyUtils.isNotEmpty(detail.org)) {
                fareSb.append(" ").append(detail.org);
            }

            // A second text without separators is built for screen readers and later combined with
            // the favorite status.
            StringBuilder infoSb = new StringBuilder();
            infoSb.append("线路" + detail.lineName + "\n");
            infoSb.append("起点" + detail.startStation);
            infoSb.append("终点" + detail.endStation);

            if (!TextUtils.isEmpty(detail.startTime)) {
                infoSb.append("首班车" + detail.startTime);
            }
            if (!TextUtils.isEmpty(detail.endTime)) {
                infoSb.append("末班车" + detail.endTime);
            }
            if (!TextUtils.isEmpty(detail.fare)) {
                infoSb.append("票价" + detail.fare);
            }
            this.lineInfoText = infoSb.toString();

            mTvFare.setText(fareSb.toString());

            switch (detail.favoriteType) {
                case 1:
                    this.favoriteStatusText = "已收藏";
                    mIvFavoriteType.setImageResource(R.mipmap.icon_favorite_normal);
                    break;
                case 2:
                    this.favoriteStatusText = "已收藏至回家";
                    mIvFavoriteType.setImageResource(R.mipmap.icon_favorite_home);
                    break;
                case 3:
                    this.favoriteStatusText = "已收藏至上班";
                    mIvFavoriteType.setImageResource(R.mipmap.icon_favorite_company);
                    break;
                default:
                    this.favoriteStatusText = "未收藏";
                    mIvFavoriteType.setImageResource(R.mipmap.icon_favorite_none);
                    break;
            }

            // Read aloud as one string: the line info followed directly by the favorite status.
            mLayoutLineInfo.setContentDescription(lineInfoText + favoriteStatusText);

            lineDetail = detail;
            busStations = detail.busStations;
            // The planned start station is set before the lookup below so findNearestStation finds
            // it by name.
            if (getIntent().getBooleanExtra("from_route_design", false)) {
                selectStartFromDesign();
            }

            if (currentLatLng == null) {  // 尚无坐标时先进行定位，否则直接使用保存的坐标查询最近一站
                // The listener is registered just before starting; it unregisters itself and stops
                // the client after the first result.
                locationClient.registerLocationListener(locationListener);
                locationClient.start();
            } else {
                int index = findNearestStation(currentLatLng);
                scrollToStation(index);
            }
        }
    }

    /**
     * Handles one location result: it switches to the main thread, keeps the coordinate for GPS,
     * cache, offline or network fixes, picks and scrolls to a station when the list is loaded,
     * then stops the client so each start yields one result.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A newer result replaces any earlier one not yet delivered to the main thread.
            if (locationDisposable != null && !locationDisposable.isDisposed()) {
                locationDisposable.dispose();
            }
            locationDisposable = Observable.just(location)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BDLocation>() {
                        @Override
                        public void accept(BDLocation bdLocation) {
                            // -1 marks no usable fix; other result types leave these values, so
                            // currentLatLng keeps what it held before, possibly null.
                            double myLatitude = -1;
                            double myLongitude = -1;

                            switch (bdLocation.getLocType()) {
                                case BDLocation.TypeGpsLocation: // GPS定位
                                case BDLocation.TypeCacheLocation: // 缓存定位
                                case BDLocation.TypeOffLineLocation: // 离线定位
                                case BDLocation.TypeNetWorkLocation: // 网络定位
                                    myLatitude = bdLocation.getLatitude();
                                    myLongitude = bdLocation.getLongitude();
                                    break;
                                default:
                                    break;
                            }

                            if (myLatitude != -1 && myLongitude != -1) {
                                currentLatLng = new LatLng(myLatitude, myLongitude);
                            }

                            // With a null coordinate, findNearestStation still returns the kept
                            // selection or the first station.
                            if (EmptyUtils.isNotEmpty(busStations)) {
                                int index = findNearestStation(currentLatLng);
                                scrollToStation(index);
                            }
                            // showLineDetail registers the listener again before any later start.
                            locationClient.stop();
                            locationClient.unRegisterLocationListener(locationListener);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // do nothing
                        }
                    });

        }
    };

    /**
     * Searches the stored route plan for the first bus leg on this line and direction and takes
     * its start point as the selected station; with no such leg the previous selection is kept.
     */
    private void selectStartFromDesign() {
        List<RouteDesignDetail> details = ((App) getApplication()).getRouteDesignResult().designDetails;
        if (EmptyUtils.isNotEmpty(details)) {
            for (RouteDesignDetail detail : details) {
                if (detail != null && RouteDesignDetail.TYPE_BUS.equals(detail.type) && lineId != null && lineId.equals(detail.lineId) && direction != null && direction.equals(detail.direction)) {
                    selectedStation = detail.startPoint;
                    break;
                }
            }
        }
    }

    /**
     * For the first bus leg on this line and direction, finds the next bus leg later in the plan
     * and tells the adapter to mark this leg's end point as a transfer to it. A matching leg with
     * no later bus leg ends the search without marking anything.
     */
    private void showRouteDesignSegment() {
        List<RouteDesignDetail> details = ((App) getApplication()).getRouteDesignResult().designDetails;
        if (EmptyUtils.isNotEmpty(details)) {
            for (int i = 0; i < details.size(); i++) {
                RouteDesignDetail detail = details.get(i);
                if (detail != null && RouteDesignDetail.TYPE_BUS.equals(detail.type) && lineId != null && lineId.equals(detail.lineId) && direction != null && direction.equals(detail.direction)) {
                    for (int j = i + 1; j < details.size(); j++) {
                        RouteDesignDetail transferDetail = details.get(j);
                        // Legs of other types between the two are skipped.
                        if (RouteDesignDetail.TYPE_BUS.equals(transferDetail.type)) {
                            adapter.setTransferDetail(detail.endPoint, transferDetail);
                            return;
                        }
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void showRealTimeBusesWithColors(List<RealTimeBus> buses, List<String> colors) {
        hideLoading();
        adapter.updateRealTimeBuses(buses, colors);
        adapter.announceSelectedStation();
        ((LineContract.LinePresenter) presenter).loadRemind(lineDetail.getLineIdWithDir());
    }

    @Override
    public void showRealTimeBuses(List<RealTimeBus> buses) {
        shakeRefresh = false;
        hideLoading();
        realTimeBuses = buses;
        if (isRealTimeSimple) {
            showSimpleRealTime(realTimeBuses);
        } else {
            showExpandedRealTime(realTimeBuses);
        }
    }

    @Override
    public void showRemindStation(int stationIndex, int remindStationNum) {
        hideLoading();
        remindIndex = stationIndex;
        if (adapter != null) {
            adapter.setHighlight(stationIndex, remindStationNum);
            // remindStationNum is only updated when the adapter exists.
            this.remindStationNum = remindStationNum;
        }
    }

    @Override
    public void showRemindAdded(int stationIndex) {
        hideLoading();
        remindIndex = stationIndex;
        if (isRealTimeSimple) {
            showSimpleRealTime(realTimeBuses);
        } else {
            showExpandedRealTime(realTimeBuses);
        }
        adapter.setHighlight(remindIndex, remindStationNum);
    }

    @Override
    public void clearRemind() {
        hideLoading();
        adapter.setHighlight(-1, remindStationNum);
        remindIndex = -1;
        if (isRealTimeSimple) {
            showSimpleRealTime(realTimeBuses);
        } else {
            showExpandedRealTime(realTimeBuses);
        }
    }

    @Override
    public void showToastResId(int msgResId) {
        shakeRefresh = false;
        hideLoading();
        showToast(msgResId);
    }

    /**
     * Replaces the header with the expanded form: reminder, same-station and schedule buttons plus
     * up to three buses side by side with dividers between them. An empty list shows one waiting
     * item, and a list of five still shows only the first three.
     */
    private void showExpandedRealTime(List<RealTimeBus> buses) {
        mRealTimeBusContainer.removeAllViews();
        View expandedView = LayoutInflater.from(this).inflate(R.layout.content_complete_real_time_bus, mRealTimeBusContainer, false);

        View tipLayout = expandedView.findViewById(R.id.real_time_tip_layout);
        if (isBlindMode) {
            tipLayout.setVisibility(View.GONE);
        } else {
            tipLayout.setVisibility(View.VISIBLE);
        }

        FrameLayout remindFl = expandedView.findViewById(R.id.content_complete_fl_remind);
        TextView remindTv = expandedView.findViewById(R.id.content_complete_tv_remind);
        // A set reminder swaps the remind button's left drawable for the yellow alarm icon;
        // otherwise the layout's own drawable stays.
        if (remindIndex != -1) {
            remindTv.setCompoundDrawables(remindIcon, null ,null ,null);
        }
        FrameLayout sameStationFl =  expandedView.findViewById(R.id.content_complete_fl_same_station_line);
        FrameLayout scheduleFl = expandedView.findViewById(R.id.content_complete_fl_schedule);

        // Each rebuild inflates fresh views, so the handlers must be bound again here.
        bindScheduleClick(scheduleFl);
        bindRemindClick(remindFl);
        bindStationClick(sameStationFl);

        LinearLayout rtBusContainer = expandedView.findViewById(R.id.elec_line_real_time_bus_item_container);
        if (EmptyUtils.isEmpty(buses)) {  // 等待首班车到站
            rtBusContainer.addView(createWaitingItem(rtBusContainer));
        } else {  // 正常表头
            // The position argument labels each item for screen readers and grays out the later
            // buses.
            rtBusContainer.addView(createRealTimeItem(buses.get(0), rtBusContainer, 0));
            if (buses.size() >= 2) {
                rtBusContainer.addView(createDividerView());
                rtBusContainer.addView(createRealTimeItem(buses.get(1), rtBusContainer, 1));
            }
            if (buses.size() >= 3) {
                rtBusContainer.addView(createDividerView());
                rtBusContainer.addView(createRealTimeItem(buses.get(2), rtBusContainer, 2));
            }
        }
        mRealTimeBusContainer.addView(expandedView);
    }

    /**
     * Opens the station screen for the selected station; taps before any station is selected do
     * nothing.
     */
    private void bindStationClick(View sameStationLine) {
        sameStationLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedStation != null) {
                    ElecStationActivity.start(ElecLineActivity.this, selectedStation);
                }
            }
        });
    }

    /**
     * Each tap builds a new bottom dialog of reminder options for the selected station at full
     * width, and resets the pending choice so a confirm without a new pick sends option 0.
     */
    private void bindRemindClick(View remindView) {
        remindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dialogView = View.inflate(ElecLineActivity.this, R.layout.dialog_remind_choose, null);
                ElecLineActivity.this.setupRemindDialog(dialogView);
                ElecLineActivity.this.remindDialog = new Dialog(ElecLineActivity.this, R.style.BottomDialog);
                ElecLineActivity.this.remindDialog.setCanceledOnTouchOutside(true);
                ElecLineActivity.this.remindDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                Window dialogWindow = ElecLineActivity.this.remindDialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setWindowAnimations(R.style.PopwindowAnimation);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.x = 0; // 新位置X坐标
                    // Placing y at the display height puts the dialog against the bottom of the
                    // screen.
                    lp.y = ElecLineActivity.this.getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
                    ElecLineActivity.this.remindDialog.onWindowAttributesChanged(lp);
                }
                // The reset runs after setupRemindDialog, so picks made in the open dialog, which
                // arrive later, are the ones kept.
                remindChoice = 0;
                remindStationNum = 0;
                ElecLineActivity.this.remindDialog.show();
            }
        });
    }

    /**
     * Fills the dialog with the station name and a three-column grid of remind_options. On
     * confirm, any index but the last adds a reminder with that choice at the selected position,
     * and the last index deletes the line's reminder.
     */
    private void setupRemindDialog(View dialogView) {
        // A placeholder station keeps the name lookup below from failing when nothing is selected
        // yet; it then stays as the selection.
        if (selectedStation == null) {
            selectedStation = new BusStation();
        }
        TextView stationTv = dialogView.findViewById(R.id.dialog_remind_choose_tv_station);
        RecyclerView optionsRv = dialogView.findViewById(R.id.dialog_remind_choose_rv_options);
        TextView confirmTv = dialogView.findViewById(R.id.dialog_remind_choose_tv_confirm);
        TextView cancelTv = dialogView.findViewById(R.id.dialog_remind_choose_tv_cancel);

        stationTv.setText(selectedStation.stationName);
        optionsRv.setLayoutManager(new GridLayoutManager(this, 3));
        final String[] options = getResources().getStringArray(R.array.remind_options);
        RemindOptionAdapter optionAdapter = new RemindOptionAdapter(options);
        optionAdapter.setOnOptionSelectedListener(new RemindOptionAdapter.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int option) {
                remindChoice = option;
                remindStationNum = remindChoice;
            }
        });
        // Example: with the fifth station selected, selectedPosition is 4 and the adapter receives
        // 5.
        optionAdapter.setMinSelectable(selectedPosition + 1);
        optionAdapter.setLastItemEnabled(remindIndex);
        optionsRv.setAdapter(optionAdapter);

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remindDialog != null && remindDialog.isShowing()) {
                    remindDialog.dismiss();
                }
                // Example: with four options, choices 0 to 2 add a reminder and choice 3 deletes
                // it.
                if (remindChoice < options.length - 1) {
                    ((LineContract.LinePresenter) presenter).addStationRemind(lineDetail.getLineIdWithDir(), remindChoice, selectedPosition);
                } else {
                    ((LineContract.LinePresenter) presenter).deleteRemind(lineDetail);
                }
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remindDialog != null && remindDialog.isShowing()) {
                    remindDialog.dismiss();
                }
            }
        });
    }

    private View createDividerView() {
        View dividerView = new View(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, DensityUtils.dp2px(this, 38.4f));
        lp.gravity = Gravity.CENTER_VERTICAL;
        dividerView.setLayoutParams(lp);
        dividerView.setBackgroundColor(getResources().getColor(R.color.new_divider_gray));
        return dividerView;
    }

    /**
     * Builds one bus column in the expanded header. Positions 0, 1 and 2 label it as the current,
     * next and following bus for screen readers; a bus with zero stations to go shows as arrived,
     * otherwise minutes, stations left and distance are shown and spoken.
     */
    private View createRealTimeItem(RealTimeBus bus, LinearLayout container, int position) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.content_complete_real_time_item, container, false);
        StringBuilder contentDescription = new StringBuilder();
        if (position == 0) {
            contentDescription.append("当前班次");
        } else if (position == 1) {
            contentDescription.append("下一班次");
        } else if (position == 2) {
            contentDescription.append("下下班次");
        }
        TextView timeTv = itemView.findViewById(R.id.elec_line_simple_tv_time);
        TextView distanceTv = itemView.findViewById(R.id.elec_line_simple_tv_distance);
        if (bus.distanceStations == 0) {  // 到站了
            timeTv.setText(R.string.has_arrive);
            timeTv.setTextSize(18);
            timeTv.setTextColor(getResources().getColor(R.color.text_orange_dark));
            distanceTv.setVisibility(View.GONE);

            contentDescription.append("已到站");
        } else {
            // Whole minutes by integer division, with 0 raised to 1 so a bus under a minute away
            // never shows 0: 45 s shows 1 and 130 s shows 2.
            int minutes = bus.distanceTime / 60;
            if (minutes == 0) {
                minutes = 1;
            }
            contentDescription.append(minutes + "分钟");

            timeTv.setTextColor(getResources().getColor(R.color.text_orange_dark));
            timeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36f);
            String minStr = getString(R.string.minutes_args, minutes);
            SpannableString spannableString = new SpannableString(minStr);
            // The last character of the formatted minutes string is drawn at 28 percent size; the
            // rest keeps the 36 dp size set above.
            spannableString.setSpan(
                    new RelativeSizeSpan(0.28f),
                    spannableString.length() - 1,
                    spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // Only the first bus keeps the orange text; later buses get gray digits and a black
            // last character.
            if (position != 0) {
                spannableString.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.new_text_gray)),
                        0,
                        spannableString.length() - 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                spannableString.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.new_text_primary_black)),
                        spannableString.length() - 1,
                        spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
            timeTv.setText(spannableString);

            StringBuilder sb = new StringBuilder();
            // One station away reads as arriving soon instead of a station count.
            if (bus.distanceStations == 1) {
                sb.append(getString(R.string.will_arrive_in_time));
                contentDescription.append("即将到站");
            } else {
                sb.append(getString(R.string.dis_by_station_count, bus.distanceStations));
                contentDescription.append(String.format("%s站", bus.distanceStations));
            }
            sb.append("/");
            double distanceKm = bus.distance / 1000.0;
            // Over one kilometre the distance shows with one decimal, otherwise in whole metres:
            // 1530 gives 1.5km while 1000 gives 1000m.
            if (distanceKm > 1) {
                sb.append(new DecimalFormat("#.0").format(distanceKm)).append("km");
                contentDescription.append(new DecimalFormat("#.0").format(distanceKm) + "公里");
            } else {
                sb.append((int) bus.distance).append("m");
                contentDescription.append((int) bus.distance + "米");
            }

            distanceTv.setVisibility(View.VISIBLE);
            if (position == 0) {
                distanceTv.setTextColor(getResources().getColor(R.color.text_orange_dark));
            } else {
                distanceTv.setTextColor(getResources().getColor(R.color.new_text_primary_black));
            }
            distanceTv.setText(sb.toString());
        }
        itemView.setContentDescription(contentDescription.toString());
        return itemView;
    }

    /**
     * Single item shown in the expanded header when no bus is on the way; it has no distance line.
     */
    private View createWaitingItem(LinearLayout rtBusContainer) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.content_complete_real_time_item, rtBusContainer, false);
        TextView timeTv = itemView.findViewById(R.id.elec_line_simple_tv_time);
        TextView distanceTv = itemView.findViewById(R.id.elec_line_simple_tv_distance);

        timeTv.setText(R.string.wait_for_start);
        timeTv.setTextSize(18);
        timeTv.setTextColor(getResources().getColor(R.color.elec_station_node_blue));
        distanceTv.setVisibility(View.GONE);
        itemView.setContentDescription("等待发车");
        return itemView;
    }

    /**
     * Replaces the header with the compact form showing only the first bus, using the same
     * arrived, minutes, station and distance rules as the expanded items but always in orange. An
     * empty list shows the waiting text, and the whole view carries one content description.
     */
    private void showSimpleRealTime(List<RealTimeBus> buses) {
        mRealTimeBusContainer.removeAllViews();
        View simpleView = LayoutInflater.from(this).inflate(R.layout.content_simple_real_time_bus, mRealTimeBusContainer, false);

        View tipLayout = simpleView.findViewById(R.id.real_time_tip_layout);
        if (isBlindMode) {
            tipLayout.setVisibility(View.GONE);
        } else {
            tipLayout.setVisibility(View.VISIBLE);
        }

        View sameStationLine = simpleView.findViewById(R.id.elec_line_simple_iv_same_station);
        ImageView remindIv = simpleView.findViewById(R.id.elec_line_simple_iv_remind);
        if (remindIndex != -1) {
            remindIv.setImageDrawable(remindIcon);
        }
        ImageView calendarImg = simpleView.findViewById(R.id.elec_line_simple_iv_schedule);
        bindScheduleClick(calendarImg);
        bindRemindClick(remindIv);
        bindStationClick(sameStationLine);
        TextView timeTv = simpleView.findViewById(R.id.elec_line_simple_tv_time);
        TextView distanceTv = simpleView.findViewById(R.id.elec_line_simple_tv_distance);
        StringBuilder contentDescription = new StringBuilder();
        if (EmptyUtils.isEmpty(buses)) {
            timeTv.setText(R.string.wait_for_start);
            timeTv.setTextSize(18);
            timeTv.setTextColor(getResources().getColor(R.color.elec_station_node_blue));
            distanceTv.setVisibility(View.GONE);
            contentDescription.append("等候发车");
        } else {
            RealTimeBus bus = buses.get(0);
            if (bus.distanceStations == 0) {
                timeTv.setText(R.string.has_arrive);
                timeTv.setTextSize(18);
                timeTv.setTextColor(getResources().getColor(R.color.text_orange_dark));
                distanceTv.setVisibility(View.GONE);
                contentDescription.append("已到站");
            } else {
                // Same rounding as the expanded items: under 60 s still reads 1 minute.
                int minutes = bus.distanceTime / 60;
                if (minutes == 0) {
                    minutes = 1;
                }
                contentDescription.append(minutes + "分钟");
                timeTv.setTextColor(getResources().getColor(R.color.text_orange_dark));
                timeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36.4f);
                String minStr = getString(R.string.minutes_args, minutes);
                SpannableString spannableString = new SpannableString(minStr);
                spannableString.setSpan(
                        new RelativeSizeSpan(0.28f),
                        spannableString.length() - 1,
                        spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                timeTv.setText(spannableString);

                StringBuilder sb = new StringBuilder();
                if (bus.distanceStations == 1) {
                    sb.append(getString(R.string.will_arrive_in_time));
                    contentDescription.append("即将到站");
                } else {
                    sb.append(getString(R.string.dis_by_station_count, bus.distanceStations));
                    contentDescription.append(String.format("%s站", bus.distanceStations));
                }
                sb.append("/");
                double distanceKm = bus.distance / 1000.0;
                if (distanceKm > 1) {
                    sb.append(new DecimalFormat("#.0").format(distanceKm)).append("km");
                    contentDescription.append(new DecimalFormat("#.0").format(distanceKm) + "公里");
                } else {
                    sb.append((int) bus.distance).append("m");
                    contentDescription.append((int) bus.distance + "米");
                }
                distanceTv.setVisibility(View.VISIBLE);
                distanceTv.setTextColor(getResources().getColor(R.color.text_orange_dark));
                distanceTv.setText(sb.toString());
            }
        }
        simpleView.setContentDescription(contentDescription.toString());
        mRealTimeBusContainer.addView(simpleView);
    }

    /**
     * Opens the timetable for the selected station in the current direction; it does nothing until
     * a line is loaded and a station selected.
     */
    private void bindScheduleClick(View calendarImg) {
        calendarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lineDetail != null && selectedStation != null && EmptyUtils.isNotEmpty(direction)) {
                    ElecScheduleActivity.start(ElecLineActivity.this, lineDetail, selectedStation, direction);
                }
            }
        });
    }

}
