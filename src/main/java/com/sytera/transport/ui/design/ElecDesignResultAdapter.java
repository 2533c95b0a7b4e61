/*
 * Feeds route results into a RecyclerView, one row per RouteDesignResult. bindHolder stores the
 * row position as the item view's tag, and both the holder's bindData and the adapter's onClick
 * read that tag back to look the result up in items. The tag must therefore be set before bindData
 * runs. The adapter itself is the one click listener for every row, and it passes the tapped
 * result to the registered OnItemClickListener.
 */
package com.sytera.transport.ui.design;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sytera.transport.R;
import com.sytera.transport.model.bean.RouteDesignResult;
import com.sytera.transport.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 结果
 */

public class ElecDesignResultAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Starts empty and is then replaced by the caller's own list in setResults, without copying
     * it.
     */
    private List<RouteDesignResult> items = new ArrayList<>();

    /**
     * Can be null; onClick checks it before calling.
     */
    private OnItemClickListener listener;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are made.
        bindHolder((ElecDesignResultHolder) holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setResults(List<RouteDesignResult> items) {
        // Null or empty input is ignored and the previous rows stay, so this method cannot clear
        // the list.
        if (EmptyUtils.isNotEmpty(items)) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public ElecDesignResultHolder createHolder(ViewGroup parent, int viewType) {
        // The parent supplies the layout params, and attachToRoot is false because RecyclerView
        // adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_route_design_result, parent, false);
        return new ElecDesignResultHolder(view);
    }

    public void bindHolder(ElecDesignResultHolder holder, int position) {
        // A recycled view gets its new position written here before bindData reads it.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.bindData();
    }


    @Override
    public int getItemCount() {
        return EmptyUtils.isNotEmpty(items) ? items.size() : 0;
    }


    /**
     * item 的点击事件
     *
     * @param v item
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Views without an Integer tag are ignored; the position indexes the current items list.
        if (tag != null && tag instanceof Integer) {
            int position = (int) tag;
            RouteDesignResult designResult = items.get(position);
            if (listener != null) {
                listener.onItemClick(designResult);
            }
        }
    }


    /**
     * The class is not static, so bindData can read the adapter's items directly.
     */
    class ElecDesignResultHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.design_result_item_tv_tag)
        TextView mDesignResultItemTvTag;
        @BindView(R.id.design_result_item_tv_name)
        TextView mDesignResultItemTvName;
        @BindView(R.id.design_result_item_tv_detail)
        TextView mDesignResultItemTvDetail;
        @BindView(R.id.design_result_item_tv_note)
        TextView mDesignResultItemTvNote;
        @BindView(R.id.design_result_item_ll_note)
        LinearLayout mDesignResultItemLlNote;

        public ElecDesignResultHolder(View itemView) {
            super(itemView);
            /*
             * 控件绑定
             */
            ButterKnife.bind(this, itemView);
        }

        public void bindData() {
            Object tag = itemView.getTag();
            // With no Integer tag there is no position to look up, so the row keeps whatever it
            // showed before.
            if (tag == null || !(tag instanceof Integer)) {
                return;
            }

            int position = (int) tag;

            RouteDesignResult designResult = items.get(position);
            if (designResult == null) {
                return;
            }

            // Visibility is reset first because a recycled row may have been hidden by an earlier
            // result.
            mDesignResultItemTvTag.setVisibility(View.VISIBLE);
            Context context = itemView.getContext();
            String resultTag = designResult.tag;
            // The tag is checked by substring in a fixed order: "4", then "2", then "3". For
            // example, "2,4" shows the fastest label, "3" shows the subway label, and "1" hides
            // the label.
            if (EmptyUtils.isNotEmpty(resultTag)) {
                if (resultTag.contains("4")) {
                    mDesignResultItemTvTag.setText(R.string.fastest);
                    mDesignResultItemTvTag.setBackgroundColor(context.getResources().getColor(R.color.new_green));
                } else if (resultTag.contains("2")) {
                    mDesignResultItemTvTag.setText(R.string.less_walk);
                    mDesignResultItemTvTag.setBackgroundColor(Color.parseColor("#f9d64c"));
                } else if (resultTag.contains("3")) {
                    mDesignResultItemTvTag.setText(R.string.subway);
                    mDesignResultItemTvTag.setBackgroundColor(context.getResources().getColor(R.color.new_primary_blue));
                } else {
                    mDesignResultItemTvTag.setVisibility(View.GONE);
                }
            } else {
                mDesignResultItemTvTag.setVisibility(View.GONE);
            }

            mDesignResultItemTvName.setText(designResult.name);

            mDesignResultItemTvDetail.setText(designResult.getResultDescibeInfo());

            // Both branches set visibility, because a reused row may keep the state of its
            // previous result.
            if (EmptyUtils.isNotEmpty(designResult.note)) {
                mDesignResultItemLlNote.setVisibility(View.VISIBLE);
                mDesignResultItemTvNote.setText(designResult.note);
            } else {
                mDesignResultItemLlNote.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Receives the RouteDesignResult of the tapped row, not its position.
     */
    public static interface OnItemClickListener {
        void onItemClick(RouteDesignResult item);
    }

}
