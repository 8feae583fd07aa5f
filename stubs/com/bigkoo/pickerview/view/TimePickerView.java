// Working replacement for Android-PickerView's TimePickerView: one wheel (NumberPicker) for each
// of year, month, day, hour, minute and second that the type shows, kept within the date range.
package com.bigkoo.pickerview.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final Calendar date = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options);
        if (options.date != null) {
            date.setTimeInMillis(options.date.getTimeInMillis());
        }
        clampToRange();
    }

    @Override
    protected View createContentView() {
        LinearLayout row = new LinearLayout(options.context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i >= options.type.length || !options.type[i]) {
                continue;
            }
            final int field = FIELDS[i];
            // The wheels in this stub carry no unit labels, while the library's picker shows a
            // label for year, month, day, hour, minute and second beside each wheel by default.
            pickers[i] = new NumberPicker(options.context);
            pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    pick(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                }
            });
            row.addView(pickers[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        showDate();
        if (options.layoutRes == 0) {
            return withButtonBar(row);
        }
        View custom = LayoutInflater.from(options.context).inflate(options.layoutRes, null);
        options.customListener.customLayout(custom);
        View container = custom.findViewById(options.context.getResources()
                .getIdentifier("timepicker", "id", options.context.getPackageName()));
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).addView(row);
            return custom;
        }
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(custom);
        root.addView(row);
        return root;
    }

    @Override
    protected void returnData(View clickView) {
        options.timeSelectListener.onTimeSelect(date.getTime(), clickView);
    }

    /**
     * Sets one field, keeping the day within the new month and the date within the range, and
     * reports the new date to the change listener.
     */
    private void pick(int field, int value) {
        int day = date.get(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.set(field, value);
        if (field != Calendar.DAY_OF_MONTH) {
            date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        clampToRange();
        showDate();
        if (options.timeSelectChangeListener != null) {
            options.timeSelectChangeListener.onTimeSelectChanged(date.getTime());
        }
    }

    private void clampToRange() {
        if (options.startDate != null && date.before(options.startDate)) {
            date.setTimeInMillis(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null && date.after(options.endDate)) {
            date.setTimeInMillis(options.endDate.getTimeInMillis());
        }
    }

    /**
     * Sets each wheel's range and value from the date (months shown 1 to 12).
     */
    private void showDate() {
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker picker = pickers[i];
            if (picker == null) {
                continue;
            }
            int field = FIELDS[i];
            int min = field == Calendar.YEAR
                    ? (options.startDate == null ? 1900 : options.startDate.get(Calendar.YEAR))
                    : date.getActualMinimum(field);
            int max = field == Calendar.YEAR
                    ? (options.endDate == null ? 2100 : options.endDate.get(Calendar.YEAR))
                    : date.getActualMaximum(field);
            int offset = field == Calendar.MONTH ? 1 : 0;
            picker.setMinValue(min + offset);
            picker.setMaxValue(max + offset);
            picker.setValue(date.get(field) + offset);
            picker.setWrapSelectorWheel(options.cyclic);
        }
    }
}
