/*
 * Formats an epoch millisecond value as 24-hour HH:mm in the default time zone.
 */
package com.sytera.transport.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatUtils {
    public static String formatTime(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(millis));
    }
}
