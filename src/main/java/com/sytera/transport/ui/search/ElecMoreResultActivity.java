/*
 * Shows the whole list of one kind of search result (addresses, stations or bus lines) that
 * arrives as JSON, and acts on a tapped row according to how the screen was started. The three
 * static starters put the result kind, the JSON and the keyword into the intent, and some of them
 * also add a launch type and a start address. onPostCreate reads these back and builds one
 * section, and loadResults parses the JSON and adds one clickable row per element with its model
 * object as the tag. onClick then chooses an action from the tag's class and launchType.
 */
package com.sytera.transport.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.sytera.transport.R;
import com.sytera.transport.base.ToolbarActivity;
import com.sytera.transport.model.BusRouteDesignModel;
import com.sytera.transport.model.HistoryModel;
import com.sytera.transport.model.bean.Address;
import com.sytera.transport.model.bean.BusLine;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.query.QueryType;
import com.sytera.transport.ui.design.ElecDesignResultActivity;
import com.sytera.transport.ui.design.ElecRouteDesignActivity;
import com.sytera.transport.ui.line.ElecLineActivity;
import com.sytera.transport.ui.station.ElecStationActivity;
import com.sytera.transport.util.DensityUtils;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.JsonUtils;

import java.util.Collections;
import java.util.List;

/**
 * 城市电子站牌查询更多界面
 */
public class ElecMoreResultActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * Bound in onCreate; addResultSection adds the single result section to this ScrollView.
     */
    @BindView(R.id.elec_more_result_container)
    ScrollView mContainer;

    private int launchType; // 1：直接查询，2：返回选择结果，3：以选择结果为终点规划路线

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_more_result);
        // Binding must come after setContentView, because it looks up the container in the layout
        // just inflated.
        ButterKnife.bind(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent != null) {
            QueryType type = (QueryType) intent.getSerializableExtra("result_type");
            String json = intent.getStringExtra("more_result_json");
            String searchKey = intent.getStringExtra("search_key_word");
            // Both the JSON and the keyword must be non-empty, or no section is built and
            // launchType stays at its field default of 0.
            if (!EmptyUtils.isEmpty(json) && !EmptyUtils.isEmpty(searchKey)) {
                // start() never puts this extra, so the default 1 applies to it; startForResult
                // puts 2 and startWithStartStation puts 3.
                launchType = intent.getIntExtra("launch_type", 1);
                toolbarTitle.setText(searchKey);
                addResultSection(json, type);
            }
        }
    }

    /**
     * Inflates the section without attaching it, fills in the title and rows, and only then adds
     * it to mContainer.
     */
    private void addResultSection(String json, QueryType type) {
        View resultView = LayoutInflater.from(this).inflate(R.layout.elec_search_result, mContainer, false);
        TextView title = (TextView) resultView.findViewById(R.id.elec_search_result_item_tv_title);
        Drawable drawable = null;
        // A type outside these three cases leaves the layout's own title text and no icon.
        switch (type) {
            case ADDRESS:
                title.setText(R.string.where_want_to_go);
                drawable = getResources().getDrawable(R.mipmap.icon_where_to_go);
                break;
            case STATION:
                title.setText(R.string.relevant_station);
                drawable = getResources().getDrawable(R.mipmap.icon_bus_station_gray);
                break;
            case LINE:
                title.setText(R.string.relevant_bus_line);
                drawable = getResources().getDrawable(R.mipmap.icon_bus_line);
                break;
        }
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's bounds, so they are set to its
            // intrinsic size here; a drawable with empty bounds would not show.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            title.setCompoundDrawables(drawable, null, null, null);
        }
        View divider = resultView.findViewById(R.id.elec_search_result_divider);
        TextView more = (TextView) resultView.findViewById(R.id.elec_search_result_item_tv_more);
        // The divider and the "more" link are hidden in this section.
        divider.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        LinearLayout container = (LinearLayout) resultView.findViewById(R.id.elec_search_result_item_container);
        // Rows go into the inner container before the section is placed in the ScrollView.
        loadResults(json, type, container);
        mContainer.addView(resultView);
    }

    /**
     * Each anonymous TypeToken subclass keeps the generic element type, so Gson builds Address,
     * BusStation or BusLineDetail objects, and the row builder and onClick rely on that class.
     */
    private void loadResults(String json, QueryType type, LinearLayout container) {
        switch (type) {
            case ADDRESS:
                List<Address> addressList = JsonUtils.fromJson(json, new TypeToken<List<Address>>(){});
                addAddressItems(addressList, container);
                break;
            case STATION:
                List<BusStation> stationList = JsonUtils.fromJson(json, new TypeToken<List<BusStation>>(){});
                addStationItems(stationList, container);
                break;
            case LINE:
                List<BusLineDetail> lineList = JsonUtils.fromJson(json, new TypeToken<List<BusLineDetail>>(){});
                addLineItems(lineList, container);
                break;
        }
    }

    /**
     * One row per line: a fixed 50.88dp RelativeLayout with a 22.08dp left margin and a 11.52dp
     * right margin, with the line name centred on the left and the terminal stations on the right.
     */
    private void addLineItems(List<BusLineDetail> list, LinearLayout container) {
        for (BusLineDetail item : list) {
            RelativeLayout layout = new RelativeLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(this, 50.88f));
            params.leftMargin = DensityUtils.dp2px(this, 22.08f);
            params.rightMargin = DensityUtils.dp2px(this, 11.52f);
            layout.setLayoutParams(params);

            TextView lineName = new TextView(this);
            lineName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_title));
            lineName.setTextColor(getResources().getColor(R.color.new_text_primary_black));
            lineName.setText(item.lineName);
            RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
            lineName.setLayoutParams(nameParams);
            layout.addView(lineName);

            TextView stationName = new TextView(this);
            stationName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_label_large));
            stationName.setTextColor(getResources().getColor(R.color.new_divider_gray));
            RelativeLayout.LayoutParams stationParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            stationParams.addRule(RelativeLayout.CENTER_VERTICAL);
            stationParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            stationName.setLayoutParams(stationParams);
            // Joins the two terminals with a dash, so a start station "North" and an end station
            // "Depot" show as "North-Depot".
            stationName.setText(item.startStation + "-" + item.endStation);
            layout.addView(stationName);

            // The tag carries the parsed line so onClick can tell the row's kind by its class and
            // act on the data without a lookup.
            layout.setTag(item);
            layout.setOnClickListener(this);
            container.addView(layout);
        }
    }

    /**
     * Shared style for a station row: full width, a fixed 50.88dp height and a 22.08dp left
     * margin, with the text centred vertically inside that height.
     */
    private TextView createStationItemView() {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(this, 50.88f));
        params.leftMargin = DensityUtils.dp2px(this, 22.08f);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_title));
        textView.setTextColor(getResources().getColor(R.color.new_text_primary_black));
        textView.setGravity(Gravity.CENTER_VERTICAL);

        return textView;
    }

    /**
     * Adds one single-text row per station, showing the name with its direction and tagged with
     * the station for onClick.
     */
    private void addStationItems(List<BusStation> list, LinearLayout container) {
        for (BusStation item : list) {
            TextView textView = createStationItemView();
            textView.setText(item.getStationNameWithDirection());
            textView.setTag(item);
            textView.setOnClickListener(this);
            container.addView(textView);
        }
    }

    /**
     * Each address row is a vertical pair, the name above a one-line detail, whose height wraps
     * its content plus 14.4dp of padding above and below.
     */
    private void addAddressItems(List<Address> list, LinearLayout container) {
        for (Address address : list) {
            LinearLayout layout = new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setOrientation(LinearLayout.VERTICAL);
            params.leftMargin = DensityUtils.dp2px(this, 22.08f);
            layout.setLayoutParams(params);
            layout.setPadding(0, DensityUtils.dp2px(this, 14.4f), 0, DensityUtils.dp2px(this, 14.4f));

            TextView name = new TextView(this);
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_title));
            name.setTextColor(getResources().getColor(R.color.new_text_primary_black));
            name.setText(address.name);
            layout.addView(name);

            TextView addressDetail = new TextView(this);
            // Set in sp directly, while the name above takes its pixel size from a dimension
            // resource.
            addressDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.56f);
            addressDetail.setTextColor(getResources().getColor(R.color.new_text_gray));
            // A single line keeps long address details from growing the row.
            addressDetail.setSingleLine();
            addressDetail.setText(address.addressDetail);
            LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            detailParams.topMargin = DensityUtils.dp2px(this, 4.8f);
            addressDetail.setLayoutParams(detailParams);
            layout.addView(addressDetail);

            layout.setTag(address);
            layout.setOnClickListener(this);
            container.addView(layout);
        }
    }

    /**
     * Chooses the action from launchType and from the tag's class: 1 opens a detail or route
     * screen and records history, 2 returns the choice to the caller, and 3 plans a route from the
     * passed start address to the choice.
     */
    @Override
    public void onClick(View view) {
        Object object = view.getTag();
        // Only tagged views act; every row built here is tagged.
        if (object != null) {
            if (launchType == 1) {
                if (object instanceof Address) {
                    Address address = (Address) object;
                    // The address is saved to history before route planning opens with it as the
                    // destination.
                    HistoryModel.getsInstance().saveAddressHistory(address);
                    ElecRouteDesignActivity.startWithEnd(this, address);
                } else if (object instanceof BusStation) {
                    BusStation station = (BusStation) object;
                    ElecStationActivity.start(this, station);
                    HistoryModel.getsInstance().saveStationHistory(station);
                } else if (object instanceof BusLineDetail) {
                    BusLineDetail line = (BusLineDetail) object;
                    ElecLineActivity.start(this, line);
                    // Line history takes a BusLine, so the tapped detail is wrapped as the one and
                    // only direction of a new BusLine with the same id and name.
                    BusLine busLine = new BusLine();
                    busLine.lineId = line.lineId;
                    busLine.lineName = line.lineName;
                    busLine.busLineDetails = Collections.singletonList(line);
                    HistoryModel.getsInstance().saveLineHistory(busLine);
                }
            } else if (launchType == 2) {
                if (object instanceof Address) {
                    Address address = (Address) object;
                    Intent intent = new Intent();
                    // The caller gets the choice as Address JSON under "result_data", with
                    // RESULT_OK, and then this screen closes.
                    intent.putExtra("result_data", JsonUtils.toJson(address));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (object instanceof BusStation) {
                    BusStation station = (BusStation) object;
                    // A station becomes an Address with only its name and coordinates, so the
                    // caller always gets Address JSON whichever kind was tapped.
                    Address address = new Address();
                    address.name = station.stationName;
                    address.lng = station.lng;
                    address.lat = station.lat;
                    address.addressDetail = null;
                    Intent intent = new Intent();
                    intent.putExtra("result_data", JsonUtils.toJson(address));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (object instanceof BusLineDetail) {
                }
            } else if (launchType == 3) {
                if (object instanceof Address) {
                    Address endAddress = (Address) object;
                    Address startAddress = null;
                    // The start address is parsed again from the intent on each tap; an empty
                    // extra or a parse failure leaves it null, and then the tap does nothing.
                    String json = getIntent().getStringExtra("extra_search_start_station");
                    try {
                        startAddress = EmptyUtils.isNotEmpty(json) ? JsonUtils.fromJson(json, Address.class) : null;
                    } catch (Exception e) {
                        // 起点解析失败时不跳转
                    }
                    if (startAddress != null) {
                        // The start–end pair is recorded in route history before the result screen
                        // opens.
                        BusRouteDesignModel.getInstance().saveRouteDesignHistory(startAddress, endAddress);
                        ElecDesignResultActivity.start(this, startAddress, endAddress);
                    }
                } else if (object instanceof BusStation) {
                    BusStation station = (BusStation) object;
                    // Same station-to-Address conversion as for launch type 2, so the station
                    // serves as the route's end point.
                    Address address = new Address();
                    address.name = station.stationName;
                    address.lng = station.lng;
                    address.lat = station.lat;
                    address.addressDetail = null;

                    Address startAddress = null;
                    String json = getIntent().getStringExtra("extra_search_start_station");
                    try {
                        startAddress = EmptyUtils.isNotEmpty(json) ? JsonUtils.fromJson(json, Address.class) : null;
                    } catch (Exception e) {
                        // 起点解析失败时不跳转
                    }
                    if (startAddress != null) {
                        BusRouteDesignModel.getInstance().saveRouteDesignHistory(startAddress, address);
                        ElecDesignResultActivity.start(this, startAddress, address);
                    }
                } else if (object instanceof BusLineDetail) {
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity, so a caller started through
        // startForResult sees RESULT_CANCELED with no data.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Leaves out launch_type, so the screen runs as type 1 and opens detail screens on a tap.
     */
    public static void start(Context context, QueryType type, String json, String keyWord) {
        Intent intent = new Intent(context, ElecMoreResultActivity.class);
        intent.putExtra("result_type", type);
        intent.putExtra("more_result_json", json);
        intent.putExtra("search_key_word", keyWord);
        context.startActivity(intent);
    }

    /**
     * Starts as type 2 with request code 1012, which the calling activity has to match in
     * onActivityResult to read "result_data".
     */
    public static void startForResult(Activity activity, QueryType type, String json, String keyWord) {
        Intent intent = new Intent(activity, ElecMoreResultActivity.class);
        intent.putExtra("launch_type", 2);
        intent.putExtra("result_type", type);
        intent.putExtra("more_result_json", json);
        intent.putExtra("search_key_word", keyWord);
        activity.startActivityForResult(intent, 1012);
    }

    /**
     * Starts as type 3; the start address travels as JSON and is read back only in onClick when a
     * row is tapped.
     */
    public static void startWithStartStation(Context context, Address startStation, QueryType type, String json, String keyWord) {
        Intent intent = new Intent(context, ElecMoreResultActivity.class);
        intent.putExtra("launch_type", 3);
        intent.putExtra("extra_search_start_station", JsonUtils.toJson(startStation));
        intent.putExtra("result_type", type);
        intent.putExtra("more_result_json", json);
        intent.putExtra("search_key_word", keyWord);
        context.startActivity(intent);
    }
}
