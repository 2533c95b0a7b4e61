// Plain stand-in for the MiPush SDK's MiPushClient (not the real SDK): no push service. register
// gives the app a registration id (random, kept in the app's SharedPreferences "mipush_stand_in"
// and reused) and broadcasts the "register" result (code 0, arguments [regId]) to the app's
// receiver registered for ACTION_RECEIVE_MESSAGE.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String EXTRA_COMMAND = "mipush_command";
    public static final String EXTRA_MESSAGE = "mipush_message";
    private static final String KEY_REG_ID = "reg_id";

    public static void registerPush(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext();
        String regId = getRegId(app);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            preferences(app).edit().putString(KEY_REG_ID, regId).apply();
        }
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER, 0L, Collections.singletonList(regId));
        app.sendBroadcast(new Intent(ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(EXTRA_COMMAND, result));
    }

    /** The registration id, or null before the first registerPush. */
    public static String getRegId(Context context) {
        return preferences(context).getString(KEY_REG_ID, null);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
    }
}
