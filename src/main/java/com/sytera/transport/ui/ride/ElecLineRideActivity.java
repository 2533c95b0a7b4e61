/*
 * Runs the in-ride screen for a bus trip, showing the line, the chosen get-off stop, the remaining
 * time and stations, and a reach reminder. On create it registers on the event bus and posts
 * HasSetRideEvent to learn whether a ride is already running. With no ride, or after the rider
 * agrees to switch lines, it reads the line and boarding stop from the launching intent and opens
 * SelectDownStationFragment. The stop picked there comes back through selectOffStation, which
 * starts the ride in LocationService, and TakeBusResponse events arriving on the bus then update
 * the arrival views until the stop is reached.
 */
package com.sytera.transport.ui.ride;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jakewharton.rxbinding2.view.RxView;
import com.obvezo.lib.core.eventbus.EventBus;
import com.obvezo.lib.core.rx.RxSchedulers;
import com.squareup.otto.Subscribe;
import com.sytera.transport.R;
import com.sytera.transport.common.event.HasSetRideEvent;
import com.sytera.transport.common.event.RideDataResponse;
import com.sytera.transport.common.event.RideFinishEvent;
import com.sytera.transport.base.ActivityPresenter;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.base.MvpActivity;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.TakeBusResponse;
import com.sytera.transport.service.LocationService;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.StringFormatUtils;

import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ElecLineRideActivity extends MvpActivity implements SelectDownStationView
{
	@BindView(R.id.elec_line_ride_iv_bg)
	ImageView mIvBg;
	
	@BindView(R.id.elec_line_ride_iv_car)
	ImageView mIvCar;
	
	@BindView(R.id.elec_line_ride_iv_back)
	ImageView mIvBack;
	
	@BindView(R.id.elec_line_ride_tv_line_no)
	TextView mTvLineNo;
	
	@BindView(R.id.elec_line_ride_tv_cancle_remind)
	TextView mTvCancleRemind;
	
	@BindView(R.id.elec_line_ride_tv_off_station)
	TextView mTvOffStation;
	
	@BindView(R.id.elec_line_ride_ll_next_station)
	LinearLayout mLlNextStation;
	
	@BindView(R.id.elec_line_ride_tv_minute)
	TextView mTvMinute;
	
	@BindView(R.id.elec_line_ride_tv_real_time_info)
	TextView mTvRealTimeInfo;
	
	@BindView(R.id.elec_line_ride_iv_horn)
	ImageView mIvHorn;
	
	@BindView(R.id.elec_line_ride_ll_reach)
	LinearLayout mLLReach;
	
	// 上车站点
	private BusStation boardStation;
	// 乘坐的公交
	private BusLineDetail lineDetail;
	// 下车站点
	private BusStation offStation;
	// 是否已收到剩余站点信息，有则忽略被动数据
	private boolean hasLeftStationInfo = false;
	// LocationService has answered HasSetRideEvent
	private boolean rideAnswered;
	
	@Override
	public ActivityPresenter createPresenter() {
		return createRidePresenter();
	}
	
	public SelectDownStationPresenter createRidePresenter() {
		return new SelectDownStationPresenter(lifecycleProvider, getViewLifecycle());
	}
	
	/**
	 * Packs both arguments as Serializable extras in a nested bundle under the keys that
	 * loadRideArgs and onHasSetResponse read back; the enter_up animation is set only when the
	 * caller is an Activity.
	 */
	public static void start(Context context, BusLineDetail lineDetail, BusStation boardStation) {
		Intent intent = new Intent(context, ElecLineRideActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("ride_args_station", boardStation);
		bundle.putSerializable("ride_args_line_detail", lineDetail);
		intent.putExtra("bus_line_ride_args", bundle);
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.enter_up, 0);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_line_ride);
		ButterKnife.bind(this);
		// Registered before loadData posts its question, so the answer can reach onHasSetResponse
		// during that post.
		EventBus.getDefault().register(this);
		
		initViews();
		loadData();
	}
	
	private void loadData() {
		// asks LocationService whether a ride is already running; it answers with RideDataResponse
		// at once. Without an answer the service was never started, so no ride runs: the stop is
		// asked for.
		rideAnswered = false;
		EventBus.getDefault().post(new HasSetRideEvent());
		if (!rideAnswered) {
			loadRideArgs();
		}
	}
	
	private void initViews() {
		updateBackgroundImage();
		
		// 默认隐藏到站提醒
		mLLReach.setVisibility(View.INVISIBLE);
		
		// throttleFirst lets through the first tap in each 500 ms window, so a double tap opens
		// one picker rather than two.
		RxView.clicks(mLlNextStation).throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(RxSchedulers.mainThread(getViewLifecycle()))
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) {
						showDownStationDialog();
					}
				});
		
		mTvCancleRemind.setVisibility(View.INVISIBLE);
		mTvCancleRemind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Announces the end of the ride to other subscribers before leaving the screen.
				EventBus.getDefault().post(new RideFinishEvent());
				onBackPressed();
			}
		});
		
		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * 设置背景图
	 */
	private void updateBackgroundImage() {
		// 根据当前时间确定是白天还是黑夜
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Hours 6 to 17 count as day, e.g. 17:59 shows the day image and 18:00 the night one; the
		// check reruns on every TakeBusResponse, so the image changes while the screen stays open.
		if (hour >= 6 && hour < 18) {
			mIvBg.setImageResource(R.drawable.img_elec_ride_day);
		} else {
			mIvBg.setImageResource(R.drawable.img_elec_ride_night);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so the exit_down animation replaces the default one, mirroring the
		// enter_up used by start.
		overridePendingTransition(0, R.anim.exit_down);
	}
	
	@Subscribe
	public void onHasSetResponse(RideDataResponse response) {
		// Set before anything else so loadData knows an answer arrived, even when this method ends
		// in loadRideArgs.
		rideAnswered = true;
		if (response.isRiding()) {
			lineDetail = response.getLineDetail();
			// 判断乘坐的公交是否相同
			Bundle rideBundle = getIntent().getBundleExtra("bus_line_ride_args");
			if (rideBundle != null) {
				try {
					BusLineDetail newDetail = (BusLineDetail) rideBundle.getSerializable("ride_args_line_detail");
					// Lines are compared by getLineIdWithDir; a differing line asks whether to
					// switch to the launching line or go back.
					if (newDetail != null && !newDetail.getLineIdWithDir().equals(lineDetail.getLineIdWithDir())) {
						new MaterialDialog.Builder(this)
								.title(R.string.tips)
								.content(getString(R.string.change_on_station, newDetail.lineName))
								.positiveText(R.string.confirm)
								.onPositive(new MaterialDialog.SingleButtonCallback() {
									@Override
									public void onClick(MaterialDialog dialog, DialogAction which) {
										// 使用跳转参数重新加载
										loadRideArgs();
										dialog.dismiss();
									}
								})
								.negativeText(R.string.cancel)
								.onNegative(new MaterialDialog.SingleButtonCallback() {
									@Override
									public void onClick(MaterialDialog dialog, DialogAction which) {
										onBackPressed();
									}
								})
								.show();
						// Nothing of the ride is shown until the rider picks one of the dialog's
						// buttons.
						return;
					}
				} catch (Exception e) {
				
				}
			}
			// Also reached when the intent has no bundle or its line cannot be parsed. The running
			// ride is shown, with its get-off stop and the cancel button.
			boardStation = response.getBoardStation();
			offStation = response.getOffStation();
			mTvLineNo.setText(lineDetail.lineName);
			// The running ride may have no get-off stop yet, in which case the previous text
			// stays.
			if (offStation != null) {
				mTvOffStation.setText(offStation.stationName);
			}
			mTvCancleRemind.setVisibility(View.VISIBLE);
			showArrivalInfo(response.getBody());
		} else {
			loadRideArgs();
		}
	}
	
	/**
	 * 读取外界跳转这里的参数
	 */
	private void loadRideArgs() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bus_line_ride_args");
		// Without the bundle, or with either value missing, the screen shows an error toast and
		// closes.
		if (bundle == null) {
			finishWithError();
			return;
		}
		boardStation = (BusStation) bundle.getSerializable("ride_args_station");
		lineDetail = (BusLineDetail) bundle.getSerializable("ride_args_line_detail");
		if (boardStation == null || lineDetail == null) {
			finishWithError();
			return;
		}
		
		// 有了信息，可以初始化页面了
		mTvLineNo.setText(lineDetail.lineName);
		
		showDownStationDialog();
	}
	
	private void showDownStationDialog() {
		SelectDownStationFragment fragment = SelectDownStationFragment.newInstance(lineDetail, boardStation);
		fragment.show(getSupportFragmentManager(), "");
	}
	
	private void finishWithError() {
		showToastResId(R.string.inside_error);
		finish();
	}
	
	/**
	 * Called from SelectDownStationFragment with the picked stop. Clearing hasLeftStationInfo lets
	 * passive updates show again until the new ride sends active data, and the reach reminder from
	 * an earlier stop is hidden.
	 */
	public void selectOffStation(BusStation item) {
		hasLeftStationInfo = false;
		
		offStation = item;
		
		mTvOffStation.setText(item.stationName);
		mLLReach.setVisibility(View.INVISIBLE);
		mTvCancleRemind.setVisibility(View.VISIBLE);
		
		LocationService.startLineRide(this, lineDetail, boardStation, offStation);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register in onCreate so no further events reach a destroyed screen.
		EventBus.getDefault().unregister(this);
	}
	
	@Subscribe
	public void onTakeBusResponse(TakeBusResponse response) {
		updateBackgroundImage();
		
		// ApiResponse.OK renders active data, 305 renders passive data, and any other status shows
		// the response message as a toast.
		switch (response.status) {
			case ApiResponse.OK:
				showArrivalInfo(response.data);
				break;
			case 305: {
				updatePassiveArrivalInfo(response.data);
				break;
			}
			default:
				showToast(response.msg);
				break;
		}
	}
	
	public void showArrivalInfo(TakeBusResponse.Body body) {
		renderArrivalInfo(body, true);
	}
	
	private void renderArrivalInfo(TakeBusResponse.Body body, boolean isActive) {
		if (body == null) {
			return;
		}
		
		// 预计到达时间
		String cost = StringFormatUtils.formatDuration(body.timeCost);
		SpannableString costSpan = new SpannableString(cost);
		// Only the final character of the formatted duration is shrunk to 30% of the text size.
		costSpan.setSpan(new RelativeSizeSpan(0.3f), cost.length() - 1, cost.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvMinute.setText(costSpan);
		
		// 剩余站点
		List<?> leftStations = body.leftStationList;
		if (EmptyUtils.isNotEmpty(leftStations)) {
			// Once active data has listed the remaining stations, updatePassiveArrivalInfo stops
			// rendering passive data.
			hasLeftStationInfo = true;
			// E.g. three remaining stations give the count 3, the station string, a slash and the
			// next-station string filled with the first entry.
			mTvRealTimeInfo.setText(leftStations.size() + getString(R.string.station) + " / " + getString(R.string.next_station, leftStations.get(0)));
		}
		
		// 到站提醒。被动数据没有提醒。
		if (body.shouldRemid && isActive) {
			mLLReach.setVisibility(View.VISIBLE);
		}
		
		// 到站后发送乘车结束事件
		if (body.hasReachStation) {
			// Posted on every body that reports arrival, so repeated arrival updates post repeated
			// events.
			EventBus.getDefault().post(new RideFinishEvent());
		}
	}
	
	public void updatePassiveArrivalInfo(TakeBusResponse.Body body) {
		// Passive data only fills the screen until active data has supplied the remaining
		// stations, and it never shows the reach reminder.
		if (!hasLeftStationInfo) {
			renderArrivalInfo(body, false);
		}
	}
}
