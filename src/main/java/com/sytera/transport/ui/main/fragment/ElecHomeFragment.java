/*
 * Shows stations near the user's position and the user's favorite lines in one list, plus a
 * tappable hint line for a bus ride in progress. loadData posts a RefreshEvent and starts
 * location; onLocationReceived stops location and asks the presenter for nearby stations and then
 * calls start, which delivers favorite lines to showLines, and that in turn starts the real-time
 * poll whose results reach showRealTimeBuses. Ride progress arrives over the event bus as
 * TakeBusResponse and RideDataResponse, and currentLine and currentStation carry the ride into
 * ElecLineRideActivity. Registration on the bus in initData is paired with unregistration in
 * onDestroy.
 */
package com.sytera.transport.ui.main.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.squareup.otto.Subscribe;
import com.obvezo.lib.core.base.BasePresenter;
import com.obvezo.lib.core.base.ViewStatus;
import com.obvezo.lib.core.eventbus.EventBus;
import com.sytera.transport.R;
import com.sytera.transport.appbase.LocationFragment;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.common.event.HasSetRideEvent;
import com.sytera.transport.common.event.RefreshEvent;
import com.sytera.transport.common.event.RideDataResponse;
import com.sytera.transport.common.event.RideFinishEvent;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.TakeBusResponse;
import com.sytera.transport.ui.line.ElecLineActivity;
import com.sytera.transport.ui.main.adapter.ElecHomeAdapter;
import com.sytera.transport.ui.main.contract.BusLineContract.BusLinePresenter;
import com.sytera.transport.ui.main.contract.BusLineContract.BusLineView;
import com.sytera.transport.ui.main.presenter.ElecHomePresenter;
import com.sytera.transport.ui.ride.ElecLineRideActivity;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.FavoriteTypeDialog;
import com.sytera.transport.util.StringFormatUtils;
import com.sytera.transport.util.ViewUtils;
import com.sytera.transport.widget.decoration.ListDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class ElecHomeFragment extends LocationFragment implements BusLineView {

    @BindView(R.id.elec_home_rv)
    RecyclerView mElecHomeRv;
    @BindView(R.id.main_search_elec_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.elec_home_ride_hint)
    TextView mTvRideHint;

    /**
     * Line of the ride in progress, set by onRideData and set to null when the ride reaches its
     * station; while null, each TakeBusResponse asks for ride data again.
     */
    private BusLineDetail currentLine;
    private BusStation currentStation;
    /**
     * Starts as an empty list so showLoadError can read its size before any stations have arrived.
     */
    private List<BusStation> stations = new ArrayList<>();
    /**
     * Null until showLines receives a non-empty list; together with stations it decides whether
     * the empty status is shown.
     */
    private List<BusLineDetail> lineDetails;
    private ElecHomeAdapter adapter;
    /**
     * Last position from onLocationReceived, passed on to the adapter and to the real-time poll.
     */
    private LatLng location;

    @Override
    protected ViewStatus getInitialStatus() {
        return ViewStatus.STATUS_LOADING;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_elec_home;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createBusLinePresenter();
    }

    /**
     * Separate factory so a subclass can supply another BusLinePresenter; the casts of presenter
     * elsewhere in this class depend on this type.
     */
    protected BusLinePresenter createBusLinePresenter() {
        return new ElecHomePresenter(lifecycleProvider, getHandler());
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registered for the whole fragment lifetime, matched by unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(View view) {
        // INVISIBLE keeps the hint's space in the layout; only showTakeBusHint makes it visible.
        mTvRideHint.setVisibility(View.INVISIBLE);
        mTvRideHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the ride screen with whatever line and station onRideData last stored;
                // both are null if no riding response has arrived.
                ElecLineRideActivity.start(getActivity(), currentLine, currentStation);
            }
        });

        mElecHomeRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Pull-to-refresh only while the list is at its top
                int offset = recyclerView.computeVerticalScrollOffset();
                mRefreshLayout.setEnabled(offset <= 0);
            }
        });
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.new_primary_blue));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        mElecHomeRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mElecHomeRv.addItemDecoration(new ListDividerDecoration());

        adapter = new ElecHomeAdapter();
        adapter.setOnLineActionListener(new ElecHomeAdapter.OnLineActionListener() {
            @Override
            public void onLineClick(final BusLineDetail line) {
                // The dialog receives the line's current favoriteType; the chosen type is written
                // to the line, saved through the presenter and the row is updated in place.
                FavoriteTypeDialog.showFavoriteTypeDialog(getActivity(), new FavoriteTypeDialog.OnTypeSelectedListener() {
                    @Override
                    public void onSelected(int type) {
                        line.favoriteType = type;
                        ((BusLinePresenter) presenter).saveFavoriteType(line);
                        adapter.updateLine(line);
                    }
                }, line.favoriteType);
            }

            @Override
            public void onLineSelected(BusLineDetail line) {
                ElecLineActivity.start(getActivity(), line);
            }
        });
        mElecHomeRv.setAdapter(adapter);
        // First location request; the list keeps the loading status from getInitialStatus until a
        // presenter callback changes it.
        loadData();
    }

    @Override
    protected void onLazyLoad(View view) {

    }

    /**
     * Shared by the first load, pull-to-refresh and the error retry.
     */
    private void loadData() {
        EventBus.getDefault().post(new RefreshEvent());
        startLocation();
    }

    /**
     * startLocation is called from here, initToolbar and loadData, so several requests can begin;
     * onLocationReceived stops location on the first result.
     */
    @Override
    public void onStart() {
        super.onStart();
        startLocation();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        startLocation();
    }

    @Subscribe
    public void onTakeBusResponse(TakeBusResponse response) {
        // Status OK or 305 updates the hint, passing the status on so the end-station toast fires
        // only for OK; other statuses leave the hint as it is.
        if (response != null) {
            if (response.status == ApiResponse.OK || response.status == 305)
                showTakeBusHint(response, response.status);
            if (currentLine == null) {
                // LocationService answers with the ride's line and boarding station
                EventBus.getDefault().post(new HasSetRideEvent());
            }
        }
    }

    @Subscribe
    public void onRideData(RideDataResponse response) {
        // Only a riding response replaces the stored line and station; otherwise the previous
        // values stay.
        if (response.isRiding()) {
            currentLine = response.getLineDetail();
            currentStation = response.getBoardStation();
        }
    }

    @Override
    public void onLocationReceived(BDLocation bdLocation) {
        // Stopping at the first result makes each started location lead to one nearby load and one
        // start call.
        stopLocation();
        if (bdLocation != null) {
            location = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        } else {
            // With no location result, this fixed coordinate is used so that the nearby search and
            // line loading still run.
            location = new LatLng(22.548558, 114.065944);
        }
        ((BusLinePresenter) presenter).loadNearbyStations(location.latitude, location.longitude);
        ((BusLinePresenter)presenter).start();
    }

    /**
     * Builds "<duration> · <count><station>", for example duration, separator, then 3 and the
     * station label for three stations left. If the station list is null, only the duration and
     * separator appear, and the hint is shown. The end-station toast appears only for status 200.
     * Reaching the station hides the hint and posts RideFinishEvent.
     */
    private void showTakeBusHint(TakeBusResponse response, int status) {
        TakeBusResponse.Body body = response.data;
        // A response without a body leaves the hint unchanged.
        if (body != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(StringFormatUtils.formatDuration(body.timeCost));
            builder.append(" · ");
            if (body.leftStationList != null) {
                builder.append(body.leftStationList.size());
                builder.append(getActivity().getString(R.string.station));
            }
            mTvRideHint.setText(builder.toString());
            mTvRideHint.setVisibility(View.VISIBLE);
            if (body.shouldRemid && status == ApiResponse.OK) {
                showToastRes(R.string.you_have_reach_the_end_station);
            }
            // When the station is reached, the hint set above is hidden again in the same call and
            // currentLine is cleared.
            if (body.hasReachStation) {
                mTvRideHint.setVisibility(View.INVISIBLE);
                currentLine = null;
                EventBus.getDefault().post(new RideFinishEvent());
            }
        }
    }

    @Override
    public void showNearbyStations(List<BusStation> stations) {
        ViewUtils.stopRefreshing(mRefreshLayout);
        this.stations = stations;
        // The empty status needs both lists empty; for example, no nearby stations but two
        // favorite lines keeps the normal status and hands the empty station list to the adapter.
        if (EmptyUtils.isEmpty(this.stations) && EmptyUtils.isEmpty(lineDetails)) {
            setStatus(ViewStatus.STATUS_EMPTY);
        } else {
            setStatus(ViewStatus.STATUS_NORMAL);
            adapter.setStations(this.stations);
        }
    }

    @Override
    public void showMessage(String message) {
        ViewUtils.stopRefreshing(mRefreshLayout);
        setStatus(ViewStatus.STATUS_NORMAL);
        showToast(message);
    }

    @Override
    public void showLines(List<BusLineDetail> lineDetails) {
        ViewUtils.stopRefreshing(mRefreshLayout);
        // A null or empty list changes nothing, so earlier lines and status remain on screen.
        if (EmptyUtils.isNotEmpty(lineDetails)) {
            setStatus(ViewStatus.STATUS_NORMAL);
            this.lineDetails = lineDetails;
            adapter.setLines(this.lineDetails,location);
            // Each new line list starts a fresh real-time poll; the presenter disposes the
            // previous one first.
            if (EmptyUtils.isNotEmpty(this.lineDetails)) {
                ((BusLinePresenter) presenter).loadRealTimeBuses(this.lineDetails, location);
            }
        }
    }

    @Override
    public void showRealTimeBuses(List<BusLineDetail> lineDetails) {
        ViewUtils.stopRefreshing(mRefreshLayout);
        adapter.updateRealTime(lineDetails);
    }

    @Override
    public void showLoadError(String message) {
        ViewUtils.stopRefreshing(mRefreshLayout);
        // With stations already in the list the error is only absorbed; an empty list shows a
        // toast and the error view, whose tap sets loading and calls loadData again.
        if (stations.size() > 0) {
            setStatus(ViewStatus.STATUS_NORMAL);
        } else {
            showToast(message + "请重试");
            setStatus(ViewStatus.STATUS_ERROR);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStatus(ViewStatus.STATUS_LOADING);
                    loadData();
                }
            });
        }
    }

}
