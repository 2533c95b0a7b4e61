/*
 * Shows the bus lines that pass through one station, read from a JSON extra that start() writes.
 * onResume asks the presenter for the through lines; showThroughLines fills RelevanteLineAdapter
 * and starts real-time polling, and the results arrive in showRealTimeLines. The like-station
 * button lists related stations in a popup, cached per station id, and picking one replaces
 * selectedStation, the title and the lines. The destination button opens a search from this
 * station. A row's favourite icon opens a type dialog whose choice redraws the row and is saved
 * through the presenter.
 */
package com.sytera.transport.ui.station;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.obvezo.lib.core.base.BasePresenter;
import com.sytera.transport.R;
import com.sytera.transport.appbase.AppActivity;
import com.sytera.transport.model.bean.Address;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.ui.line.ElecLineActivity;
import com.sytera.transport.ui.search.ElecSearchActivity;
import com.sytera.transport.util.DensityUtils;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.FavoriteTypeDialog;
import com.sytera.transport.util.JsonUtils;
import com.sytera.transport.widget.decoration.ListItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ElecStationActivity extends AppActivity implements StationContract.StationView {

    @BindView(R.id.toolbar_back)
    ImageView mBack;
    @BindView(R.id.toolBarTitle)
    TextView mPageTitle;
    @BindView(R.id.elec_bus_station_like_station)
    TextView mTvLikeStation;
    @BindView(R.id.elec_bus_station_tv_input_end)
    TextView mTvInputEnd;
    @BindView(R.id.elec_bus_station_rv)
    RecyclerView mRvRelevanteLine;
    private RelevanteLineAdapter lineAdapter;

    /**
     * Null until the intent extra parses; if parsing fails the activity finishes without setting
     * it, which is why each handler checks it first.
     */
    private BusStation selectedStation;
    /**
     * Only the most recent popup is kept, so item clicks and onDestroy dismiss that one.
     */
    private PopupWindow popupWindow;
    /**
     * Keyed by the id of the station selected when liked stations arrive; a stored list, even an
     * empty one, is reused, so the presenter is asked once per station while this activity lives.
     */
    private Map<String, List<BusStation>> stationCache = new HashMap<>();

    @Override
    protected BasePresenter createPresenter() {
        return createStationPresenter();
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    /**
     * Protected factory behind createPresenter; the rest of the class casts presenter to
     * StationContract.Presenter, so an override must return that type.
     */
    protected StationContract.Presenter createStationPresenter() {
        return new StationPresenter(lifecycleProvider, getHandler());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_elec_bus_station;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        bindEvents();
    }

    private void bindEvents() {
        // throttleFirst passes the first click in each 500 ms window and drops the rest, so a
        // double tap cannot start two loads or stack two popups; a cached list skips the
        // presenter.
        com.jakewharton.rxbinding2.view.RxView.clicks(mTvLikeStation)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (selectedStation != null) {
                            if (stationCache.containsKey(selectedStation.stationdId)) {
                                showLikedStations(stationCache.get(selectedStation.stationdId));
                            } else {
                                ((StationContract.Presenter) presenter).loadLikedStations(selectedStation);
                            }
                        }
                    }
                });
        // Builds an Address from the selected station's coordinates and name as the search start
        // point; errors end in the empty consumer instead of RxJava's global error handler.
        com.jakewharton.rxbinding2.view.RxView.clicks(mTvInputEnd)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (selectedStation != null) {
                            Address address = new Address();
                            address.lat = selectedStation.lat;
                            address.lng = selectedStation.lng;
                            address.name = selectedStation.stationName;
                            ElecSearchActivity.startDesign(ElecStationActivity.this,address);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
        com.jakewharton.rxbinding2.view.RxView.clicks(mBack)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvRelevanteLine.setLayoutManager(layoutManager);
        mRvRelevanteLine.addItemDecoration(new ListItemDecoration());
        lineAdapter = new RelevanteLineAdapter();
        // Row taps open the line's page; favourite taps open FavoriteTypeDialog with the line's
        // current type preselected.
        lineAdapter.setOnLineActionListener(new RelevanteLineAdapter.OnLineActionListener() {
            @Override
            public void onLineClick(BusLineDetail line) {
                ElecLineActivity.start(ElecStationActivity.this, line);
            }

            @Override
            public void onFavoriteClick(final BusLineDetail line) {
                FavoriteTypeDialog.showFavoriteTypeDialog(ElecStationActivity.this,
                        new FavoriteTypeDialog.OnTypeSelectedListener() {
                            @Override
                            public void onSelected(int favoriteType) {
                                // The chosen type is written into the line object; updateLine then
                                // finds the row by lineId and direction and redraws it, and then
                                // the presenter saves the line.
                                line.favoriteType = favoriteType;
                                lineAdapter.updateLine(line);
                                ((StationContract.Presenter) presenter).saveFavoriteLine(line);
                            }
                        },
                        line.favoriteType);
            }
        });
        mRvRelevanteLine.setAdapter(lineAdapter);

        //获取传递的站点参数
        Intent intent = getIntent();
        // A missing intent, an empty extra and unparsable JSON all end in the same error toast and
        // finish.
        if (intent == null) {
            finishWithParamError();
        } else {
            String stationJson = intent.getStringExtra("bus_station");
            if (EmptyUtils.isEmpty(stationJson)) {
                finishWithParamError();
                // The return skips parsing; without it an empty string would reach fromJson.
                return;
            }
            try {
                // showStationTitle sits inside the try, so an exception while building the title
                // also finishes the activity.
                selectedStation = JsonUtils.fromJson(stationJson, BusStation.class);
                showStationTitle();
            } catch (Exception e) {
                finishWithParamError();
            }
        }
    }

    /**
     * Builds name(direction) with the bracketed part shrunk to 70 percent. For name "AB" and
     * direction "C", the text is "AB(C)" with length 5, and the span covers indices 2 to 5.
     */
    private void showStationTitle() {
        String stationName = selectedStation.stationName;
        String direction = selectedStation.direction;
        StringBuilder title = new StringBuilder();
        title.append(stationName);
        if (EmptyUtils.isNotEmpty(direction)) {
            title.append("(").append(selectedStation.direction).append(")");
        }

        SpannableString ss = new SpannableString(title.toString());
        // This is true only when a direction was appended, so a bare name gets no span.
        if (ss.length() > stationName.length()) {
            ss.setSpan(new RelativeSizeSpan(0.7f), stationName.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mPageTitle.setText(ss);
        // String concatenation keeps only the text, so the window title carries no size span.
        setTitle(ss + "途径线路");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lines reload each time the activity returns to the foreground, including after coming
        // back from a line page or the search.
        if (selectedStation != null) {
            ((StationContract.Presenter) presenter).loadThroughStationLines(selectedStation);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    private void finishWithParamError() {
        showToast(R.string.error_params);
        finish();
    }

    /**
     * Null or empty stations produce a toast and no popup; otherwise a new PopupWindow replaces
     * the field, with one clickable row per non-null station.
     */
    private void showRelevantStationPopup(List<BusStation> stations) {
        if (EmptyUtils.isEmpty(stations)) {
            showToast(R.string.donot_have_like_station);
            return;
        }
        popupWindow = new PopupWindow(this);
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_window_relevante_station, null);
        popupWindow.setContentView(popView);
        ImageView arrowIconPopWindow = (ImageView) popView.findViewById(R.id.popwindow_station_arrow);
        arrowIconPopWindow.setTranslationX(-DensityUtils.dp2px(this, 19.2f));
        LinearLayout popWnStationView = (LinearLayout) popView.findViewById(R.id.popwindow_station_container);
        for (int i = 0; i < stations.size(); i++) {
            final BusStation station = stations.get(i);
            if (station != null) {
                TextView txView = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // measure(0, 0) uses UNSPECIFIED specs, which gives the empty text view's natural
                // height; each row is that height plus 17.28 dp.
                txView.measure(0, 0);
                params.height = txView.getMeasuredHeight() + DensityUtils.dp2px(this, 17.28f);
                txView.setGravity(Gravity.CENTER_VERTICAL);
                txView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.52f);
                txView.setTextColor(getResources().getColorStateList(R.color.selector_click_white_gray));
                StringBuilder title = new StringBuilder();
                title.append(station.stationName);
                if (EmptyUtils.isNotEmpty(station.direction)) {
                    title.append("(").append(station.direction).append(")");
                }
                txView.setText(title.toString());
                txView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picked station becomes the current one, so later like-station clicks
                        // and polling use it.
                        selectedStation = station;
                        showStationTitle();
                        ((StationContract.Presenter) presenter).loadThroughStationLines(station);
                        popupWindow.dismiss();
                    }
                });
                popWnStationView.addView(txView, params);
            }
        }
        // The whole content is measured the same way, and its measured size fixes the popup's
        // width and height.
        popView.measure(0, 0);
        int popupWidth = popView.getMeasuredWidth();
        popupWindow.setWidth(popupWidth);
        popupWindow.setHeight(popView.getMeasuredHeight());

        // With a background set, plus outside touch and focus, a tap outside or the back key
        // dismisses the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Places the popup's right edge 11.52 dp from the screen's right edge, taking the toolbar
        // as starting at x 0. For a 1080 px screen, a 400 px popup and 11.52 dp as 35 px, xOffset
        // is 645.
        int xOffset = DensityUtils.getScreenWidth() - (popupWidth + DensityUtils.dp2px(this, 11.52f));
        popupWindow.showAsDropDown(findViewById(R.id.toolbar), xOffset, DensityUtils.dp2px(this, 4.8f));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static void start(Context context, BusStation station) {
        Intent intent = new Intent(context, ElecStationActivity.class);
        // The station goes out as JSON under "bus_station", the key that initView reads back.
        intent.putExtra("bus_station", JsonUtils.toJson(station));
        context.startActivity(intent);
    }

    @Override
    public void showThroughLines(List<BusLineDetail> lines) {
        // Empty or null results are ignored; the rows already shown stay and polling is not
        // started.
        if (EmptyUtils.isEmpty(lines)) {
            return;
        }
        lineAdapter.setLines(lines);
        // Polling starts with the fresh lines and the current station each time lines arrive.
        if (selectedStation != null) {
            ((StationContract.Presenter) presenter).startRealTimePolling(lines, selectedStation);
        }
    }

    @Override
    public void showRealTimeLines(List<BusLineDetail> lines) {
        lineAdapter.updateRealTimeBuses(lines);
    }

    @Override
    public void showLikedStations(List<BusStation> stations) {
        if (selectedStation != null) {
            // Cached under the station that is current on arrival, so the next like-button click
            // skips the presenter.
            stationCache.put(selectedStation.stationdId, stations);
        }
        showRelevantStationPopup(stations);
    }

    @Override
    public void showErrorMessage(int strRes) {
        showToast(strRes);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A popup that is still showing is dismissed so its window does not outlive the activity.
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }
}
