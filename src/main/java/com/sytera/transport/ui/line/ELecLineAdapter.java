/*
 * Drives a RecyclerView that draws a bus line as a strip of station rows, one per BusStation,
 * showing the chosen station, live bus positions, segment colours, an alarm icon and an optional
 * transfer hint. Callers push state through setStations, updateRealTimeBuses, setHighlight and
 * setTransferDetail, and each of these stores it in adapter fields and calls notifyDataSetChanged.
 * ElecLineHolder.bind then reads those fields back for every visible row. setStations needs a
 * non-empty list and wipes bus counts and colours, so updateRealTimeBuses has to follow it. Taps
 * on a row or its transfer hint return through onClick, which reselects or forwards to
 * OnStationClickListener.
 */
package com.sytera.transport.ui.line;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvezo.PreferenceUtils;
import com.obvezo.lib.core.util.Speaker;
import com.sytera.transport.R;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.StringFormatUtils;
import com.sytera.transport.model.BusLineModel;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.ElecStation;
import com.sytera.transport.model.bean.RealTimeBus;
import com.sytera.transport.model.bean.RouteDesignDetail;
import com.sytera.transport.widget.ElecStationNodeView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ELecLineAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Replaced by reference in setStations; the adapter also writes isEnable and isSelected into
     * these caller-owned objects.
     */
    private List<BusStation> stations = new ArrayList<>();
    private String direction;
    /**
     * Buses per key from RealTimeBus.getStationIndex: a plain index such as "3" puts a bus icon on
     * row 3, while "3-5" puts one in row 3's running container.
     */
    private Map<String, Integer> busCounts = new HashMap<>();
    /**
     * -1 means no station is selected, which leaves every row enabled.
     */
    private int selectedIndex = -1;
    private OnStationClickListener listener;
    /**
     * Keyed by station id; setTransferDetail keeps at most one entry.
     */
    private Map<String, RouteDesignDetail> transferDetails = new HashMap<>();
    /**
     * Alarm icons picked by iconIndex for the highlighted row.
     */
    private int[] highlightIcons = new int[]{R.mipmap.icon_alarm_yellow, R.mipmap.icon_alarm_yellow_one, R.mipmap.icon_alarm_yellow_two,
            R.mipmap.icon_alarm_yellow_three, R.mipmap.icon_alarm_yellow_four};
    private int iconIndex;
    /**
     * -1 means no row shows an alarm icon.
     */
    private int highlightPosition = -1;
    /**
     * Result of BusLineModel.removePassBus; only its first entry feeds the spoken next-bus text.
     */
    private List<RealTimeBus> realTimeBuses = new ArrayList<>();
    /**
     * One colour string per gap between neighbouring stations, or null to fall back to selection
     * and direction colours.
     */
    private List<String> stationColors;
    /**
     * Set while binding the selected row, so it stays null until that row has been bound after the
     * latest setStations.
     */
    private ElecStation selectedStation;

    /**
     * Serves both the row and its transfer text, since bind registers the adapter on each; the tag
     * carried by the clicked view decides which branch runs.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.layout.adapter_bus_line_station);
        if (tag != null && tag instanceof Integer) {
            int index = (int) tag;
            this.selectedIndex = index;
            // Reapplying setStations with the same list moves the enabled and selected flags to
            // this row, so a tap also hides bus icons and custom colours until the next
            // updateRealTimeBuses.
            setStations(this.stations, index, this.direction);
            BusStation station = stations.get(index);
            if (listener != null) {
                listener.onStationClick(station, index);
            }
        }
        // Only the transfer TextView carries this tag, so a row tap skips this block.
        Object transferTag = v.getTag(R.id.adapter_bus_line_tv_transform);
        if (transferTag != null && transferTag instanceof RouteDesignDetail) {
            RouteDesignDetail routeDesignDetail = (RouteDesignDetail) transferTag;
            if (listener != null) {
                listener.onTransferClick(routeDesignDetail);
            }
        }
    }

    public interface OnStationClickListener {
        void onStationClick(BusStation station, int index);

        void onTransferClick(RouteDesignDetail routeDesignDetail);
    }

    public void setOnStationClickListener(OnStationClickListener listener) {
        this.listener = listener;
    }

    /**
     * index is a row position or -1 for none; an iconIndex outside 0..4 shows the first icon.
     */
    public void setHighlight(int index, int iconIndex) {
        this.highlightPosition = index;
        this.iconIndex = iconIndex;
        notifyDataSetChanged();
    }

    /**
     * Replaces any earlier hint, so at most one station shows one; a null station or station id
     * just removes it. A null routeDesignDetail is still stored, but bind then hides the text.
     */
    public void setTransferDetail(BusStation station, RouteDesignDetail routeDesignDetail) {
        this.transferDetails.clear();
        if (station != null && station.stationdId != null) {
            this.transferDetails.put(station.stationdId, routeDesignDetail);
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty list is ignored and keeps all earlier state. Otherwise, with selectIndex 2
     * over five stations, stations 0 to 2 get isEnable false, station 2 alone gets isSelected, and
     * 3 and 4 stay enabled; selectIndex -1 enables them all.
     */
    public void setStations(List<BusStation> stations, int selectIndex, String direction) {
        if (EmptyUtils.isNotEmpty(stations)) {
            this.stations = stations;
            this.selectedIndex = selectIndex;
            this.direction = direction;
            for (int i = 0; i < stations.size(); i++) {
                BusStation station = stations.get(i);
                if (i <= this.selectedIndex) {
                    station.isEnable = false;
                } else {
                    station.isEnable = true;
                }
                if (i == this.selectedIndex) {
                    station.isSelected = true;
                } else {
                    station.isSelected = false;
                }
            }
            // Counts and colours belong to the old list, so they are dropped until
            // updateRealTimeBuses runs again; the spoken station waits for the new selected row.
            this.busCounts.clear();
            this.stationColors = null;
            this.selectedStation = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ElecLineHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row to the parent itself.
        View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bus_line_station, parent, false);
        return new ElecLineHolder(viewRoot);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ElecLineHolder) holder, position);
    }

    public void bindHolder(ElecLineHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return EmptyUtils.isNotEmpty(stations) ? stations.size() : 0;
    }

    /**
     * Rebuilds busCounts from scratch: keys "3", "3" and "3-5" give {"3": 2, "3-5": 1}, and key
     * "-1" is skipped. Counts come from the full list, while realTimeBuses holds what
     * removePassBus returns; with a null or empty list realTimeBuses keeps its earlier value.
     */
    public void updateRealTimeBuses(List<RealTimeBus> buses, List<String> stationColors) {
        this.busCounts.clear();
        if (EmptyUtils.isNotEmpty(buses)) {
            for (RealTimeBus bus : buses) {
                String key = bus.getStationIndex();
                if ("-1".equals(key)) {
                    continue;
                }
                if (this.busCounts.containsKey(key)) {
                    this.busCounts.put(key, this.busCounts.get(key) + 1);
                } else {
                    this.busCounts.put(key, 1);
                }
            }
            this.realTimeBuses = BusLineModel.getsInstance().removePassBus(buses);
        }
        // Colours are kept only when there is exactly one per gap, e.g. five for six stations, so
        // bind can index them by row position without running past the list.
        if (stationColors != null && this.stations != null && stationColors.size() == stations.size() - 1) {
            this.stationColors = stationColors;
        } else {
            this.stationColors = null;
        }
        notifyDataSetChanged();
    }

    /**
     * Reused row; bind sets or hides each of its views on every call so a recycled holder shows
     * nothing of its previous row.
     */
    class ElecLineHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.adapter_bus_line_iv_rect)
        View mIvRect;
        @BindView(R.id.adapter_bus_line_iv_run_bus)
        ImageView mIvRunBus;
        @BindView(R.id.adapter_bus_line_tv_bus_run_count)
        TextView mTvBusRunCount;
        @BindView(R.id.adapter_bus_line_running_container)
        RelativeLayout mRunningContainer;
        @BindView(R.id.adapter_bus_line_station_node)
        ElecStationNodeView mStationNode;
        @BindView(R.id.adapter_bus_line_iv_station_bus)
        ImageView mIvStationBus;
        @BindView(R.id.adapter_bus_line_tv_bus_station_count)
        TextView mTvBusStationCount;
        @BindView(R.id.adapter_bus_line_tv_station_name)
        TextView mTvStationName;
        @BindView(R.id.adapter_bus_line_station_container)
        RelativeLayout mStationContainer;
        @BindView(R.id.adapter_bus_line_tv_transform)
        TextView mTvTransformInfo;

        public ElecLineHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through ELecLineAdapter$ElecLineHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position) {
            Context context = itemView.getContext();
            // The position is stored under the layout id as the tag key, which lets onClick
            // recognise a row tap and recover its index.
            itemView.setTag(R.layout.adapter_bus_line_station, position);
            itemView.setOnClickListener(ELecLineAdapter.this);
            ElecStation nextStation = null;
            ElecStation previousStation;

            BusStation station = stations.get(position);
            // Fresh ElecStation copies are built on each bind so ElecStationNodeView receives this
            // row plus its neighbours.
            ElecStation currentStation = new ElecStation();
            currentStation.stationLat = station.lat;
            currentStation.stationLng = station.lng;
            currentStation.stationId = station.stationdId;
            currentStation.stationName = station.stationName;
            currentStation.stationIndex = position;
            currentStation.isEnable = station.isEnable;
            currentStation.isSelected = station.isSelected;

            if (position != 0) {
                final BusStation previousBusStation = stations.get(position - 1);
                previousStation = new ElecStation();
                previousStation.stationLat = previousBusStation.lat;
                previousStation.stationLng = previousBusStation.lng;
                previousStation.stationId = previousBusStation.stationdId;
                previousStation.stationName = previousBusStation.stationName;
                previousStation.isEnable = previousBusStation.isEnable;
                previousStation.isSelected = previousBusStation.isSelected;
                previousStation.stationIndex = position - 1;
                // The previous station's myColor is the segment entering this row:
                // stationColors[position - 1] when given, else gray up to and including the
                // selected row, else blue for BusLineDetail.UP and orange otherwise. With
                // selectedIndex 3, row 3's incoming segment is gray and row 4's is coloured.
                if (EmptyUtils.isNotEmpty(stationColors)) {
                    previousStation.myColor = stationColors.get(position - 1);
                } else if (position <= selectedIndex) {
                    previousStation.myColor = "#bfbfbf";
                } else if (BusLineDetail.UP.equals(direction)) {
                    previousStation.myColor = "#11a6ea";
                } else {
                    previousStation.myColor = "#ff7800";
                }
            } else {
                previousStation = null;
            }

            // The last station has no next segment, so its own colour and nextStation stay
            // unset.
            if (position != stations.size() - 1) {
                final BusStation nextBusStation = stations.get(position + 1);
                nextStation = new ElecStation();
                nextStation.stationLat = nextBusStation.lat;
                nextStation.stationLng = nextBusStation.lng;
                nextStation.stationId = nextBusStation.stationdId;
                nextStation.stationName = nextBusStation.stationName;
                nextStation.isEnable = nextBusStation.isEnable;
                nextStation.isSelected = nextBusStation.isSelected;
                nextStation.stationIndex = position + 1;
                // Same rule for the segment leaving this row, indexed by position; with
                // stations.size() - 1 colours the last index used is the second-last row.
                if (EmptyUtils.isNotEmpty(stationColors)) {
                    currentStation.myColor = stationColors.get(position);
                } else if (position <= selectedIndex) {
                    currentStation.myColor = "#bfbfbf";
                } else if (BusLineDetail.UP.equals(direction)) {
                    currentStation.myColor = "#11a6ea";
                } else {
                    currentStation.myColor = "#ff7800";
                }
            }
            // The selected row's description adds the buildNextBusText status for screen readers;
            // other rows read only the station name.
            if (position == selectedIndex) {
                selectedStation = currentStation;
                mStationNode.setCurrentSelected(true);
                itemView.setContentDescription("距离" + currentStation.stationName + buildNextBusText());
            } else {
                mStationNode.setCurrentSelected(false);
                itemView.setContentDescription(currentStation.stationName);
            }
            mStationNode.setStations(currentStation, previousStation, nextStation);
            // Start and end labels win over a number, so a one-station list shows the start label;
            // middle rows are 1-based, position 4 showing "5".
            if (position == 0) {
                mStationNode.setNodeText(StringFormatUtils.getString(R.string.start));
            } else if (position == stations.size() - 1) {
                mStationNode.setNodeText(StringFormatUtils.getString(R.string.end));
            } else {
                mStationNode.setNodeText(String.valueOf(position + 1));
            }

            mStationNode.setDirection(direction);
            mStationNode.invalidate();

            // Every row but the last draws its connector strip. An unparseable colour string keeps
            // the gray default, since Color.parseColor throws. Without custom colours it is gray
            // only for rows before the selection, so the selected row's own connector already
            // takes the direction colour.
            if (position != stations.size() - 1) {
                mIvRect.setVisibility(View.VISIBLE);
                int color;
                if (EmptyUtils.isNotEmpty(stationColors)) {
                    color = context.getResources().getColor(R.color.elec_station_node_gray);
                    try {
                        color = Color.parseColor(stationColors.get(position));
                    } catch (Exception ignored) {
                    }
                } else if (position < selectedIndex) {
                    color = context.getResources().getColor(R.color.elec_station_node_gray);
                } else {
                    if (BusLineDetail.UP.equals(direction)) {
                        color = context.getResources().getColor(R.color.elec_station_node_blue);
                    } else {
                        color = context.getResources().getColor(R.color.elec_station_node_yellow);
                    }
                }
                mIvRect.setBackgroundColor(color);
            } else {
                mIvRect.setVisibility(View.GONE);
            }
            mTvStationName.setText(station.stationName);

            String key = String.valueOf(position);
            // A bus at this station shows its icon; the count text appears only for two or more
            // buses. The icon is enabled for rows up to and including the selection and disabled
            // after it.
            if (busCounts.containsKey(key)) {
                int count = busCounts.get(key);
                if (count == 1) {
                    mTvBusStationCount.setVisibility(View.GONE);
                } else {
                    mTvBusStationCount.setVisibility(View.VISIBLE);
                    mTvBusStationCount.setText(StringFormatUtils.getString(R.string.bus_count, count));
                }
                mIvStationBus.setVisibility(View.VISIBLE);
                if (position > selectedIndex) {
                    mIvStationBus.setEnabled(false);
                } else {
                    mIvStationBus.setEnabled(true);
                }
            } else {
                mIvStationBus.setVisibility(View.GONE);
                mTvBusStationCount.setVisibility(View.GONE);
            }

            // Keys of the form position + "-5" drive this row's running icon. It is enabled only
            // before the selection: with selectedIndex 3, rows 0 to 2 enable it and row 3 onwards
            // disable it.
            key = (position + "-5");
            if (busCounts.containsKey(key)) {
                int count = busCounts.get(key);
                if (count == 1) {
                    mTvBusRunCount.setVisibility(View.GONE);
                } else {
                    mTvBusRunCount.setVisibility(View.VISIBLE);
                    mTvBusRunCount.setText(StringFormatUtils.getString(R.string.bus_count, count));
                }
                mIvRunBus.setVisibility(View.VISIBLE);
                if (position > selectedIndex - 1) {
                    mIvRunBus.setEnabled(false);
                } else {
                    mIvRunBus.setEnabled(true);
                }
            } else {
                mIvRunBus.setVisibility(View.GONE);
                mTvBusRunCount.setVisibility(View.GONE);
            }

            if (highlightPosition == position) {
                int index = iconIndex < highlightIcons.length && iconIndex >= 0 ? iconIndex : 0;
                Drawable drawable = context.getResources().getDrawable(highlightIcons[index]);
                // setCompoundDrawables uses the drawable's own bounds, so without this the icon
                // would be drawn at zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvStationName.setCompoundDrawables(drawable, null, null, null);
            } else {
                // Cleared explicitly because a recycled row may still carry the alarm icon.
                mTvStationName.setCompoundDrawables(null, null, null, null);
            }
            // The hint shows only for a station whose id maps to a non-null detail; a tap then
            // reaches onClick with that detail as the tag.
            if (station.stationdId != null) {
                if (transferDetails.containsKey(station.stationdId)) {
                    mTvTransformInfo.setVisibility(View.VISIBLE);
                    RouteDesignDetail routeDesignDetail = transferDetails.get(station.stationdId);
                    if (routeDesignDetail != null) {
                        mTvTransformInfo.setText(context.getString(R.string.transform_to_line, routeDesignDetail.name));
                        mTvTransformInfo.setTag(R.id.adapter_bus_line_tv_transform, routeDesignDetail);
                        mTvTransformInfo.setOnClickListener(ELecLineAdapter.this);
                    } else {
                        mTvTransformInfo.setVisibility(View.GONE);
                    }
                } else {
                    mTvTransformInfo.setVisibility(View.GONE);
                }
            } else {
                mTvTransformInfo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Describes only realTimeBuses.get(0), so list order decides which bus is spoken. Empty gives
     * the waiting text and distance 0 the arrived text. Otherwise distanceTime 150 becomes 2
     * minutes and anything under 60 becomes 1, one station left gives the arriving-soon text, and
     * over 1000 m shows kilometres with one decimal (2345 gives 2.3), while 1000 m or less stays
     * in whole metres (850 gives 850).
     */
    private String buildNextBusText() {
        String content;
        if (EmptyUtils.isEmpty(realTimeBuses)) {
            content = "等候发车";
        } else {
            RealTimeBus bus = realTimeBuses.get(0);
            if (bus.distance == 0) {
                content = "已到站";
            } else {
                StringBuilder contentBuilder = new StringBuilder();
                int minutes = bus.distanceTime / 60;
                if (minutes == 0) {
                    minutes = 1;
                }
                contentBuilder.append(minutes + "分钟" + " ");
                if (bus.distanceStations == 1) {
                    contentBuilder.append("即将到站" + " ");
                } else {
                    contentBuilder.append(String.format("%s个站点", bus.distanceStations));
                }
                double distanceKm = bus.distance / 1000.0;
                if (distanceKm > 1) {
                    contentBuilder.append(new DecimalFormat("#.0").format(distanceKm)).append("公里");
                } else {
                    contentBuilder.append((int) bus.distance).append("米");
                }
                content = contentBuilder.toString();
            }
        }
        return content;
    }

    public void announceSelectedStation() {
        // Speaks only when the is_blind_mode preference is on and the selected row has been bound
        // since the last setStations; with selectedIndex -1 it never speaks.
        if (PreferenceUtils.getBoolean("is_blind_mode", false) && selectedStation != null) {
            String content = "距离当前选中站点" + selectedStation.stationName;
            content += buildNextBusText();
            Speaker.speak(content);
        }
    }
}
