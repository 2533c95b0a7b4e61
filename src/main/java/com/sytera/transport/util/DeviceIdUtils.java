/*
 * Derives a device identifier by MD5-hashing a string that combines the telephony device ID and
 * the secure ANDROID_ID setting. The result is then cached in a static field for the rest of the
 * process.
 */
package com.sytera.transport.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obvezo.lib.core.util.Md5Utils;
import com.sytera.transport.base.App;

/**
 * 获取设备序列号的工具类
 */
public class DeviceIdUtils {
    private static final String DEVICE_ID_KEY = DeviceIdUtils.class.getCanonicalName() + ".device_id";

    private static String deviceId;

    /**
     * 获取用户设备的序列号
     */
    public static String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        }
        TelephonyManager manager = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = manager.getDeviceId();
        String androidId = Settings.Secure.getString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null IMEI or ANDROID_ID is concatenated as the text "null", so hashing still proceeds.
        deviceId = Md5Utils.md5("\"DEVICEID\":\"" + imei + "\"-\"ANDROID_ID\":\"" + androidId + "\"");
        return deviceId;
    }
}
