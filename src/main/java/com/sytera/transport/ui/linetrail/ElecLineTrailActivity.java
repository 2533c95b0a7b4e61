/*
 * Shows one electric bus line on a Baidu map: its stations, the route polyline coloured by
 * traffic, live vehicle markers and the user's position, plus a picker for the line's favourite
 * type. The line arrives as JSON in the intent, is parsed in onPostCreate and fills the header
 * text. onResume then asks the presenter for the trail and starts a 15-second timer, and each tick
 * starts one location request. LocationListenerImpl handles each result, picks the nearest station
 * and asks the presenter for real-time buses, which come back through showRealTimeBuses. The
 * route, markers and bounds live in fields shared by these callbacks, and all of them run on the
 * main thread.
 */
package com.sytera.transport.ui.linetrail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.jakewharton.rxbinding2.view.RxView;
import com.sytera.transport.R;
import com.sytera.transport.base.ActivityPresenter;
import com.sytera.transport.base.MvpActivity;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.FavoriteTypeDialog;
import com.sytera.transport.util.JsonUtils;
import com.sytera.transport.util.MapViewHelper;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.RealTimeBus;
import com.sytera.transport.model.bean.RouteNode;
import com.sytera.transport.model.bean.Traffic;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 电车线路详情
 */
public class ElecLineTrailActivity extends MvpActivity
        implements LineTrailView {

    @BindView(R.id.elec_line_trail_tv_station)
    TextView mTvStation;
    @BindView(R.id.elec_line_trail_tv_fare)
    TextView mTvFare;
    @BindView(R.id.elec_line_trail_iv_favorite_type)
    ImageView mIvFavoriteType;
    @BindView(R.id.elec_line_trail_map)
    TextureMapView mMapView;

    BaiduMap baiduMap;
    LocationClient locationClient;
    /**
     * Cleared after the first handled location result, so the map is fitted to the route and the
     * position only once.
     */
    boolean firstLocate = true;
    BusLineDetail busLineDetail;
    private Disposable refreshSubscription;
    /**
     * First and last route nodes, captured by drawRoute and read by zoomToFitRoute to frame the
     * map.
     */
    private RouteNode startNode;
    private RouteNode endNode;
    /**
     * Set only from a valid location result. It stays null when results fail, so zoomToFitRoute
     * falls back to a fixed coordinate.
     */
    LatLng currentLatLng;
    /**
     * Traffic segments from the last real-time response. While this is null the route is drawn in
     * a single colour.
     */
    private List<Traffic> trafficList;
    private List<RouteNode> routeNodes;
    private Polyline routePolyline;

    /**
     * Marker icons are built once, shared by every marker that uses them, and recycled in
     * onDestroy.
     */
    private BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_start);
    private BitmapDescriptor destinationIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_destination);
    private BitmapDescriptor roundIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_round);
    private BitmapDescriptor elecBusIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_elec_bus);

    @Override
    public ActivityPresenter createPresenter() {
        return newPresenter();
    }

    public LineTrailPresenter newPresenter() {
        return new LineTrailPresenter(lifecycleProvider, getViewLifecycle());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_bus_line_trail);
        ButterKnife.bind(this);

        initLocationClient();
        initMap();

        // Throttled so repeated taps within 500 ms open only one dialog. Nothing happens until the
        // line detail has been parsed.
        RxView.clicks(mIvFavoriteType).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object aVoid) throws Exception {
                if (busLineDetail != null) {
                    FavoriteTypeDialog.showFavoriteTypeDialog(ElecLineTrailActivity.this, new FavoriteTypeDialog.OnTypeSelectedListener() {
                        @Override
                        public void onSelected(int type) {
                            // The chosen type is written onto the detail first, so the icon
                            // refresh and the saved record both see it.
                            busLineDetail.favoriteType = type;
                            updateFavoriteIcon();
                            ((LineTrailPresenter) getPresenter()).saveFavoriteType(busLineDetail);
                        }
                    }, busLineDetail.favoriteType);
                }
            }
        });
    }

    private void initMap() {
        baiduMap = mMapView.getMap();
        MapViewHelper.hideMapControls(mMapView);

        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setTrafficEnabled(false);
        baiduMap.setBaiduHeatMapEnabled(false);
        baiduMap.setMyLocationEnabled(true);

        UiSettings uiSettings = baiduMap.getUiSettings();
        // 不能通过手势旋转地图
        uiSettings.setRotateGesturesEnabled(false);
        // 关闭指南针
        uiSettings.setCompassEnabled(false);
        // 不能通过手势改变俯仰角
        uiSettings.setOverlookingGesturesEnabled(false);

        // Only markers with a non-empty title open the info window: station names set in
        // addStationMarkers and bus ids set in showRealTimeBuses. Returning false for the rest
        // leaves the map's default click handling.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                boolean result = false;
                String stationName = marker.getTitle();
                if (EmptyUtils.isNotEmpty(stationName)) {
                    showInfoWindow(stationName, marker.getPosition());
                    result = true;
                }
                return result;
            }
        });
    }

    private void showInfoWindow(String stationName, LatLng position) {
        // Any open window is hidden first, so only one label is on screen. The -30 below is the y
        // offset given to the InfoWindow relative to the marker position.
        baiduMap.hideInfoWindow();
        View infoWindow = View.inflate(this, R.layout.layout_infowindow_bus, null);
        TextView tvBusNo = (TextView) infoWindow.findViewById(R.id.infowindow_tv_busno);
        tvBusNo.setText(stationName);
        InfoWindow window = new InfoWindow(infoWindow, position, -30);
        baiduMap.showInfoWindow(window);
    }

    /**
     * Sets up a high-accuracy client that returns bd09ll coordinates without address, description
     * or POI data. The client is started only by the refresh timer in onResume.
     */
    private void initLocationClient() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // 可选，设置是否需要地址信息
        option.setIsNeedAddress(false);
        // 可选，设置是否需要地址描述
        option.setIsNeedLocationDescribe(false);
        // 可选，设置是否需要POI结果
        option.setIsNeedLocationPoiList(false);
        option.setIgnoreKillProcess(false);
        locationClient = new LocationClient(this, option);
    }

    /**
     * Serialises the detail to JSON under the same key that onPostCreate reads back.
     */
    public static void start(Context context, BusLineDetail busLineDetail) {
        Intent intent = new Intent(context, ElecLineTrailActivity.class);
        intent.putExtra("bus_line_detail", JsonUtils.toJson(busLineDetail));
        context.startActivity(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate and before onResume, so busLineDetail is ready when onResume checks
        // it. A missing extra or unparsable JSON shows an error toast and closes the screen. The
        // return stops showLineDetail from running after finish.
        String extra = getIntent().getStringExtra("bus_line_detail");
        if (EmptyUtils.isEmpty(extra)) {
            showToastResId(R.string.inside_error);
            finish();
        } else {
            try {
                busLineDetail = JsonUtils.fromJson(extra, BusLineDetail.class);
            } catch (Exception e) {
                showToastResId(R.string.inside_error);
                finish();
                return;
            }
            showLineDetail();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any earlier timer is disposed first, so only one refresh stream ticks at a time.
        if (refreshSubscription != null && !refreshSubscription.isDisposed()) {
            refreshSubscription.dispose();
            refreshSubscription = null;
        }

        // interval(0, 15 s) ticks at once and then every 15 seconds. Each tick registers the
        // listener and starts a request, and LocationListenerImpl stops and unregisters after
        // handling it, so each tick yields one location result.
        refreshSubscription = Observable.interval(0, 15, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        locationClient.registerLocationListener(locationListener);
                        locationClient.start();
                    }
                });

        // Reloads the route on every resume, not only the first. It is skipped when the extra
        // failed to parse.
        if (busLineDetail != null) {
            ((LineTrailPresenter) getPresenter()).loadLineTrail(busLineDetail.lineId, busLineDetail.direction);
        }
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the timer and the location client while the screen is hidden, so no location or
        // bus requests run in the background.
        if (refreshSubscription != null && !refreshSubscription.isDisposed()) {
            refreshSubscription.dispose();
            refreshSubscription = null;
        }
        mMapView.onPause();
        locationClient.stop();
        locationClient.unRegisterLocationListener(locationListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshSubscription != null && !refreshSubscription.isDisposed()) {
            refreshSubscription.dispose();
            refreshSubscription = null;
        }
        // The shared icons are recycled here, and after this point no new marker may use them.
        startIcon.recycle();
        destinationIcon.recycle();
        roundIcon.recycle();
        elecBusIcon.recycle();
        mMapView.onDestroy();
        locationClient.stop();
        locationClient.unRegisterLocationListener(locationListener);

        // Drops a location result still queued for the main thread, so handleLocation does not run
        // on a destroyed screen.
        if (locationSubscription != null && !locationSubscription.isDisposed()) {
            locationSubscription.dispose();
        }
    }

    private void showLineDetail() {
        if (busLineDetail != null) {
            mTvTitle.setText(busLineDetail.lineName);
            mTvStation.setText(busLineDetail.getStationStr());

            // For start time 06:30, end time 22:00 and fare 2 this builds "首 06:30 末 22:00 票价 2".
            // Each empty part is left out.
            StringBuilder builder = new StringBuilder();
            if (EmptyUtils.isNotEmpty(busLineDetail.startTime)) {
                builder.append("首 ").append(busLineDetail.startTime).append(" ");
            }
            if (EmptyUtils.isNotEmpty(busLineDetail.endTime)) {
                builder.append("末 ").append(busLineDetail.endTime).append(" ");
            }
            if (EmptyUtils.isNotEmpty(busLineDetail.fare)) {
                builder.append("票价").append(" ").append(busLineDetail.fare);
            }
            mTvFare.setText(builder.toString());

            updateFavoriteIcon();
        }
    }

    private void updateFavoriteIcon() {
        // favoriteType 1, 2 and 3 map to their own icons. Any other value, including 0, shows the
        // not-favourited icon. busLineDetail must be non-null here.
        switch (busLineDetail.favoriteType) {
            case 1: // 普通喜欢的路线
                mIvFavoriteType.setImageResource(R.mipmap.icon_favorite_normal);
                break;
            case 2: // 我的家
                mIvFavoriteType.setImageResource(R.mipmap.icon_favorite_home);
                break;
            case 3: // 我的公司
                mIvFavoriteType.setImageResource(R.mipmap.icon_favorite_company);
                break;
            default: // 不是喜欢的路线
                mIvFavoriteType.setImageResource(R.mipmap.icon_favorite_none);
                break;
        }
    }

    /**
     * The listener holds this activity and writes currentLatLng, firstLocate and
     * locationSubscription directly.
     */
    private BDLocationListener locationListener = new LocationListenerImpl(this);
    /**
     * The pending main-thread hop for the latest location result, replaced by each new result.
     */
    Disposable locationSubscription;

    @Override
    public void showStations(List<BusStation> busStations, List<RouteNode> routeNodes) {
        // The nodes are stored so later real-time refreshes can redraw the same route with traffic
        // colours. The route is drawn before the zoom so that startNode and endNode are already
        // set.
        this.routeNodes = routeNodes;
        drawRoute();
        if (EmptyUtils.isNotEmpty(busStations)) {
            addStationMarkers(busStations);
        }
        zoomToFitRoute();
    }

    /**
     * Vehicle markers from the latest refresh, kept so they can be removed before the next set is
     * drawn. Station markers are not in this list and stay on the map.
     */
    private List<Marker> busMarkers = new ArrayList<>();

    @Override
    public void showRealTimeBuses(List<RealTimeBus> realTimeBuses, List<Traffic> nodeTraffics) {
        // 隐藏InfoWindow
        baiduMap.hideInfoWindow();
        // 清除车辆Overlay
        for (Marker marker : busMarkers) {
            marker.remove();
        }
        busMarkers.clear();
        // 显示车辆
        if (EmptyUtils.isNotEmpty(realTimeBuses)) {
            for (RealTimeBus realTime : realTimeBuses) {
                // Each bus marker takes its bus id as its title, so tapping it shows that id in
                // the info window.
                if (realTime != null) {
                    MarkerOptions markerOptions = new MarkerOptions()
                            .title(realTime.busId)
                            .position(new LatLng(realTime.lat, realTime.lng))
                            .icon(elecBusIcon)
                            .draggable(false);
                    Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
                    busMarkers.add(marker);
                }
            }
        }

        // Redraws the route with this response's traffic colours. If the route has not loaded yet,
        // drawRoute does nothing and the colours are applied once showStations draws it.
        this.trafficList = nodeTraffics;
        drawRoute();
    }

    private void drawRoute() {
        if (!EmptyUtils.isEmpty(routeNodes)) {
            // The old polyline is removed so each redraw replaces the route instead of stacking a
            // new one on top.
            if (routePolyline != null) {
                routePolyline.remove();
            }

            List<LatLng> points = new ArrayList<>();
            RouteNode routeNode;
            for (int j = 0; j < routeNodes.size(); j++) {
                routeNode = routeNodes.get(j);
                // With a single node, startNode and endNode are the same node.
                if (j == 0) {
                    startNode = routeNode;
                }
                if (j == routeNodes.size() - 1) {
                    endNode = routeNode;
                }
                points.add(new LatLng(routeNode.latitude, routeNode.longitude));
            }

            PolylineOptions polylineOptions = new PolylineOptions().width(10).points(points);
            List<Integer> colors = null;
            if (trafficList != null) {
                colors = new ArrayList<>();
                for (Traffic traffic : trafficList) {
                    String countStr = traffic.index;
                    String colorStr = traffic.color;
                    // Default colour, kept when the entry's colour string cannot be parsed.
                    int color = 0xFF00A0E9;
                    try {
                        color = Color.parseColor(colorStr);
                    } catch (Exception e) {
                    }
                    try {
                        // index 形如 "起点-终点"，按节点数重复该段颜色
                        String[] strings = countStr.split("-");
                        int start = Integer.parseInt(strings[0]);
                        int end = Integer.parseInt(strings[1]);
                        // An index of "3-7" gives size 4 and adds four copies of this colour. A
                        // malformed index, or an end not greater than its start, adds none.
                        int size = end - start;
                        for (int i = 0; i < size; i++) {
                            colors.add(color);
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // A traffic list that is empty but not null still takes this branch and passes an
            // empty colour list.
            if (colors != null) {
                polylineOptions.colorsValues(colors);
            } else {
                polylineOptions.color(0xFF00A0E9);
            }
            routePolyline = (Polyline) baiduMap.addOverlay(polylineOptions);
        }
    }

    /**
     * Frames the first and last route nodes plus the current position, or the fixed fallback
     * coordinate when no valid result exists yet, so the bounds always hold at least one point.
     * Called after the route loads and on the first location result.
     */
    final void zoomToFitRoute() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        if (startNode != null) {
            builder.include(new LatLng(startNode.latitude, startNode.longitude));
        }

        if (endNode != null) {
            builder.include(new LatLng(endNode.latitude, endNode.longitude));
        }

        if (currentLatLng != null) {
            builder.include(currentLatLng);
        } else {
            // 深圳坐标
            builder.include(new LatLng(22.548558, 114.065944));
        }

        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        baiduMap.animateMapStatus(update);
    }

    private void addStationMarkers(List<BusStation> busStations) {
        BusStation station;
        for (int k = 0; k < busStations.size(); k++) {
            station = busStations.get(k);
            if (station != null) {
                MarkerOptions options = new MarkerOptions().position(new LatLng(station.lat, station.lng)).draggable(false);
                // The first station gets the start icon and the last gets the destination icon.
                // With only one station, the start icon is used.
                if (k == 0) {
                    options.icon(startIcon);
                } else if (k == busStations.size() - 1) {
                    options.icon(destinationIcon);
                } else {
                    options.icon(roundIcon);
                }
                Marker marker = (Marker) baiduMap.addOverlay(options);

                // The marker click listener shows this title as the station name.
                marker.setTitle(station.stationName);
            }
        }
    }
}
