/*
 * Search screen that sends typed queries to the presenter and draws the results or the history it
 * returns as titled sections of tappable rows inside mLlResult. The launch_type extra is read once
 * in setupViews into launchType and picks one of three modes. Mode 1 browses lines, stations and
 * history and opens detail screens. Mode 2 returns a picked address or station to the caller as
 * JSON under result_data. Mode 3 joins the picked place with a start address carried in the intent
 * and opens a route result. Every row keeps its model object as its view tag, and onClick
 * dispatches on launchType and the tag's runtime type.
 */
package com.sytera.transport.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.obvezo.PreferenceUtils;
import com.obvezo.lib.core.base.BasePresenter;
import com.sytera.transport.util.ToastUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.sytera.transport.R;
import com.sytera.transport.appbase.AppActivity;
import com.sytera.transport.model.HistoryModel;
import com.sytera.transport.model.bean.Address;
import com.sytera.transport.model.bean.BusLine;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.query.QueryType;
import com.sytera.transport.ui.design.ELecMapDesignFragment;
import com.sytera.transport.ui.design.ElecDesignResultActivity;
import com.sytera.transport.ui.design.ElecRouteDesignActivity;
import com.sytera.transport.ui.line.ElecLineActivity;
import com.sytera.transport.ui.station.ElecStationActivity;
import com.sytera.transport.util.DensityUtils;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.JsonUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Serves both as the SearchView the presenter reports back to and as the one click listener shared
 * by every result row, so each row must carry its model in its tag.
 */
public class ElecSearchActivity extends AppActivity implements View.OnClickListener, SearchContract.SearchView {

    /**
     * Besides feeding searches, its current text is captured by bindMoreClick as the keyword
     * passed to the "more" screen.
     */
    @BindView(R.id.elec_search_et)
    EditText mEtSearch;

    /**
     * Holds one inflated section view per result group; showSearchResults clears it first so
     * successive searches replace sections instead of stacking them.
     */
    @BindView(R.id.elec_search_ll_result)
    LinearLayout mLlResult;

    @BindView(R.id.toolbar_back)
    TextView mBack;
    // 启动类型：1 首页搜索，2 选择地点并返回结果，3 路线规划选择终点
    private int launchType;
    /**
     * Read from preferences in initView. When true, it hides address and station sections, lifts
     * the three-row cap on lines, and shows a toast when no lines come back.
     */
    private boolean blindMode = false;

    @Override
    protected BasePresenter createPresenter() {
        // Creation goes through the overridable createSearchPresenter, and the inherited presenter
        // field is cast back to SearchContract.SearchPresenter wherever this class calls it.
        return createSearchPresenter();
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    protected SearchContract.SearchPresenter createSearchPresenter(){
        return new SearchPresenter(this.lifecycleProvider, getHandler());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_elec_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must run before setupViews, because the mode 1 hint depends on blindMode.
        blindMode = PreferenceUtils.getBoolean("is_blind_mode", false);/**获得盲人模式*/
        setupViews();
    }


    private void setupViews() {
        // The search key triggers a search at once, without waiting for the debounce below, and
        // then hides the keyboard.
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only IME_ACTION_SEARCH is consumed; returning false for any other action leaves
                // it to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CharSequence query = textView.getText();
                    ((SearchContract.SearchPresenter) presenter).search(query.toString());
                    // 键入回车键后隐藏输入法
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    handled = true;
                }
                return handled;
            }
        });
        // textChanges emits the current text as soon as it is subscribed, so skip(1) drops that
        // first value; without it, opening the screen would search an empty string and could
        // replace the history loaded for mode 1. The 500 ms debounce collapses fast typing: typing
        // "abc" quickly gives one search for "abc" half a second after the last key. Because
        // debounce(long, TimeUnit) uses RxJava's computation scheduler, search is called from that
        // scheduler rather than the main thread. The subscription ends when the activity is
        // destroyed.
        RxTextView.textChanges(mEtSearch)
                .skip(1)
                .debounce(500, TimeUnit.MILLISECONDS)
                .compose(lifecycleProvider.<CharSequence>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) {
                        ((SearchContract.SearchPresenter) presenter).search(charSequence.toString());
                    }
                });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Falls back to mode 1 when the extra is absent, for example when the activity is opened
        // without one of the start helpers.
        launchType = getIntent().getIntExtra("launch_type", 1);
        // Only mode 1 loads history, so in modes 2 and 3 the list stays empty until the first
        // search.
        if (launchType == 1) {
            if (blindMode) {
                mEtSearch.setHint("输入线路名称");
            } else {
                mEtSearch.setHint("输入站点/线路");
            }
            ((SearchContract.SearchPresenter) presenter).loadHistory();
        }
        if (launchType == 3) {
            mEtSearch.setHint("输入地点");
        }
        if (launchType == 2) {
            mEtSearch.setHint("输入站点/地点");
        }
    }

    /**
     * Opens the screen in mode 1, with no result expected.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ElecSearchActivity.class);
        intent.putExtra("launch_type", 1);
        context.startActivity(intent);
    }

    /**
     * Opens mode 2 with request code 1012, the same code that onActivityResult here forwards, so a
     * pick made in a nested screen started with that code is passed back up the chain.
     */
    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, ElecSearchActivity.class);
        intent.putExtra("launch_type", 2);
        activity.startActivityForResult(intent, 1012);
    }

    /**
     * Opens mode 3. The start address travels as JSON, and bindMoreClick and onClick parse it
     * again; if it is missing or cannot be parsed, taps on mode 3 results do nothing.
     */
    public static void startDesign(Context context, Address startAddress) {
        Intent intent = new Intent(context, ElecSearchActivity.class);
        intent.putExtra("launch_type", 3);
        intent.putExtra("extra_search_start_station", JsonUtils.toJson(startAddress));
        context.startActivity(intent);
    }

    /**
     * @param requestClass 若请求来自 ELecMapDesignFragment 则不显示相关站点
     */
    public static void startDesignWithClass(Context context, Address startAddress, String requestClass) {
        // Like startDesign, but the request_class string is later compared with the simple name of
        // ELecMapDesignFragment in showSearchResults.
        Intent intent = new Intent(context, ElecSearchActivity.class);
        intent.putExtra("launch_type", 3);
        intent.putExtra("extra_search_start_station", JsonUtils.toJson(startAddress));
        intent.putExtra("request_class", requestClass);
        context.startActivity(intent);
    }


    @Override
    public void showSearchResults(List<Address> addressList, List<BusStation> stationList, List<BusLine> lineList) {
        // Sections are added in a fixed order: addresses, then lines, then stations.
        mLlResult.removeAllViews();
        // The toast is only a notice; rendering goes on, so stations or other sections are still
        // handled below.
        if (blindMode && EmptyUtils.isEmpty(lineList)) {
            ToastUtils.showToast(this, "搜索结果为空");
        }
        // Addresses appear only when a place is being picked (mode 2 or 3) and blindMode is off;
        // lines appear only in mode 1.
        if ((launchType == 3 || launchType == 2) && EmptyUtils.isNotEmpty(addressList) && !blindMode) {
            showRelevantAddresses(addressList);
        }
        if (launchType == 1 && EmptyUtils.isNotEmpty(lineList)) {
            showRelevantLines(lineList);
        }
        if (EmptyUtils.isNotEmpty(stationList)) {
            String requestClassName = getIntent().getStringExtra("request_class");
            // Stations are shown in every mode unless request_class equals the
            // ELecMapDesignFragment simple name; an absent or empty extra passes this check.
            if (!EmptyUtils.isNotEmpty(requestClassName) || !requestClassName.equals(ELecMapDesignFragment.class.getSimpleName())) {
                if (!blindMode) {/**盲人模式下不显示相关站点*/
                    showRelevantStations(stationList);
                }
            }
        }
    }

    @Override
    public void showToastResId(int msgResId) {

    }

    @Override
    public void showHistory(List historyList) {
        // A null or empty history leaves the current views in place, because removeAllViews is
        // only called inside this branch.
        if (!EmptyUtils.isEmpty(historyList)) {
            mLlResult.removeAllViews();
            View resultView = LayoutInflater.from(this).inflate(R.layout.elec_search_result, mLlResult, false);
            TextView tvTitle = ((TextView) resultView.findViewById(R.id.elec_search_result_item_tv_title));
            tvTitle.setText(R.string.search_history);
            // History rows carry no title icon, and the divider and "more" control are hidden, so
            // every entry is listed with no three-row cap.
            tvTitle.setCompoundDrawables(null, null, null, null);


            View divider = resultView.findViewById(R.id.elec_search_result_divider);
            TextView tvMore = (TextView) resultView.findViewById(R.id.elec_search_result_item_tv_more);
            divider.setVisibility(View.GONE);
            tvMore.setVisibility(View.GONE);

            LinearLayout container = (LinearLayout) resultView.findViewById(R.id.elec_search_result_item_container);
            // Entries are rendered by their runtime type in createResultItem; null entries are
            // skipped.
            for (Object history : historyList) {
                if (history != null) {
                    container.addView(createResultItem(history));
                }
            }
            mLlResult.addView(resultView);
        }
    }

    /**
     * Builds one history row. The icon and text depend on the item's type; an item of any other
     * type gives a blank row that is still tagged and clickable.
     */
    private TextView createResultItem(Object item) {
        TextView tvItem = new TextView(this);
        tvItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 50.88f)));
        tvItem.setGravity(Gravity.CENTER_VERTICAL);
        tvItem.setPadding(DensityUtils.dp2px(this, 11.52f), 0, 0, 0);
        // getDimensionPixelSize already returns pixels, so the size is applied as COMPLEX_UNIT_PX;
        // applying it as SP would scale it a second time.
        tvItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_title));
        tvItem.setTextColor(getResources().getColor(R.color.new_text_primary_black));
        tvItem.setSingleLine(true);
        Drawable drawable = null;
        if (item instanceof Address) {
            Address address = (Address) item;
            drawable = getResources().getDrawable(R.mipmap.icon_where_to_go);
            tvItem.setText(address.name);
        } else if (item instanceof BusStation) {
            BusStation station = (BusStation) item;
            drawable = getResources().getDrawable(R.mipmap.icon_bus_station_gray);
            tvItem.setText(station.getStationNameWithDirection());
        } else if (item instanceof BusLine) {
            BusLine line = (BusLine) item;
            tvItem.setText(line.lineName);
            drawable = getResources().getDrawable(R.mipmap.icon_bus_line);
        }
        tvItem.setTag(item);
        tvItem.setOnClickListener(this);
        if (drawable != null) {
            // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
            // intrinsic size first; otherwise the icon would draw with empty bounds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvItem.setCompoundDrawables(drawable, null, null, null);
            tvItem.setCompoundDrawablePadding(DensityUtils.dp2px(this, 9.6f));
        }
        return tvItem;
    }

    /**
     * 显示路线
     */
    private void showRelevantLines(List<BusLine> lineList) {
        // Flattens lines into one row per BusLineDetail. For example, a line with two details
        // yields two rows. lineId and lineName are copied onto each detail so a tapped detail
        // identifies its line on its own; this writes into the detail objects of the list passed
        // in.
        List<BusLineDetail> detailList = new ArrayList<>();
        for (int i = 0; i < lineList.size(); i++) {
            BusLine line = lineList.get(i);
            if (EmptyUtils.isNotEmpty(line.busLineDetails)) {
                List<BusLineDetail> details = line.busLineDetails;
                for (int j = 0; j < details.size(); j++) {
                    BusLineDetail detail = details.get(j);
                    detail.lineId = line.lineId;
                    detail.lineName = line.lineName;
                    detailList.add(detail);
                }
            }
        }
        View resultView = LayoutInflater.from(this).inflate(R.layout.elec_search_result, mLlResult, false);
        TextView tvTitle = ((TextView) resultView.findViewById(R.id.elec_search_result_item_tv_title));
        tvTitle.setText(R.string.relevant_bus_line);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_bus_line);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvTitle.setCompoundDrawables(drawable, null, null, null);
        View divider = resultView.findViewById(R.id.elec_search_result_divider);
        TextView tvMore = (TextView) resultView.findViewById(R.id.elec_search_result_item_tv_more);
        int size = detailList.size();
        // With more than three rows, only the first three are drawn, and "more" receives the whole
        // list. For example, five details give three rows and a "more" control holding all five.
        // With three or fewer, the divider and "more" are hidden.
        if (size > 3) {
            // The flattened detailList is passed, not the original lineList, so the "more" screen
            // gets one entry per direction.
            bindMoreClick(tvMore, QueryType.LINE, detailList);
            size = 3;
        } else {
            divider.setVisibility(View.GONE);
            tvMore.setVisibility(View.GONE);
        }
        // blindMode overrides the cap: every detail gets a row and "more" is hidden, even if
        // bindMoreClick was already attached to it above.
        if (blindMode) {
            size = detailList.size();
            divider.setVisibility(View.GONE);
            tvMore.setVisibility(View.GONE);
        }
        LinearLayout container = (LinearLayout) resultView.findViewById(R.id.elec_search_result_item_container);
        for (int i = 0; i < size; i++) {
            BusLineDetail detail = detailList.get(i);
            RelativeLayout relativeLayout = new RelativeLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 50.88f));
            params.leftMargin = DensityUtils.dp2px(this, 22.08f);
            params.rightMargin = DensityUtils.dp2px(this, 11.52f);
            relativeLayout.setLayoutParams(params);


            TextView tvLeft = new TextView(this);
            tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_title));
            tvLeft.setTextColor(getResources().getColor(R.color.new_text_primary_black));
            tvLeft.setText(detail.lineName);
            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
            tvLeft.setLayoutParams(leftParams);
            relativeLayout.addView(tvLeft);

            TextView tvRight = new TextView(this);
            tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_label_large));
            tvRight.setTextColor(getResources().getColor(R.color.new_divider_gray));
            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvRight.setLayoutParams(rightParams);
            // Right-hand label reads start station, a dash, then end station.
            tvRight.setText(new StringBuilder().append(detail.startStation).append("-").append(detail.endStation));
            relativeLayout.addView(tvRight);

            // Tagging the detail sends taps to the BusLineDetail branch of onClick.
            relativeLayout.setTag(detail);
            relativeLayout.setOnClickListener(this);
            // Gives screen readers one spoken phrase for the whole row, built from the line name
            // and both terminal stations.
            relativeLayout.setContentDescription("线路" + detail.lineName + " " + detail.startStation + "开往" + detail.endStation);
            container.addView(relativeLayout);
        }
        mLlResult.addView(resultView);
    }

    /**
     * 显示相关站点
     */
    private void showRelevantStations(List<BusStation> stationList) {
        View resultView = LayoutInflater.from(this).inflate(R.layout.elec_search_result, mLlResult, false);
        TextView tvTitle = ((TextView) resultView.findViewById(R.id.elec_search_result_item_tv_title));
        tvTitle.setText(R.string.relevant_station);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_bus_station_gray);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvTitle.setCompoundDrawables(drawable, null, null, null);
        View divider = resultView.findViewById(R.id.elec_search_result_divider);
        TextView tvMore = (TextView) resultView.findViewById(R.id.elec_search_result_item_tv_more);
        // Uses the same three-row cap as lines, with no blindMode override, since this method is
        // only reached when blindMode is off.
        int size = stationList.size();
        if (size > 3) {
            bindMoreClick(tvMore, QueryType.STATION, stationList);
            size = 3;
        } else {
            divider.setVisibility(View.GONE);
            tvMore.setVisibility(View.GONE);
        }
        LinearLayout container = (LinearLayout) resultView.findViewById(R.id.elec_search_result_item_container);
        for (int i = 0; i < size; i++) {
            addItem(stationList.get(i), QueryType.STATION, container);
        }
        mLlResult.addView(resultView);
    }

    /**
     * 显示相关地址
     */
    private void showRelevantAddresses(List<Address> addressList) {
        View resultView = LayoutInflater.from(this).inflate(R.layout.elec_search_result, mLlResult, false);
        TextView tvTitle = ((TextView) resultView.findViewById(R.id.elec_search_result_item_tv_title));
        tvTitle.setText(R.string.where_want_to_go);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_where_to_go);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvTitle.setCompoundDrawables(drawable, null, null, null);
        View divider = resultView.findViewById(R.id.elec_search_result_divider);
        TextView tvMore = (TextView) resultView.findViewById(R.id.elec_search_result_item_tv_more);
        // Same three-row cap and "more" rule as the other sections.
        int size = addressList.size();
        if (size > 3) {
            bindMoreClick(tvMore, QueryType.ADDRESS, addressList);
            size = 3;
        } else {
            divider.setVisibility(View.GONE);
            tvMore.setVisibility(View.GONE);
        }
        LinearLayout container = (LinearLayout) resultView.findViewById(R.id.elec_search_result_item_container);
        for (int i = 0; i < size; i++) {
            Address address = addressList.get(i);
            LinearLayout itemContainer = new LinearLayout(this);
            LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemContainer.setOrientation(LinearLayout.VERTICAL);
            containerParam.leftMargin = DensityUtils.dp2px(this, 22.08f);
            itemContainer.setLayoutParams(containerParam);
            itemContainer.setPadding(0, DensityUtils.dp2px(this,14.4f), 0, DensityUtils.dp2px(this,14.4f));
            TextView tvTop = new TextView(this);
            tvTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_title));
            tvTop.setTextColor(getResources().getColor(R.color.new_text_primary_black));
            tvTop.setText(address.name);
            itemContainer.addView(tvTop);

            TextView tvBottom = new TextView(this);
            tvBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.56f);
            tvBottom.setTextColor(getResources().getColor(R.color.new_text_gray));
            tvBottom.setSingleLine();
            tvBottom.setText(address.addressDetail);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DensityUtils.dp2px(this,4.8f);
            tvBottom.setLayoutParams(layoutParams);
            itemContainer.addView(tvBottom);
            // The tag and listener go on the container, so a tap on either the name or the detail
            // text selects the address.
            itemContainer.setTag(address);
            itemContainer.setOnClickListener(this);

            container.addView(itemContainer);
        }
        mLlResult.addView(resultView);
    }

    /**
     * Adds a row only when the runtime class of item matches type; a mismatched item is dropped
     * without error.
     */
    public void addItem(Object item, QueryType type, LinearLayout container) {
        TextView tvItem = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 50.88f));
        params.leftMargin = DensityUtils.dp2px(this,22.08f);
        tvItem.setLayoutParams(params);
        tvItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_title));
        tvItem.setTextColor(getResources().getColor(R.color.new_text_primary_black));
        tvItem.setGravity(Gravity.CENTER_VERTICAL);
        switch (type) {
            case ADDRESS:
                if (item instanceof Address) {
                    Address address = (Address) item;
                    tvItem.setText(address.name);
                    tvItem.setTag(address);
                    tvItem.setOnClickListener(this);
                    container.addView(tvItem);
                }
                break;
            case STATION:
                if (item instanceof BusStation) {
                    BusStation station = (BusStation) item;
                    tvItem.setText(station.getStationNameWithDirection());
                    tvItem.setTag(station);
                    tvItem.setOnClickListener(this);
                    container.addView(tvItem);
                }
                break;
        }
    }


    /**
     * keyword is taken from the search box when the section is drawn, not when "more" is tapped.
     * throttleFirst lets only the first click in any 500 ms window through, so a double tap opens
     * one screen.
     */
    private void bindMoreClick(TextView tvMore, final QueryType type, final List list) {
        final String keyword = mEtSearch.getText().toString();
        RxView.clicks(tvMore).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // The "more" screen is opened in a way that matches the current mode, so a pick
                // made there can flow back the same way as a direct tap.
                if (launchType == 1) {
                    ElecMoreResultActivity.start(ElecSearchActivity.this, type, JsonUtils.toJson(list), keyword);
                } else if (launchType == 2) {
                    ElecMoreResultActivity.startForResult(ElecSearchActivity.this, type, JsonUtils.toJson(list), keyword);
                } else if (launchType == 3) {
                    // Mode 3 parses the start address again here; if it is absent or fails to
                    // parse, the click does nothing.
                    String startAddressJson = getIntent().getStringExtra("extra_search_start_station");
                    Address start = null;
                    try {
                        if (EmptyUtils.isNotEmpty(startAddressJson)) {
                            start = JsonUtils.fromJson(startAddressJson, Address.class);
                        }
                    } catch (Exception e) {
                        //obj exception defensive case
                    }
                    if (start != null) {
                        ElecMoreResultActivity.startWithStartStation(ElecSearchActivity.this, start, type, JsonUtils.toJson(list), keyword);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rows built without a tag are ignored.
        Object tag = v.getTag();
        if (tag != null) {
            // Mode 1 opens a detail or route screen and records the selection in history.
            if (launchType == 1) {
                if (tag instanceof Address) {
                    Address address = (Address) tag;
                    ((SearchContract.SearchPresenter) presenter).onAddressSelected(address);
                    // The tapped address becomes the route's end point after the presenter records
                    // it.
                    ElecRouteDesignActivity.startWithEnd(ElecSearchActivity.this, address);
                } else if (tag instanceof BusStation) {
                    BusStation station = (BusStation) tag;
                    ElecStationActivity.start(ElecSearchActivity.this, station);
                    ((SearchContract.SearchPresenter) presenter).onStationSelected(station);
                } else if (tag instanceof BusLineDetail) {
                    BusLineDetail detail = (BusLineDetail) tag;
                    ElecLineActivity.start(this, detail);
                    // A new BusLine holding only the tapped detail is saved, so history keeps the
                    // chosen direction rather than every detail of the line.
                    BusLine line = new BusLine();
                    line.lineId = detail.lineId;
                    line.lineName = detail.lineName;
                    line.busLineDetails = Collections.singletonList(detail);
                    HistoryModel.getsInstance().saveLineHistory(line);
                } else if (tag instanceof BusLine) {
                    BusLine line = (BusLine) tag;
                    // BusLine tags come from history rows; the first detail is opened, which
                    // requires busLineDetails to hold at least one entry.
                    ElecLineActivity.start(this, line.busLineDetails.get(0));
                    HistoryModel.getsInstance().saveLineHistory(line);
                }
            } else if (launchType == 2) {
                if (tag instanceof Address) {
                    Address address = (Address) tag;
                    Intent intent = new Intent();
                    intent.putExtra("result_data", JsonUtils.toJson(address));
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (tag instanceof BusStation) {
                    BusStation busStation = (BusStation) tag;
                    // A station is turned into an Address with its name and coordinates and a null
                    // addressDetail, so the caller gets the same result_data shape for both kinds
                    // of pick.
                    Address address = new Address();
                    address.name = busStation.stationName;
                    address.lng = busStation.lng;
                    address.lat = busStation.lat;
                    address.addressDetail = null;
                    Intent intent = new Intent();
                    intent.putExtra("result_data", JsonUtils.toJson(address));
                    setResult(RESULT_OK, intent);
                    finish();
                }/** 目前只能站点和地点*/
                else if (tag instanceof BusLineDetail) {
                }
            } else if (launchType == 3) {
                // Mode 3 treats the tapped place as the end point and needs a start address parsed
                // from the intent before it saves history and opens the result.
                if (tag instanceof Address) {
                    Address end = (Address) tag;
                    String startAddressJson = getIntent().getStringExtra("extra_search_start_station");
                    Address start = null;
                    try {
                        if (EmptyUtils.isNotEmpty(startAddressJson)) {
                            start = JsonUtils.fromJson(startAddressJson, Address.class);
                        }
                    } catch (Exception e) {
                        //obj exception defensive case
                    }

                    if (start != null) {
                        ((SearchContract.SearchPresenter) presenter).saveRouteDesignHistory(start, end);
                       ElecDesignResultActivity.start(ElecSearchActivity.this, start, end);
                    }
                } else if (tag instanceof BusStation) {
                    BusStation busStation = (BusStation) tag;
                    // Same station-to-Address conversion as in mode 2, used here as the route end.
                    Address end = new Address();
                    end.name = busStation.stationName;
                    end.lng = busStation.lng;
                    end.lat = busStation.lat;
                    end.addressDetail = null;
                    String startAddressJson = getIntent().getStringExtra("extra_search_start_station");
                    Address start = null;
                    try {
                        if (EmptyUtils.isNotEmpty(startAddressJson)) {
                            start = JsonUtils.fromJson(startAddressJson, Address.class);
                        }
                    } catch (Exception e) {
                        //obj exception defensive case
                    }

                    if (start != null) {
                        ((SearchContract.SearchPresenter) presenter).saveRouteDesignHistory(start, end);
                        ElecDesignResultActivity.start(ElecSearchActivity.this, start, end);
                    }
                } else if (tag instanceof BusLineDetail) {

                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In mode 2, leaving with back reports RESULT_CANCELED to the caller explicitly.
        if (launchType == 2) {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1012 with RESULT_OK are relayed; any other outcome leaves
        // this screen open.
        if (requestCode == 1012) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                // The result_data string is passed on unchanged, so the original caller sees the
                // same JSON the inner screen produced.
                intent.putExtra("result_data", data.getStringExtra("result_data"));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
