// Working replacement for Android-PickerView's OnOptionsSelectListener: is given the index picked at each level.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
