/*
 * Callback that receives the cart's new total quantity and price.
 */
package com.branotix.jjs.ui.mall.listener;

public interface OnTotalChangeListener {
    void onTotalChanged(String num, String money);
}
