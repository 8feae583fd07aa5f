// Working replacement for Android-PickerView's TimePickerBuilder: sets up a TimePickerView. The
// wheel look options (centre label, divider colour, visible item count, line spacing, outside
// cancel) have no counterpart in the stand-in's NumberPickers and are accepted without effect.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final PickerOptions options;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        options = new PickerOptions(context);
        options.timeSelectListener = listener;
    }

    public TimePickerBuilder setDate(Calendar date) {
        options.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        options.startDate = startDate;
        options.endDate = endDate;
        return this;
    }

    /**
     * The picker shows this layout, handed to the listener first, with the wheels inside its view
     * of id "timepicker" if it has one, or else below it.
     */
    public TimePickerBuilder setLayoutRes(int layoutRes, CustomListener listener) {
        options.layoutRes = layoutRes;
        options.customListener = listener;
        return this;
    }

    public TimePickerBuilder setType(boolean[] type) {
        options.type = type;
        return this;
    }

    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    public TimePickerBuilder setDividerColor(int color) {
        return this;
    }

    public TimePickerBuilder isCyclic(boolean cyclic) {
        options.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        options.timeSelectChangeListener = listener;
        return this;
    }

    public TimePickerBuilder setItemVisibleCount(int count) {
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) {
        return this;
    }

    /**
     * The picker is shown at the bottom of this view group instead of in a dialog of its own.
     */
    public TimePickerBuilder setDecorView(ViewGroup decorView) {
        options.decorView = decorView;
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(options);
    }
}
