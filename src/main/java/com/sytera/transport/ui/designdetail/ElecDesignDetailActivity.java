/*
 * Shows a planned transit route on a map with a resizable list of its segments below it.
 * onPostCreate parses the RouteDesignResult from the intent's JSON extra, fills the header texts
 * and the RouteDesignAdapter, and calls drawRoute. drawRoute draws the track polylines, the stop
 * and pass-station icons with a zoom to their bounds, and arrival-time bubbles; line-name labels
 * are built on a computation thread and added on the main thread. The presenter starts real-time
 * updates in onResume and stops them in onPause, and it delivers results through showBusLines,
 * which refreshes the list and redraws only the arrival bubbles. One touch handler on the anchor
 * bar moves the list container between three heights tracked in panelState, and the list forwards
 * its own top-edge drags to that same handler.
 */
package com.sytera.transport.ui.designdetail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.obvezo.lib.core.rx.RxSchedulers;
import com.sytera.transport.R;
import com.sytera.transport.base.ActivityPresenter;
import com.sytera.transport.base.App;
import com.sytera.transport.base.MvpActivity;
import com.sytera.transport.util.BusRouteUtils;
import com.sytera.transport.util.CoordinateUtils;
import com.sytera.transport.util.DensityUtils;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.JsonUtils;
import com.sytera.transport.util.MapViewHelper;
import com.sytera.transport.util.StringFormatUtils;
import com.sytera.transport.util.TimeFormatUtils;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.RealTimeBus;
import com.sytera.transport.model.bean.RouteDesignDetail;
import com.sytera.transport.model.bean.RouteDesignResult;
import com.sytera.transport.ui.line.ElecLineActivity;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements RouteDesignView so the presenter can push real-time line data into showBusLines.
 */
public class ElecDesignDetailActivity extends MvpActivity implements RouteDesignView {
  @BindView(R.id.design_detail_tv_name)
  TextView mDesignDetailTvName;//路线名
  @BindView(R.id.design_detail_tv_info)
  TextView mDesignDetailTvInfo;//路线具体信息
  @BindView(R.id.design_detail_rv)
  RecyclerView mDesignDetailRv;
  @BindView(R.id.design_detail_map)
  TextureMapView mDesignDetailMap;
  @BindView(R.id.tv_switch)
  TextView mDesignDetailTvSwitch;//拖动切换行程详情列表
  @BindView(R.id.ll_anchor)
  LinearLayout mLlAnchor;
  @BindView(R.id.content_container)
  FrameLayout mContentContainer;
  @BindView(R.id.text_container)
  LinearLayout mTextContainer;
  @BindView(R.id.rv_container)
  FrameLayout mRvContainer;
  /**
   * Created in initListeners and filled in onPostCreate; showBusLines checks it before storing
   * real-time data.
   */
  private RouteDesignAdapter routeAdapter;//路线详情适配器
  private BaiduMap baiduMap;
  private RouteDesignResult designResult;
  /**
   * Null until the first showBusLines call, so the first drawBusMarkers pass can only build
   * estimated-time bubbles.
   */
  private List<BusLineDetail> busLineDetails;//公交具体路线具体信息
  /**
   * Holds only the arrival bubbles from drawBusMarkers, so a redraw can remove them without
   * touching polylines, stop icons or labels.
   */
  private List<Marker> busMarkers;
  /**
   * Disposed in onDestroy so the label subscriber cannot add overlays after the map view is
   * destroyed.
   */
  private Disposable loadDisposable;//线路名标注加载的disposable
  /**
   * Height in px of the MID panel state, 160 dp converted in onCreate.
   */
  private int collapsedHeight;
  /**
   * Gap in px kept between the top of the content container and the anchor bar when the panel is
   * at MAX; it is subtracted together with the anchor's height.
   */
  private int anchorOffset;
  // 地图标注图标
  private BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_start);
  private BitmapDescriptor endBlueIcon =
      BitmapDescriptorFactory.fromResource(R.mipmap.icon_destination_blue);
  private BitmapDescriptor endOrangeIcon =
      BitmapDescriptorFactory.fromResource(R.mipmap.icon_destination_orange);
  private BitmapDescriptor elecStartIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_elec_start);
  private BitmapDescriptor elecEndBlueIcon =
      BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_elec_end_blue);
  private BitmapDescriptor elecEndOrangeIcon =
      BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_elec_end_orange);
  private BitmapDescriptor elecSwitchBlueIcon =
      BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_elec_switch);
  private BitmapDescriptor elecSwitchOrangeIcon =
      BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_elec_switch_orange);
  private BitmapDescriptor roundBlueIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_round);
  private BitmapDescriptor roundOrangeIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_round_orange);
  /**
   * Segments alternate between these two colors: the odd-numbered non-walk segment is blue and the
   * even-numbered one is orange, in the polylines, icons and labels alike.
   */
  private int blueColor = Color.parseColor("#3391e8");
  private int orangeColor = Color.parseColor("#fb932d");
  /**
   * Set on the first bubble build and never reset, so every estimated time, including those
   * redrawn after real-time updates, counts from the same moment.
   */
  private long startTimeMillis = -1;
  /**
   * Must stay in step with the container height; the touch handler always changes the two
   * together.
   */
  private PanelState panelState = PanelState.MID;
  /**
   * Kept in a field so the list's touch listener can feed events into the same drag state.
   */
  private View.OnTouchListener panelTouchListener;

  /**
   * The whole result travels as JSON under "design_result"; onPostCreate reads that key back and
   * finishes the screen if it is missing or cannot be parsed.
   */
  public static void start(Context context, RouteDesignResult result) {
    Intent intent = new Intent(context, ElecDesignDetailActivity.class);
    intent.putExtra("design_result", JsonUtils.toJson(result));
    context.startActivity(intent);
  }

  @Override
  public ActivityPresenter createPresenter() {
    return createDetailPresenter();
  }

  /**
   * Passes the lifecycle provider and view lifecycle the presenter needs; the cast to
   * RouteDesignPresenter in onPause and onResume relies on this being the presenter type.
   */
  public RouteDesignPresenter createDetailPresenter() {
    return new RouteDesignPresenter(lifecycleProvider, getViewLifecycle());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Converted once here so the touch handler works in px and does not convert on every event.
    collapsedHeight = DensityUtils.dp2px(this, 160.0f);
    anchorOffset = DensityUtils.dp2px(this, 11.52f);
    setContentView(R.layout.activity_design_detail);
    ButterKnife.bind(this);
    // initMap must run first because initListeners registers the marker click listener on
    // baiduMap.
    initMap();
    initListeners();
  }

  private void initListeners() {
    mDesignDetailRv.setLayoutManager(new LinearLayoutManager(this));
    routeAdapter = new RouteDesignAdapter();
    routeAdapter.setListener(new RouteDesignAdapter.RouteDesignListener() {
      @Override
      public void onBusClick(RouteDesignDetail detail) {
        // Bus segments open the line page in its route-design mode (lineId, direction and line
        // name; it reads the design set on App), and subway segments show a toast. Other types do
        // nothing.
        if ("1".equals(detail.type)) {//做的是bus线
          // Only the name, lineId and direction are copied into a fresh BusLineDetail for the line
          // screen.
          BusLineDetail busLineDetail = new BusLineDetail();
          busLineDetail.lineName = detail.name;
          busLineDetail.lineId = detail.lineId;
          busLineDetail.direction = detail.direction;
          ElecLineActivity.startFromRouteDesign(ElecDesignDetailActivity.this, busLineDetail);
        } else if ("2".equals(detail.type)) {
          showToastResId(R.string.can_not_check_subway);
        }
      }

      @Override
      public void onWalkClick(RouteDesignDetail detail) {
        // Fits the map to the two ends of the walk; nothing happens when the detail or either end
        // point is null.
        if (detail != null) {
          BusStation startPoint = detail.startPoint;
          BusStation endPoint = detail.endPoint;
          if (startPoint != null && endPoint != null) {
            LatLngBounds latLngBounds = new LatLngBounds.Builder()
                .include(new LatLng(startPoint.lat, startPoint.lng))
                .include(new LatLng(endPoint.lat, endPoint.lng))
                .build();
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(latLngBounds);
            ElecDesignDetailActivity.this.baiduMap.animateMapStatus(update);
          }
        }
      }

      /**
       * 步行导航：选择百度或高德地图
       */
      @Override
      public void onNaviClick(RouteDesignDetail detail) {//路线详情的跳到高德和百度地图
        // Both points are needed to build either navigation URI, so a missing one shows the params
        // error instead of the dialog.
        if (detail.startPoint != null && detail.endPoint != null) {
          continueNavi(detail.startPoint, detail.endPoint);
        } else {
          showToastResId(R.string.params_error);
        }
      }

      // Shows a bottom dialog with two choices, each building a walking-route URI for an external
      // map app and dismissing the dialog afterwards.
      private void continueNavi(final BusStation startPoint, final BusStation endPoint) {
        final ElecDesignDetailActivity activity = ElecDesignDetailActivity.this;
        final Dialog dialog = new Dialog(activity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_select_map_to_navi, null);
        TextView tvBaidu = (TextView) contentView.findViewById(R.id.dialog_select_map_tv_baidu);
        TextView tvGaode = (TextView) contentView.findViewById(R.id.dialog_select_map_tv_gaode);
        tvBaidu.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            StringBuilder builder = new StringBuilder();
            builder.append("baidumap://map/direction?");
            builder.append("origin=")
                .append(startPoint.lat)
                .append(",")
                .append(startPoint.lng);
            builder.append("&destination=")
                .append(endPoint.lat)
                .append(",")
                .append(endPoint.lng);
            builder.append("&coord_type=bd09ll");
            builder.append("&src=示例出行");
            builder.append("&mode=walking");
            intent.setData(Uri.parse(builder.toString()));
            // resolveActivity returns null when no installed app handles the URI; the toast then
            // replaces startActivity, which would otherwise throw ActivityNotFoundException.
            if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
              showToast("您尚未安装百度地图");
            } else {
              startActivity(intent);
            }
            // The dialog closes whether the app was opened or the toast was shown.
            dialog.dismiss();
          }
        });
        tvGaode.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            StringBuilder builder = new StringBuilder();
            // This app gets its coordinates from CoordinateUtils.applyOffset; element 0 is used as
            // the latitude and element 1 as the longitude in the URI.
            double[] start = CoordinateUtils.applyOffset(startPoint.lat, startPoint.lng);
            double[] end = CoordinateUtils.applyOffset(endPoint.lat, endPoint.lng);
            // Station names go through Uri.encode because they are free text placed inside a query
            // string.
            builder.append("androidamap://route?")
                .append("sourceApplication=")
                .append("示例出行")
                .append("&slat=")
                .append(start[0])
                .append("&slon=")
                .append(start[1])
                .append("&sname=")
                .append(Uri.encode(startPoint.stationName))
                .append("&dlat=")
                .append(end[0])
                .append("&dlon=")
                .append(end[1])
                .append("&dname=")
                .append(Uri.encode(endPoint.stationName))
                .append("&dev=0")
                .append("&t=4");
            intent.setData(Uri.parse(builder.toString()));
            if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
              showToast("您尚未安装高德地图");
            } else {
              startActivity(intent);
            }
            dialog.dismiss();
          }
        });
        dialog.setContentView(contentView);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // getWindow can be null for a dialog, so the bottom placement is applied only when a
        // window exists.
        final Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
          dialogWindow.setWindowAnimations(R.style.PopwindowAnimation);
          WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
          layoutParams.x = 0;
          WindowManager wm = (WindowManager) App.getInstance().getSystemService(Context.WINDOW_SERVICE);
          // Setting y to the display height together with full width and wrap-content height keeps
          // the dialog against the bottom edge.
          layoutParams.y = wm.getDefaultDisplay().getHeight();

          layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;//宽高可设置具体大小
          layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
          dialog.onWindowAttributesChanged(layoutParams);
        }
        dialog.show();
      }

    });
    mDesignDetailRv.setAdapter(routeAdapter);
    // DOWN records the finger's raw Y, the container's height and the time; MOVE resizes the
    // container live; UP or CANCEL snaps the height to one of the three states.
    panelTouchListener = new View.OnTouchListener() {
      private float downY;
      private int startHeight;
      private long downTime = -1;

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            downY = event.getRawY();
            startHeight = mRvContainer.getLayoutParams().height;
            downTime = System.currentTimeMillis();
            break;
          case MotionEvent.ACTION_MOVE:
            float moveY = event.getRawY() - downY;
            ViewGroup.LayoutParams param = mRvContainer.getLayoutParams();
            // Dragging upward gives a negative moveY and so a taller panel; with startHeight 400
            // px, moving up 150 px gives 550 px, and moving down 500 px clamps to 0.
            int targetHeight = (int) (startHeight - moveY < 0 ? 0 : startHeight - moveY);
            // Same limit as the MAX state, so a drag cannot push the anchor bar closer than
            // anchorOffset to the top.
            int maxHeight = mContentContainer.getMeasuredHeight() - anchorOffset
                - mLlAnchor.getMeasuredHeight();
            targetHeight = targetHeight > maxHeight ? maxHeight : targetHeight;
            param.height = targetHeight;
            mRvContainer.setLayoutParams(param);
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            int contentHeight = mContentContainer.getMeasuredHeight();
            ViewGroup.LayoutParams layoutParams = mRvContainer.getLayoutParams();
            float currentY = event.getRawY();
            // A press of at most 50 ms that moves at most 5 px counts as a tap and cycles the
            // states MIN to MID to MAX and back to MIN.
            if (System.currentTimeMillis() - downTime <= 50 && Math.abs(currentY - downY) <= 5) {//判定为点击事件
              switch (panelState) {
                case MIN://当前处于最低，滑到中间
                  layoutParams.height = collapsedHeight;
                  panelState = PanelState.MID;
                  break;
                case MID://当前处于中间，滑到最顶部
                  layoutParams.height = contentHeight - anchorOffset - mLlAnchor.getMeasuredHeight();
                  panelState = PanelState.MAX;
                  break;
                case MAX://当前处于最顶部，滑到最低
                  layoutParams.height = 0;
                  panelState = PanelState.MIN;
                  break;
              }
              mRvContainer.setLayoutParams(layoutParams);
              return true;
            }
            // A release at least 100 px from the press changes state by one step in the swipe
            // direction; a downward swipe at MIN or an upward swipe at MAX keeps the state and the
            // height left by the drag.
            if (Math.abs(currentY - downY) >= 100) {//触发阈值，切换滑动状态
              switch (panelState) { //根据当前状态判定滑动方向
                case MAX://当前状态为 MAX ,滑动方向向下
                  if (currentY - downY > 0) {
                    layoutParams.height = collapsedHeight;
                    panelState = PanelState.MID;
                  }
                  break;
                case MID://当前状态为 MID
                  if (currentY - downY > 0) {//滑动方向向下
                    layoutParams.height = 0;
                    panelState = PanelState.MIN;
                  } else {//滑动方向向上
                    layoutParams.height = contentHeight - anchorOffset - mLlAnchor.getMeasuredHeight();
                    panelState = PanelState.MAX;
                  }
                  break;
                case MIN://当前状态是 MIN
                  if (downY - currentY > 0) {//滑动方向向上
                    layoutParams.height = collapsedHeight;
                    panelState = PanelState.MID;
                  }
                  break;
              }
            } else {//未触发阈值，恢复滑动前状态
              switch (panelState) {//根据当前状态判定滑动方向
                case MAX:
                  layoutParams.height = contentHeight - anchorOffset - mLlAnchor.getMeasuredHeight();
                  panelState = PanelState.MAX;
                  break;
                case MID:
                  layoutParams.height = collapsedHeight;
                  panelState = PanelState.MID;
                  break;
                case MIN:
                  layoutParams.height = 0;
                  panelState = PanelState.MIN;
                  break;
              }
            }
            mRvContainer.setLayoutParams(layoutParams);
            break;
        }
        // Always consumes the event so the anchor bar keeps receiving MOVE and UP for the gesture.
        return true;
      }
    };
    mLlAnchor.setOnTouchListener(panelTouchListener);
    // Only markers with a title, the stop icons and pass-station dots, get an info window;
    // untitled bubbles and labels return false and the map handles the click itself.
    baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
      @Override
      public boolean onMarkerClick(Marker marker) {
        boolean eventConsumed = false;
        if (EmptyUtils.isNotEmpty(marker.getTitle())) {
          View infoView = View.inflate(ElecDesignDetailActivity.this, R.layout.layout_infowindow_bus, null);
          TextView tvInfo = (TextView) infoView.findViewById(R.id.infowindow_tv_busno);
          tvInfo.setText(marker.getTitle());
          InfoWindow infoWindow = new InfoWindow(infoView, marker.getPosition(), 0);
          // Hides any open window first so only one name is shown at a time.
          ElecDesignDetailActivity.this.baiduMap.hideInfoWindow();
          ElecDesignDetailActivity.this.baiduMap.showInfoWindow(infoWindow);
          eventConsumed = true;
        }
        return eventConsumed;
      }
    });
    // Hands the gesture to the panel only while the list is scrolled to its top and the finger
    // moves down; otherwise returning false lets the list scroll normally.
    mDesignDetailRv.setOnTouchListener(new View.OnTouchListener() {
      private float downY;
      private int scrollRange = -1;
      private boolean dragging = false;
      private int scrollOffset = -1;

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The offset is read once per gesture and cleared on UP or CANCEL, so a scroll during the
        // gesture does not change the decision for that gesture.
        if (scrollOffset == -1) {
          scrollOffset = mDesignDetailRv.computeVerticalScrollOffset();
        }
        if (scrollRange == -1) {
          scrollRange = mDesignDetailRv.computeVerticalScrollRange();
        }
        if (scrollOffset == 0) {
          switch (event.getAction()) {
            // DOWN is forwarded at the top so the panel handler has a start Y and height if a drag
            // follows.
            case MotionEvent.ACTION_DOWN:
              downY = event.getRawY();
              panelTouchListener.onTouch(v, event);
              return true;
            case MotionEvent.ACTION_MOVE:
              float currentY = event.getRawY();
              // downY less than currentY means the finger moved down the screen, which collapses
              // the panel.
              if (downY - currentY < 0) {
                dragging = true;
                panelTouchListener.onTouch(v, event);
                return true;
              }
              break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
              // UP is forwarded only after a drag, so the panel snaps only when it was actually
              // resized.
              if (dragging) {
                dragging = false;
                panelTouchListener.onTouch(v, event);
                scrollOffset = -1;
                return true;
              }
              break;
          }
        }
        if (event.getAction() == MotionEvent.ACTION_UP ||
            event.getAction() == MotionEvent.ACTION_CANCEL) {
          // Clears the cached offset at the end of any gesture so the next one reads it again.
          scrollOffset = -1;
        }
        return false;
      }
    });
  }

  private void initMap() {
    // baiduMap is used by every drawing method and by the marker click listener, so it has to be
    // set here before initListeners.
    baiduMap = mDesignDetailMap.getMap();
    MapViewHelper.hideMapControls(mDesignDetailMap);
    //设置地图类型为普通
    baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
    //地图上路况状态
    baiduMap.setTrafficEnabled(false);
    //地图开启百度城市热力图功能
    baiduMap.setBaiduHeatMapEnabled(false);
    //setMyLocationEnabled(true);用于开启定位图层。
    //UiSettings 地图UI控件控制类； getUiSettings()方法获取UI控件控制实例；
    baiduMap.setMyLocationEnabled(true);
    // Rotation and tilt gestures are turned off and the compass is hidden, so the map stays flat
    // with north up.
    UiSettings settings = baiduMap.getUiSettings();
    //不支持旋转手势、不支持俯仰手势、不显示指南针
    settings.setRotateGesturesEnabled(false);
    settings.setCompassEnabled(false);
    settings.setOverlookingGesturesEnabled(false);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Forwards the lifecycle to the map view and stops the presenter's real-time polling while the
    // screen is not visible.
    mDesignDetailMap.onPause();
    ((RouteDesignPresenter) getPresenter()).stopRealTimeUpdate();
  }

  @Override
  protected void onResume() {
    super.onResume();
    mDesignDetailMap.onResume();
    // onPostCreate runs before the first onResume, so designResult is already parsed here; it is
    // null only when parsing failed and finish was called.
    if (designResult != null) {
      ((RouteDesignPresenter) getPresenter()).startRealTimeUpdate(designResult);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Disposing the label job stops its subscriber from adding overlays to a map that is being
    // destroyed.
    if (loadDisposable != null && !loadDisposable.isDisposed()) {
      loadDisposable.dispose();
    }
    mDesignDetailMap.onDestroy();
    // All ten icons are recycled here, after the map view is destroyed.
    startIcon.recycle();
    endBlueIcon.recycle();
    endOrangeIcon.recycle();
    elecStartIcon.recycle();
    elecEndBlueIcon.recycle();
    elecEndOrangeIcon.recycle();
    elecSwitchBlueIcon.recycle();
    elecSwitchOrangeIcon.recycle();
    roundBlueIcon.recycle();
    roundOrangeIcon.recycle();
    ((App) getApplication()).setRouteDesignResult(null);
  }


  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // A parse exception leaves designResult null, and the check below treats that the same as a
    // missing extra: a toast and finish.
    String stringExtra = getIntent().getStringExtra("design_result");
    if (EmptyUtils.isNotEmpty(stringExtra)) {
      try {
        designResult = JsonUtils.fromJson(stringExtra, RouteDesignResult.class);
      } catch (Exception e) {
        // 解析失败时按参数错误处理
      }
    }
    if (designResult == null) {
      showToastResId(R.string.params_error);
      finish();
      return;
    }
    ((App) getApplication()).setRouteDesignResult(designResult);
    mDesignDetailTvName.setText(designResult.name);
    mDesignDetailTvInfo.setText(designResult.getResultDescibeInfo());
    // With a null or empty segment list only the header texts are shown, and nothing is drawn.
    if (EmptyUtils.isNotEmpty(designResult.designDetails)) {
      routeAdapter.setRouteDetails(designResult.designDetails);
      drawRoute(designResult.designDetails);
    }
  }

  /**
   * Polylines come first, then stop icons, which also zoom the map to the route, then arrival
   * bubbles; busLineDetails is still null here, so all bubbles start as estimates.
   */
  private void drawRoute(List<RouteDesignDetail> details) {
    drawPolylines(details);
    drawStopMarkers(details);
    drawBusMarkers(details);
  }

  /**
   * 画实时到站和预计到达标注
   */

  private void drawBusMarkers(List<RouteDesignDetail> details) {
    // On later calls, such as from showBusLines, the old bubbles are removed from the map before
    // new ones are added.
    if (busMarkers == null) {
      busMarkers = new ArrayList<>();
    } else {
      for (Marker marker : busMarkers) {
        marker.remove();
      }
      busMarkers.clear();
    }
    // Numbers the drawn non-walk segments from 1, and its parity picks the bubble color; a segment
    // skipped for missing points does not advance it.
    int count = 1;
    for (int i = 0; i < details.size(); i++) {
      RouteDesignDetail detail = details.get(i);
      if (detail == null) {
        continue;
      }
      if ("0".equals(detail.type)) {
        continue;
      }
      BusStation startPoint = detail.startPoint;//公交站起始点经纬度
      BusStation passPoint = null;
      // The start bubble points toward the first pass station, or toward the end point when there
      // are none.
      if (detail.passStationList == null || detail.passStationList.size() == 0) {
        passPoint = detail.endPoint;
      } else {
        passPoint = detail.passStationList.get(0);//第一个途经站
      }
      if (startPoint == null || passPoint == null) {
        continue;
      }
      //1公交2地铁
      RealTimeBus realTimeBus = null;
      // Only bus segments look up real-time data; the first real-time bus of the first line with a
      // matching lineId is used.
      if ("1".equals(detail.type)) {//对于公交路线，查找实时信息（调出来的图上信息）
        String lineId = detail.lineId;
        if (EmptyUtils.isNotEmpty(busLineDetails)) {
          for (BusLineDetail lineDetail : busLineDetails) {
            if (lineId != null && (lineId.equals(lineDetail.lineId))
                && EmptyUtils.isNotEmpty(lineDetail.realTimeBuses)) {
              realTimeBus = lineDetail.realTimeBuses.get(0);
              break;
            }
          }
        }
      }
      MarkerOptions options;
      // Without real-time data the start bubble shows only an estimated time that excludes this
      // segment's own cost.
      if (realTimeBus == null) {
        options = buildStationMarkerOptions(details, count, i, startPoint, passPoint, true);
      } else {
        options = buildBusMarkerOptions(details, count, i, startPoint, passPoint, realTimeBus);
      }
      Marker marker = (Marker) baiduMap.addOverlay(options);
      busMarkers.add(marker);

      // The second bubble sits at this segment's end point and points toward the next segment's
      // start; its time includes this segment.
      BusStation startStation = detail.endPoint;//终点
      BusStation nextStartStation;
      // The last segment has no next start, so getDirection falls back to L_T.
      if (i < details.size() - 1) {//未至最后
        RouteDesignDetail nextDetail = details.get(i + 1);//这一阶段的下一阶段
        nextStartStation = nextDetail == null ? null : nextDetail.startPoint;
      } else {
        nextStartStation = null;
      }
      if (startStation != null) {
        options = buildStationMarkerOptions(details, count, i, startStation, nextStartStation, false);
        marker = (Marker) baiduMap.addOverlay(options);
        busMarkers.add(marker);
      }
      count++;
    }
  }

  /**
   * Builds a vertical stack of the estimated-time box and the real-time info box; for L_T and R_T
   * the time box is on top, for L_B and R_B it is below.
   */
  private MarkerOptions buildBusMarkerOptions(List<RouteDesignDetail> details, int count, int index,
                                              BusStation startStation, BusStation nextStartStation,
                                              RealTimeBus realTimeBus) {
    Direction direction = getDirection(startStation, nextStartStation);
    LinearLayout container = new LinearLayout(this);
    container.setOrientation(LinearLayout.VERTICAL);
    float[] anchor;//0<anchor<1   比如[0,0  0,1]
    int background;
    int[] padding;
    switch (direction) {
      case R_T:
        padding = new int[]{20, 20, 20, 32};
        // The anchor pins a corner of the bitmap to the station; R_T uses (0, 1), so the bitmap's
        // lower left corner sits on the station and the bubble extends up and to the right.
        anchor = new float[]{0.0f, 1.0f};
        // An even count uses the orange drawables and an odd count the blue ones, the same rule as
        // the polylines.
        background = count % 2 == 0 ? R.drawable.vector_marker_orange_small_right_top
            : R.drawable.vector_marker_blue_small_right_top;
        break;
      case R_B:
        // The 32 px padding always falls on the edge that touches the anchor point: the bottom for
        // L_T and R_T, the top for L_B and R_B.
        padding = new int[]{20, 32, 20, 20};
        anchor = new float[]{0.0f, 0.0f};
        background = count % 2 == 0 ? R.drawable.vector_marker_orange_small_right_bottom
            : R.drawable.vector_marker_blue_small_right_bottom;
        break;
      case L_B:
        padding = new int[]{20, 32, 20, 20};
        anchor = new float[]{1.0f, 0.0f};
        background = count % 2 == 0 ? R.drawable.vector_marker_orange_small_left_bottom
            : R.drawable.vector_marker_blue_small_left_bottom;
        break;
      case L_T:
      default://这里case和default一并处理
        padding = new int[]{20, 20, 20, 32};
        anchor = new float[]{1.0f, 1.0f};
        background = count % 2 == 0 ? R.drawable.vector_marker_orange_small_left_top
            : R.drawable.vector_marker_blue_small_left_top;
        break;
    }
    LinearLayout infoLayout = (LinearLayout) LayoutInflater.from(this)
        .inflate(R.layout.marker_station_forecast_info_real_time, mContentContainer, false);

    TextView stationName = (TextView) infoLayout.findViewById(R.id.station_name);
    stationName.setText(startStation.stationName);
    TextView rtInfo = (TextView) infoLayout.findViewById(R.id.real_time_info);
    // With no realTimeBus the real-time text keeps whatever the layout sets.
    if (realTimeBus != null) {
      rtInfo.setText(getString(R.string.real_time_arrive,
          StringFormatUtils.formatDuration(realTimeBus.distanceTime)));
    }
    infoLayout.setPadding(padding[0], padding[1], padding[2], padding[3]);
    infoLayout.setBackgroundDrawable(getResources().getDrawable(background));

    TextView tvYuJi = new TextView(this);
    tvYuJi.setPadding(20, 20, 20, 20);
    // Sums the timeCost of the segments before index, in seconds; with costs 300, 600, 900 and
    // index 2 that is 900 s, added to startTimeMillis as 900000 ms.
    int durationSecond = 0;
    for (int i = 0; i < index; i++) {
      RouteDesignDetail routeDesignDetail = details.get(i);
      durationSecond = routeDesignDetail == null ? durationSecond
          : (durationSecond + routeDesignDetail.timeCost);
    }
    if (startTimeMillis == -1) {
      startTimeMillis = System.currentTimeMillis();
    }
    String time = TimeFormatUtils.formatTime(startTimeMillis + durationSecond * 1000);
    tvYuJi.setText(getString(R.string.yu_ji_arrive, time));
    tvYuJi.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
    tvYuJi.setTextColor(Color.WHITE);
    tvYuJi.setBackgroundDrawable(getResources()
        .getDrawable(count % 2 == 0 ? R.drawable.vector_marker_orange_rect
            : R.drawable.vector_marker_blue_rect));

    // 10 px gap between the two boxes.
    Space space = new Space(this);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, 10);
    space.setLayoutParams(layoutParams);
    switch (direction) {
      case L_T:
        container.addView(tvYuJi);
        container.addView(space);
        container.addView(infoLayout);
        infoLayout.setGravity(Gravity.RIGHT);
        break;
      case R_T:
        container.addView(tvYuJi);
        container.addView(space);
        container.addView(infoLayout);
        infoLayout.setGravity(Gravity.LEFT);
        break;
      case L_B:
        container.addView(infoLayout);
        container.addView(space);
        container.addView(tvYuJi);
        infoLayout.setGravity(Gravity.RIGHT);
        break;
      case R_B:
        container.addView(infoLayout);
        container.addView(space);
        container.addView(tvYuJi);
        infoLayout.setGravity(Gravity.LEFT);
        break;
    }
    return new MarkerOptions()
        .icon(BitmapDescriptorFactory.fromView(container))
        .position(new LatLng(startStation.lat, startStation.lng))
        .anchor(anchor[0], anchor[1]);
  }

  /**
   * Builds a single estimated-arrival bubble at startStation, with the same anchor, padding and
   * color rules as buildBusMarkerOptions.
   */
  private MarkerOptions buildStationMarkerOptions(List<RouteDesignDetail> details, int count, int index,
                                                  BusStation startStation, BusStation nextStartStation,
                                                  boolean excludeCurrent) {
    Direction direction = getDirection(startStation, nextStartStation);
    View container = LayoutInflater.from(this)
        .inflate(R.layout.marker_station_forecast_info, mContentContainer, false);
    TextView tvInfo = (TextView) container.findViewById(R.id.marker_station_forecast_tv);
    tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
    tvInfo.setTextColor(Color.WHITE);

    float[] anchor;
    int[] padding;
    int background;
    switch (direction) {
      case R_T:
        padding = new int[]{20, 20, 20, 32};
        anchor = new float[]{0.0f, 1.0f};
        background = count % 2 == 0 ? R.drawable.vector_marker_orange_small_right_top
            : R.drawable.vector_marker_blue_small_right_top;
        break;
      case R_B:
        padding = new int[]{20, 32, 20, 20};
        anchor = new float[]{0.0f, 0.0f};
        background = count % 2 == 0 ? R.drawable.vector_marker_orange_small_right_bottom
            : R.drawable.vector_marker_blue_small_right_bottom;
        break;
      case L_B:
        padding = new int[]{20, 32, 20, 20};
        anchor = new float[]{1.0f, 0.0f};
        background = count % 2 == 0 ? R.drawable.vector_marker_orange_small_left_bottom
            : R.drawable.vector_marker_blue_small_left_bottom;
        break;
      case L_T:
      default:
        padding = new int[]{20, 20, 20, 32};
        anchor = new float[]{1.0f, 1.0f};
        background = count % 2 == 0 ? R.drawable.vector_marker_orange_small_left_top
            : R.drawable.vector_marker_blue_small_left_top;
        break;
    }
    int durationSecond = 0;
    // excludeCurrent sums the costs of segments before index; otherwise it sums through index.
    // With costs 300, 600, 900 and index = 1, that gives 300 s or 900 s.
    if (excludeCurrent) {
      for (int j = 0; j < index; j++) {
        RouteDesignDetail detail = details.get(j);
        durationSecond = detail == null ? durationSecond : (durationSecond + detail.timeCost);
      }
    } else {
      for (int j = 0; j <= index; j++) {
        RouteDesignDetail detail = details.get(j);
        durationSecond = detail == null ? durationSecond : (durationSecond + detail.timeCost);
      }
    }
    if (startTimeMillis == -1) {
      startTimeMillis = System.currentTimeMillis();
    }
    // The seconds are multiplied by 1000 before adding to startTimeMillis.
    String time = TimeFormatUtils.formatTime(startTimeMillis + durationSecond * 1000);
    tvInfo.setText(getString(R.string.yu_ji_arrive, time));
    container.setPadding(padding[0], padding[1], padding[2], padding[3]);
    tvInfo.setGravity(Gravity.CENTER);
    container.setBackgroundDrawable(getResources().getDrawable(background));
    return new MarkerOptions()
        .icon(BitmapDescriptorFactory.fromView(container))
        .position(new LatLng(startStation.lat, startStation.lng))
        .anchor(anchor[0], anchor[1]);
  }

  /**
   * Chooses which way a bubble extends from its station by comparing it with the next point;
   * station (31.2, 121.5) and next (31.1, 121.4) give positive differences in both and return R_B,
   * while equal values fall into the L_T or R_T branches.
   */
  private Direction getDirection(BusStation startStation, BusStation nextStartStation) {
    if (startStation != null && nextStartStation != null) {
      double latDiff = startStation.lat - nextStartStation.lat;
      if (latDiff > 0) {//起点纬度大于终点纬度，起点在北边，终点在南边
        double lngDiff = startStation.lng - nextStartStation.lng;
        if (lngDiff > 0) {//起点经度>终点经度，起点在东边
          return Direction.R_B;
        } else {//起点经度<=终点经度
          return Direction.R_T;
        }
      } else {//起点纬度<=终点纬度
        double lngDiff = startStation.lng - nextStartStation.lng;
        if (lngDiff > 0) { //起点经度>终点经度
          return Direction.L_B;
        } else {
          return Direction.L_T;
        }
      }
    } else {
      // Any null point gives L_T.
      return Direction.L_T;
    }

  }

  /**
   * 标注相对于下一站的摆放方位
   */
  public enum Direction {
    L_T,//左上
    L_B,
    R_T,
    R_B,
  }

  /**
   * MAX fills the content container less anchorOffset and the anchor bar, MID is collapsedHeight,
   * and MIN is 0.
   */
  private enum PanelState {
    MAX,
    MID,
    MIN,//底部显示高度低
  }

  /**
   * 画站点标注，并把地图缩放到路线范围
   */
  private void drawStopMarkers(List<RouteDesignDetail> details) {
    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    List<RouteDesignDetail> detailsWithoutWalk = new ArrayList<>();
    int size = details.size();
    int countBusBlock = 0;//计算公交区间块数
    for (int i = 0; i < size; i++) {
      RouteDesignDetail detail = details.get(i);
      if (detail == null || "0".equals(detail.type)) {
        continue;
      }
      countBusBlock++;
    }
    // A trailing walk has the same color as the last non-walk segment, so its end icon is orange
    // when that count is even; with two non-walk segments it is orange.
    boolean isEvenBlock = countBusBlock % 2 == 0;
    for (int i = 0; i < size; i++) {
      RouteDesignDetail detail = details.get(i);
      if (detail == null) {
        continue;
      }

      // The walk-style start icon appears only when the first segment is a walk; otherwise the
      // first non-walk segment's start gets elecStartIcon below.
      if (i == 0) {
        BusStation startPoint = detail.startPoint;//刚开始
        if (startPoint != null) {
          LatLng latLng = new LatLng(startPoint.lat, startPoint.lng);
          if ("0".equals(detail.type)) {
            MarkerOptions options = new MarkerOptions()
                .icon(startIcon)
                .position(latLng)
                .anchor(0.5f, 0.5f)
                .title(startPoint.stationName);
            baiduMap.addOverlay(options);
          }
          builder.include(latLng);
        }
      }

      // The same rule applies at the end: only a final walk gets the walk-style end icon.
      if (i == size - 1) {
        BusStation endPoint = detail.endPoint;
        if (endPoint != null) {
          LatLng latLng = new LatLng(endPoint.lat, endPoint.lng);
          if ("0".equals(detail.type)) {//步行
            MarkerOptions options = new MarkerOptions()
                .position(latLng)
                .anchor(0.5f, 0.5f)
                .title(endPoint.stationName);
            if (isEvenBlock) {
              options.icon(endOrangeIcon);
            } else {
              options.icon(endBlueIcon);
            }
            baiduMap.addOverlay(options);
          }
          builder.include(latLng);
        }
      }
      if (!"0".equals(detail.type)) {
        detailsWithoutWalk.add(detail);
      }
    }
    // Counts non-walk segments from 1, so the first is blue, matching drawPolylines and
    // drawBusMarkers.
    int count = 0;
    for (int i = 0; i < detailsWithoutWalk.size(); i++) {
      RouteDesignDetail detail = detailsWithoutWalk.get(i);
      if (detail == null) {
        continue;
      }
      if (!"0".equals(detail.type)) {//非步行
        count++;
      }
      BusStation startPoint = detail.startPoint;
      BusStation endPoint = detail.endPoint;
      //画小圆点
      List<BusStation> passList = detail.passStationList;
      // Pass dots take this segment's color and are added to the bounds inside
      // addPassStationMarkers.
      addPassStationMarkers(passList, builder, count % 2 == 0);
      if (startPoint != null) {
        LatLng latLng = new LatLng(startPoint.lat, startPoint.lng);
        MarkerOptions options = new MarkerOptions()
            .title(startPoint.stationName)
            .anchor(0.5f, 0.5f)
            .position(latLng);
        // The first non-walk segment's start gets the start icon; later starts are transfer points
        // and get a switch icon in that segment's color.
        if (i == 0) {
          options.icon(elecStartIcon);
        } else {
          if (count % 2 == 0) {//第偶数段车
            options.icon(elecSwitchOrangeIcon);
          } else {
            options.icon(elecSwitchBlueIcon);
          }
        }
        builder.include(latLng);
        baiduMap.addOverlay(options);
      }
      if (endPoint != null) {
        LatLng latLng = new LatLng(endPoint.lat, endPoint.lng);
        MarkerOptions options = new MarkerOptions()
            .title(endPoint.stationName)
            .anchor(0.5f, 0.5f)
            .position(latLng);
        // Only the last non-walk segment's end gets an end icon; other ends are transfer points.
        if (i == detailsWithoutWalk.size() - 1) {
          if (count % 2 == 0) {
            options.icon(elecEndOrangeIcon);
          } else {
            options.icon(elecEndBlueIcon);
          }
        } else {
          if (count % 2 == 0) {
            options.icon(elecSwitchOrangeIcon);
          } else {
            options.icon(elecSwitchBlueIcon);
          }
        }
        builder.include(latLng);
        baiduMap.addOverlay(options);
      }
    }
    List<LatLng> latLngList = new ArrayList<>();
    for (RouteDesignDetail detail : details) {
      if (detail == null) {
        continue;
      }
      if (detail.startPoint != null) {
        latLngList.add(BusRouteUtils.toLatLng(detail.startPoint));
      }
      if (detail.endPoint != null) {
        latLngList.add(BusRouteUtils.toLatLng(detail.endPoint));
      }
      if (EmptyUtils.isNotEmpty(detail.passStationList)) {
        for (BusStation station : detail.passStationList) {
          if (station != null) {
            latLngList.add(BusRouteUtils.toLatLng(station));
          }
        }
      }
    }
    // zoomToSpan
    MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build());
    baiduMap.animateMapStatus(update);
  }

  /**
   * 画途经站的小圆点
   */
  private void addPassStationMarkers(List<BusStation> stationList, LatLngBounds.Builder builder,
                                     boolean even) {
    // Returns without adding anything to the bounds when the list is null or empty.
    if (!EmptyUtils.isNotEmpty(stationList)) {
      return;
    }
    for (BusStation station : stationList) {
      if (station == null) {
        continue;
      }
      LatLng latLng = new LatLng(station.lat, station.lng);
      builder.include(latLng);
      // No anchor is set, so the dots use the default anchor; the title is what makes them
      // clickable in the marker listener.
      MarkerOptions options = new MarkerOptions()
          .position(latLng)
          .title(station.stationName);
      if (even) {
        options.icon(roundOrangeIcon);
      } else {
        options.icon(roundBlueIcon);
      }
      baiduMap.addOverlay(options);
    }
  }

  /**
   * 画出路线
   */

  private void drawPolylines(List<RouteDesignDetail> details) {
    int color = blueColor;
    for (int i = 0; i < details.size(); i++) {
      RouteDesignDetail detail = details.get(i);
      if (detail == null) {
        continue;
      }
      List<LatLng> trackLatLongList = new ArrayList<>();
      List<String> trackList = detail.trackList;//线路的经纬度字符串列表
      //解析轨迹点的经纬度
      if (EmptyUtils.isNotEmpty(trackList)) {
        for (String s : trackList) {
          // Each track point is a "lat,lng" string split at its first comma; "31.23,121.47"
          // becomes latitude 31.23 and longitude 121.47, and entries without a comma or that fail
          // to parse are skipped.
          if (EmptyUtils.isEmpty(s) || !s.contains(",")) {
            continue;
          }
          String latStr = s.substring(0, s.indexOf(','));
          String lngStr = s.substring(s.indexOf(',') + 1);
          try {
            double lat = Double.parseDouble(latStr);
            double lng = Double.parseDouble(lngStr);
            LatLng latLng = new LatLng(lat, lng);
            trackLatLongList.add(latLng);
          } catch (Exception e) {
            Log.i("PARSE LATLNG", "parse error" + s);
          }
        }
      }


      // The options take the current color before the toggle below, so the toggle affects only the
      // segments after this one.
      PolylineOptions options = new PolylineOptions().color(color).points(trackLatLongList).width(10);
      if ("0".equals(detail.type)) {// 走路设置虚线
        options.dottedLine(true);
      } else {
        options.dottedLine(false);
        // For walk, bus, walk, bus, walk the colors are blue, blue, orange, orange, orange, so a
        // trailing walk keeps the last vehicle color.
        if (hasLaterRoute(details, i)) {
          color = color == blueColor ? orangeColor : blueColor;


        }
      }
      baiduMap.addOverlay(options);
    }
    // Labels are added later, after the stop icons and bubbles.
    drawDirectionArrows(details);
  }

  private void drawDirectionArrows(List<RouteDesignDetail> details) {
    // Label options and their TextView icons are built on the computation scheduler, and the
    // overlays are added in the subscriber, which observes on RxSchedulers.mainThread for the view
    // lifecycle.
    loadDisposable = Observable.just(details)
        .map(new Function<List<RouteDesignDetail>, List<MarkerOptions>>() {
          @Override
          public List<MarkerOptions> apply(List<RouteDesignDetail> details) throws Exception {
            return buildArrowMarkers(details);
          }

          public List<MarkerOptions> buildArrowMarkers(List<RouteDesignDetail> details) {
            List<MarkerOptions> markerOptionsList = new ArrayList<>();
            int count = 0;
            for (int i = 0; i < details.size(); i++) {
              RouteDesignDetail detail = details.get(i);
              if (detail == null) {
                continue;
              }
              // The count includes this segment, giving the same parity as drawStopMarkers so a
              // label matches its segment's color.
              if (!"0".equals(detail.type)) {
                count++;
              }
              // Only bus segments get labels; walk and subway segments still advance the count
              // when they are not walks.
              if (!"1".equals(detail.type)) {
                continue;
              }
              List<BusStation> stations = new ArrayList<>();
              stations.add(detail.startPoint);
              if (detail.passStationList != null) {
                stations.addAll(detail.passStationList);//添加途经站列表
              }
              stations.add(detail.endPoint);
              List<String> trackList = detail.trackList == null ? new ArrayList<String>() : detail.trackList;
              List<LatLng> trackLatLongList = new ArrayList<>();
              for (String s : trackList) {
                if (EmptyUtils.isEmpty(s)) {
                  continue;
                }
                String[] splits = s.split(",");
                // A point must split into exactly two parts here, so a string with extra commas is
                // skipped.
                if (splits.length == 2) {//字符串合理性判断
                  try {
                    double lat = Double.parseDouble(splits[0]);//纬度
                    double lng = Double.parseDouble(splits[1]);//经度
                    LatLng latLng = new LatLng(lat, lng);
                    trackLatLongList.add(latLng);
                  } catch (NumberFormatException e) {
                    Log.i("PARSE LATLNG", "parse error" + s);
                  }
                }
              }
              // A label is placed every 20 track points starting at index 20; with 45 points
              // labels sit at 20 and 40, and fewer than 21 points gives none.
              for (int k = 20; k < trackLatLongList.size(); k = k + 20) {//每隔20个轨迹点放一个线路名标注
                int begin;
                int end;
                // When k is the last index the pair shifts back one point so end stays in range;
                // with 41 points, k = 40 uses points 39 and 40.
                if (k != trackLatLongList.size() - 1) {
                  begin = k;
                  end = k + 1;
                } else {
                  begin = k - 1;
                  end = begin + 1;
                }
                LatLng startPoint = trackLatLongList.get(begin);
                LatLng endPoint = trackLatLongList.get(end);
                double latDiff = Math.abs(startPoint.latitude - endPoint.latitude);
                double lngDiff = Math.abs(startPoint.longitude - endPoint.longitude);
                MarkerOptions options = new MarkerOptions();
                // Absolute differences are used, so the angle is atan(smaller / larger) in degrees
                // and lies between 0 and 45; latDiff 0.002 and lngDiff 0.001 give about 26.6.
                if (latDiff > lngDiff) {//按经纬度差的大小决定旋转角度
                  float angle = (float) (Math.atan(lngDiff / latDiff) / Math.PI * 180);
                  options.rotate(angle);
                } else {
                  float angle = (float) (Math.atan(latDiff / lngDiff) / Math.PI * 180);
                  options.rotate(angle);
                }
                TextView tvDirection = new TextView(ElecDesignDetailActivity.this);
                tvDirection.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
                tvDirection.setPadding(10, 10, 10, 10);
                tvDirection.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7.2f);
                tvDirection.setTextColor(Color.WHITE);
                tvDirection.setText(detail.name);
                // 颜色按本段之前的非步行段数交替
                if (count % 2 == 0) {
                  tvDirection.setBackgroundColor(orangeColor);
                } else {
                  tvDirection.setBackgroundColor(blueColor);
                }

                options.icon(BitmapDescriptorFactory.fromView(tvDirection));
                // The label is placed at the begin point of the pair.
                options.position(new LatLng(startPoint.latitude, startPoint.longitude));
                // The anchor follows the same comparison that chose the angle.
                if (latDiff > lngDiff) {
                  options.anchor(0, 0.5f);
                } else {
                  options.anchor(0.5f, 0.0f);
                }
                markerOptionsList.add(options);
              }

            }
            return markerOptionsList;
          }
        })
        .subscribeOn(Schedulers.computation())
        .observeOn(RxSchedulers.mainThread(getViewLifecycle()))
        .subscribe(new Consumer<List<MarkerOptions>>() {
          @Override
          public void accept(List<MarkerOptions> markerOptionsList) throws Exception {
            // Each label is added as a separate overlay; they are not kept in busMarkers, so
            // showBusLines does not remove them.
            for (MarkerOptions markerOptions : markerOptionsList) {
              baiduMap.addOverlay(markerOptions);
            }
          }
        });

  }

  /**
   * Returns true when any non-null segment after index is not a walk; for walk, bus, walk it is
   * true at index 0 and false at index 1.
   */
  private boolean hasLaterRoute(List<RouteDesignDetail> details, int index) {
    for (int i = index + 1; i < details.size(); i++) {//之后是否还有非步行段
      RouteDesignDetail detail = details.get(i);
      if (detail != null && !"0".equals(detail.type)) {
        return true;
      }
    }
    return false;
  }

  /**
   * 收到实时公交信息后刷新列表和实时标注
   */
  @Override
  public void showBusLines(List<BusLineDetail> lineDetails) {
    if (routeAdapter != null) {
      busLineDetails = lineDetails;
      routeAdapter.updateRealTimeBuses(busLineDetails);
    }
    if (designResult != null) {
      // Only the bubbles are redrawn; polylines, icons and labels stay as drawn in onPostCreate.
      drawBusMarkers(designResult.designDetails);
    }
  }
}
