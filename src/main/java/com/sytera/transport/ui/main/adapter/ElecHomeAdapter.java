/*
 * Feeds a RecyclerView one list made of two sections: common bus lines first, then nearby
 * stations. Positions below the line count show a line row and the rest show a station row at
 * position minus that count, so setLines, setStations and updateLine change which row a position
 * maps to. updateRealTime caches arrival lists per line's local save id, and they are read back
 * when a line row binds. Tapping a row opens the station page or reports the line to the listener;
 * tapping the favourite icon reports onLineClick.
 */
package com.sytera.transport.ui.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.sytera.transport.R;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.RealTimeBus;
import com.sytera.transport.ui.station.ElecStationActivity;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.StringFormatUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ElecHomeAdapter extends RecyclerView.Adapter {

    /**
     * Position passed with the last setLines call; while it is null, line rows measure distances
     * from a fixed fallback point.
     */
    private LatLng location;
    private OnLineActionListener listener;
    private List<BusLineDetail> lines = new ArrayList<>();
    private List<BusStation> stations = new ArrayList<>();
    /**
     * Arrival lists keyed by getLocalSaveId; entries are put and never removed, so a key keeps its
     * last list until it is overwritten.
     */
    private Map<String, List<RealTimeBus>> realTimeBuses = new HashMap<>();

    public void setOnLineActionListener(OnLineActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the line with the same local save id in place and refreshes only that row; if no
     * line matches, nothing changes.
     */
    public void updateLine(BusLineDetail lineDetail) {
        int position = -1;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).getLocalSaveId().equals(lineDetail.getLocalSaveId())) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            lines.remove(position);
            lines.add(position, lineDetail);
            notifyItemChanged(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder holder = null;
        // Type 0 inflates a line row and type 1 a station row; getItemViewType returns only these
        // two.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_elec_home_common_line, parent, false);
            holder = new CommonLineHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_elec_home_nearby_station, parent, false);
            holder = new NearbyStationHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            if (holder instanceof CommonLineHolder) {
                BusLineDetail detail = lines.get(position);
                ((CommonLineHolder) holder).bind(detail);
                // The bound item is kept as the row's tag, so the click handler acts on whatever
                // the row shows at tap time.
                holder.itemView.setTag(detail);
            }
        } else {
            if (holder instanceof NearbyStationHolder) {
                // Station rows follow the lines, so with 2 lines position 3 reads station index 1.
                BusStation station = stations.get(position - lines.size());
                ((NearbyStationHolder) holder).bind(station);
                holder.itemView.setTag(station);
            }
        }
        clicks(holder);
    }

    // item clicks are throttled so a quick double tap opens only one page
    private void clicks(final RecyclerView.ViewHolder holder) {
        // throttleFirst lets the first click through and drops further clicks for the next 500 ms.
        com.jakewharton.rxbinding2.view.RxView.clicks(holder.itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // A station tag opens the station page; a line tag goes to the listener only when
                // one is set.
                Object object = holder.itemView.getTag();
                if (object != null) {
                    if (object instanceof BusStation) {
                        ElecStationActivity.start(holder.itemView.getContext(), (BusStation) object);
                    }
                    if (object instanceof BusLineDetail && listener != null) {
                        listener.onLineSelected((BusLineDetail) object);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lines.size() + stations.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 lines, positions 0 and 1 give 0 and position 2 onward gives 1; with no lines the
        // bound is -1, so every position is a station.
        return position <= lines.size() - 1 ? 0 : 1;
    }

    /**
     * Copies the given items into the adapter's own list and redraws every row with the new
     * location.
     */
    public void setLines(List<BusLineDetail> lines, LatLng location) {
        this.location = location;
        this.lines.clear();
        this.lines.addAll(lines);
        notifyDataSetChanged();
    }

    public void setStations(List<BusStation> stations) {
        this.stations.clear();
        this.stations.addAll(stations);
        notifyDataSetChanged();
    }

    /**
     * Only the arrival lists are taken from the given lines; the stored line objects stay as they
     * are. Just the line rows are refreshed, since station rows show no arrivals.
     */
    public void updateRealTime(List<BusLineDetail> lines) {
        for (BusLineDetail line : lines) {
            String id = line.getLocalSaveId();
            realTimeBuses.put(id, line.realTimeBuses);
        }
        if (EmptyUtils.isNotEmpty(this.lines)) {
            notifyItemRangeChanged(0, this.lines.size());
        }
    }

    /**
     * Line row: shows the line's nearest station and its distance, the next stop, the destination,
     * arrivals and the favourite icon, and builds one spoken description from them.
     */
    class CommonLineHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.elec_home_common_tv_nearest_station)
        TextView mTvNearestStation;
        @BindView(R.id.elec_home_common_tv_name)
        TextView mTvName;
        @BindView(R.id.elec_home_common_tv_station)
        TextView mTvStation;
        @BindView(R.id.elec_home_common_tv_status)
        TextView mTvStatus;
        @BindView(R.id.elec_home_common_tv_next_station)
        TextView mTvNextStation;
        @BindView(R.id.elec_home_common_iv_type)
        ImageView mIvType;

        CommonLineHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final BusLineDetail detail) {
            if (detail == null) {
                return;
            }
            // Set again on each bind so an icon tap reports the line this row currently shows.
            mIvType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLineClick(detail);
                    }
                }
            });

            Context context = itemView.getContext();

            // fall back to a fixed point while no location is known
            LatLng currentPoint = location;
            if (currentPoint == null) {
                currentPoint = new LatLng(22.542545, 114.034772);
            }
            String nextStation = null;

            StringBuilder accessibilityText = new StringBuilder();

            List<BusStation> busStations = detail.busStations;
            if (EmptyUtils.isNotEmpty(busStations)) {
                // Linear scan for the station closest to currentPoint: a min of -1 means no
                // distance yet, and the strict less-than keeps the earliest of equal distances, so
                // distances 300, 120, 120 give index 1.
                int index = -1;
                double min = -1;
                for (int i = 0; i < busStations.size(); i++) {
                    BusStation station = busStations.get(i);
                    LatLng stationPoint = new LatLng(station.lat, station.lng);
                    double distance = DistanceUtil.getDistance(stationPoint, currentPoint);

                    if (distance < min || min == -1) {
                        min = distance;
                        index = i;
                    }
                }
                if (index != -1) {
                    BusStation nearestStation = busStations.get(index);

                    LatLng nearestPoint = new LatLng(nearestStation.lat, nearestStation.lng);
                    // intValue truncates, so 123.9 m shows as 123.
                    double distance = DistanceUtil.getDistance(currentPoint, nearestPoint);
                    mTvNearestStation.setText(String.format("%s 距离您%sm", nearestStation.stationName, String.valueOf(Double.valueOf(distance).intValue())));

                    accessibilityText.append("站点" + nearestStation.stationName + "距离您" + String.valueOf(Double.valueOf(distance).intValue()) + "米 ");
                    accessibilityText.append("常用线路" + detail.lineName + " ");
                    accessibilityText.append(detail.startStation + "开往" + detail.endStation + " ");
                    // Cleared first so a recycled row loses the previous line's next stop when the
                    // nearest station is the last one.
                    mTvNextStation.setText("");
                    // The next stop is the entry after the nearest one in list order; the last
                    // station has none.
                    if (index + 1 < busStations.size()) {
                        BusStation nextBusStation = busStations.get(index + 1);
                        if (nextBusStation != null) {
                            mTvNextStation.setText(context.getString(R.string.next_station, nextBusStation.stationName));
                            nextStation = nextBusStation.stationName;
                        }
                    }
                } else {
                    mTvNearestStation.setText("");
                    mTvNextStation.setText("");
                }
            } else {
                mTvNearestStation.setText("");
                mTvNextStation.setText("");
            }

            mTvName.setText(detail.lineName);
            mTvStation.setText("开往 " + detail.endStation);

            boolean hasRealTimeData = false;
            if (realTimeBuses.containsKey(detail.getLocalSaveId())) {
                List<RealTimeBus> realTimeBuses = ElecHomeAdapter.this.realTimeBuses.get(detail.getLocalSaveId());
                if (EmptyUtils.isNotEmpty(realTimeBuses)) {
                    hasRealTimeData = true;
                    // The arrivals are formatted into one text and the first bus's distanceTime is
                    // passed to highlightMinutes; the same text is added to the spoken
                    // description.
                    CharSequence statusText = StringFormatUtils.highlightMinutes(StringFormatUtils.formatArrivals(realTimeBuses).toString(), realTimeBuses.get(0).distanceTime);
                    mTvStatus.setText(statusText);

                    accessibilityText.append(statusText);
                }
            }
            // Covers both a missing key and an empty cached list.
            if (!hasRealTimeData) {
                mTvStatus.setText(R.string.empty_real_time);
            }
            if (!TextUtils.isEmpty(nextStation)) {
                accessibilityText.append("下一站 " + nextStation);
            }

            // Values 1 to 4 each set an icon and its spoken state; any other value sets neither.
            switch (detail.favoriteType) {
                case 1:
                    accessibilityText.append("已收藏");
                    mIvType.setImageResource(R.mipmap.icon_favorite_normal);
                    break;
                case 2:
                    accessibilityText.append("已收藏至回家");
                    mIvType.setImageResource(R.mipmap.icon_favorite_home);
                    break;
                case 3:
                    accessibilityText.append("已收藏至上班");
                    mIvType.setImageResource(R.mipmap.icon_favorite_company);
                    break;
                case 4:
                    accessibilityText.append("未收藏");
                    mIvType.setImageResource(R.mipmap.icon_favorite_none);
                    break;
            }
            // The collected sentence becomes the row's content description, so screen readers
            // announce the row as one unit.
            itemView.setContentDescription(accessibilityText.toString());
        }
    }

    class NearbyStationHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.adapter_elec_home_tv_statione_name)
        TextView mTvStationName;
        @BindView(R.id.adapter_elec_home_tv_statione_distance)
        TextView mTvStationDitance;

        NearbyStationHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(BusStation station) {
            if (station == null) {
                return;
            }
            mTvStationName.setText(station.getStationNameWithDirection());
            // Distance is formatted once for the visible text and again for the spoken
            // description.
            mTvStationDitance.setText(itemView.getContext().getString(R.string.station_distance, StringFormatUtils.formatNumber(station.distance)));
            itemView.setContentDescription("附近站点" + station.getStationNameWithDirection() + "距离您" + StringFormatUtils.formatNumber(station.distance) + "米");
        }
    }

    public interface OnLineActionListener {
        void onLineClick(BusLineDetail detail);

        void onLineSelected(BusLineDetail detail);
    }
}
