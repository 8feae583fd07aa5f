/*
 * One delayed pay-status query. It holds the order, callback and activity so PayQueryCallback can
 * schedule the next query with the same arguments.
 */
package com.branotix.jjs.util;

import android.app.Activity;

import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.http.ApiClient;

final class PayQueryTask implements Runnable {
    final String orderId;
    final PayUtils.PayCallback callback;
    final Activity activity;

    PayQueryTask(String orderId, PayUtils.PayCallback callback, Activity activity) {
        this.orderId = orderId;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Counted before sending, so the callback sees how many queries have been made, including
        // this one.
        PayUtils.retryCount++;
        ParamsMap params = new ParamsMap();
        // Sent with the request so the server is asked for the order's pay status.
        params.add("filter", "pay_status");
        Logger.error("支付BUG" + orderId);
        ApiClient.request(ApiClient.getApiService().getPayResult(orderId, params.getMap()), new PayQueryCallback(this));
    }
}
