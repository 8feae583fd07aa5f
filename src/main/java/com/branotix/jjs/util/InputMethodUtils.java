/*
 * Shows or hides the soft keyboard through the system InputMethodManager.
 */
package com.branotix.jjs.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.branotix.jjs.AppHelper;

/**
 * 软键盘管理
 */
public class InputMethodUtils {

    // 显示键盘
    public static void showKeyboard(EditText editText) {
        // The EditText takes focus before the show request, since the keyboard is shown for the
        // focused view.
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) AppHelper.application
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    // 隐藏键盘
    public static void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) AppHelper.application
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            Activity activity = AppHelper.INSTANCE.getCurrentActivity();
            // peekDecorView() does not create the decor view, so a window that is not yet set up
            // skips the hide. A null current activity throws into the catch and is printed.
            View decorView = activity.getWindow().peekDecorView();
            if (null != decorView) {
                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
