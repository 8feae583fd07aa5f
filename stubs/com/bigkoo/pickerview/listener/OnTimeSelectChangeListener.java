// Working replacement for Android-PickerView's OnTimeSelectChangeListener: is given the date each time the picked date changes.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
