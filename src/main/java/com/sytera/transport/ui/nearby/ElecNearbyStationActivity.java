/*
 * Shows a Baidu map with the user's position and markers for bus stations near the map centre, and
 * opens a station screen when a marker is tapped. Each time the map stops moving, its centre is
 * reverse-geocoded into the location label and passed to the presenter, which returns stations
 * through showNearbyStations. The location client is started on resume and by the my-location
 * button. The listener takes one fix, moves it to the main thread, centres the map there, then
 * stops the client and unregisters itself. Station data travels from each marker to the click
 * handler as JSON in the marker's extra-info Bundle.
 */
package com.sytera.transport.ui.nearby;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.sytera.transport.R;
import com.sytera.transport.base.ActivityPresenter;
import com.sytera.transport.base.MvpActivity;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.ui.station.ElecStationActivity;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.JsonUtils;
import com.sytera.transport.util.MapViewHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * <p/>
 * 附近站点
 */

public class ElecNearbyStationActivity extends MvpActivity implements NearbyStationView {

    @BindView(R.id.elec_nearby_tv_my_location)
    TextView mTvMyLocation;
    @BindView(R.id.elec_nearby_iv_my_location)
    ImageView mIvMyLocation;
    @BindView(R.id.elec_nearby_map_view)
    TextureMapView mMapView;

    /**
     * Map controller taken from mMapView in initMap; every overlay, location and camera call goes
     * through it.
     */
    BaiduMap baiduMap;
    LocationClient locationClient;
    /**
     * Created once in the constructor, used as the custom my-location marker, and recycled in
     * onDestroy.
     */
    BitmapDescriptor myLocationIcon;

    private GeoCoder geoCoder;

    /**
     * Markers added for the last station list, kept so the next list can remove them before adding
     * its own.
     */
    private List<Overlay> overlays;

    /**
     * The pending main-thread delivery of the latest location fix, disposed when a newer fix
     * arrives or the activity is destroyed.
     */
    Disposable disposable;

    @Override
    public ActivityPresenter createPresenter() {
        return createNearbyPresenter();
    }

    public NearbyStationPresenter createNearbyPresenter() {
        return new NearbyStationPresenter(lifecycleProvider,getViewLifecycle());
    }

    public ElecNearbyStationActivity() {
        myLocationIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_nearby_map_my_location);
        overlays = new ArrayList<>();
    }

    @Override
    public void showNearbyStations(List<BusStation> stations) {
        // An empty result returns before removing anything, so the previous markers stay on the
        // map.
        if (EmptyUtils.isEmpty(stations)) {
            return;
        }
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
        List<OverlayOptions> optionList = new ArrayList<>();
        MarkerOptions markerOptions;
        LinearLayout view;
        TextView textView;
        for (BusStation station : stations) {
            // Each marker icon is a view inflated from map_overlay_station and turned into a
            // bitmap. The casts require the layout's root to be a LinearLayout whose first child
            // is a FrameLayout whose first child is the label TextView.
            view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.map_overlay_station, null, false);
            textView = (TextView) ((FrameLayout) view.getChildAt(0)).getChildAt(0);
            textView.setText(station.getStationNameWithDirection());
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);

            Bundle bundle = new Bundle();
            // The whole station is stored as JSON under marker_station_info; the marker click
            // listener decodes it from the same key.
            bundle.putString("marker_station_info", JsonUtils.toJson(station));

            markerOptions = new MarkerOptions()
                    .icon(descriptor)
                    .animateType(MarkerOptions.MarkerAnimateType.grow)
                    .zIndex(12)
                    .extraInfo(bundle)
                    .position(new LatLng(station.lat, station.lng));
            optionList.add(markerOptions);
        }

        // All markers are added in one call, and the returned overlays are kept so the next update
        // can remove them.
        List<Overlay> markers = baiduMap.addOverlays(optionList);
        overlays.addAll(markers);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_station);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        initMap();
        initLocationClient();

        // The button registers the listener again and restarts the client, because the listener
        // unregisters itself and stops the client after each fix. throttleFirst drops repeat taps
        // within 500 ms.
        RxView.clicks(mIvMyLocation)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // 回到我的位置
                        locationClient.registerLocationListener(locationListener);
                        locationClient.start();
                    }
                });
        // These run after initMap, which assigns baiduMap; the marker listener is set on it.
        initGeoCoder();
        setMarkerClickListener();
    }

    private void setMarkerClickListener() {
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true reports the click as handled. A marker without station data
                // returns false.
                boolean result = false;
                Bundle bundle = marker.getExtraInfo();
                if (bundle != null && !EmptyUtils.isEmpty(bundle.getString("marker_station_info"))) {
                    BusStation station = JsonUtils.fromJson(bundle.getString("marker_station_info"), BusStation.class);
                    ElecStationActivity.start(ElecNearbyStationActivity.this, station);
                    result = true;
                }
                return result;
            }
        });
    }

    private void initGeoCoder() {
        // 地址解析
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // The label describes the reverse-geocoded map centre, so it follows panning as
                // well as the move to the user's own position.
                List<PoiInfo> infos = reverseGeoCodeResult.getPoiList();
                if (EmptyUtils.isEmpty(infos)) {
                    // 某些时候无法反地址解析地址名称
                    // 可以把地址值作为显示地址
                    String address = reverseGeoCodeResult.getAddress();
                    mTvMyLocation.setText(address);
                } else {
                    mTvMyLocation.setText(infos.get(0).name);
                }
            }
        });
    }

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only the latest fix is applied: any delivery still pending from an earlier fix is
            // cancelled first.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            // observeOn moves the fix to the main thread, where the map, label and toast calls in
            // updateLocation run.
            disposable = Observable.just(bdLocation)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BDLocation>() {
                        @Override
                        public void accept(BDLocation bdLocation) throws Exception {
                            updateLocation(bdLocation);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        }

        // Accepts a fix only for the GPS, cache, offline and network location types. Any other
        // type leaves both coordinates at the -1 marker, which triggers the failure toast and the
        // fixed fallback position below.
        final void updateLocation(BDLocation bdLocation) {
            double latitude = -1;
            double longitude = -1;
            switch (bdLocation.getLocType()) {
                case BDLocation.TypeGpsLocation:
                case BDLocation.TypeCacheLocation:
                case BDLocation.TypeOffLineLocation:
                case BDLocation.TypeNetWorkLocation:
                    latitude = bdLocation.getLatitude();
                    longitude = bdLocation.getLongitude();
                    break;
                default:
                    break;
            }

            if (longitude == -1 && latitude == -1) {
                // 获取位置失败
                showToastResId(R.string.get_location_fail);
                // The map is still centred on a fixed fallback coordinate, so the station search
                // has a point to start from.
                latitude = 22.542545;
                longitude = 114.034772;
            }

            final int accentColor = Color.parseColor("#ff5d3c");
            final int fillColor = Color.parseColor("#16ff5d3c");
            // NORMAL mode with direction turned off draws the custom icon, with fillColor filling
            // the accuracy circle and accentColor as its outline.
            MyLocationConfiguration locationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                    false, myLocationIcon, fillColor, accentColor);
            baiduMap.setMyLocationConfigeration(locationConfiguration);

            // Accuracy 1000 sets the radius of the accuracy circle drawn around the position.
            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(1000)
                    .latitude(latitude)
                    .longitude(longitude)
                    .build();
            baiduMap.setMyLocationData(locationData);

            // 移到自己的位置
            MapStatus.Builder builder = new MapStatus.Builder();
            // Zoom 16.5 is applied with the move. When the animation finishes, the status listener
            // loads stations for this point.
            builder.target(new LatLng(latitude, longitude))
                    .zoom(16.5f);

            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            // The client is stopped and this listener removed after a single fix, so the map is
            // not re-centred while the user pans.
            locationClient.stop();
            locationClient.unRegisterLocationListener(this);
        }
    };

    private void initLocationClient() {
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with bd09ll coordinates, the type used by the Baidu map, so a fix can
        // be placed on it directly. Address, description and POI data are not requested because
        // the label comes from the geocoder.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(false);
        option.setIsNeedLocationDescribe(false);
        option.setIsNeedLocationPoiList(false);
        option.setIgnoreKillProcess(false);
        locationClient = new LocationClient(this, option);
    }

    private void initMap() {
        baiduMap = mMapView.getMap();
        MapViewHelper.hideMapControls(mMapView);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setTrafficEnabled(false);
        baiduMap.setBaiduHeatMapEnabled(false);
        // The my-location layer must be enabled for setMyLocationData in updateLocation to show
        // the position.
        baiduMap.setMyLocationEnabled(true);

        UiSettings uiSettings = baiduMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false); //禁止手势 旋转
        uiSettings.setCompassEnabled(false); // 取消指南针
        uiSettings.setOverlookingGesturesEnabled(false); // 禁止俯视手势

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Only the end of a pan or zoom triggers work: the new centre is reverse-geocoded
                // for the label and sent to the presenter to find nearby stations.
                LatLng latLng = mapStatus.target;
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
                ((NearbyStationPresenter) getPresenter()).loadNearbyStations(latLng.latitude, latLng.longitude);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view follows the activity lifecycle and is paused, resumed and destroyed along
        // with it.
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // A new fix is requested on every resume, and the listener is registered again because it
        // removes itself after each fix.
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Teardown releases the location client, geocoder, icon bitmap and any pending location
        // delivery.
        locationClient.stop();
        locationClient.unRegisterLocationListener(locationListener);

        geoCoder.destroy();
        if (myLocationIcon != null) {
            myLocationIcon.recycle();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
