/*
 * Shows a map centred on the user and lets them choose a route end by panning: when panning stops,
 * the map centre is reverse-geocoded and the first POI becomes the end point. onLocationReceived
 * places the user's marker, moves the camera and stores "my position" as the route start. It sets
 * a flag so that the camera's own status callback skips geocoding. Clicks open route design,
 * search, or the address chooser for the home and company addresses; chosen addresses are saved to
 * AddressPreferences and shown. When no fix or geocode result exists, a fixed fallback point and
 * name are used.
 */
package com.sytera.transport.ui.design;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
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
import com.sytera.transport.appbase.BasePresenter;
import com.obvezo.lib.core.base.ViewStatus;
import com.sytera.transport.R;
import com.sytera.transport.appbase.LocationFragment;
import com.sytera.transport.util.AddressPreferences;
import com.sytera.transport.util.ToastUtils;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.MapViewHelper;
import com.sytera.transport.model.bean.Address;
import com.sytera.transport.ui.search.ElecSearchActivity;
import com.sytera.transport.ui.selectaddress.AddressChooseActivity;

import java.util.List;

/**
 * 画地图
 */

public class ELecMapDesignFragment extends LocationFragment {

    /**
     * Views injected by the BindView annotations; initView and initMap use them, so those must run
     * after binding.
     */
    @BindView(R.id.map)
    TextureMapView mMap;
    @BindView(R.id.iv_go_search)
    ImageView mIvGoSearch;

    @BindView(R.id.tv_current_end)
    TextView mTvCurrentEnd;
    @BindView(R.id.tv_current)
    TextView mTvCurrent;
    @BindView(R.id.ll_home_container)
    LinearLayout mLlHomeContainer;
    @BindView(R.id.ll_company_container)
    LinearLayout mLlCompanyContainer;
    @BindView(R.id.tv_home_address)
    TextView mTvHomeAddress;
    @BindView(R.id.tv_company_address)
    TextView mTvCompanyAddress;
    @BindView(R.id.iv_edit_home_address)
    ImageView mIvEditHomeAddress;
    @BindView(R.id.iv_edit_company_address)
    ImageView mIvEditCompanyAddress;

    private BaiduMap baiduMap;
    private GeoCoder geoCoder; // 编码类
    /**
     * Set just before a programmatic camera move; the next status-finish callback clears it and
     * returns, so that move does not replace the end point.
     */
    private boolean ignoreMapStatus = false; // 忽略地图状态回调
    /**
     * Route start point; null until the first onLocationReceived, and until then the click
     * handlers use the fallback point.
     */
    private PoiInfo myLocationPoi; // 我的位置
    /**
     * Route end point. It changes only when a reverse-geocode result has a non-empty POI list, and
     * it also decides whether the search button is shown.
     */
    private PoiInfo reversePoi; // 地图中心逆编码得到的位置
    /**
     * Kept so that the next fix can remove the previous marker, which leaves at most one marker on
     * the map.
     */
    private Overlay myLocationMarker; // 我的位置标记，每次定位替换

    @Override
    protected ViewStatus getInitialStatus() {
        return ViewStatus.STATUS_NORMAL;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_map_design;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Permission is requested on every start; onLocationGranted only calls the base class.
        requestLocationPermission();
    }

    @Override
    protected void onLocationGranted() {
        super.onLocationGranted();
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        initMap();

        // The route goes from my position to the geocoded map centre, and either end falls back to
        // the fixed point when it is not known yet.
        mIvGoSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //已经定位以后
                Address start = new Address();
                if (myLocationPoi != null) {
                    start.lat = myLocationPoi.location.latitude;
                    start.lng = myLocationPoi.location.longitude;
                    start.name = myLocationPoi.name;
                } else {
                    start.lat = 22.548558;
                    start.lng = 114.065944;
                    start.name = "深圳";
                }

                Address end = new Address();
                if (reversePoi != null) {
                    end.lat = reversePoi.location.latitude;
                    end.lng = reversePoi.location.longitude;
                    end.name = reversePoi.name;
                } else {
                    end.lat = 22.548558;
                    end.lng = 114.065944;
                    end.name = "深圳";
                }
                ElecRouteDesignActivity.startWithRoute(getActivity(), start, end);
            }
        });

        mTvCurrentEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在搜索页之前就给地址来填充
                Address address = new Address();
                if (myLocationPoi != null) {
                    address.lat = myLocationPoi.location.latitude;
                    address.lng = myLocationPoi.location.longitude;
                    address.name = myLocationPoi.name;
                } else {
                    address.lat = 22.548558;
                    address.lng = 114.065944;
                    address.name = "深圳";
                }
                // Opens search with my position (or the fallback) as the starting address, passing
                // this fragment's simple class name along with it.
                ElecSearchActivity.startDesignWithClass(getActivity(), address, ELecMapDesignFragment.class.getSimpleName());

            }
        });

        mIvEditHomeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddressChooseActivity.class);
                //修改家的地址
                intent.putExtra("extra_address_type", 0);
                startActivityForResult(intent, 0);
            }
        });

        mIvEditCompanyAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddressChooseActivity.class);
                //修改公司地址
                intent.putExtra("extra_address_type", 1);
                startActivityForResult(intent, 1);
            }
        });

        mLlHomeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ///路径规划
                if (mTvHomeAddress.getText().toString().isEmpty()) {
                    ToastUtils.showCustomToast(getActivity(), "请先设置家庭地址");
                } else {
                    Address end = AddressPreferences.getInstance(getActivity()).getHomeAddress();
                    if (end == null) {
                        ToastUtils.showCustomToast(getActivity(), "请先设置家庭地址");
                    } else {
                        Address start = new Address();
                        //已经定位以后
                        if (myLocationPoi != null) {
                            start.lat = myLocationPoi.location.latitude;
                            start.lng = myLocationPoi.location.longitude;
                            start.name = myLocationPoi.name;
                        } else {
                            start.lat = 22.548558;
                            start.lng = 114.065944;
                            start.name = "深圳";
                        }
                        ElecRouteDesignActivity.startWithRoute(getActivity(), start, end);
                    }
                }
            }
        });

        mLlCompanyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ///路径规划
                if (mTvCompanyAddress.getText().toString().isEmpty()) {
                    ToastUtils.showCustomToast(getActivity(), "请先设置公司地址");
                } else {
                    Address end = AddressPreferences.getInstance(getActivity()).getCompanyAddress();
                    if (end == null) {
                        ToastUtils.showCustomToast(getActivity(), "请先设置公司地址");
                    } else {
                        Address start = new Address();
                        //已经定位以后
                        if (myLocationPoi != null) {
                            start.lat = myLocationPoi.location.latitude;
                            start.lng = myLocationPoi.location.longitude;
                            start.name = myLocationPoi.name;
                        } else {
                            start.lat = 22.548558;
                            start.lng = 114.065944;
                            start.name = "深圳";
                        }
                        ElecRouteDesignActivity.startWithRoute(getActivity(), start, end);
                    }
                }
            }
        });

        // Saved addresses are shown at start-up; a missing one leaves its view as the layout
        // defines it.
        Address home = AddressPreferences.getInstance(getActivity()).getHomeAddress();
        Address company = AddressPreferences.getInstance(getActivity()).getCompanyAddress();

        if (home != null) {
            mTvHomeAddress.setText(home.name);
        }

        if (company != null) {
            mTvCompanyAddress.setText(company.name);
        }

    }

    @Override
    protected void onLazyLoad(View rootView) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and data are checked, not resultCode. A return with null data or
        // without the expected extra changes nothing.
        if (requestCode == 0) { //设置家
            if (data != null) {
                PoiInfo poiInfo = data.getParcelableExtra("extra_address_home");
                if (poiInfo != null) {

                    Address address = new Address();
                    address.name = poiInfo.name;
                    address.lat = poiInfo.location.latitude;
                    address.lng = poiInfo.location.longitude;

                    // Saved before the text is updated, so a later click on the container finds
                    // the address in preferences.
                    AddressPreferences.getInstance(getActivity()).setHomeAddress(address);

                    mTvHomeAddress.setText(poiInfo.name);

                }
            }
        } else if (requestCode == 1) { //设置公司

            if (data != null) {
                PoiInfo poiInfo = data.getParcelableExtra("extra_address_company");
                if (poiInfo != null) {

                    Address address = new Address();
                    address.name = poiInfo.name;
                    address.lat = poiInfo.location.latitude;
                    address.lng = poiInfo.location.longitude;

                    AddressPreferences.getInstance(getActivity()).setCompanyAddress(address);

                    mTvCompanyAddress.setText(poiInfo.name);

                }
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Map view lifecycle calls are forwarded, and location updates stop while paused and
        // restart in onResume.
        mMap.onPause();
        stopLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMap.onResume();
        startLocation();
    }

    private void initMap() {
        baiduMap = mMap.getMap();
        UiSettings uiSettings = baiduMap.getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(false); // 禁用旋转手势
        uiSettings.setOverlookingGesturesEnabled(false); // 禁用俯视手势
        MapViewHelper.hideMapControls(mMap); // 隐藏控件
        // The built-in location layer is off because onLocationReceived draws its own marker.
        baiduMap.setMyLocationEnabled(false);// 不显示定位图标
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // The first POI of the result becomes the end point. With an empty list,
                // reversePoi and both texts keep their earlier values, and only the button
                // visibility is refreshed.
                List<PoiInfo> poiInfos = reverseGeoCodeResult.getPoiList();
                PoiInfo poiInfo = null;
                if (EmptyUtils.isNotEmpty(poiInfos)) {
                    poiInfo = poiInfos.get(0);
                    reversePoi = poiInfo;
                    // A null first element clears reversePoi and returns before the button
                    // visibility update, so the button keeps its current state.
                    if (poiInfo == null) {
                        return;
                    }

                    if (mTvCurrent != null) {
                        mTvCurrent.setText(poiInfo.name);
                    }

                    if (mTvCurrentEnd != null) {
                        mTvCurrentEnd.setText(poiInfo.name);
                    }


                }

                // The search button is shown only when an end point exists.
                if (mIvGoSearch != null) {
                    if (reversePoi == null) {
                        mIvGoSearch.setVisibility(View.GONE);
                    } else {
                        mIvGoSearch.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Example: a fix sets the flag and animates the camera; when that animation
                // finishes, the flag is cleared and nothing is geocoded. The next pan by the user
                // then geocodes the new centre.
                if (ignoreMapStatus) {
                    ignoreMapStatus = false;
                    return;
                }
                //逆位置编码
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map view and geocoder are torn down with the view, since both were created for it in
        // initMap.
        if (mMap != null) {
            mMap.onDestroy();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
    }

    @Override
    public void onLocationReceived(BDLocation location) {
        if (location != null) {
            LatLng myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_my_location_circle);
            // The anchor at 0.5, 0.5 centres the circle icon on the fix instead of pinning its
            // bottom edge there.
            OverlayOptions option = new MarkerOptions()
                    .position(myLatLng)
                    .anchor(0.5f, 0.5f)
                    .icon(bitmap);
            //在地图上添加Marker，并显示（替换上次定位的标记）
            if (myLocationMarker != null) {
                myLocationMarker.remove();
            }
            myLocationMarker = baiduMap.addOverlay(option);
            // Set before the animation starts, so the status callback that the animation causes
            // does not geocode the user's own position as the end point.
            ignoreMapStatus = true;
            //设置到我的位置
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(myLatLng, 17);
            baiduMap.animateMapStatus(update);

            // The start point is named "我的位置" and carries the fix's address string.
            PoiInfo poiInfo = new PoiInfo();
            poiInfo.location = myLatLng;
            poiInfo.name = "我的位置";
            poiInfo.address = location.getAddrStr();
            myLocationPoi = poiInfo;

        } else {
            // Without a fix, the camera moves to the fallback point at zoom 17 and no marker is
            // drawn. ignoreMapStatus is not set here, so the move's finish callback
            // reverse-geocodes the fallback centre as the end point.
            LatLng latLng = new LatLng(22.548558, 114.065944);
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(latLng, 17);
            baiduMap.animateMapStatus(update);

            PoiInfo poiInfo = new PoiInfo();
            poiInfo.location = latLng;
            poiInfo.name = "我的位置";
            poiInfo.address = "深圳";
            myLocationPoi = poiInfo;
        }
    }
}
