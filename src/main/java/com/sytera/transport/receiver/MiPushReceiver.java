/*
 * Receives push SDK callbacks and keeps the latest message content, registration id, alias, topic,
 * user account and accept-time window in instance fields. The three message callbacks record the
 * same things in the same way. onCommandResult and onReceiveRegisterResult read the command name
 * and up to two arguments, and store values only when the result code is zero. Each field holds
 * whatever the most recent matching callback wrote.
 */
package com.sytera.transport.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushReceiver extends PushMessageReceiver {

    /**
     * Log tag taken from the class's simple name; used only for the registration result logs.
     */
    private static final String TAG = MiPushReceiver.class.getSimpleName();
    /**
     * Set from the first argument of a successful "register" command, by either command callback.
     */
    private String regId;
    private long lastTime = -1L;
    private String topic;
    private String alias;
    private String userAccount;
    /**
     * acceptStartTime and acceptEndTime come from the first and second arguments of a successful
     * "accept-time" command.
     */
    private String acceptStartTime;
    private String acceptEndTime;
    private String content;

    // 记录消息内容及其 topic、alias 或 userAccount
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        content = miPushMessage.getContent();
        // Topic wins over alias, and alias over user account; only the first non-empty one is
        // stored, and the other two fields keep their earlier values. For example, a message
        // carrying both a topic and an alias updates topic only.
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            topic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            alias = miPushMessage.getAlias();
        } else if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
            userAccount = miPushMessage.getUserAccount();
        }
    }

    // 记录消息内容及其 topic、alias 或 userAccount
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        content = miPushMessage.getContent();
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            topic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            alias = miPushMessage.getAlias();
        } else if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
            userAccount = miPushMessage.getUserAccount();
        }

    }

    // 记录消息内容及其 topic、alias 或 userAccount
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        content = miPushMessage.getContent();
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            topic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            alias = miPushMessage.getAlias();
        } else if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
            userAccount = miPushMessage.getUserAccount();
        }
    }

    //命令执行后的响应，可以从这里获取响应的内容，比如regid
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {

        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // Missing arguments become null instead of throwing: a one-element list gives cmdArg1 that
        // element and cmdArg2 null, and a null list gives null for both.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // A result code of 0 counts as success; any other code leaves the stored field
            // unchanged.
            if (miPushCommandMessage.getResultCode() == 0L) {
                regId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                alias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                alias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                topic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                topic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                // If only one argument came back, the end time is set to null while the start time
                // is still updated.
                acceptStartTime = cmdArg1;
                acceptEndTime = cmdArg2;

            }
        }
    }

    //注册执行后的响应。
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // The command name is checked again here, so a result for any other command changes
        // nothing.
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                regId = cmdArg1;
                Log.d(TAG, "onReceiveRegisterResult: success");
            } else {
                // The failing numeric result code is logged, and regId keeps its previous value.
                Log.d(TAG, "onReceiveRegisterResult: fail:"+miPushCommandMessage.getResultCode() );
            }
        }
    }
}
