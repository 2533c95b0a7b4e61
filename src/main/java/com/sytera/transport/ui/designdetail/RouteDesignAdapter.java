/*
 * Shows a route plan as a list of walking and bus legs, one row per RouteDesignDetail. Each row's
 * kind comes from its type string: 0 gives a walk row, and 1 or 2 give a bus row. Callers set the
 * legs with setRouteDetails, then push live arrival data through updateRealTimeBuses; bus rows
 * look that data up by line id plus direction when they bind. Clicks from every row come back to
 * the adapter's single onClick, which reads view tags to pick one of three listener callbacks, so
 * nothing reaches outside until setListener is called.
 */
package com.sytera.transport.ui.designdetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sytera.transport.R;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.RealTimeBus;
import com.sytera.transport.model.bean.RouteDesignDetail;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.StringFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 类详细说明： 路线设计adapter
 */

public class RouteDesignAdapter extends RecyclerView.Adapter implements View.OnClickListener {


    /**
     * Replaced by reference in setRouteDetails; adapter positions index straight into it.
     */
    private List<RouteDesignDetail> routeDetails = new ArrayList<>();
    /**
     * Expanded flag of each bus row's pass-station list, keyed by adapter position. It lives in
     * the adapter, so it outlasts holder recycling. setRouteDetails clears it for the new route.
     */
    private TreeMap<Integer, Boolean> expandedStates = new TreeMap<>();
    /**
     * Key is lineId followed directly by direction as text, e.g. line "5" with direction "0" gives
     * "50". A value may be null when a detail carried no bus list.
     */
    private HashMap<String, List<RealTimeBus>> realTimeBuses = new HashMap<>();

    /**
     * May stay null; onClick checks it before each callback.
     */
    private RouteDesignListener listener;

    public void setListener(RouteDesignListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the live-data map from scratch, so a null or empty argument wipes all arrival info.
     * Details missing a line id or direction are skipped, and a later detail with the same key
     * overwrites an earlier one.
     */
    public void updateRealTimeBuses(List<BusLineDetail> busLineDetails) {
        realTimeBuses.clear();
        if (EmptyUtils.isNotEmpty(busLineDetails)) {
            for (BusLineDetail detail : busLineDetails) {
                if (detail != null && detail.lineId != null && detail.direction != null) {
                    String key = detail.lineId + detail.direction;
                    realTimeBuses.put(key, detail.realTimeBuses);
                }
            }
        }
        // Rebinds every row so bus rows reread the new map.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder holder = null;
        // Type 0 gets the walk layout; types 1 and 2 share the bus layout.
        if (viewType == 0) {
            View walkView = LayoutInflater.from(context).inflate(R.layout.adapter_design_detail_walk, parent, false);
            holder = new RouteDesignWalkHolder(walkView);
        } else if (viewType == 1 || viewType == 2) {
            View busView = LayoutInflater.from(context).inflate(R.layout.adapter_design_detail_bus, parent, false);
            holder = new RouteDesignBusHolder(busView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Chooses the bind logic by holder class, matching the layout chosen in
        // onCreateViewHolder.
        if (holder instanceof RouteDesignWalkHolder) {
            ((RouteDesignWalkHolder) holder).bind(position);
        } else if (holder instanceof RouteDesignBusHolder) {
            ((RouteDesignBusHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Parses the leg's type string: "1" gives 1, while a null or non-numeric type such as
        // "abc" makes parseInt throw and falls back to 0, a walk row.
        int viewType;
        if (EmptyUtils.isNotEmpty(routeDetails)) {
            RouteDesignDetail routeDesignDetail = routeDetails.get(position);
            try {
                viewType = Integer.parseInt(routeDesignDetail.type);
            } catch (RuntimeException e) {
                viewType = 0;
            }
        } else {
            // With no legs the count is 0, so this only supplies the default type.
            viewType = super.getItemViewType(position);
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // Reports 0 whenever EmptyUtils treats the list as empty.
        return EmptyUtils.isNotEmpty(routeDetails) ? routeDetails.size() : 0;
    }

    /**
     * A null or empty list is ignored and the current rows stay. Otherwise expanded flags are
     * cleared, because positions now refer to different legs.
     */
    public void setRouteDetails(List<RouteDesignDetail> routeDetails) {
        if (EmptyUtils.isNotEmpty(routeDetails)) {
            this.routeDetails = routeDetails;
            expandedStates.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves three kinds of view, each marked by its own tag key. Both the walk
        // row and the bus row put the leg under the walk-layout key, so tapping either whole row
        // calls onWalkClick.
        Object busTag = v.getTag(R.id.design_detail_bus_tv_name);
        if (busTag != null && busTag instanceof RouteDesignDetail && listener != null) {
            listener.onBusClick((RouteDesignDetail) busTag);
        }
        Object naviTag = v.getTag(R.id.design_detail_walk_navi);
        if (naviTag != null && naviTag instanceof RouteDesignDetail && listener != null)
            listener.onNaviClick((RouteDesignDetail) naviTag);
        // The layout id is reused as a tag key; both holders set it on their itemView.
        Object rowTag = v.getTag(R.layout.adapter_design_detail_walk);
        if (rowTag != null && rowTag instanceof RouteDesignDetail && listener != null) {
            listener.onWalkClick((RouteDesignDetail) rowTag);
        }

    }

    /**
     * 步行viewHolder
     */
    class RouteDesignWalkHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.design_detail_start_point_name)
        TextView mStartPointName;
        @BindView(R.id.design_detail_start_point_container)
        LinearLayout mStartPointContainer;
        @BindView(R.id.design_detail_distance_time)
        TextView mDistanceTime;
        @BindView(R.id.design_detail_end_point_name)
        TextView mEndPointName;
        @BindView(R.id.design_detail_end_point_container)
        LinearLayout mEndPointContainer;
        @BindView(R.id.design_detail_walk_navi)
        ImageView mIvWalkNavi;

        public RouteDesignWalkHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Reads the leg at pos from routeDetails. The first row shows only its start point, the
         * last row only its end point, and middle rows neither. With a single row, the pos == 0
         * branch wins, so only the start shows.
         */
        public void bind(int pos) {
            RouteDesignDetail detail = routeDetails.get(pos);
            if (detail != null) {
                itemView.setTag(R.layout.adapter_design_detail_walk, detail);
                itemView.setOnClickListener(RouteDesignAdapter.this);

                Context context = itemView.getContext();
                // Both containers are reset to visible first, because a recycled holder keeps
                // whatever visibility its previous row left.
                mStartPointContainer.setVisibility(View.VISIBLE);
                mEndPointContainer.setVisibility(View.VISIBLE);
                if (pos == 0) {
                    mEndPointContainer.setVisibility(View.GONE);
                    mStartPointName.setText(detail.startPoint == null ? "" : detail.startPoint.stationName);
                } else if (pos == routeDetails.size() - 1) {
                    mStartPointContainer.setVisibility(View.GONE);
                    mEndPointName.setText(detail.endPoint == null ? "" : detail.endPoint.stationName);
                } else {
                    mStartPointContainer.setVisibility(View.GONE);
                    mEndPointContainer.setVisibility(View.GONE);
                }
                // Distance and time cost go through StringFormatUtils into one string resource
                // with two arguments.
                mDistanceTime.setText(context.getString(R.string.distance_and_time_cost
                        , StringFormatUtils.formatNumber(detail.distance)
                        , StringFormatUtils.formatNumber(detail.timeCost)));
                // The icon carries the leg under its own id key, so onClick turns a tap on it into
                // onNaviClick.
                mIvWalkNavi.setTag(R.id.design_detail_walk_navi, detail);
                mIvWalkNavi.setOnClickListener(RouteDesignAdapter.this);
            }
        }
    }

    /**
     * 公交线路viewHolder
     */
    class RouteDesignBusHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.design_detail_bus_tv_name)
        TextView mTvName;
        @BindView(R.id.design_detail_bus_tv_start_name)
        TextView mTvStartName;
        @BindView(R.id.design_detail_bus_stations_toggle)
        TextView mStationsToggle;
        @BindView(R.id.design_detail_bus_tv_end_station)
        TextView mTvEndStation;
        @BindView(R.id.design_detail_bus_pass_container)
        LinearLayout mLlPassStations;
        @BindView(R.id.design_detail_bus_tv_realtime_info)
        TextView mTvRealTimeInfo;

        public RouteDesignBusHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Fills a bus row from the leg at pos: name, boarding and alighting stops, the
         * pass-station list and its toggle, and live arrival text for type 1 legs.
         */
        public void bind(int pos) {
            RouteDesignDetail detail = routeDetails.get(pos);
            if (detail != null) {
                // Same tag key as walk rows, so a tap on the row body also reaches onWalkClick.
                itemView.setTag(R.layout.adapter_design_detail_walk, detail);
                itemView.setOnClickListener(RouteDesignAdapter.this);

                Context context = itemView.getContext();

                mTvName.setText(detail.getNameWithEndStation());
                // The name view has its own key, so a tap on it calls onBusClick.
                mTvName.setTag(R.id.design_detail_bus_tv_name, detail);
                mTvName.setOnClickListener(RouteDesignAdapter.this);
                mTvStartName.setText(detail.startPoint == null ? "" : context.getString(R.string.where_to_take_bus, detail.startPoint.stationName));
                mTvEndStation.setText(detail.endPoint == null ? "" : context.getString(R.string.where_to_take_off_bus, detail.endPoint.stationName));

                // Unseen positions start collapsed, so the get() calls below never unbox null.
                if (!expandedStates.containsKey(pos)) {
                    expandedStates.put(pos, false);
                }
                // The toggle is shown only when there are stations to list.
                if (EmptyUtils.isNotEmpty(detail.passStationList)) {
                    mStationsToggle.setEnabled(true);
                    mStationsToggle.setVisibility(View.VISIBLE);
                    boolean expanded = expandedStates.containsKey(pos) && expandedStates.get(pos);
                    // The argument is the opposite of the current state: a collapsed row offers
                    // the expand text, an expanded one the close text.
                    mStationsToggle.setText(buildToggleText(detail, context, !expanded));
                    // A recycled holder may still show another row's stations, so they are cleared
                    // before the current list is added.
                    mLlPassStations.removeAllViews();
                    if (expanded && EmptyUtils.isNotEmpty(detail.passStationList)) {
                        for (BusStation station : detail.passStationList) {
                            LinearLayout stationItem = (LinearLayout) LayoutInflater.from(mStationsToggle.getContext())
                                    .inflate(R.layout.design_detail_pass_station, mLlPassStations, false);
                            // Relies on the pass-station item layout having the station name
                            // TextView as its second child.
                            TextView passStation = (TextView) stationItem.getChildAt(1);
                            passStation.setText(station.stationName);
                            mLlPassStations.addView(stationItem);
                        }
                    }
                } else {
                    mStationsToggle.setEnabled(false);
                    mStationsToggle.setVisibility(View.GONE);
                    mLlPassStations.removeAllViews();
                }
                // A new listener is set on each bind. It captures this bind's pos, detail and
                // context, and it changes views and expandedStates directly without notifying the
                // adapter.
                mStationsToggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //展开收起
                        boolean expanded = expandedStates.containsKey(pos) && expandedStates.get(pos);
                        if (expanded) {      //若当前是展开的
                            // Collapsing removes the station views and records the row as
                            // collapsed, so a later rebind shows it collapsed.
                            mLlPassStations.removeAllViews();
                            expandedStates.put(pos, false);
                            mStationsToggle.setText(buildToggleText(detail, context, true));
                        } else {        //若当前为收起
                            if (EmptyUtils.isNotEmpty(detail.passStationList)) {
                                for (BusStation station : detail.passStationList) {
                                    LinearLayout stationItem = (LinearLayout) LayoutInflater.from(mStationsToggle.getContext())
                                            .inflate(R.layout.design_detail_pass_station, mLlPassStations, false);
                                    TextView passStation = (TextView) stationItem.getChildAt(1);
                                    passStation.setText(station.stationName);
                                    mLlPassStations.addView(stationItem);
                                }
                            }
                            // The expanded flag is stored by position, so a rebind of this row
                            // redraws the stations.
                            expandedStates.put(pos, true);
                            mStationsToggle.setText(buildToggleText(detail, context, false));
                        }
                    }
                });

                // Live arrival text is written only for type 1 legs.
                if ("1".equals(detail.type)) {
                    if (EmptyUtils.isNotEmpty(detail.direction) && EmptyUtils.isNotEmpty(detail.lineId)) {
                        String key = detail.lineId + detail.direction;
                        if (realTimeBuses.containsKey(key)) {
                            List<RealTimeBus> busList = realTimeBuses.get(key);
                            if (EmptyUtils.isNotEmpty(busList)) {
                                // The first bus in the list is the one whose arrival time is
                                // shown.
                                RealTimeBus realTimeBus = busList.get(0);
                                if (realTimeBus != null) {
                                    mTvRealTimeInfo.setText(context.getString(R.string.next_bus_will_arrive_in_time
                                            , StringFormatUtils.formatNumber(realTimeBus.distanceTime)));
                                } else {
                                    mTvRealTimeInfo.setText("");
                                }
                            } else {
                                mTvRealTimeInfo.setText("");
                            }
                        } else {
                            mTvRealTimeInfo.setText("");
                        }
                    } else {
                        mTvRealTimeInfo.setText("");
                    }
                }
            }
        }

        /**
         * Chooses the expand or close string, both filled with the station count, and tints its
         * last three characters with the primary blue color. The text must be at least three
         * characters long, because the span starts three before the end. Callers reach it only
         * when passStationList is not empty.
         */
        private SpannableString buildToggleText(RouteDesignDetail detail, Context context, boolean expand) {
            String text = expand ? context.getString(R.string.design_detail_bus_pass_stations, detail.passStationList.size())
                    : context.getString(R.string.design_detail_bus_pass_stations_close, detail.passStationList.size());
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.new_primary_blue)),
                    spannableString.length() - 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
    }


    /**
     * 点击事件监听器
     */
    public interface RouteDesignListener {
        /**
         * adapter的点击事件
         */
        void onWalkClick(RouteDesignDetail detail);

        /**
         * 公交车名字点击事件
         */
        void onBusClick(RouteDesignDetail detail);

        /**
         * 导航点击事件
         */
        void onNaviClick(RouteDesignDetail detail);
    }
}
