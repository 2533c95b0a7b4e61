/*
 * Gets device location on request and, during a bus ride, polls location every 15 seconds so the
 * server can say when the rider should get off. onStartCommand reconfigures the location client
 * for each request. A "location" request reuses a cached fix that is under 15 seconds old, or else
 * starts the client. A "line_ride" request parses the line and both stations, loads the reminder
 * sound and starts a 15-second timer that restarts the client. Fixes go through the listener to
 * the main thread, are cached, posted as a LocationEvent and, while riding, passed to checkRemind.
 * Event-bus subscribers end the ride, report ride state and force a new fix.
 */
package com.sytera.transport.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.IBinder;
import android.os.Vibrator;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.squareup.otto.Subscribe;
import com.obvezo.lib.core.eventbus.EventBus;
import com.sytera.transport.R;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.common.event.HasSetRideEvent;
import com.sytera.transport.common.event.LocationEvent;
import com.sytera.transport.common.event.RefreshEvent;
import com.sytera.transport.common.event.RideDataResponse;
import com.sytera.transport.common.event.RideFinishEvent;
import com.sytera.transport.model.BusLineModel;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.TakeBusResponse;
import com.sytera.transport.util.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class LocationService extends Service {

    private LocationClient locationClient;
    /**
     * Each new fix disposes the previous subscription, so only the latest fix is handled.
     */
    private Disposable locationDisposable; // 保证定位点只有一个订阅者
    /**
     * True from a "line_ride" start until a RideFinishEvent; handleLocation calls checkRemind only
     * while it is set.
     */
    private boolean lineRiding;
    /**
     * Time in milliseconds of the cached fix. It starts at 0, so the first "location" request
     * always starts the client, because the elapsed time is far above 15000.
     */
    private long lastLocationTime;
    private String flag;// "location"：位置， "line_ride"：乘车
    /**
     * Reset at each ride start so the vibration and sound happen at most once per ride.
     */
    private boolean hasRemind;// 已经提醒过
    /**
     * While this is not disposed, hasSetRideEvent reports that a ride is in progress.
     */
    private Disposable intervalDisposable;// 定时器
    private Disposable remindDisposable;
    private String requestFrom;//请求来自
    private BDLocation lastLocation; // 最后一次定位的数据
    private BusLineDetail lineDetail; //用户设定的线路
    private BusStation onStation; //乘车的站点
    private BusStation offStation; //下车的站点
    private SoundPool soundPool;
    /**
     * Key 1 maps to the id of the loaded get-off reminder sound that checkRemind plays.
     */
    private HashMap<Integer, Integer> soundIds;


    /**
     * The three objects are passed as JSON strings under the keys "bus_line_detail", "on_station"
     * and "off_station". onStartCommand parses them back under the same keys, so the keys must
     * stay in step. No "request_from" extra is set, so ride fixes carry a null requestFrom.
     */
    public static void startLineRide(Context context, BusLineDetail lineDetail, BusStation onStation, BusStation offStation) {
        Intent intent = new Intent(context, LocationService.class);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("flag", "line_ride");
        intent.putExtra("bus_line_detail", JsonUtils.toJson(lineDetail));
        intent.putExtra("off_station", JsonUtils.toJson(offStation));
        intent.putExtra("on_station", JsonUtils.toJson(onStation));
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy, so the @Subscribe methods receive events
        // for the whole life of the service.
        EventBus.getDefault().register(this);
        // 声明LocationClient类
        locationClient = new LocationClient(this);
        // 注册监听函数
        locationClient.registerLocationListener(locationListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        flag = intent.getStringExtra("flag");
        requestFrom = intent.getStringExtra("request_from");
        // Address, description and POI list lookups are off unless the caller passes need_address
        // as true.
        boolean isNeedAddress = intent.getBooleanExtra("need_address", false);
        if (locationClient != null) {
            // The options are rebuilt on every start command, so each request's need_address
            // choice replaces the previous one.
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
            option.setCoorType("bd09ll"); //设置返回的定位结果坐标系为bd09ll
            option.setIgnoreKillProcess(false);
            option.setIsNeedAddress(isNeedAddress);
            option.setIsNeedLocationDescribe(isNeedAddress);//设置是否需要地址描述
            option.setIsNeedLocationPoiList(isNeedAddress);//设置是否需要POI列表
            locationClient.setLocOption(option);
        }
        if ("location".equals(flag)) {
            // 时间小于15s不再定位
            if (System.currentTimeMillis() - lastLocationTime < 15 * 1000 && lastLocation != null) {
                handleLocation(lastLocation);
            } else {
                if (locationClient != null) {
                    locationClient.start();
                }
            }
        } else if ("line_ride".equals(flag)) {
            hasRemind = false;
            lineRiding = true;
            // 加载音频
            if (soundPool != null) {
                soundPool.release();
            }
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundIds = new HashMap<>();
            soundIds.put(1, soundPool.load(this, R.raw.down_bus_remind, 1));

            // If parsing throws, the fields assigned before the failure keep their new values and
            // the rest keep their earlier ones. checkRemind runs only when all three are non-null.
            try {
                String lineDetailStr = intent.getStringExtra("bus_line_detail");
                String onStationStr = intent.getStringExtra("on_station");
                String offStationStr = intent.getStringExtra("off_station");
                // 解析用户设定的线路与上下车地点数据
                lineDetail = JsonUtils.fromJson(lineDetailStr, BusLineDetail.class);
                onStation = JsonUtils.fromJson(onStationStr, BusStation.class);
                offStation = JsonUtils.fromJson(offStationStr, BusStation.class);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // 定时
            if (intervalDisposable != null && !intervalDisposable.isDisposed()) {
                intervalDisposable.dispose();
            }
            // The first tick fires at once and then every 15 seconds on the main thread. Because
            // handleLocation stops the client after each fix, every tick yields one fresh fix.
            intervalDisposable = Observable.interval(0, 15, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {

                @Override
                public void accept(Long tick) {
                    if (locationClient != null) {
                        locationClient.start();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {

                }
            });
        }

        // If the process is killed, the system restarts the service with the last intent, so a
        // ride resumes from the same extras.
        return START_REDELIVER_INTENT;
    }

    /**
     * 定位结果回调
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(final BDLocation bdLocation) {
            if (locationDisposable != null && !locationDisposable.isDisposed()) {
                locationDisposable.dispose();
            }
            // Moving to the main thread keeps lastLocation, lastLocationTime and handleLocation on
            // the same thread as the timer and event-bus callbacks.
            locationDisposable = Observable.just(bdLocation).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BDLocation>() {
                @Override
                public void accept(BDLocation bdLocation) throws Exception {
                    lastLocation = bdLocation;
                    lastLocationTime = System.currentTimeMillis();
                    // The cache is stamped before handling, so a "location" request arriving
                    // within the next 15 seconds reuses this fix.
                    handleLocation(bdLocation);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            });
        }

    };

    /**
     * 处理定位结果
     *
     * @param bdLocation 定位结果
     */
    private void handleLocation(BDLocation bdLocation) {
        int locType = bdLocation.getLocType(); // 定位类型
        LocationEvent locationEvent = new LocationEvent(); // 定位更新事件
        // Success is set true for the four listed fix types and false for any unlisted type.
        switch (locType) {
            case BDLocation.TypeNetWorkLocation: // 网络定位
            case BDLocation.TypeCacheLocation:
            case BDLocation.TypeGpsLocation: // GPS定位
            case BDLocation.TypeOffLineLocation:
                locationEvent.setSuccess(true);
                break;
            case 62: // 无法定位
                break;
            default: // 其他定位结果
                locationEvent.setSuccess(false);
                break;
        }
        // requestFrom is copied from the most recent start command, so subscribers can match the
        // event to their own request.
        locationEvent.setRequestFrom(requestFrom);
        locationEvent.setLocation(bdLocation);
        // 发送通知
        EventBus.getDefault().post(locationEvent);
        if (lineRiding) {
            checkRemind(bdLocation.getLatitude(), bdLocation.getLongitude());
        }
        if (locationClient != null) {
            // Stopping after every fix makes each client start produce a single fix; the ride
            // timer or the next request starts it again.
            locationClient.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (locationClient != null) {
            // 关闭定位
            locationClient.stop();
            // 注销监听函数
            locationClient.unRegisterLocationListener(locationListener);
        }
        // All three subscriptions are disposed, so no callback touches the service after it is
        // destroyed.
        if (locationDisposable != null && !locationDisposable.isDisposed()) {
            locationDisposable.dispose();
        }
        if (intervalDisposable != null && !intervalDisposable.isDisposed()) {
            intervalDisposable.dispose();
        }
        if (remindDisposable != null && !remindDisposable.isDisposed()) {
            remindDisposable.dispose();
        }
        if (soundPool != null) {
            soundPool.release();
        }

    }

    /**
     * 根据当前位置请求是否需要下车提醒
     *
     * @param latitude   纬度（百度坐标）
     * @param longitude 经度（百度坐标）
     */
    private void checkRemind(double latitude, double longitude) {
        // The server is asked only when the line and both stations were parsed.
        if (lineDetail != null && onStation != null && offStation != null) {
            // Arguments are passed as line id, direction, current latitude and longitude, get-off
            // station id, then boarding station id. The request runs on the computation scheduler
            // and the response is handled on the main thread.
            remindDisposable = BusLineModel.getsInstance().takeBus(lineDetail.lineId, lineDetail.direction, latitude, longitude
                    , offStation.stationdId, onStation.stationdId).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<TakeBusResponse>() {
                @Override
                public void accept(TakeBusResponse takeBusResponse) {
                    if (takeBusResponse != null) {
                        if (takeBusResponse.status == ApiResponse.OK) {
                            if (takeBusResponse.data.shouldRemid) { //需要提醒
                                // hasRemind is set before the sound plays, so later "remind"
                                // responses during the same ride are still posted but do not
                                // vibrate or play again.
                                if (!hasRemind) { // 是否已经提示过了
                                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                                    if (vibrator.hasVibrator()) {
                                        vibrator.vibrate(2000);
                                    }
                                    hasRemind = true;
                                    // 播放声音
                                    if (soundPool != null && soundIds != null) {
                                        soundPool.play(soundIds.get(1),
                                                1, 1, 0, 0, 1);
                                    }
                                }

                            }
                        }
                        // Every non-null response is posted, whatever its status, so subscribers
                        // see each poll's result.
                        EventBus.getDefault().post(takeBusResponse);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                   throwable.printStackTrace();
                }
            });
        }
    }

    @Subscribe
    public void onLineRideCancle(RideFinishEvent event) {
        if (intervalDisposable != null && !intervalDisposable.isDisposed()) {
            intervalDisposable.dispose();
        }
        lineRiding = false;

    }

    @Subscribe
    public void hasSetRideEvent(HasSetRideEvent event) {
        RideDataResponse rideDataResponse = new RideDataResponse();
        // Ride state comes from the timer: an active timer answers with riding true plus the line
        // and both stations; otherwise it answers riding false with no ride data.
        if (intervalDisposable != null && !intervalDisposable.isDisposed()) {
            rideDataResponse.setRiding(true);
            rideDataResponse.setLineDetail(lineDetail);
            rideDataResponse.setBoardStation(onStation);
            rideDataResponse.setOffStation(offStation);
        } else {
            rideDataResponse.setRiding(false);
        }
        EventBus.getDefault().post(rideDataResponse);
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent refreshEvent) {
        // Forces a new fix, which flows through the listener and handleLocation like any other
        // fix.
        if (locationClient != null) {
            locationClient.start();
        }

    }
}
