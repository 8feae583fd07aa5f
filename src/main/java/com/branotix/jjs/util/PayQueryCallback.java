/*
 * Handles each pay-status reply for one PayQueryTask. A paid status or the fourth failed query
 * ends the loop; otherwise queryPayStatus schedules another query. PayUtils.retryCount, raised by
 * PayQueryTask.run, is the shared counter.
 */
package com.branotix.jjs.util;

import com.branotix.jjs.model.HttpPayResultModel;
import com.branotix.jjs.http.HttpCallback;

class PayQueryCallback implements HttpCallback<HttpPayResultModel> {
    final PayQueryTask task;

    PayQueryCallback(PayQueryTask t) {
        task = t;
    }

    @Override
    public void onSuccess(HttpPayResultModel data, String msg) {
        if (data.isStatus()) {
            PayUtils.retryCount = 0;
            task.callback.onSuccess(data);
            DialogUtils.dismissLoading(true);
        } else {
            // retryCount was already raised before this reply, so counts 1 to 3 requery and 4
            // gives up: at most four queries, each 3 s after the last.
            if (PayUtils.retryCount < 4) {
                PayUtils.queryPayStatus(task.activity, task.orderId, task.callback);
            } else {
                // Resetting lets the next order start from zero.
                PayUtils.retryCount = 0;
                task.callback.onError();
                DialogUtils.dismissLoading(true);
            }
        }
    }

    @Override
    public void onError(String errMsg) {
        if (PayUtils.retryCount < 4) {
            PayUtils.queryPayStatus(task.activity, task.orderId, task.callback);
        } else {
            PayUtils.retryCount = 0;
            DialogUtils.dismissLoading(true);
            task.callback.onError();
        }
    }

    @Override
    public void onComplete() {

    }
}
