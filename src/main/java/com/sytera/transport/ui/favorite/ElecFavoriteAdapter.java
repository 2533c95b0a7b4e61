/*
 * Lists favorite BusLineDetail rows in a RecyclerView, one ElecFavoriteHolder per row, and turns
 * taps into OnFavoriteListener callbacks. bind stores the row's detail as a view tag on both the
 * row and its favorite icon and registers the adapter itself as click listener for both. onClick
 * reads those tags back to decide which callback to fire. The list is replaced only through
 * setLines, which refreshes every row.
 */
package com.sytera.transport.ui.favorite;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sytera.transport.R;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class ElecFavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Starts empty so getItemCount returns 0 before the first setLines; after that it holds the
     * caller's own list object.
     */
    private List<BusLineDetail> lines = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from inflateHolder.
        bindHolder((ElecFavoriteHolder) holder, position);
    }

    private OnFavoriteListener listener;

    public interface OnFavoriteListener {
        void onFavoriteClick(BusLineDetail detail);
        void onItemClick(BusLineDetail detail);
    }

    public void setListener(OnFavoriteListener listener) {
        this.listener = listener;
    }

    /**
     * viewType is ignored, so every row uses the same layout; attachToRoot is false because
     * RecyclerView adds the view itself.
     */
    public ElecFavoriteHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_relevante_line, parent, false);
        return new ElecFavoriteHolder(view);
    }

    public void bindHolder(ElecFavoriteHolder holder, int position) {
        holder.bind(lines.get(position));
    }

    @Override
    public int getItemCount() {
        return lines != null ? lines.size() : 0;
    }

    /**
     * Null or empty input leaves the current rows in place with no notify call; a non-empty list
     * replaces the old one and redraws all rows.
     */
    public void setLines(List<BusLineDetail> lines) {
        if (!EmptyUtils.isEmpty(lines)) {
            this.lines = lines;
            notifyDataSetChanged();
        }
    }

    // The favorite icon carries its own tag; a click on the row itself carries the layout tag.
    @Override
    public void onClick(View v) {
        // Both tags are checked with instanceof, so a view tagged with anything else under these
        // keys is ignored, and no callback fires while listener is null.
        Object favoriteTag = v.getTag(R.id.relevante_line_iv_favorite_type);
        if (favoriteTag != null) {
            if (favoriteTag instanceof BusLineDetail) {
                BusLineDetail detail = (BusLineDetail) favoriteTag;
                if (listener != null)
                    listener.onFavoriteClick(detail);
            }
        } else {
            Object itemTag = v.getTag(R.layout.adapter_relevante_line);
            if (itemTag != null && itemTag instanceof BusLineDetail) {
                BusLineDetail detail = (BusLineDetail) itemTag;
                if (listener != null)
                    listener.onItemClick(detail);
            }
        }
    }

    /**
     * Its view fields are filled by ElecFavoriteAdapter$ElecFavoriteHolder_ViewBinding through
     * ButterKnife.bind in the constructor.
     */
    class ElecFavoriteHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.relevante_line_name)
        TextView mRelevanteLineName;
        @BindView(R.id.relevante_line_tv_next_station)
        TextView mRelevanteLineTvNextStation;
        @BindView(R.id.relevante_line_start_station)
        TextView mRelevanteLineStartStation;
        @BindView(R.id.relevante_line_tv_real_time)
        TextView mRelevanteLineTvRealTime;
        @BindView(R.id.relevante_line_iv_favorite_type)
        ImageView mRelevanteLineIvFavoriteType;

        public ElecFavoriteHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Builds the row's content description from line name, route and favorite state, hides the
         * next-station and real-time views, and picks the icon by favoriteType: 1 normal, 2 home,
         * 3 company, 4 none. For example a type 2 line shows the home icon and gets the home
         * suffix in its description; any other value adds no state text and sets no image.
         */
        public void bind(BusLineDetail detail) {
            StringBuilder contentDescription = new StringBuilder();
            contentDescription.append("线路" + detail.lineName);
            contentDescription.append(detail.startStation + "开往" + detail.endStation);
            // Tags and listeners are set again on every bind so a recycled row reports the detail
            // it now shows.
            itemView.setTag(R.layout.adapter_relevante_line, detail);
            itemView.setOnClickListener(ElecFavoriteAdapter.this);
            mRelevanteLineName.setText(detail.lineName);
            mRelevanteLineStartStation.setText(detail.startStation + "-" + detail.endStation);
            mRelevanteLineTvNextStation.setVisibility(View.GONE);
            mRelevanteLineTvRealTime.setVisibility(View.GONE);
            switch (detail.favoriteType) {
                case 1:
                    contentDescription.append("已收藏");
                    mRelevanteLineIvFavoriteType.setImageResource(R.mipmap.icon_favorite_normal);
                    break;
                case 2:
                    contentDescription.append("已收藏至回家");
                    mRelevanteLineIvFavoriteType.setImageResource(R.mipmap.icon_favorite_home);
                    break;
                case 3:
                    contentDescription.append("已收藏至上班");
                    mRelevanteLineIvFavoriteType.setImageResource(R.mipmap.icon_favorite_company);
                    break;
                case 4:
                    contentDescription.append("未收藏");
                    mRelevanteLineIvFavoriteType.setImageResource(R.mipmap.icon_favorite_none);
                    break;
                default:
                    break;
            }
            itemView.setContentDescription(contentDescription.toString());
            mRelevanteLineIvFavoriteType.setTag(R.id.relevante_line_iv_favorite_type, detail);
            mRelevanteLineIvFavoriteType.setOnClickListener(ElecFavoriteAdapter.this);
        }
    }
}
