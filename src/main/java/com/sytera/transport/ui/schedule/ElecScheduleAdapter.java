/*
 * Renders a list of real-time buses as rows of the arrival board, or a single placeholder row when
 * the list is null or empty. setBuses swaps the list and redraws every row. getItemCount and
 * getItemViewType switch on the same emptiness test, so view type 1 always comes with a count of
 * one, and type 0 with one row per bus. Each bus row shows the predicted arrival time, how far
 * away the bus is, and either its id or the minutes until arrival.
 */
package com.sytera.transport.ui.schedule;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sytera.transport.R;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.StringFormatUtils;
import com.sytera.transport.model.bean.RealTimeBus;

import java.util.List;

public class ElecScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RealTimeBus> buses;

    /**
     * Keeps the caller's list reference; null is allowed and means the empty row.
     */
    public void setBuses(List<RealTimeBus> buses) {
        this.buses = buses;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder holder;
        // Type 0 is a bus row; any other type inflates the empty layout.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_elec_schedule, parent, false);
            holder = new ScheduleHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_empty_schedule_empty, parent, false);
            holder = new EmptyHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Checked again so that buses.get is never called while the list is empty, where position
        // 0 is the placeholder.
        if (getItemViewType(position) == 0) {
            RealTimeBus bus = buses.get(position);

            if(holder instanceof ScheduleHolder)
                ((ScheduleHolder) holder).bindBus(bus);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return EmptyUtils.isEmpty(buses) ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return EmptyUtils.isEmpty(buses) ? 1 : buses.size();
    }


    static public class ScheduleHolder extends RecyclerView.ViewHolder {

        // 几站 / 多少米 / 下一站 ：信息动态展示
        @BindView(R.id.adapter_schedule_iv_signal)ImageView ivSignal;
        @BindView(R.id.adapter_schedule_tv_real_time)TextView tvRealTime;
        // 预计到达时间
        @BindView(R.id.adapter_schedule_tv_time)TextView tvTime;
        // 第几班车 / 时据现在多久
        @BindView(R.id.adapter_schedule_tv_bus_no)TextView tvBusNo;

        public ScheduleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * 展示schedule详情
         */
        public void bindBus(RealTimeBus bus) {
            if (bus == null) return;

            Context context = itemView.getContext();

            ((AnimationDrawable) ivSignal.getDrawable()).start();
            // 预计到达时间
            tvTime.setText(StringFormatUtils.extractTime(bus.predictTime));
            // 信息动态展示
            StringBuilder sb = new StringBuilder();
            // Negative values are skipped. For example, distanceStations 3, distance -1 and next
            // station X give "3", the station string, " / ", then the label and " · X".
            if(bus.distanceStations >= 0)
                sb.append(bus.distanceStations).append(context.getString(R.string.station)).append(" / ");
            if(bus.distance >= 0)
                sb.append(StringFormatUtils.formatDistance(bus.distance)).append(" ");
            if(EmptyUtils.isNotEmpty(bus.nextStationName))
                sb.append(context.getString(R.string.next_station_label)).append(" · ").append(bus.nextStationName);
            tvRealTime.setText(sb.toString());

            // 第几班车 / 时据现在多久
            int delayTime = bus.delayTime;
            // -1 shows the bus id in blue instead of a delay.
            if(delayTime == -1) {
                tvBusNo.setText(bus.busId);
                tvBusNo.setTextColor(context.getResources().getColor(R.color.new_text_blue_schedule));
            }
            else {
                // 秒数向上取整为分钟
                int minute = delayTime / 60;
                // Rounds seconds up to whole minutes: 125 gives 2, then 3 because 5 seconds
                // remain; 120 stays 2; 0 gives 0.
                minute = delayTime % 60 != 0 ? minute + 1 : minute;
                // The colour is set in both branches because holders are recycled; a row that once
                // showed the blue id would otherwise keep that colour.
                tvBusNo.setTextColor(context.getResources().getColor(R.color.new_text_gray));
                tvBusNo.setText(context.getString(R.string.delay_time, minute));
            }
        }

    }


    static public class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

}
