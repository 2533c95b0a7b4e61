/*
 * Gson-mapped route scheme: where to board and leave, fee, mileage, time, tag, walking distance, a
 * note, a transfer flag kept as a string, and the ordered legs. getResultDescibeInfo turns the
 * numbers into one summary line.
 */
package com.sytera.transport.model.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.util.StringFormatUtils;

import java.text.DecimalFormat;
import java.util.List;

public class RouteDesignResult {
    @Expose
    public String name;

    @Expose
    @SerializedName("on_station")
    public String onStation;

    @Expose
    @SerializedName("off_station")
    public String offStation;

    @Expose
    public double fee;

    @Expose
    public double mileage;

    @Expose
    @SerializedName("time_cost")
    public int timeCost;

    @Expose
    public String tag;

    //步行距离
    @Expose
    @SerializedName("walk_distance")
    public int walkDistance;

    @Expose
    @SerializedName("note")
    public String note;

    @Expose
    public String needTransfer;//是否需要换乘

    @Expose
    @SerializedName("scheme_detail_list")
    public List<RouteDesignDetail> designDetails;


    //获取概要性数据:耗时，费用，距离转化
    public String getResultDescibeInfo(){
        // Sections are appended in the order time, fee, walk, distance, and each of the first
        // three is followed by ".  ". The text therefore ends with that separator when mileage is
        // zero. E.g. timeCost 150, fee 0, walkDistance 300 and mileage 12600 give "2分.  步行300m.
        // 12.6km".
        StringBuilder stringBuilder = new StringBuilder();
        //耗时
        int minutes = timeCost / 60;
        // Under 60 seconds the time is shown in seconds, e.g. 45 gives "45秒". Otherwise it is
        // shown in whole minutes with the remainder dropped, so 150 gives "2分".
        if (minutes == 0) {
            stringBuilder.append(timeCost).append("秒");
        } else {
            stringBuilder.append(minutes).append("分");
        }
        stringBuilder.append(".  ");

        //费用
        if (fee>0){
            // The fee is shown as given (2.5 prints 2.5, 2 prints 2), and it is skipped when zero.
            stringBuilder.append(StringFormatUtils.formatNumber(fee));
            stringBuilder.append(".  ");
        }

        //步行
        if (walkDistance>0){
            stringBuilder.append("步行").append(walkDistance).append("m");
            stringBuilder.append(".  ");
        }

        //距离
        if (mileage>0){
            double km = mileage/1000;
            // Only above 1 km is the distance shown in km, with one decimal via "#.0" and the
            // default locale's separator. Exactly 1000 m and below stay in metres.
            if (km>1){
                DecimalFormat decimalFormat = new DecimalFormat("#.0");
                String format = decimalFormat.format(km);
                stringBuilder.append(format).append("km");
            }else {
                // The cast truncates, so 850.7 gives "850m".
                stringBuilder.append((int)mileage).append("m");
            }


        }
        return stringBuilder.toString();
    }
}
