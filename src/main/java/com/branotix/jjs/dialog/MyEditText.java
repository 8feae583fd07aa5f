/*
 * Lets a dialog react when back is pressed while the user types in this field. onKeyPreIme sees
 * keys before the input method does. On the release of back it tells the listener, then hands the
 * key to the normal handling, which closes the keyboard.
 */
package com.branotix.jjs.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that reports the back key pressed while the soft keyboard is up. That key closes the
 * keyboard before the dialog sees it, so the dialogs use this to react to it.
 */
public class MyEditText extends AppCompatEditText {

    private BackListener backListener;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP is reported, so one press gives one call instead of one for down and one
        // for up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && backListener != null) {
            backListener.onBack(this);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface BackListener {
        void onBack(TextView textView);
    }
}
