/*
 * Lists a bus line's stations as rows from which the rider picks a stop to get off at. setStations
 * stores the list and finds the boarding row, and each holder's bind then redraws a row from the
 * adapter's shared selectedIndex and upStationIndex. A single click listener, the adapter itself,
 * serves both the row and its select button and tells them apart by the view's tag. A tapped row
 * becomes the highlighted one, and tapping its button hands that station to the
 * OnStationSelectListener.
 */
package com.sytera.transport.ui.ride;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sytera.transport.R;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.util.DensityUtils;
import com.sytera.transport.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class BusLineSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
{
	private List<BusStation> stations = new ArrayList<>();
	/**
	 * Position of the highlighted row, or -1 when none; only onClick sets a value other than -1.
	 */
	private int selectedIndex = -1;
	/**
	 * Position of the first station whose id equals the boarding station's, or -1 when none
	 * matches; only rows after it are enabled.
	 */
	private int upStationIndex = -1;
	private BusStation upStation;
	private OnStationSelectListener stationSelectListener;
	
	/**
	 * A null or empty list is ignored, and the previous list stays shown. upStation is the
	 * boarding station; it must not be null if any station has an id.
	 */
	public void setStations(List<BusStation> stations, BusStation upStation) {
		if (!EmptyUtils.isNotEmpty(stations)) {
			return;
		}
		
		this.stations = stations;
		this.upStation = upStation;
		// A new list drops any earlier highlight and boarding position.
		selectedIndex = -1;
		upStationIndex = -1;
		
		// The first match wins, so with duplicate ids the earliest row counts as the boarding one.
		for (int i=0; i<stations.size(); i++) {
			BusStation station = stations.get(i);
			if (station.stationdId != null && station.stationdId.equals(upStation.stationdId)) {
				upStationIndex = i;
				break;
			}
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		return inflateHolder(parent, viewType);
	}
	
	public BusLineSelectHolder inflateHolder(final ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bus_line_select_down_station, parent, false);
		return new BusLineSelectHolder(view);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((BusLineSelectHolder) holder, position);
	}
	
	public void bindHolder(final BusLineSelectHolder holder, int position) {
		holder.bind(position);
	}
	
	@Override
	public int getItemCount() {
		return EmptyUtils.isNotEmpty(stations) ? stations.size() : 0;
	}
	
	public void setOnStationSelectListener(OnStationSelectListener stationSelectListener) {
		this.stationSelectListener = stationSelectListener;
	}
	
	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag != null) {
			if (tag instanceof Integer) {
				int index = (int) tag;
				// Both the old and the new row are refreshed: e.g. moving from row 2 to row 5
				// redraws row 2 without its highlight and row 5 with it; no old row is redrawn
				// when nothing was highlighted yet.
				int lastSelectedIndex = selectedIndex;
				selectedIndex = index;
				if (lastSelectedIndex != -1) {
					notifyItemChanged(lastSelectedIndex);
				}
				notifyItemChanged(selectedIndex);
			} else if (tag instanceof BusStation) {
				BusStation station = (BusStation) tag;
				if (stationSelectListener != null) {
					stationSelectListener.onStationSelected(station);
				}
			}
		}
	}
	
	class BusLineSelectHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.adapter_select_down_line_top)
		View mLineTop;
		
		@BindView(R.id.adapter_select_down_line_bottom)
		View mLineBottom;
		
		@BindView(R.id.adapter_select_down_tv_station_num_container)
		FrameLayout mTvStationNumContainer;
		
		@BindView(R.id.adapter_select_down_tv_station_name)
		TextView mTvStationName;
		
		@BindView(R.id.adapter_select_down_tv_status)
		TextView mTvStatus;
		
		@BindView(R.id.adapter_select_down_btn)
		TextView mTvSelect;
		
		public BusLineSelectHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
		
		/**
		 * Redraws every part of the row, since a recycled holder may still show the state of
		 * another position.
		 */
		public void bind(final int position) {
			if (position == 0) {
				mLineTop.setVisibility(View.INVISIBLE);
			} else {
				mLineTop.setVisibility(View.VISIBLE);
			}
			
			// With a one-station list both connector lines are hidden, and the badge reads as the
			// start because position 0 is tested first.
			if (position == (stations.size() - 1)) {
				mLineBottom.setVisibility(View.INVISIBLE);
			} else {
				mLineBottom.setVisibility(View.VISIBLE);
			}
			
			Context context = itemView.getContext();
			
			TextView stationNum = new TextView(context);
			
			int width, height, textSize;
			// 首尾为起点站和终点站，大小不同
			if (position == 0 || position == (stations.size() - 1)) {
				width = DensityUtils.dp2px(context, 12.48f);
				height = DensityUtils.dp2px(context, 12.48f);
				textSize = DensityUtils.dp2px(context, 8.2f);
			} else {
				width = DensityUtils.dp2px(context, 9.6f);
				height = DensityUtils.dp2px(context, 9.6f);
				textSize = DensityUtils.dp2px(context, 6.72f);
			}
			FrameLayout.LayoutParams stationLp = new FrameLayout.LayoutParams(width, height);
			stationLp.gravity = Gravity.CENTER;
			stationNum.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_gray));
			// Labels are the start and end strings at the ends and the 1-based number otherwise,
			// e.g. in a five-station list rows 0 to 4 read start, 2, 3, 4, end.
			String stationTitle = position == 0 ? context.getString(R.string.start) : position == (stations.size() - 1) ? context.getString(R.string.end) : String.valueOf(position + 1);
			stationNum.setText(stationTitle);
			stationNum.setGravity(Gravity.CENTER);
			stationNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			stationNum.setTextColor(context.getResources().getColor(R.color.new_divider_gray));
			stationNum.setLayoutParams(stationLp);
			// Dropping the previous badge keeps a recycled row from stacking one badge per bind.
			mTvStationNumContainer.removeAllViews();
			mTvStationNumContainer.addView(stationNum);
			
			if (position == selectedIndex) {
				mTvStationName.setTextColor(context.getResources().getColor(R.color.new_primary_blue));
			} else {
				mTvStationName.setTextColor(context.getResources().getColor(R.color.new_text_primary_black));
			}
			
			// Both are reset first and then shown only for the highlighted row or the boarding
			// station.
			mTvStatus.setVisibility(View.GONE);
			mTvSelect.setVisibility(View.GONE);
			
			if (position == selectedIndex) {
				mTvSelect.setVisibility(View.VISIBLE);
			}
			
			// A disabled view does not deliver clicks, so only stops after the boarding one can be
			// highlighted; when the boarding station is not in the list every row stays disabled.
			if (upStationIndex != -1 && position > upStationIndex) {
				itemView.setEnabled(true);
			} else {
				itemView.setEnabled(false);
			}
			
			BusStation busStation = stations.get(position);
			if (busStation != null) {
				mTvStationName.setText(busStation.stationName);
				if (busStation.stationdId != null && busStation.stationdId.equals(upStation.stationdId)) {
					mTvStatus.setVisibility(View.VISIBLE);
				}
				
				// The row's Integer tag is its position, which onClick turns into selectedIndex.
				itemView.setTag(position);
				itemView.setOnClickListener(BusLineSelectAdapter.this);
			}
			
			mTvSelect.setTag(busStation);
			mTvSelect.setOnClickListener(BusLineSelectAdapter.this);
		}
	}
	
	public interface OnStationSelectListener {
		void onStationSelected(BusStation station);
	}
}
