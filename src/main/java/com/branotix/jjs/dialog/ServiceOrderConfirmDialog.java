/*
 * Shows a bottom-sheet dialog that confirms a service-card order and starts payment for it. One
 * instance is shared through a static field and rebuilt on the current activity when needed. The
 * caller gets it from getInstance, calls setOrderInfo to store the order serial and pay way and to
 * wire the buttons, then shows it. The confirm button posts step 3 of the order service with the
 * stored serial and passes the returned pay model to PayUtils. That model stays on the dialog so
 * ServiceOrderDialog can read it when it opens the pay result screen.
 */
package com.branotix.jjs.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.model.HttpPayForModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.PayUtils;
import com.branotix.jjs.util.ToastUtils;

public class ServiceOrderConfirmDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Shared instance; set to null by the dismiss listener, onActivityDestroyed and clearInstance,
     * so the next getInstance builds a fresh dialog.
     */
    private static ServiceOrderConfirmDialog instance;
    private Context context;
    private ImageView closeButton;
    private TextView changeButton, sureButton;
    /**
     * Stays -1 until setOrderInfo supplies the pay way, which requestPay passes unchanged to
     * PayUtils.pay.
     */
    private int payWay = -1;
    private String number;
    private String mobile;
    private String orderSn;

    private HttpPayForModel payModel;

    private ServiceOrderConfirmDialog(Context context) {
        super(context, R.style.dialogStyle);
        this.context = context;
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.dialog_animation_bottom);
        setContentView(R.layout.dialog_order2_service);
        bindViews();
        // Drops the static reference once the dialog has closed, so a later getInstance does not
        // hand back this closed dialog with its old order data.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (instance != null) {
                    if (!instance.isShowing()) {
                        instance = null;
                    }
                }
            }
        });
    }

    /**
     * Runs from setOrderInfo, not the constructor, so the buttons do nothing until order info is
     * set; each call replaces the previous listeners.
     */
    private void bindListeners() {
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPay();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
    }

    public static ServiceOrderConfirmDialog getInstance() {
        // The cast requires the stored context to be an Activity; a dialog whose activity is
        // destroyed is replaced by one on the current activity.
        if (instance == null || ((Activity) instance.context).isDestroyed()) {
            instance = new ServiceOrderConfirmDialog(AppHelper.INSTANCE.getCurrentActivity());
        }
        return instance;
    }

    @Override
    protected void onActivityDestroyed() {
        if (instance == this) {
            instance = null;
        }
    }

    private void requestPay() {
        ParamsMap paramsMap = new ParamsMap();
        // The serial is left out when it is empty, so the request then carries only the step.
        if (!TextUtils.isEmpty(orderSn)) {
            paramsMap.add("order_sn", orderSn);
        }
        paramsMap.add("step", "3");

        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().orderService(paramsMap.getMap()), new HttpCallback<HttpPayForModel>() {
            @Override
            public void onSuccess(HttpPayForModel data, String msg) {
                // A response with no order serial counts as a failure and the server message is
                // shown instead.
                if (data != null && !TextUtils.isEmpty(data.getOrder_sn())) {
                    payModel = data;
                    // Uses the pay way stored by setOrderInfo, not one chosen in this dialog.
                    PayUtils.pay(payModel, payWay);
                } else {
                    ToastUtils.showToast(msg);
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void bindViews() {
        changeButton = findViewById(R.id.tv_dialog_order2_service_change);
        sureButton = findViewById(R.id.tv_dialog_order2_service_sure);
        closeButton = findViewById(R.id.iv_dialog_dialog_order_close);
    }

    @Override
    public void onClick(View v) {

    }

    public void clearInstance() {
        instance = null;
    }

    public HttpPayForModel getPayModel() {
        return payModel;
    }

    /**
     * Must be called before the dialog is shown, because it also attaches the button listeners.
     */
    public void setOrderInfo(String orderSn, String number, String mobile, int payWay) {
        this.number = number;
        this.mobile = mobile;
        this.payWay = payWay;
        this.orderSn = orderSn;

        bindListeners();
    }

    /**
     * Lets a caller replace the pay model that getPayModel later returns.
     */
    public void setPayModel(HttpPayForModel payModel) {
        this.payModel = payModel;
    }
}
