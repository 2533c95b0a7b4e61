/*
 * Shows a bottom dialog for choosing a favourite's type and reports the choice through a callback.
 * The current type preselects one option. Each option's click handler passes its code to the
 * listener and then dismisses the dialog. The window is stretched to full width and moved to the
 * bottom of the screen before show().
 */
package com.sytera.transport.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sytera.transport.R;
import com.sytera.transport.base.App;

public class FavoriteTypeDialog {

    public static void showFavoriteTypeDialog(Context context, final OnTypeSelectedListener listener, int type) {
        final Dialog dialog = new Dialog(context, R.style.BottomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_favorite_type, null);
        TextView normal = (TextView) view.findViewById(R.id.dialog_change_type_normal);
        TextView home = (TextView) view.findViewById(R.id.dialog_change_type_home);
        TextView company = (TextView) view.findViewById(R.id.dialog_change_type_company);
        TextView none = (TextView) view.findViewById(R.id.dialog_change_type_none);

        // Codes are 1 normal, 2 home and 3 company; any other value, including 4, leaves every
        // option unselected.
        switch (type) {
            case 1:
                normal.setSelected(true);
                break;
            case 2:
                home.setSelected(true);
                break;
            case 3:
                company.setSelected(true);
                break;
        }
        // Every handler tolerates a null listener and still dismisses, so the dialog closes even
        // when nobody listens; the none option reports 4.
        none.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelected(4);
                }
                dialog.dismiss();
            }
        });
        company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelected(3);
                }
                dialog.dismiss();
            }
        });
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelected(2);
                }
                dialog.dismiss();
            }

        });
        normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelected(1);
                }
                dialog.dismiss();
            }
        });
        // The back key or a touch outside the panel closes the dialog without calling the
        // listener.
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.PopwindowAnimation);
            // Setting y to the full display height moves the window down to the bottom edge, and
            // MATCH_PARENT width makes it span the screen; onWindowAttributesChanged applies the
            // edited parameters.
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            WindowManager windowManager = (WindowManager) App.getInstance().getSystemService(Context.WINDOW_SERVICE);
            // The display height is read through the application context's WindowManager, not the
            // dialog's context.
            params.y = windowManager.getDefaultDisplay().getHeight();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.onWindowAttributesChanged(params);
        }
        dialog.show();
    }

    public interface OnTypeSelectedListener {
        /**
         * 改变收藏类型后回调
         *
         * @param type 改变后的类型
         */
        void onSelected(int type);
    }
}
