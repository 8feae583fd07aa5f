/*
 * Starts WeChat, Alipay or UnionPay payment from a server-issued pay model and reports outcomes by
 * posting PayEvent on EventBus. It also polls the server for an order's pay status: queryPayStatus
 * posts a PayQueryTask after a delay, and its PayQueryCallback calls back in until the order is
 * paid or four queries fail.
 */
package com.branotix.jjs.util;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.branotix.jjs.AppHelper;
import com.branotix.jjs.model.HttpPayForModel;
import com.branotix.jjs.model.HttpPayResultModel;
import com.branotix.jjs.model.PayEvent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PayUtils {
    public final static int PAY_CODE_1 = 10010;
    public final static int PAY_CODE_2 = 10011;
    public final static int PAY_CODE_3 = 10012;
    public final static int PAY_CODE_4 = 10013;
    public final static int PAY_CODE_5 = 10014;
    public final static int PAY_CODE_6 = 10015;
    /**
     * Shared by every pay-status poll: PayQueryTask.run adds one per query and PayQueryCallback
     * sets it back to zero on success or give-up. A second order polled while one is running
     * shares the same count.
     */
    static int retryCount = 0;

    /**
     * Uses the wallet app when it is installed, otherwise the browser flow. No screen reads a
     * result UnionPay hands back, so a PayEvent(true) sends the app to ask the server for the
     * order's pay status. Any exception posts a failed PayEvent.
     */
    private static void startUnionPay(HttpPayForModel model) {
        try {
            if (UPPayAssistEx.checkWalletInstalled(AppHelper.INSTANCE.getCurrentActivity())) {
                UPPayAssistEx.startPay(AppHelper.INSTANCE.getCurrentActivity(), null, null, model.getPrepay_id(), "00");
            } else {
                UPPayAssistEx.startPayFromBrowser(AppHelper.INSTANCE.getCurrentActivity(), model.getPrepay_id(), "00");
            }
            EventBus.getDefault().post(new PayEvent(true));
        } catch (Exception e) {
            EventBus.getDefault().post(new PayEvent(false));
            e.printStackTrace();
        }
    }

    private static void startWechatPay(HttpPayForModel model) {
        // For WeChat the prepay_id field holds a JSON object string, not a bare id; each of the
        // six keys read below must be present, or getString throws JSONException and a failed
        // PayEvent is posted.
        String prepay_id = model.getPrepay_id();
        try {
            JSONObject json = new JSONObject(prepay_id);
            PayReq req = new PayReq();

            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            // Fixed value put in packageValue, not taken from the server JSON.
            req.packageValue = "Sign=WXPay";
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");

            IWXAPI msgApi = WXAPIFactory.createWXAPI(AppHelper.INSTANCE.getCurrentActivity(), "", false);
            // No success event is posted here; a failed PayEvent is posted on a parse failure or
            // when WeChat cannot be started (not installed).
            if (!msgApi.sendReq(req)) EventBus.getDefault().post(new PayEvent(false));
        } catch (JSONException e) {
            EventBus.getDefault().post(new PayEvent(false));
            e.printStackTrace();
        }

    }

    /**
     * payType 0 is WeChat, 1 Alipay, 2 UnionPay; any other value starts nothing and posts no
     * event.
     */
    public static void pay(HttpPayForModel model, int payType) {
        if (payType == 0) {
            startWechatPay(model);
        } else if (payType == 1) {
            startAlipay(model);
        } else if (payType == 2) {
            startUnionPay(model);
        }
    }

    private static void startAlipay(final HttpPayForModel model) {
        // payV2 returns its result map synchronously, so it runs on a new thread rather than the
        // caller's.
        AppHelper.runOnNewThread(new AppHelper.Task() {
            @Override
            public void run() {

                try {
                    String prepay_id = model.getPrepay_id();
                    PayTask payTask = new PayTask(AppHelper.INSTANCE.getCurrentActivity());
                    // Here prepay_id is passed to payV2 as the order string.
                    Map<String, String> result = payTask.payV2(prepay_id, true);

                    AlipayResult alipayResult = new AlipayResult(result);
                    alipayResult.parse();
                    String resultStatus = alipayResult.getResultStatus();
                    // Only the status string "9000" is treated as success; TextUtils.equals also
                    // handles a null status, which falls to the failure branch.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        EventBus.getDefault().post(new PayEvent(true));
                    } else {
                        Logger.error("支付宝支付失败 " + alipayResult.toString());
                        EventBus.getDefault().post(new PayEvent(false));
                    }
                } catch (Exception e) {
                    EventBus.getDefault().post(new PayEvent(false));
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * Requires a thread with a Looper, usually the main thread, because new Handler() binds to the
     * calling thread. The loading dialog is shown before each delayed query; PayQueryCallback
     * dismisses it when polling ends.
     */
    public static void queryPayStatus(Activity activity, String orderId, PayCallback callback) {
        DialogUtils.showLoading(activity, false);
        new Handler().postDelayed(new PayQueryTask(orderId, callback, activity), 3000);
    }


    /**
     * onSuccess gets the server result once it reports paid; onError is called only after the
     * fourth failed query.
     */
    public interface PayCallback {
        void onSuccess(HttpPayResultModel model);

        void onError();
    }

}
