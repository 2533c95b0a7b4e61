/*
 * Shows a live arrival board for one bus line at one waiting station. Callers open it through
 * start, which writes the line and station as JSON extras. onCreate binds the views and sets up
 * the list. onPostCreate decodes the extras, fills the header and asks ElecSchedulePresenter to
 * begin polling, which pushes each result back through showRealTimeBuses into the adapter.
 */
package com.sytera.transport.ui.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sytera.transport.R;
import com.sytera.transport.base.ActivityPresenter;
import com.sytera.transport.base.MvpActivity;
import com.sytera.transport.util.DividerUtils;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.JsonUtils;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.RealTimeBus;

import java.util.List;

public class ElecScheduleActivity extends MvpActivity implements ElecScheduleView {
    // 电子告示牌
    @BindView(R.id.elec_schedule_rv)
    RecyclerView mScheduleRv;
    @BindView(R.id.elec_schedule_tv_station_name)
    TextView mTvStationName;
    @BindView(R.id.elec_schedule_tv_station_direction)
    TextView mTvDirection;

    private ElecScheduleAdapter scheduleAdapter;
    // 显示的线路和站点
    private BusLineDetail busLine;
    private BusStation waitStation;
    private String lineDirection;

    @Override
    public ActivityPresenter createPresenter() {
        // Returns the concrete ElecSchedulePresenter because requestSchedule casts getPresenter()
        // to that type; any other presenter here would make that cast throw.
        return newPresenter();
    }

    public ElecSchedulePresenter newPresenter() {
        return new ElecSchedulePresenter(lifecycleProvider, getViewLifecycle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_schedule);
        ButterKnife.bind(this);
        // Must run after ButterKnife.bind, because initRecyclerView uses mScheduleRv, which is
        // null until it is bound.
        initRecyclerView();
    }

    private void initRecyclerView() {
        mScheduleRv.setLayoutManager(new LinearLayoutManager(this));
        mScheduleRv.addItemDecoration(DividerUtils.createDivider(this));
        // The adapter starts with no buses, so the list shows its single empty row until the first
        // poll returns.
        scheduleAdapter = new ElecScheduleAdapter();
        mScheduleRv.setAdapter(scheduleAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Intent intent = getIntent();
        String lineJson = intent.getStringExtra("schedule_line");
        String stationJson = intent.getStringExtra("schedule_wait_station");
        // The keys must match those written by start. A missing extra gives null JSON and the
        // field may end up null, which showStationInfo and requestSchedule both check before use.
        busLine = JsonUtils.fromJson(lineJson, BusLineDetail.class);
        waitStation = JsonUtils.fromJson(stationJson, BusStation.class);
        lineDirection = intent.getStringExtra("schedule_line_direction");

        showStationInfo();
        requestSchedule();
    }

    /**
     * 展示线路、站点、方向基本信息
     */
    private void showStationInfo() {
        if (waitStation == null || busLine == null) return;
        mTvStationName.setText(waitStation.stationName);
        mTvDirection.setText(busLine.startStation + " → " + busLine.endStation);
    }

    /**
     * 请求实时告示牌数据
     */
    private void requestSchedule() {
        // lineId, stationId, lineDirection不能为空
        if (busLine != null && waitStation != null && EmptyUtils.isNotEmpty(lineDirection))
            ((ElecSchedulePresenter) getPresenter()).startPolling(busLine.lineId, waitStation.stationdId, lineDirection);
    }


    /**
     * Passes the line and station as JSON strings under the same three keys that onPostCreate
     * reads; lineDirection goes through unchanged.
     */
    public static void start(Context context, BusLineDetail line, BusStation station, String lineDirection) {
        Intent intent = new Intent(context, ElecScheduleActivity.class);
        intent.putExtra("schedule_line", JsonUtils.toJson(line));
        intent.putExtra("schedule_wait_station", JsonUtils.toJson(station));
        intent.putExtra("schedule_line_direction", lineDirection);
        context.startActivity(intent);
    }

    /**
     * Left empty, so after a request error the list keeps its last rows; the presenter also shows
     * the error message as a toast.
     */
    @Override
    public void onLoadFailed() {
    }

    @Override
    public void showRealTimeBuses(List<RealTimeBus> buses) {
        // A null list, which the presenter sends after a stop status, makes the adapter show its
        // empty row.
        scheduleAdapter.setBuses(buses);
    }
}
