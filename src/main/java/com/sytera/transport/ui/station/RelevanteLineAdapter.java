/*
 * Lays out one row per bus line through a station, with a next-station label, arrival times and a
 * favourite icon. Lines come in through setLines, arrival data through updateRealTimeBuses into a
 * map keyed by getLocalSaveId, and single rows through updateLine. bind reads the list and the map
 * together. The adapter is the click listener for every row and favourite icon; it tells them
 * apart by the tag key each view carries before calling OnLineActionListener.
 */
package com.sytera.transport.ui.station;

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

import com.sytera.transport.R;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.RealTimeBus;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.StringFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelevanteLineAdapter extends RecyclerView.Adapter<RelevanteLineAdapter.RelevanteLineHolder> implements View.OnClickListener {

    /**
     * Persists across setLines calls; entries are overwritten per id and never removed, so a line
     * that comes back finds its last arrivals.
     */
    private Map<String, List<RealTimeBus>> realTimeBusesByLine = new HashMap<>();
    private List<BusLineDetail> lines = new ArrayList<>();
    private OnLineActionListener listener;

    /**
     * Matches on both lineId and direction, and null values in a stored row never match; only the
     * first match is replaced, and an unmatched line is not added.
     */
    public void updateLine(BusLineDetail line) {
        int pos = -1;
        for (int i = 0; i < lines.size(); i++) {
            BusLineDetail lineDetail = lines.get(i);
            if (lineDetail.lineId != null && lineDetail.lineId.equals(line.lineId)
                    && lineDetail.direction != null && lineDetail.direction.equals(line.direction)) {
                pos = i;
                break;
            }
        }
        if (pos >= 0) {
            lines.remove(pos);
            lines.add(pos, line);
            notifyItemChanged(pos);
        }
    }

    public void updateRealTimeBuses(List<BusLineDetail> lines) {
        for (BusLineDetail line : lines) {
            // A null realTimeBuses is stored as is, and bind then shows the empty real-time text.
            realTimeBusesByLine.put(line.getLocalSaveId(), line.realTimeBuses);
        }
        if (EmptyUtils.isNotEmpty(this.lines)) {
            // Every row is redrawn because any of them may have gained arrivals.
            notifyItemRangeChanged(0, this.lines.size());
        }
    }

    public void setOnLineActionListener(OnLineActionListener listener) {
        this.listener = listener;
    }

    public void setLines(List<BusLineDetail> lines) {
        // The caller's list is kept as given; a null list makes getItemCount return 0.
        this.lines = lines;
        notifyDataSetChanged();
    }

    @Override
    public RelevanteLineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_relevante_line, parent, false);
        return new RelevanteLineHolder(view);
    }

    @Override
    public void onBindViewHolder(RelevanteLineHolder holder, int position) {
        holder.bind(lines.get(position));
    }

    @Override
    public int getItemCount() {
        return lines != null ? lines.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // Rows carry their line under the layout-id key and icons under the icon-id key, so a row
        // tap matches here and an icon tap falls through to the else branch.
        Object line = v.getTag(R.layout.adapter_relevante_line);
        if (line != null) {
            if (line instanceof BusLineDetail) {
                BusLineDetail lineDetail = (BusLineDetail) line;
                if (listener != null) {
                    listener.onLineClick(lineDetail);
                }
            }
        } else {
            Object favoriteTag = v.getTag(R.id.relevante_line_iv_favorite_type);
            if (favoriteTag != null && favoriteTag instanceof BusLineDetail) {
                if (listener != null) {
                    listener.onFavoriteClick((BusLineDetail) favoriteTag);
                }
            }
        }

    }

    public interface OnLineActionListener {
        void onLineClick(BusLineDetail line);

        void onFavoriteClick(BusLineDetail line);
    }

    /**
     * The class is inner, not static, so bind can read realTimeBusesByLine and register the
     * adapter as the listener.
     */
    class RelevanteLineHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.relevante_line_name)
        TextView mName;
        @BindView(R.id.relevante_line_start_station)
        TextView mStartStation;
        @BindView(R.id.relevante_line_tv_real_time)
        TextView mTvRealTime;
        @BindView(R.id.relevante_line_tv_next_station)
        TextView mTvNextStation;
        @BindView(R.id.relevante_line_iv_favorite_type)
        ImageView mIvFavoriteType;

        public RelevanteLineHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        public void bind(BusLineDetail line) {
            // The accessibility text collects the name, "start 开往 end", arrivals, next station and
            // favourite state into one string.
            StringBuilder contentDescription = new StringBuilder();
            contentDescription.append(line.lineName);
            contentDescription.append(line.startStation + " 开往 " + line.endStation);

            Context context = itemView.getContext();
            itemView.setTag(R.layout.adapter_relevante_line, line);
            itemView.setOnClickListener(RelevanteLineAdapter.this);
            mName.setText(line.lineName);
            mStartStation.setText(line.startStation + "-" + line.endStation);
            mTvNextStation.setText(context.getString(R.string.next_station, line.nextStationName));
            if (realTimeBusesByLine.containsKey(line.getLocalSaveId())) {
                List<RealTimeBus> buses = realTimeBusesByLine.get(line.getLocalSaveId());
                // The emptiness check guards buses.get(0), whose distanceTime is highlighted
                // inside the formatted arrivals.
                if (EmptyUtils.isNotEmpty(buses)) {
                    CharSequence arrivals = StringFormatUtils.formatArrivals(buses);
                    CharSequence arrivalsText = StringFormatUtils.highlightMinutes(arrivals.toString(), buses.get(0).distanceTime);
                    mTvRealTime.setText(arrivalsText);
                    contentDescription.append(arrivalsText);
                } else {
                    mTvRealTime.setText(R.string.empty_real_time);
                }
            } else {
                mTvRealTime.setText(R.string.empty_real_time);
            }

            if (!TextUtils.isEmpty(line.nextStationName)) {
                contentDescription.append("下一站" + line.nextStationName);
            }

            // Types 1 to 4 choose the icon and state text: plain favourite, home, work, and none.
            switch (line.favoriteType) {
                case 1:
                    contentDescription.append("已收藏");
                    mIvFavoriteType.setImageResource(R.mipmap.icon_favorite_normal);
                    break;
                case 2:
                    contentDescription.append("已收藏至回家");
                    mIvFavoriteType.setImageResource(R.mipmap.icon_favorite_home);
                    break;
                case 3:
                    contentDescription.append("已收藏至上班");
                    mIvFavoriteType.setImageResource(R.mipmap.icon_favorite_company);
                    break;
                case 4:
                    contentDescription.append("未收藏");
                    mIvFavoriteType.setImageResource(R.mipmap.icon_favorite_none);
                    break;
            }
            // Tag and listener are reset on each bind, so a recycled icon reports the line it now
            // shows.
            mIvFavoriteType.setTag(R.id.relevante_line_iv_favorite_type, line);
            mIvFavoriteType.setOnClickListener(RelevanteLineAdapter.this);
            itemView.setContentDescription(contentDescription.toString());
        }
    }
}
