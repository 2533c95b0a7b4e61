/*
 * Gson-mapped leg of a planned route. Its type string marks it as walk, bus or subway. It carries
 * a line, start and end stops, fee, distance, time, track points, an order, a direction and the
 * stations passed. getNameWithEndStation builds the display title and shrinks its bound-for
 * suffix.
 */
package com.sytera.transport.model.bean;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RouteDesignDetail {
    /**
     * String values that the type field can hold.
     */
    public static final String TYPE_WALK = "0";
    public static final String TYPE_BUS = "1";
    public static final String TYPE_SUBWAY = "2";

    @Expose
    public String type;

    @Expose
    @SerializedName("line_id")
    public String lineId;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("start_point")
    public BusStation startPoint;

    @Expose
    @SerializedName("end_point")
    public BusStation endPoint;

    @Expose
    public double fee;//票价

    @Expose
    public double distance;

    @Expose
    @SerializedName("time_cost")
    public int timeCost;

    @Expose
    @SerializedName("line_end_station")
    public String lineEndStation;

    /**
     * Track points kept as raw strings.
     */
    @Expose
    @SerializedName("track_list")
    public List<String> trackList;

    @Expose
    public int order;

    @Expose
    @SerializedName("direction")
    public String direction;//01


    /**
     * The stops passed on this leg, each a BusStation.
     */
    @Expose
    @SerializedName("passed_station_list")
    public List<BusStation> passStationList;

    /**
     * Builds the name, adding "(开往" + lineEndStation + ")" when an end station is given, and
     * shrinks that suffix to 80% size. The span covers the last lineEndStation.length()+4
     * characters: three for "(开往" and one for ")". E.g. name "K1" and end "Park" give "K1(开往Park)"
     * of length 10, so the span runs from index 2 to 10.
     */
    public CharSequence getNameWithEndStation() {
        StringBuilder nameWithEndStation = new StringBuilder();
        nameWithEndStation.append(name);
        if (!TextUtils.isEmpty(lineEndStation)) {
            nameWithEndStation.append("(开往").append(lineEndStation).append(")");
        }
        String text = nameWithEndStation.toString();
        // Without an end station a plain String is returned, with no span.
        if (!TextUtils.isEmpty(lineEndStation)) {
            SpannableString spannableString = new SpannableString(text);
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.8f);
            spannableString.setSpan(relativeSizeSpan, text.length() - (lineEndStation.length() + 4), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else {
            return text;
        }
    }
}
