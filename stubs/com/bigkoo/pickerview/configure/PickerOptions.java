// Working replacement for Android-PickerView's PickerOptions: what a builder collects for its picker.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    public int layoutRes;
    public CustomListener customListener;
    public ViewGroup decorView;
    public int submitColor = Color.BLUE;
    public int cancelColor = Color.BLUE;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    /**
     * Which of year, month, day, hour, minute and second are shown.
     */
    public boolean[] type = {true, true, true, false, false, false};
    /**
     * Wheels wrap around by default in this stub, whereas the library's PickerOptions starts with
     * cyclic off.
     */
    public boolean cyclic = true;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
