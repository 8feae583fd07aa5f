/*
 * Shows centered Toasty toasts with the app logo and theme colour, either directly or posted to
 * the current activity's UI thread.
 */
package com.branotix.jjs.util;

import android.view.Gravity;
import android.widget.Toast;

import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;

public class ToastUtils {
    private static String lastMessage;
    private static long lastToastTime;
    private static long lastMessageTime;

    /**
     * Posts the toast to the current activity's UI thread. If no activity is available, the
     * exception is printed and no toast is shown.
     */
    public static void showToastAsync(final int msg) {
        try {
            AppHelper.INSTANCE.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(final String msg) {
        Toast toast = es.dmoury.toasty.Toasty.custom(AppHelper.application, "" + msg, R.mipmap.ic_logo, R.color.them, Toast.LENGTH_SHORT, true, true);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * The int is shown as its decimal text, so 42 displays "42"; it is not looked up as a string
     * resource.
     */
    public static void showToast(final int msg) {
        showToast("" + msg);
    }

    public static void showToastAsync(final String msg) {
        try {
            AppHelper.INSTANCE.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
