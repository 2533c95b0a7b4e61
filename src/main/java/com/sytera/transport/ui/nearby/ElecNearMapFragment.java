/*
 * Shows a Baidu map around the user's position and switches it among three display modes:
 * recommended lines as tabs, live buses on one chosen line, and numbered nearby stations. Each
 * location request is answered in onLocationReceived, which picks the presenter load from the
 * current mode; presenter results return through the NearbyView show* callbacks, which draw
 * markers, polylines and info windows and start RxJava interval polls. Choosing a tab loads the
 * line trail; showLineTrail then switches to LINE_REAL_TIME and asks for a fix, which starts
 * polling live buses. The nearby button switches to NEAR_STATION, lists stations and polls the
 * lines through the highlighted one. The mode, user position, marker lists and three Disposable
 * timers are shared by these paths, and each poll starter disposes the other timers before it
 * begins.
 */
package com.sytera.transport.ui.nearby;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.Space;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.location.BDLocation;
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
import com.baidu.mapapi.utils.DistanceUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.obvezo.lib.core.base.ViewStatus;
import com.obvezo.lib.core.rx.RxSchedulers;
import com.sytera.transport.R;
import com.sytera.transport.appbase.LocationFragment;
import com.sytera.transport.model.BusLineModel;
import com.sytera.transport.model.api.response.BusLineTrailResponse;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.RealTimeBus;
import com.sytera.transport.model.bean.RouteNode;
import com.sytera.transport.ui.line.ElecLineActivity;
import com.sytera.transport.ui.station.ElecStationActivity;
import com.sytera.transport.util.BusRouteUtils;
import com.sytera.transport.util.DensityUtils;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.JsonUtils;
import com.sytera.transport.util.MapViewHelper;
import com.sytera.transport.util.StringFormatUtils;
import com.sytera.transport.widget.DeselectTabLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Presenter results arrive through the NearbyView callbacks; they all touch map overlays and
 * views, so they are expected on the main thread, which the poll timers ensure through the handler
 * scheduler.
 */
public class ElecNearMapFragment extends LocationFragment implements NearbyContract.NearbyView {

    /**
     * Holds either the selected line's info panel or the scrolling nearby-station list; each path
     * clears it before adding its own view.
     */
    @BindView(R.id.elec_near_fl_container)
    FrameLayout mElecNearFlContainer;
    /**
     * Nearby-stations button; its selected state marks that nearby mode is showing, and choosing a
     * tab clears it so the button works again.
     */
    @BindView(R.id.elec_near_fl_near_by_station)
    FrameLayout mElecNearFlNearByStation;
    @BindView(R.id.elec_near_map)
    TextureMapView mMap;
    @BindView(R.id.elec_near_iv_my_location)
    ImageView mElecNearIvMyLocation;
    @BindView(R.id.elec_near_tab)
    DeselectTabLayout mElecNearTab;
    /**
     * Inflated anew on each tab selection; showRealTimeBuses and showRealTimeError look up their
     * views in it, so they rely on a tab having been selected first.
     */
    private View lineInfoView;

    private BaiduMap baiduMap;
    /**
     * Null until the first fix; onLocationReceived then always sets it, either from the fix or
     * from a fixed fallback point.
     */
    private LatLng myLocation;

    /**
     * Built once per fragment instance and shared by every marker of that kind.
     */
    private BitmapDescriptor  myLocationIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_my_location_circle);
    private BitmapDescriptor stationIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_round);
    private BitmapDescriptor busIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_bus_top);
    /**
     * Lets only the first fix pan the camera; later fixes only move the user marker.
     */
    private boolean hasCenteredOnLocation = false;
    /**
     * Cleared by any map touch and set again on tab selection; showLineTrail zooms to the user
     * only while it is true.
     */
    private boolean followLocation = true;
    /**
     * Decides which data onLocationReceived loads after a fix.
     */
    private enum DisplayMode{
        RECOMMEND,
        LINE_REAL_TIME,
        NEAR_STATION
    }
    /**
     * Starts as RECOMMEND at the end of initMap, becomes NEAR_STATION through the nearby button
     * and LINE_REAL_TIME in showLineTrail.
     */
    private DisplayMode mode;
    /**
     * Tab positions index this list directly; setLineDetails adds no tab for a null entry, so
     * positions match indexes only when the list has no nulls.
     */
    private List<BusLineDetail> lineDetails;
    private Disposable lineRealTimeTimer;
    /**
     * Replaced on every fix, so the map keeps a single user marker.
     */
    private Marker myLocationMarker;

    /**
     * The map view must get lifecycle calls forwarded to it; onResume and onPause below do the
     * same.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mMap !=null){
            mMap.onDestroy();
        }
    }

    @Override
    protected void onLazyLoad(View view) {
        Log.d("ElecNearMapFragment", "lazyInitView: ");
        startLocation();
    }

    @Override
    protected ViewStatus getInitialStatus() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_elec_near_map;
    }

    @Override
    protected NearbyContract.NearbyPresenter createPresenter() {
        return new NearbyPresenterImpl(lifecycleProvider, getHandler());
    }


    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initMap();
    }
    /**
     * Sets up the map, tab listener, both buttons and marker taps, then enters RECOMMEND mode.
     */
    private void initMap() {
        baiduMap = mMap.getMap();
        UiSettings uiSettings = baiduMap.getUiSettings();
        // Compass, rotation and tilt are off, so the map stays flat and north-up.
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        MapViewHelper.hideMapControls(mMap);
        // The SDK location layer stays off; the user is drawn as an ordinary marker in
        // onLocationReceived.
        baiduMap.setMyLocationEnabled(false);
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // Any touch means the user is panning on their own, so the next trail load will
                // not pull the camera back to them.
                followLocation = false;
            }
        });
        TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Resetting both flags lets the new line zoom to the user and fit its first live
                // result again.
                followLocation = true;
                boundsFitted = false;
                final int position = tab.getPosition();
                // A position outside the list does nothing, which also covers a null list.
                if (lineDetails !=null && lineDetails.size()>position) {
                    final BusLineDetail detail = lineDetails.get(position);
                    if (detail != null) {
                        // Leaves nearby mode: its info window, button selection and numbered
                        // markers are cleared; the mode itself changes only once the trail
                        // arrives.
                        baiduMap.hideInfoWindow();
                        mElecNearFlNearByStation.setSelected(false);
                        if(EmptyUtils.isNotEmpty(stationMarkers)){
                            for (Marker marker : stationMarkers) {
                                marker.remove();
                            }
                            stationMarkers.clear();
                        }
                        // A fresh panel per selection; tapping it opens the line page for the
                        // chosen detail.
                        lineInfoView = LayoutInflater.from(getActivity()).inflate(R.layout.elec_near_map_line_info, mElecNearFlContainer, false);
                        lineInfoView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ElecLineActivity.start(getActivity(),detail);
                            }
                        });
                        // Element 0 is read as a station index, with -1 meaning none, and element
                        // 1 as a distance; with no station both station labels are hidden.
                        final double[] nearestStation = BusRouteUtils.findNearestStation(myLocation, detail);
                        TextView elecNearMapTvOnStation = (TextView) lineInfoView.findViewById(R.id.elec_near_map_tv_on_station);
                        TextView elecNearMapTvNextStation = (TextView) lineInfoView.findViewById(R.id.elec_near_map_tv_next_station);
                        if (nearestStation[0] == -1) {
                            elecNearMapTvOnStation.setVisibility(View.INVISIBLE);
                            elecNearMapTvNextStation.setVisibility(View.INVISIBLE);
                        } else {
                            List<BusStation> busStations = detail.busStations;
                            if(EmptyUtils.isNotEmpty(busStations)){
                                // The index comes back as a double and is truncated to an int
                                // here.
                                int index = (int) nearestStation[0];
                                if(busStations.size()>index){
                                    BusStation busStation = busStations.get(index);
                                    String stationName = busStation.stationName;
                                    String distanceLabel = "距我";
                                    String formatDistance = StringFormatUtils.formatDistance(nearestStation[1]);
                                    // Builds "name(label distance)"; the span starts where the
                                    // name ends, so everything in parentheses is drawn at 60%
                                    // size. For a three-letter name the span covers index 3 to the
                                    // end.
                                    String text = stationName.concat("(").concat(distanceLabel).concat(formatDistance).concat(")");
                                    SpannableString spannableString = new SpannableString(text);
                                    spannableString.setSpan(new RelativeSizeSpan(0.6f),stationName.length(),spannableString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    elecNearMapTvOnStation.setText(spannableString);
                                }
                                // The next-station line is set only when a station follows; at the
                                // last station it keeps the layout's own text.
                                if(busStations.size()>index+1){
                                    BusStation busStation = busStations.get(index + 1);
                                    elecNearMapTvNextStation.setText(getString(R.string.next_station,busStation.stationName));
                                }
                            }
                        }
                        ((TextView) lineInfoView.findViewById(R.id.elec_near_map_tv_line_station)).setText(detail.startStation .concat(" - ").concat(detail.endStation));
                        // Swaps out whatever the container held, then the trail is requested and
                        // returns in showLineTrail.
                        mElecNearFlContainer.removeAllViews();
                        mElecNearFlContainer.addView(lineInfoView);
                        ((NearbyContract.NearbyPresenter) presenter).loadLineTrail(detail);

                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                mElecNearTab.setSelectTab(tab);
                onTabSelected(tab);
            }
        };
        mElecNearTab.setOnTabSelectedListener(onTabSelectedListener);
        // Starts unselected, so the first tap enters nearby mode.
        mElecNearFlNearByStation.setSelected(false);
        // throttleFirst passes the first tap and drops any other tap within the next 800 ms; a tap
        // while already selected does nothing.
        RxView.clicks(mElecNearFlNearByStation).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if(!mElecNearFlNearByStation.isSelected()){
                    mElecNearFlNearByStation.setSelected(true);
                    // Takes the line's trail, buses and station markers off the map before the
                    // nearby view is drawn.
                    if(routePolyline!=null){
                        routePolyline.remove();
                    }
                    if(realTimeBusMarkers!=null){
                        for (Marker realTimeBusMarker : realTimeBusMarkers) {
                            realTimeBusMarker.remove();
                        }
                        realTimeBusMarkers.clear();
                    }
                    if(routeStationMarkers!=null){
                        for (Marker routeStationMarker : routeStationMarkers) {
                            routeStationMarker.remove();
                        }
                        routeStationMarkers.clear();
                    }
                    baiduMap.hideInfoWindow();
                    mElecNearTab.deselectAll();
                    // The mode must change before the request, because the fix handler chooses its
                    // load from it.
                    mode = DisplayMode.NEAR_STATION;
                    startLocation();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
        // Recenters without changing zoom; before the first fix a tap does nothing.
        RxView.clicks(mElecNearIvMyLocation).throttleFirst(800, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (myLocation != null) {
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(myLocation);
                    baiduMap.animateMapStatus(update);
                }
            }
        });

        // Markers carry their kind in extras; a marker without extras, such as the user marker,
        // returns false so the SDK handles it, and every other tap is consumed.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle extraInfo = marker.getExtraInfo();
                if(extraInfo == null){
                    return false;
                }
                // Bundle.getInt gives 0 for a missing key, which equals MARKER_TYPE_BUS.
                int marker_type = extraInfo.getInt("marker_type");
                if(marker_type ==MARKER_TYPE_STATION){
                    // Row index and a JSON copy of the station were stored by showNearbyStations,
                    // so tapping a numbered marker highlights the same row.
                    int index = extraInfo.getInt(KEY_MARKER_ROW);
                    String stationJson = extraInfo.getString(KEY_MARKER_STATION_INFO);
                    if(EmptyUtils.isNotEmpty(stationJson)) {
                        final BusStation station = JsonUtils.fromJson(stationJson, BusStation.class);
                        highlightStation(index,station);
                    }
                }else if(marker_type == MARKER_TYPE_BUS){
                    // Route-station markers from showLineTrail carry this type, so tapping one
                    // shows its title, the station name.
                    showBusInfoWindow(marker);
                }else if(marker_type ==MARKER_TYPE_BUS_ON_LINE){
                    final String stationJson = extraInfo.getString(KEY_MARKER_STATION_INFO);
                    final String busJson = extraInfo.getString(KEY_MARKER_REAL_TIME_INFO);
                    // A parse failure is swallowed, leaving the tap consumed with no window shown.
                    try{
                        final BusStation station = JsonUtils.fromJson(stationJson, BusStation.class);
                        final RealTimeBus realTimeBus = JsonUtils.fromJson(busJson, RealTimeBus.class);
                        showRealTimeInfoWindow(realTimeBus, station);
                    }catch (Throwable e){

                    }

                }
                return true;
            }
        });
        // Set last, after all listeners exist; the first fix therefore loads recommended lines.
        mode = DisplayMode.RECOMMEND;
    }
    @Override
    public void onStart() {
        super.onStart();
        // A fresh fix reloads what the current mode shows; onPause stopped it.
        startLocation();
    }

    /**
     * Shows the marker's title in a small window anchored at the marker with no vertical offset.
     */
    private void showBusInfoWindow(Marker marker){
        View view = View.inflate(getActivity(), R.layout.layout_infowindow_bus, null);
        ((TextView) view.findViewById(R.id.infowindow_tv_busno)).setText(marker.getTitle());
        InfoWindow infoWindow=new InfoWindow(view,marker.getPosition(),0);
        // Hiding first keeps at most one info window on the map.
        baiduMap.hideInfoWindow();
        baiduMap.showInfoWindow(infoWindow);
    }

    @Override
    public void onLocationReceived(BDLocation location) {
        // Location stops on the first callback, so each startLocation request is served by one fix
        // here.
        stopLocation();
        if (location != null) {
            myLocation = new LatLng(location.getLatitude(), location.getLongitude());
        } else {
            // fallback position when no location fix is available
            myLocation = new LatLng(22.548558, 114.065944);
        }
        if(myLocationMarker!=null){
            myLocationMarker.remove();
        }
        // Anchoring at the center puts the circle icon right on the position.
        MarkerOptions myLocationOptions = new MarkerOptions().icon(myLocationIcon).position(myLocation).anchor(0.5f,0.5f);
        myLocationMarker = (Marker) baiduMap.addOverlay(myLocationOptions);
        if (!hasCenteredOnLocation) {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(myLocation);
            baiduMap.animateMapStatus(update);
            hasCenteredOnLocation = true;
        }
        // Exactly one load per fix, chosen by mode.
        if(mode == DisplayMode.RECOMMEND){
            ((NearbyContract.NearbyPresenter) presenter).loadRecommendLines(myLocation);
        }else  if(mode == DisplayMode.LINE_REAL_TIME){
            startLineRealTimeUpdates();
        }else if(mode == DisplayMode.NEAR_STATION){
            ((NearbyContract.NearbyPresenter) presenter).loadNearbyStations(myLocation.latitude,myLocation.longitude);
        }

    }
    /**
     * Acts only when the tab row is visible, a tab is selected and the user is near a station of
     * that line; otherwise no poll starts.
     */
    private void startLineRealTimeUpdates() {
        if(mElecNearTab.getVisibility() == View.VISIBLE){
            int position = mElecNearTab.getSelectedTabPosition();
            if(position!=-1){
                if(EmptyUtils.isNotEmpty(lineDetails) && lineDetails.size()>position){
                    final BusLineDetail detail = lineDetails.get(position);
                    final double[] nearestStation = BusRouteUtils.findNearestStation(myLocation, detail);
                    // The station index is fixed for the whole poll, taken from the position at
                    // start; a later fix recomputes it only if this method runs again.
                    final int index = (int)nearestStation[0];
                    if(index!=-1){
                        // All three timers are disposed, so station polling and list scrolling
                        // stop while the line is polled.
                        if(lineRealTimeTimer!=null && !lineRealTimeTimer.isDisposed()){
                            lineRealTimeTimer.dispose();
                        }
                        if(nearStationScrollTimer!=null && !nearStationScrollTimer.isDisposed()){
                            nearStationScrollTimer.dispose();
                        }
                        if(stationRealTimeTimer!=null && !stationRealTimeTimer.isDisposed()){
                            stationRealTimeTimer.dispose();
                        }
                        // poll the selected line's real-time buses every 15 seconds
                        lineRealTimeTimer = Observable.interval(0,15,TimeUnit.SECONDS).observeOn(RxSchedulers.mainThread(getHandler())).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                ((NearbyContract.NearbyPresenter) presenter).loadRealTimeBuses(detail,index);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
                    }
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        mMap.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Timers and location stop on pause, so nothing polls while the page is hidden.
        mMap.onPause();
        if(lineRealTimeTimer!=null && !lineRealTimeTimer.isDisposed()){
            lineRealTimeTimer.dispose();
        }
        if(nearStationScrollTimer!=null && !nearStationScrollTimer.isDisposed()){
            nearStationScrollTimer.dispose();
        }
        if(stationRealTimeTimer!=null && !stationRealTimeTimer.isDisposed()){
            stationRealTimeTimer.dispose();
        }
        stopLocation();
    }
    /**
     * A non-empty list rebuilds the tabs; an empty or null list hides the row and leaves the old
     * list in place.
     */
    public void setLineDetails(List<BusLineDetail> lineDetails) {
        if(EmptyUtils.isNotEmpty(lineDetails)){
            mElecNearTab.setVisibility(View.VISIBLE);
            this.lineDetails = lineDetails;
            mElecNearTab.removeAllTabs();
            for (BusLineDetail lineDetail : lineDetails) {
                if (lineDetail != null) {
                    // Tabs are added unselected so nothing fires until the first tab is selected
                    // explicitly below.
                    mElecNearTab.addTab(mElecNearTab.newTab().setText(lineDetail.lineName), false);
                }
            }
            // Selecting tab 0 triggers onTabSelected, which loads that line's trail.
            mElecNearTab.getTabAt(0).select();
        }else{
            mElecNearTab.setVisibility(View.GONE);
        }

    }
    /**
     * Station markers along the selected line's trail.
     */
    private List<Marker> routeStationMarkers;
    private Polyline routePolyline;
    /**
     * Trail points kept for the bearing of each live bus.
     */
    private List<RouteNode> routeNodes;
    /**
     * Stations of the shown trail; showRealTimeBuses finds the nearest station in this list and
     * indexes into it.
     */
    private List<BusStation> stations;
    @Override
    public void showLineTrail(BusLineTrailResponse.Body body) {
        if (body != null) {
            routeNodes = body.routeNodes;
            if(EmptyUtils.isNotEmpty(routeNodes)){
                // The old line's polyline is removed only when new trail points exist.
                if(routePolyline!=null){
                    routePolyline.remove();
                }
                List<LatLng> latLngList  = new ArrayList<>();
                for (RouteNode routeNode : routeNodes) {
                    // Null points are skipped rather than breaking the line.
                    if(routeNode!=null){
                        LatLng latLng = new LatLng(routeNode.latitude, routeNode.longitude);
                        latLngList.add(latLng);
                    }
                }
                // Opaque ARGB color and a width of 10.
                PolylineOptions polylineOptions = new PolylineOptions().color(0xFF00A0E9).points(latLngList).width(10);
                routePolyline = (Polyline) baiduMap.addOverlay(polylineOptions);
            }
            stations = body.stations;
            if(EmptyUtils.isNotEmpty(stations)){
                // The list is reused when it has markers and created when it is null or empty.
                if(EmptyUtils.isNotEmpty(routeStationMarkers)){
                    for (Marker routeStationMarker : routeStationMarkers) {
                        routeStationMarker.remove();
                    }
                    routeStationMarkers.clear();
                }else{
                    routeStationMarkers = new ArrayList<>();
                }
                for (BusStation station : stations) {
                    MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(station.lat, station.lng)).icon(stationIcon);
                    final Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
                    Bundle bundle = new Bundle();
                    // This type makes a tap show the station name through showBusInfoWindow.
                    bundle.putInt("marker_type",MARKER_TYPE_BUS);
                    marker.setTitle(station.stationName);
                    marker.setExtraInfo(bundle);
                    routeStationMarkers.add(marker);
                }

            }
            // Zoom 17 on the user only if they have not touched the map since choosing the tab.
            if (myLocation != null && followLocation) {
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(myLocation, 17);
                baiduMap.animateMapStatus(update);
            }
            // The fix that follows starts live polling for the selected tab.
            mode =DisplayMode.LINE_REAL_TIME;
            startLocation();
        }
    }
    private List<Marker> realTimeBusMarkers;
    /**
     * Keys and type codes written into marker extras and read back by the marker click listener.
     */
    private static final String KEY_MARKER_STATION_INFO = "near_station_info";
    private static final String KEY_MARKER_REAL_TIME_INFO = "real_time_bus_info";
    private static final String KEY_MARKER_ROW = "near_station_index";
    private static final int MARKER_TYPE_STATION = 2;
    private static final int MARKER_TYPE_BUS_ON_LINE = 1;
    private static final int MARKER_TYPE_BUS = 0;
    /**
     * The bearing job of the latest result; it is disposed before a new one so an older, slower
     * job cannot draw over newer buses.
     */
    private Disposable realTimeBusSubscription;
    @Override
    public void showRealTimeBuses(final List<RealTimeBus> realTimeBuses) {
        final ImageView elecNearMapIvSignal = (ImageView) lineInfoView.findViewById(R.id.elec_near_map_iv_signal);
        final TextView elecNearMapTvLatestBus = (TextView) lineInfoView.findViewById(R.id.elec_near_map_tv_latest_bus);
        final TextView elecNearMapTvRealTimeBus = (TextView) lineInfoView.findViewById(R.id.elec_near_map_tv_real_time_bus);
        if (realTimeBusMarkers == null) {
            realTimeBusMarkers = new ArrayList<>();
        } else {
            for (Marker realTimeBusMarker : realTimeBusMarkers) {
                realTimeBusMarker.remove();
            }
            realTimeBusMarkers.clear();
        }
        // Uses the trail's stations, the list that later indexes are taken from.
        final double[] nearestStation = BusRouteUtils.findNearestStation(myLocation, stations);
        if(EmptyUtils.isNotEmpty(realTimeBuses)){
            // Every bus is drawn; the live row lists only the buses still coming, and shows no
            // bus when all have passed.
            final List<RealTimeBus> comingBuses = BusLineModel.getsInstance().removePassBus(realTimeBuses);
            int visibility = comingBuses.isEmpty() ? View.INVISIBLE : View.VISIBLE;
            elecNearMapIvSignal.setVisibility(visibility);
            elecNearMapTvLatestBus.setVisibility(visibility);
            elecNearMapTvRealTimeBus.setVisibility(visibility);
            // Only one bearing job runs at a time.
            if(realTimeBusSubscription!=null && !realTimeBusSubscription.isDisposed()){
                realTimeBusSubscription.dispose();
            }
            // compute each bus's heading along the route off the main thread
            realTimeBusSubscription = Observable.just(realTimeBuses).subscribeOn(Schedulers.computation()).flatMap(new Function<List<RealTimeBus>, ObservableSource<HashMap<RealTimeBus,Double>>>() {
                @Override
                public ObservableSource<HashMap<RealTimeBus, Double>> apply(List<RealTimeBus> realTimeBuses) throws Exception {
                    // With no trail points the map stays empty, so no bus marker is drawn and no
                    // soonest bus is picked.
                    HashMap<RealTimeBus,Double> map = new HashMap<>();
                    for (RealTimeBus realTimeBus : realTimeBuses) {
                        if(routeNodes!=null){
                            double bearing = BusRouteUtils.getRouteBearing(routeNodes, realTimeBus.lat, realTimeBus.lng);
                            map.put(realTimeBus,bearing);
                        }
                    }
                    return Observable.just(map);
                }
            }).observeOn(RxSchedulers.mainThread(getHandler())).subscribe(new Consumer<HashMap<RealTimeBus, Double>>() {
                @Override
                public void accept(HashMap<RealTimeBus, Double> bearings) throws Exception {
                    // -1 means no candidate yet; buses with distanceTime -1 are skipped. For times
                    // 300, -1 and 120 the pick ends at 120.
                    int min = -1;
                    RealTimeBus realTimeBus = null;
                    // HashMap order is not defined, so drawing order, and which of two equal times
                    // wins, follows the map's iteration order.
                    for (Map.Entry<RealTimeBus, Double> entry : bearings.entrySet()) {
                        RealTimeBus bus = entry.getKey();
                        double bearing = entry.getValue();
                        if(routeNodes!=null){
                            // Centered bus icon turned by the route bearing.
                            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(bus.lat,bus.lng)).icon(busIcon).anchor(0.5f,0.5f).rotate((float) bearing);
                            Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
                            // Extras are added only when a nearest station exists; without them a
                            // tap on the bus is passed to the SDK.
                            if(nearestStation[0] !=-1){
                                BusStation busStation = stations.get((int) nearestStation[0]);
                                Bundle extraInfo = new Bundle();
                                extraInfo.putInt("marker_type",MARKER_TYPE_BUS_ON_LINE);
                                extraInfo.putString(KEY_MARKER_STATION_INFO, JsonUtils.toJson(busStation));
                                extraInfo.putString(KEY_MARKER_REAL_TIME_INFO,JsonUtils.toJson(bus));
                                marker.setExtraInfo(extraInfo);
                            }
                            realTimeBusMarkers.add(marker);
                        }
                        if(bus.distanceTime != -1) {
                            // Using >= means a later bus with an equal time replaces the earlier
                            // pick.
                            if (min == -1 || min >= bus.distanceTime) {
                                min = bus.distanceTime;
                                realTimeBus = bus;
                            }
                        }
                        // Runs inside the loop, so the window and label follow the current best
                        // pick; after the last entry they show the soonest bus.
                        if(realTimeBus !=null && myLocation!=null && nearestStation[0] !=-1){
                            BusStation busStation = stations.get((int) nearestStation[0]);
                            showRealTimeInfoWindow(realTimeBus,busStation);
                            elecNearMapTvLatestBus.setText(StringFormatUtils.formatArrival(min));
                        }
                        // The signal icon's drawable is cast to an animation and started on each
                        // entry.
                        AnimationDrawable drawable = (AnimationDrawable) elecNearMapIvSignal.getDrawable();
                        drawable.start();
                        if (!comingBuses.isEmpty()) {
                            elecNearMapTvRealTimeBus.setText(StringFormatUtils.formatArrivals(comingBuses));
                        }
                    }
                    // Fits the camera once per line selection, covering the nearest station, the user
                    // and the soonest bus, known once every bus has been seen.
                    if(!boundsFitted && realTimeBus !=null && myLocation!=null && nearestStation[0] !=-1){
                        // Set before animating, so later polls on the same line leave the camera
                        // where it is.
                        boundsFitted = true;
                        BusStation busStation = stations.get((int) nearestStation[0]);
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        builder.include(new LatLng(busStation.lat,busStation.lng));
                        builder.include(myLocation);
                        builder.include(new LatLng(realTimeBus.lat,realTimeBus.lng));
                        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build());
                        baiduMap.animateMapStatus(update);
                    }
                }
            });
        }else{
            // An empty or null result hides the whole live row.
            elecNearMapIvSignal.setVisibility(View.INVISIBLE);
            elecNearMapTvLatestBus.setVisibility(View.INVISIBLE);
            elecNearMapTvRealTimeBus.setVisibility(View.INVISIBLE);
        }

    }
    /**
     * Reset on tab selection, set once the camera has been fitted for that line.
     */
    private boolean boundsFitted = false;
    /**
     * A negative distanceTime shows a fixed passed text; otherwise duration, label and station
     * name, with the duration span from 0 to its length drawn red.
     */
    private void showRealTimeInfoWindow(RealTimeBus realTimeBus,BusStation station) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.marker_bus_real_time,null);
        TextView markerTvRealTime = (TextView) view.findViewById(R.id.marker_tv_real_time);
        if(realTimeBus.distanceTime<0){
            markerTvRealTime.setText("已过站");
        }else{
            String time = StringFormatUtils.formatDuration(realTimeBus.distanceTime);
            String text = time.concat("抵达").concat(station.stationName);
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(Color.RED),0,time.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            markerTvRealTime.setText(spannableString);
        }
        baiduMap.hideInfoWindow();
        // The window is placed at the bus with a vertical offset of 20.
        InfoWindow infoWindow=new InfoWindow(view,new LatLng(realTimeBus.lat,realTimeBus.lng),20);
        baiduMap.showInfoWindow(infoWindow);
    }

    @Override
    public void showRealTimeError() {
        if (realTimeBusMarkers != null) {
            for (Marker realTimeBusMarker : realTimeBusMarkers) {
                realTimeBusMarker.remove();
            }
        }
        ImageView elecNearMapIvSignal = (ImageView) lineInfoView.findViewById(R.id.elec_near_map_iv_signal);
        final TextView elecNearMapTvLatestBus = (TextView) lineInfoView.findViewById(R.id.elec_near_map_tv_latest_bus);
        final TextView elecNearMapTvRealTimeBus = (TextView) lineInfoView.findViewById(R.id.elec_near_map_tv_real_time_bus);
        elecNearMapIvSignal.setVisibility(View.INVISIBLE);
        elecNearMapTvLatestBus.setVisibility(View.INVISIBLE);
        elecNearMapTvRealTimeBus.setVisibility(View.INVISIBLE);
    }

    /**
     * Marker i matches list row i and the row index stored in its extras.
     */
    private List<Marker> stationMarkers;
    @Override
    public void showNearbyStations(List<BusStation> nearByStations) {
        mElecNearFlContainer.removeAllViews();
        if (EmptyUtils.isEmpty(nearByStations)) {
            return;
        }
        FragmentActivity activity = getActivity();
        ScrollView scrollView = new ScrollView(activity);
        // show at most three and a half rows; the rest scrolls
        int height = 0;
        if (EmptyUtils.isNotEmpty(nearByStations)) {
            // Rows are 43.2 dp. With rows of 100 px, four or more stations give a 350 px box and
            // two give 200 px; exactly three show in full.
            if (nearByStations.size() > 3) {
                height = (int) (3.5f * DensityUtils.dp2px(activity, 43.2f));
            } else {
                height = nearByStations.size() * DensityUtils.dp2px(activity, 43.2f);
            }
        }
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        scrollView.setBackgroundColor(Color.WHITE);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // A new list for this result; the numbered markers are removed when a tab is chosen.
        stationMarkers = new ArrayList<>();
        for (int i = 0; i < nearByStations.size(); i++) {
            final BusStation station = nearByStations.get(i);
            View row = LayoutInflater.from(activity).inflate(R.layout.item_near_station,null);
            row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getActivity(),43.2f)));
            ((TextView) row.findViewById(R.id.near_station_tv_num)).setText(String.valueOf(i+1));
            TextView nearStationTvName = (TextView) row.findViewById(R.id.near_station_tv_name);
            String direction = station.direction;
            if(EmptyUtils.isEmpty(direction)){
                nearStationTvName.setText(station.stationName);
            }else{
                // The span start assumes the formatted text begins with the station name; the
                // direction part is drawn at 60% size.
                String text = getString(R.string.station_direction, station.stationName, direction);
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(new RelativeSizeSpan(0.6f), station.stationName.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                nearStationTvName.setText(spannableString);
            }
            TextView distance = (TextView) row.findViewById(R.id.near_station_tv_distance);
            // The distance is filled in only when a position is known.
            if(myLocation !=null){
                distance.setText(getString(R.string.distance_to_me, StringFormatUtils.formatDistance(DistanceUtil.getDistance(myLocation,new LatLng(station.lat,station.lng)))));
            }
            row.setTag(station);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ElecStationActivity.start(getActivity(),station);
                }
            });
            linearLayout.addView(row);
            // Numbered blue marker centered on the station.
            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(station.lat, station.lng)).icon(createStationIcon(i, false)).anchor(0.5f,0.5f);
            Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
            Bundle bundle = new Bundle();
            bundle.putInt("marker_type",MARKER_TYPE_STATION);
            bundle.putInt(KEY_MARKER_ROW,i);
            bundle.putString(KEY_MARKER_STATION_INFO,JsonUtils.toJson(station));
            marker.setExtraInfo(bundle);
            stationMarkers.add(marker);

        }
        // highlightStation looks for the list inside the container, which gets the scroll view
        // only below, so row 0 is selected here directly.
        linearLayout.getChildAt(0).setSelected(true);
        // Highlights the first station and starts polling the lines through it.
        highlightStation(0,nearByStations.get(0));
        scrollView.addView(linearLayout);
        mElecNearFlContainer.addView(scrollView);

    }

    /**
     * Poll of the highlighted station's lines, and the auto-scroll of its info window list.
     */
    private Disposable stationRealTimeTimer,nearStationScrollTimer;

    @Override
    public void showThroughLines(List<BusLineDetail> lineDetails, final BusStation station) {
        // The previous window's scroll timer is stopped before a new window is built.
        if(nearStationScrollTimer!=null && !nearStationScrollTimer.isDisposed()){
            nearStationScrollTimer.dispose();
        }
        if(EmptyUtils.isNotEmpty(lineDetails)){
            Context context = getContext();
            View inflate = LayoutInflater.from(context).inflate(R.layout.info_window_near_station_real_time,null);

            ((TextView) inflate.findViewById(R.id.info_window_tv_station_name)).setText(station.stationName);
            LinearLayout linearLayoutItems = (LinearLayout) inflate.findViewById(R.id.info_window_ll_real_time);
            final int count = lineDetails.size();
            for (int i = 0; i < count; i++) {
                BusLineDetail detail = lineDetails.get(i);
                // A 4.8 dp spacer goes between rows, never before the first.
                if(i!=0){
                    Space space = new Space(context);
                    space.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtils.dp2px(context,4.8f)));
                    linearLayoutItems.addView(space);
                }
                linearLayoutItems.addView(createLineRow(context,detail));
            }
            final ScrollView scroll = (ScrollView) inflate.findViewById(R.id.info_window_scroll);
            // Scrolling only starts with three or more lines.
            if(count >2){
                // auto-scroll the line list two rows at a time, wrapping to the top
                nearStationScrollTimer = Observable.interval(1,2, TimeUnit.SECONDS).observeOn(RxSchedulers.mainThread(getHandler()))
                        .subscribe(new Consumer<Long>() {
                            private int scrollIndex = 0;
                            @Override
                            public void accept(Long aLong) {
                                // interval(1, 2) first ticks after 1 s, then every 2 s. The index
                                // steps 2, 4, ... and returns to 0 once it reaches the count; for
                                // 5 lines it runs 2, 4, 0, 2.
                                int rowHeight = DensityUtils.dp2px(getActivity(),12f);
                                scrollIndex+=2;
                                if(scrollIndex >=count){
                                    scrollIndex =0;
                                }
                                final int y = rowHeight * scrollIndex;
                                scroll.smoothScrollTo(0, y);
                            }
                        });
            }
            // The window sits on the station with no offset; highlightStation hid the earlier one.
            InfoWindow infoWindow=new InfoWindow(inflate,new LatLng(station.lat,station.lng),0);
            baiduMap.showInfoWindow(infoWindow);
        }else{
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.info_window_near_station_real_time,null);
            ((TextView) inflate.findViewById(R.id.info_window_tv_station_name)).setText(station.stationName);
            InfoWindow infoWindow=new InfoWindow(inflate,new LatLng(station.lat,station.lng),0);
            baiduMap.showInfoWindow(infoWindow);
        }
    }

    @Override
    public void showRecommendLines(List<BusLineDetail> lineDetails) {
        // Recommended lines become tabs, and the first tab is then selected.
        setLineDetails(lineDetails);
    }

    @Override
    public void showRecommendError() {
        // INVISIBLE keeps the row's space, unlike the GONE used for an empty list.
        mElecNearTab.setVisibility(View.INVISIBLE);
    }

    /**
     * Three single-line columns in weights 1:3:1 with 3 dp gaps; the name is cut at its start so
     * its end stays visible.
     */
    private LinearLayout createLineRow(Context context, BusLineDetail detail) {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView lineNameView = new TextView(getActivity());
        lineNameView.setTextColor(getResources().getColor(R.color.new_text_gray));
        lineNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.6f);
        lineNameView.setEllipsize(TextUtils.TruncateAt.START);
        lineNameView.setText(detail.lineName);
        lineNameView.setSingleLine();
        LinearLayout.LayoutParams lineNameParams= new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
        lineNameParams.weight = 1;
        lineNameView.setLayoutParams(lineNameParams);
        linearLayout.addView(lineNameView);
        TextView destinationView = new TextView(getActivity());
        destinationView.setTextColor(getResources().getColor(R.color.new_text_gray));
        destinationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.6f);
        destinationView.setEllipsize(TextUtils.TruncateAt.END);
        destinationView.setText("开往".concat(detail.endStation));
        LinearLayout.LayoutParams destinationParams= new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
        destinationParams.weight = 3;
        destinationView.setSingleLine();
        destinationParams.leftMargin = DensityUtils.dp2px(getActivity(),3);
        destinationView.setLayoutParams(destinationParams);
        linearLayout.addView(destinationView);
        TextView arrivalView = new TextView(getActivity());
        arrivalView.setTextColor(getResources().getColor(R.color.new_text_gray));
        arrivalView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.6f);
        arrivalView.setEllipsize(TextUtils.TruncateAt.END);
        // The arrival uses only the first live bus of the line, and is left blank when there is
        // none.
        if(EmptyUtils.isNotEmpty(detail.realTimeBuses)){
            arrivalView.setText(StringFormatUtils.formatArrival(detail.realTimeBuses.get(0).distanceTime));
        }
        arrivalView.setSingleLine();
        LinearLayout.LayoutParams arrivalParams= new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
        arrivalParams.weight = 1;
        arrivalParams.leftMargin = DensityUtils.dp2px(getActivity(),3);
        arrivalView.setLayoutParams(arrivalParams);
        linearLayout.addView(arrivalView);
        return linearLayout;
    }

    /**
     * Renders only the number TextView into a bitmap, labeled row + 1 on a red or blue background;
     * every call builds a new descriptor.
     */
    private BitmapDescriptor createStationIcon(int row,boolean isRed){
        View stationIconView = LayoutInflater.from(getActivity()).inflate(R.layout.marker_with_num, null);
        TextView markerNearStationTvNum = (TextView) stationIconView.findViewById(R.id.marker_near_station_tv_num);
        markerNearStationTvNum.setText(String.valueOf(row+1));
        if (isRed) {
            markerNearStationTvNum.setBackgroundDrawable(getResources().getDrawable(R.mipmap.bg_marker_station_red));
        } else {
            markerNearStationTvNum.setBackgroundDrawable(getResources().getDrawable(R.mipmap.bg_marker_station_blue));
        }
        return BitmapDescriptorFactory.fromView(markerNearStationTvNum);
    }

    /**
     * Needs position to be within stationMarkers; the other markers go blue and the chosen one
     * red.
     */
    private void highlightStation(int position, final BusStation station) {
        if (stationMarkers != null) {
            for (int i = 0; i < stationMarkers.size(); i++) {
                stationMarkers.get(i).setIcon(createStationIcon(i,false));
            }
            stationMarkers.get(position).setIcon(createStationIcon(position,true));
            // Centers 0.002 degrees south of the station at zoom 17, so the station sits above the
            // map's center.
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(new LatLng(station.lat-0.002,station.lng),17);
            baiduMap.animateMapStatus(update);
            baiduMap.hideInfoWindow();
            // Row selection and scrolling apply only when the container currently holds the
            // station list.
            View view = mElecNearFlContainer.getChildAt(0);
            if(view!=null && view instanceof ScrollView){
                ScrollView scrollView = (ScrollView) view;
                View scrollContent = scrollView.getChildAt(0);
                if(scrollContent!=null && scrollContent instanceof LinearLayout){
                    LinearLayout container = (LinearLayout) scrollContent;
                    int childCount = container.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        container.getChildAt(i).setSelected(false);
                    }
                    container.getChildAt(position).setSelected(true);
                }
                // Scrolls so the row before the selected one stays visible: position 3 scrolls to
                // 2 rows, and position 0 gives a negative y that ScrollView clamps to the top.
                scrollView.smoothScrollTo(0,(position-1)* DensityUtils.dp2px(getActivity(),43.2f));
            }
            // All three timers stop, so only the new station's poll remains; showThroughLines may
            // start the scroll again.
            if(stationRealTimeTimer!=null && !stationRealTimeTimer.isDisposed()){
                stationRealTimeTimer.dispose();
            }
            if(lineRealTimeTimer!=null && !lineRealTimeTimer.isDisposed()){
                lineRealTimeTimer.dispose();
            }
            if(nearStationScrollTimer!=null && !nearStationScrollTimer.isDisposed()){
                nearStationScrollTimer.dispose();
            }
            // poll the lines through the selected station every 15 seconds
            stationRealTimeTimer = Observable.interval(0,15,TimeUnit.SECONDS).observeOn(RxSchedulers.mainThread(getHandler())).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) {
                    ((NearbyContract.NearbyPresenter) presenter).loadThroughStationBuses(station,myLocation);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });

        }
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

}
