/*
 * Turns transit data into display text: times, numbers, distances and durations as plain strings,
 * and bus arrival times as strings or styled spans. Localized pieces come from resources through
 * the application context, and formatArrivals joins up to three formatArrival results.
 */
package com.sytera.transport.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.sytera.transport.R;
import com.sytera.transport.base.App;
import com.sytera.transport.model.bean.RealTimeBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 字符串格式化工具
 */
public class StringFormatUtils {

    /**
     * 从字符串中提取出 HH:mm 格式的时间
     */
    public static String extractTime(String sourceStr) {
        String time = "00:00";
        try {
            if (sourceStr == null || (EmptyUtils.isEmpty(sourceStr))) {
                time = "00:00";
            } else {
                int index = sourceStr.indexOf(":");
                // Takes the two characters before the first ':' and the two after it, so "arrive
                // 08:35 pm" gives "08:35". A missing colon, a colon in the first two positions, or
                // fewer than two characters after it throws; the exception is caught and "00:00"
                // is kept.
                time = sourceStr.substring(index - 2, index + 3);
            }
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * 获取字符串的工具类
     */
    public static String getString(int resId, Object... formatArgs) {
        return App.getInstance().getResources().getString(resId, formatArgs);
    }


    /**
     * 格式化日期
     */
    public static String formatDateTime(Date date) {
        // A new formatter is made on each call and uses the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }


    /**
     * 格式化数字
     */
    public static String formatNumber(double num) {
        // Keeps at most one fractional digit and drops a trailing zero: 3.14 gives "3.1" and 3.0
        // gives "3".
        DecimalFormat df = new DecimalFormat("##.#");
        return df.format(num);
    }

    /**
     * 格式化公交车到达时间
     */
    public static String formatArrival(int time) {
        // -1 shows "--", 0 shows the arrived string, and other values below 60, negatives
        // included, show the arriving-soon string. From 60 up, the value is divided by 60 with
        // truncation, so 150 shows 2 minutes.
        return time != -1 ?
                (time == 0 ?
                        getString(R.string.has_comming) :
                        (time < 60 ?
                                getString(R.string.will_arrive_in_time) :
                                getString(R.string.minutes_args, time / 60))
                )
                : "--";
    }

    /**
     * 高亮处理，用作实时公交（车辆信息）
     *
     * @param srcText 原文本
     * @param arrival 到站时间
     */
    public static CharSequence
    highlightMinutes(String srcText, int arrival) {
        // srcText must contain '/', because the colour span runs from 0 to the first slash and a
        // missing slash makes setSpan fail. Arrivals from 0 to 59 turn that span red.
        int slash = srcText.indexOf('/');
        int color = arrival > -1 && arrival < 60 ? BusRouteUtils.getColor(R.color.new_text_red)
                : BusRouteUtils.getColor(R.color.new_text_primary_black);
        SpannableString resultText = new SpannableString(srcText);
        resultText.setSpan(new ForegroundColorSpan(color),
                0, slash, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int index = 0;
        // Every "分" is shrunk to 60% size; index++ resumes the search after each match.
        while (index != -1 && index <= srcText.length() - 1) {
            index = srcText.indexOf("分", index);
            if (index == -1) {
                break;
            }
            resultText.setSpan(new RelativeSizeSpan(0.6f),
                    index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index++;
        }

        return resultText;
    }

    /**
     * 格式化最近三辆车的到站时间
     */
    public static CharSequence formatArrivals(List<RealTimeBus> realTimeBuses) {
        // xx分 / xx分 / xx分
        StringBuilder builder = new StringBuilder();
        // 开始第一个
        builder.append(formatArrival(realTimeBuses.get(0).distanceTime)).append(" / ");
        // 开始第二个
        if (realTimeBuses.size() >= 2) {
            // Entries past the list's size show "--", so a single bus gives "X / -- / --". The
            // first entry is read with no size check, so the list must not be empty.
            builder.append(formatArrival(realTimeBuses.get(1).distanceTime)).append(" / ");
        } else {
            builder.append("--").append(" / ");
        }
        // 开始第三个
        if (realTimeBuses.size() >= 3) {
            builder.append(formatArrival(realTimeBuses.get(2).distanceTime));
        } else {
            builder.append("--");
        }

        return builder.toString();
    }

    /**
     * 格式化距离
     */
    public static String formatDistance(double distance) {
        StringBuilder builder = new StringBuilder();
        // 公里
        double km = distance / 1000;
        if (km > 1) {
            // Values above 1000 m show kilometres with one decimal, so 1500 gives "1.5km". Exactly
            // 1000 m stays "1000m", and metres are truncated, so 999.9 gives "999m".
            builder.append(new DecimalFormat("#.0").format(km)).append("km");
        } else {
            // 米
            builder.append((int) distance).append("m");
        }
        return builder.toString();
    }

    /**
     * 格式化用时间
     *
     * @param duration 秒
     */
    public static String formatDuration(int duration) {
        StringBuilder builder = new StringBuilder();
        // duration / 60 is integer division done before widening to double, so 59 gives 0 and
        // prints "59秒", while 125 gives 2 and prints "2分", dropping the seconds.
        double minutes = duration / 60;
        if (minutes == 0) {
            builder.append(duration).append("秒");
        } else {
            builder.append(Double.valueOf(minutes).intValue()).append("分");
        }
        return builder.toString();
    }
}
