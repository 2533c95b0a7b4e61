/*
 * Lets the user pick an address on a map and returns it to the calling activity. The first
 * location fix centres the map and seeds the list with a POI search around it. After that, typing,
 * the enter key, the search button or dragging the map each start a new search through the
 * presenter. The presenter answers through `showPoiList`, which fills the adapter. Tapping a row
 * pans the map to it. Confirming a row finishes with result code 0 or 1 and the chosen PoiInfo,
 * while back finishes with result code 2. The flags `isSearching` and `shouldReverseGeocode`
 * coordinate the list, the text box and map touches.
 */
package com.sytera.transport.ui.selectaddress;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.sytera.transport.R;
import com.sytera.transport.base.ActivityPresenter;
import com.sytera.transport.base.MvpActivity;
import com.sytera.transport.util.BusRouteUtils;
import com.sytera.transport.util.EmptyUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class AddressChooseActivity extends MvpActivity
        implements TextWatcher, View.OnKeyListener, AddressSearchView {
    private static final String TAG = AddressChooseActivity.class.getSimpleName();
    @BindView(R.id.adressChoosebackTextview)
    TextView mBackTextview;
    @BindView(R.id.adressChooseHomeEt)
    EditText mEt;
    @BindView(R.id.adressChooseHeader)
    RelativeLayout mHeader;
    @BindView(R.id.adressChooseMap)
    TextureMapView mMapView;
    @BindView(R.id.adressChooseLv)
    RecyclerView mRv;
    @BindView(R.id.addressChooseSearch)
    ImageView mIvSearch;
    @BindView(R.id.addressChooseCenterMark)
    ImageView centerMark;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    /**
     * This is only set from a location fix that has POIs. Until then, the search button and enter
     * key pass null as the city.
     */
    private String city;
    /**
     * This is built from the first fix with POIs. While it is non-null, every result list is shown
     * with this entry prepended as row 0.
     */
    private PoiInfo currentPoi;
    private AddressListAdapter adapter;
    /**
     * Set true by typed searches and false by map-drag searches. `showPoiList` pans the map to the
     * first result only while it is true.
     */
    private boolean isSearching = false;
    /**
     * A value of 0 means home and any other value means company. It selects both the result code
     * and the extra key used in `onConfirm`.
     */
    private int addressType;
    /**
     * Ensures `handleLocation` acts only on the first fix it receives, even if the client delivers
     * more before it is stopped.
     */
    private boolean locationHandled = false;
    /**
     * Set true on every touch-down and cleared when a list row is selected or a non-empty result
     * list arrives. A touch that ends while it is false does not start a reverse-geocode search.
     */
    private boolean shouldReverseGeocode = true;

    @Override
    public ActivityPresenter createPresenter() {
        // Every `getPresenter()` call in this class is cast to AddressSearchPresenter. That cast
        // holds only because this method returns `newPresenter()`.
        return newPresenter();
    }

    public AddressSearchPresenter newPresenter() {
        return new AddressSearchPresenter(lifecycleProvider, getViewLifecycle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_choose);
        ButterKnife.bind(this);
        initLocation();
    }

    /**
     * The listener is registered before the presenter configures the client. The field then holds
     * whatever client the presenter returns.
     */
    private void initLocation(){
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        locationClient = ((AddressSearchPresenter) getPresenter()).setupLocationClient(locationClient);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // 地址类型0 - 家  1 - 公司
        addressType = getIntent().getIntExtra("extra_address_type", 0);
        mEt.setHint(R.string.please_choose_addr);
        baiduMap = mMapView.getMap();
        // The presenter configures the map and may return a different instance. Later calls use
        // the returned one.
        baiduMap = ((AddressSearchPresenter) getPresenter()).setupMap(getApplicationContext(), baiduMap);
        baiduMap.setOnMapTouchListener(new MapTouchListener());
        // The client starts only after `baiduMap` is assigned, because `handleLocation` writes to
        // `baiduMap` when the first fix arrives.
        locationClient.start();

        mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).size(1).color(getResources().getColor(R.color.new_divider_gray)).build());
        adapter = new AddressListAdapter();
        adapter.setListener(new AddressListAdapter.OnAddressClickListener() {
            @Override
            public void onConfirm(PoiInfo poiInfo) {
                Intent intent = new Intent();
                int resultCode;
                // Type 0 gives result code 0 and the home extra. Type 1, or any other non-zero
                // type, gives result code 1 and the company extra.
                if (addressType == 0){
                    resultCode = 0;
                    intent.putExtra("extra_address_home", poiInfo);
                }
                else {
                    resultCode = 1;
                    intent.putExtra("extra_address_company", poiInfo);
                }
                setResult(resultCode, intent);
                finish();
            }

            @Override
            public void onSelect(PoiInfo poiInfo) {
                // Clearing the flag means a touch that ends during this pan does not launch a
                // reverse geocode at the new centre. Otherwise that search would replace the list
                // the user is choosing from.
                shouldReverseGeocode = false;
                // 移动地图
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(poiInfo.location);
                baiduMap.animateMapStatus(update);
            }
        });
        mRv.setAdapter(adapter);
        mEt.setOnKeyListener(this);
        mEt.addTextChangedListener(this);
    }

    @OnClick(R.id.addressChooseSearch)
    public void onSearchButtonClick() {
        // This uses `city`, which stays null until a fix with POIs. `isSearching` is not set here,
        // so results only pan the map if an earlier typed search set it.
        String address = mEt.getText().toString();
        if (TextUtils.isEmpty(address)) {
            showToast("您还没有输入一个地址");
        } else {
            ((AddressSearchPresenter) getPresenter()).searchAddress(address, city);
        }
    }

    @OnClick(R.id.adressChoosebackTextview)
    public void onBackButtonClick() {
        // Result code 2 signals that no address was chosen. `onBackPressed` returns the same code.
        setResult(2, new Intent());
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // The listener is unregistered and the client stopped so no further fixes reach this
        // destroyed activity. Any pending location subscription is then disposed.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        if (locationDisposable != null && !locationDisposable.isDisposed()) {
            locationDisposable.dispose();
        }
    }

    private Disposable locationDisposable;

    /**
     * Each fix first disposes the previous subscription. `Observable.just` then runs
     * `handleLocation` synchronously on the thread that delivered the fix. The client is stopped
     * after that first handled fix. Any exception from `handleLocation` goes to the empty error
     * consumer and is dropped.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (locationDisposable != null && !locationDisposable.isDisposed()) {
                locationDisposable.dispose();
            }
            locationDisposable = Observable.just(bdLocation).subscribe(new Consumer<BDLocation>() {
                @Override
                public void accept(BDLocation bdLocation) throws Exception {
                    handleLocation(bdLocation);
                    if (locationClient != null) {
                        locationClient.stop();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            });
        }
    };

    /**
     * Only the first call acts. Later calls return at once because `locationHandled` is already
     * true.
     */
    public void handleLocation(BDLocation location) {
        if (locationHandled) {
            return;
        }

        locationHandled = true;
        // A fix is treated as failed only when both coordinates are below 1. For example, 0.0/0.0
        // is replaced by the fixed coordinates, but latitude 0.5 with longitude 100 is kept.
        if (location.getLatitude() < 1 && location.getLongitude() < 1) {
            // 定位失败时使用固定坐标
            location.setLatitude(22.548558);
            location.setLongitude(114.065944);
        }
        MyLocationData locationData = new MyLocationData.Builder().accuracy(location.getRadius())
                .direction(100)
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .build();
        baiduMap.setMyLocationData(locationData);
        // The zoom level is 18. The update is both animated and applied directly with
        // `setMapStatus`.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                location.getLongitude()), 18);
        baiduMap.animateMapStatus(update);
        baiduMap.setMapStatus(update);

        List<Poi> poiList = location.getPoiList();
        // Without POIs in the fix, the map is still centred, but `city` and `currentPoi` stay null
        // and no initial search runs.
        if (EmptyUtils.isNotEmpty(poiList)) {
            String poiName = poiList.get(0).getName();
            city = location.getCity();
            // Once a POI is known, the my-location layer is switched off. From then on the device
            // position appears as the first list row instead.
            baiduMap.setMyLocationEnabled(false);
            currentPoi = new PoiInfo();
            currentPoi.name = location.getSemaAptag();
            currentPoi.address = location.getAddrStr();
            currentPoi.location = new LatLng(location.getLatitude(), location.getLongitude());
            // 进行poi搜索
            ((AddressSearchPresenter) getPresenter()).searchAddress(poiName, city);
        }
    }


    @Override
    public void showPoiList(List<PoiInfo> poiInfoList) {
        // A null or empty list shows the error toast and leaves the adapter's current rows in
        // place.
        if (EmptyUtils.isNotEmpty(poiInfoList)) {
            shouldReverseGeocode = false;
            //如果正在输入地址定位地图地点向一搜索出的第一条数据移动
            if (isSearching) {
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(poiInfoList.get(0).location);
                baiduMap.animateMapStatus(update);
            }
            // For example, 5 results with `currentPoi` set reach the adapter as 6 rows. Row 0 is
            // the device location, labelled as my location.
            boolean showMyLocation = false;
            if (currentPoi != null) {
                showMyLocation = true;
                poiInfoList = BusRouteUtils.prependToList(poiInfoList, currentPoi);
            }
            adapter.setData(poiInfoList, showMyLocation);
        } else {
            showToastResId(R.string.reverse_latlon_error);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key press counts, not its release. Empty text consumes the key and shows a
        // toast. Otherwise it searches and hides the keyboard, returning false so the EditText
        // still handles the key.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            String address = mEt.getText().toString();
            if (TextUtils.isEmpty(address)) {
                showToast("您还没有输入一个地址");
                return true;
            }
            // Setting this before the search makes `showPoiList` pan the map to the first returned
            // result.
            isSearching = true;
            ((AddressSearchPresenter) getPresenter()).searchAddress(address, city);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back gives the same cancel result as the back text view and finishes without calling
        // super.
        setResult(2, new Intent());
        finish();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the text starts no search and leaves the current list unchanged.
        if (s.length() == 0) {
            return;
        }
        // Every text change sends a search, so typing "abc" issues three queries. This path passes
        // a fixed city string instead of the `city` field.
        isSearching = true;
        ((AddressSearchPresenter) getPresenter()).searchAddress(s.toString(), "深圳");
    }

    /**
     * A reverse-geocode search runs at the map centre when a drag ends, unless a list selection or
     * new results cleared the flag during the touch.
     */
    private class MapTouchListener implements BaiduMap.OnMapTouchListener {

        @Override
        public void onTouch(MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each new touch re-arms the reverse-geocode search for when it ends.
                    shouldReverseGeocode = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (shouldReverseGeocode) {
                        MapStatus status = baiduMap.getMapStatus();
                        // Marking this as a non-typed search stops `showPoiList` from moving the
                        // map the user just positioned.
                        isSearching = false;
                        ((AddressSearchPresenter) getPresenter()).searchAddressByLatLng(status.target);
                    }
                    // The flag is re-armed after every touch end, so a suppression covers only the
                    // touch during which it was cleared.
                    shouldReverseGeocode = true;
                    break;
            }

        }
    }
}
