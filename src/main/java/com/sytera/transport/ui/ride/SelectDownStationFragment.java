/*
 * Shows a dialog listing the stations of a bus line so the rider can pick where to get off.
 * newInstance stores the line and boarding station as JSON strings in the arguments, and
 * onViewCreated parses them back, fills the title, hands the stations to BusLineSelectAdapter and
 * scrolls the boarding station into view. A station chosen through the adapter's select button is
 * passed to ElecLineRideActivity.selectOffStation and the dialog closes.
 */
package com.sytera.transport.ui.ride;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sytera.transport.R;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.JsonUtils;
import com.sytera.transport.util.ToastUtils;

import java.util.List;

public class SelectDownStationFragment extends DialogFragment
{
	private Unbinder unbinder;
	
	private int listHeight;
	
	@BindView(R.id.fragment_select_down_tv_line_name)
	TextView mFragmentSelectDownTvLineName;
	
	@BindView(R.id.fragment_select_down_rv)
	RecyclerView mFragmentSelectDownRv;
	
	public static SelectDownStationFragment newInstance(BusLineDetail lineDetail, BusStation upStation) {
		Bundle args = new Bundle();
		// Both values are saved as JSON text; onViewCreated turns them back into objects.
		args.putString("line_detail", JsonUtils.toJson(lineDetail));
		args.putString("up_station", JsonUtils.toJson(upStation));
		SelectDownStationFragment fragment = new SelectDownStationFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		setStyle(STYLE_NO_TITLE, R.style.DialogFragment);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		Dialog dialog = getDialog();
		if (dialog != null) {
			// 设置大小
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			if (dialog.getWindow() != null) {
				// Width and height are each 80% of the screen, e.g. a 1080 by 1920 pixel display
				// gives an 864 by 1536 dialog.
				dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.8), (int) (metrics.heightPixels * 0.8));
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A touch outside the dialog closes it without choosing a stop.
		getDialog().setCanceledOnTouchOutside(true);
		View view = inflater.inflate(R.layout.fragment_select_down_station, container, false);
		// The unbinder is kept so onDestroyView can release the bound views.
		unbinder = ButterKnife.bind(this, view);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		Bundle bundle = getArguments();
		// Each failure from here on shows an error toast and leaves the list empty.
		if (bundle == null) {
			ToastUtils.showToast(getContext(), R.string.inside_error);
			return;
		}
		
		String lineDetailStr = bundle.getString("line_detail");
		String upStationStr = bundle.getString("up_station");
		if (EmptyUtils.isEmpty(lineDetailStr) || EmptyUtils.isEmpty(upStationStr)) {
			ToastUtils.showToast(getContext(), R.string.inside_error);
			return;
		}
		
		BusLineDetail detail;
		BusStation upStation;
		try {
			detail = JsonUtils.fromJson(lineDetailStr, BusLineDetail.class);
			upStation = JsonUtils.fromJson(upStationStr, BusStation.class);
		} catch (Exception e) {
			ToastUtils.showToast(getContext(), R.string.inside_error);
			return;
		}
		
		if (detail == null || upStation == null) {
			ToastUtils.showToast(getContext(), R.string.inside_error);
			return;
		}
		
		String lineName = detail.lineName + "(" + detail.startStation + "-" + detail.endStation + ")";
		SpannableString lineNameSpan = new SpannableString(lineName);
		// Everything after the line name, the bracketed start and end stations, is drawn at 80%
		// size; e.g. for a name of length 3 the span starts at index 3.
		lineNameSpan.setSpan(new RelativeSizeSpan(0.8f), detail.lineName.length(), lineNameSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mFragmentSelectDownTvLineName.setText(lineNameSpan);
		
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		mFragmentSelectDownRv.setLayoutManager(layoutManager);
		BusLineSelectAdapter selectAdapter = new BusLineSelectAdapter();
		selectAdapter.setOnStationSelectListener(new BusLineSelectAdapter.OnStationSelectListener() {
			@Override
			public void onStationSelected(BusStation item) {
				FragmentActivity activity = getActivity();
				if (activity instanceof ElecLineRideActivity) {
					((ElecLineRideActivity) activity).selectOffStation(item);
				}
				// Closes even when the host is not ElecLineRideActivity, in which case the choice
				// is dropped.
				dismiss();
			}
		});
		mFragmentSelectDownRv.setAdapter(selectAdapter);
		
		List<BusStation> busStations = detail.busStations;
		selectAdapter.setStations(busStations, upStation);
		if (EmptyUtils.isNotEmpty(busStations)) {
			if (listHeight == -1) {
				listHeight = mFragmentSelectDownRv.getBottom() - mFragmentSelectDownRv.getTop();
			}
			int upStationIndex = -1;
			// Uses the adapter's rule, the first station with an equal id, so the scroll target is
			// the row the adapter marks as boarding.
			for (int i=0; i<busStations.size(); i++) {
				BusStation station = busStations.get(i);
				if (station.stationdId != null && station.stationdId.equals(upStation.stationdId)) {
					upStationIndex = i;
					break;
				}
			}
			if (upStationIndex != -1) {
				// The boarding row is placed listHeight / 2 pixels below the list's top; with no
				// match the list stays at its first row.
				layoutManager.scrollToPositionWithOffset(upStationIndex, listHeight / 2);
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the view references bound in onCreateView.
		unbinder.unbind();
	}
}
