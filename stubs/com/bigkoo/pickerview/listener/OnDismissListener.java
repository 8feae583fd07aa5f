// Working replacement for Android-PickerView's OnDismissListener: is told that a picker was closed; o is the picker.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
