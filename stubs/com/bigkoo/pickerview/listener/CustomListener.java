// Working replacement for Android-PickerView's CustomListener: is given the custom layout of a picker to set up.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
