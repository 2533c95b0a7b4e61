/*
 * Shows short, vertically centred toasts using the toast_custom layout. Both showToast overloads
 * drop empty text or resource id 0 before passing to showCustomToast.
 */
package com.sytera.transport.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.transport.R;

public class ToastUtils {
    private static Toast toast = null;

    /**
     * 显示自定义Toast提示(来自String)
     */
    public static void showToast(Context context, String text) {
        if (!TextUtils.isEmpty(text)) {
            showCustomToast(context, text);
        }
    }

    /**
     * 显示自定义Toast提示(来自resource)
     */
    public static void showToast(Context context, int resId) {
        if (resId != 0) {
            showCustomToast(context, context.getString(resId));
        }
    }

    public static void showCustomToast(Context context, String str) {
        // The inflated layout must contain a TextView with id layout_toast_text, or the cast and
        // setText fail.
        View view = View.inflate(context, R.layout.toast_custom, null);
        TextView textView = ((TextView) view.findViewById(R.id.layout_toast_text));
        textView.setText(str);
        // Each call builds and shows its own Toast, so rapid calls queue separate toasts instead
        // of replacing one.
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
