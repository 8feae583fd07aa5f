/*
 * Callback that receives the number of rows ticked in edit mode.
 */
package com.branotix.jjs.ui.mall.listener;

public interface OnSelectCountListener {
    void onSelectCountChanged(int count);
}
