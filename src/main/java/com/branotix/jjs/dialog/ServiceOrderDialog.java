/*
 * Shows a bottom-sheet dialog that takes a phone number, SMS code, quantity and pay method for a
 * service card and submits an order preview. setOrderData fills in the card name, price, phone and
 * count, and the add and reduce buttons recompute the total. The send button asks for an SMS code
 * and starts CountTimeService, whose CountTimeModel events drive the countdown on that button
 * through EventBus. The pay button runs previewOrder, which opens ServiceOrderConfirmDialog when
 * the server marks the order signed. The dialog listens on EventBus from onStart until it is
 * detached: PayDoneEvent closes both dialogs, and a type 0 PayEvent opens PayResultActivity.
 */
package com.branotix.jjs.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.model.CountTimeModel;
import com.branotix.jjs.model.HttpPayForModel;
import com.branotix.jjs.model.HttpPreviewServiceOrderModel;
import com.branotix.jjs.model.HttpServiceListModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.model.PayDoneEvent;
import com.branotix.jjs.model.PayEvent;
import com.branotix.jjs.service.CountTimeService;
import com.branotix.jjs.ui.service.PayResultActivity;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.InputMethodUtils;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.NumberUtils;
import com.branotix.jjs.util.PayUtils;
import com.branotix.jjs.util.PhoneUtils;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.view.PaySelectView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceOrderDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Shared instance, cleared on dismiss and when the host activity is destroyed.
     */
    private static ServiceOrderDialog instance;
    private Context context;
    private MyEditText phoneEdit;
    private RelativeLayout phoneLayout;
    private MyEditText codeEdit;
    private PaySelectView paySelectView;
    private ImageView closeButton, addButton, reduceButton;
    private TextView sendCodeButton, payButton, serviceCardText, unitMoneyText, totalMoneyText, numberText;
    private RelativeLayout orderLayout;
    /**
     * Set in setOrderData from the formatted price, so it equals the figure shown on screen.
     */
    private double unitPrice;
    private double totalMoney;

    /**
     * Serial returned by the preview request. Once set, it is sent with later previews, and
     * onPayResult ignores events while it is empty.
     */
    private String orderSn;

    private HttpServiceListModel serviceModel;
    private HttpPayForModel payModel;
    /**
     * Read from the preview model in setOrderData and passed on to the pay result screen.
     */
    private boolean isListBuy;

    private ServiceOrderDialog(Context context) {
        super(context, R.style.dialogStyle);
        this.context = context;
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.dialog_animation_bottom);
        setContentView(R.layout.dialog_order1_service);
        bindViews();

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
     * 预览服务卡订单
     */
    private void previewOrder() {
        String phone = "" + phoneEdit.getText().toString();
        String code = "" + codeEdit.getText().toString();

        // Checks run in order (phone present, phone valid, code present, pay method chosen), and
        // the first failure shows a toast and stops the request.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入手机号");
            return;
        }
        if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtils.showToast("请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast("请输入验证码");
            return;
        }

        final int payWay = paySelectView.getCurrentSelect();
        // A negative value from the selector means no pay method is chosen.
        if (payWay < 0) {
            ToastUtils.showToast("请选择支付方式");
            return;
        }
        final String payType = paySelectView.getCurrentSelectString();

        final String number = "" + numberText.getText().toString();
        ParamsMap paramsMap = new ParamsMap();
        // Needs setOrderData to have been called with a non-null service model, since its id is
        // read here.
        paramsMap.add("id", serviceModel.getService_id());
        paramsMap.add("number", number);
        // Step 2 is the preview; step 3 is sent later by the confirm dialog's pay request.
        paramsMap.add("step", "2");
        paramsMap.add("mobile", phone);
        paramsMap.add("code", code);
        if (!TextUtils.isEmpty(orderSn)) {
            paramsMap.add("order_sn", orderSn);
        }
        paramsMap.add("pay_type", payType);

        DialogUtils.showLoading(false);
        ApiClient.request(ApiClient.getApiService().previewServiceOrder(paramsMap.getMap()), new HttpCallback<HttpPreviewServiceOrderModel>() {
            @Override
            public void onSuccess(HttpPreviewServiceOrderModel data, String msg) {
                if (data != null) {
                    // The serial is stored even when the order is not signed, so a retry sends the
                    // same serial.
                    orderSn = data.getOrder_sn();
                    if (data.isIs_sign()) {
                        // Passes the count, phone and pay way captured when the button was
                        // pressed, not values read again later.
                        DialogUtils.showServiceOrderConfirm(orderSn, number, phone, payWay);
                    } else {
                        ToastUtils.showToast(msg);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onComplete() {
                // The loading dialog is closed here rather than in onSuccess or onError.
                DialogUtils.dismissLoading(true);
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        String phone = "" + phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入手机号");
            return;
        }
        if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtils.showToast("请输入正确的手机号码");
            return;
        }

        // The code is requested with option "login" for the entered mobile.
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("option", "login");
        ApiClient.request(ApiClient.getApiService().sendSmsCode(map), new HttpCallback<List>() {
            @Override
            public void onSuccess(List data, String msg) {

            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onComplete() {

            }
        });

        // The countdown service starts as soon as the request is queued, before any reply, so the
        // button counts down even if sending fails.
        context.startService(new Intent(context, CountTimeService.class));
    }

    private void bindViews() {
        closeButton = findViewById(R.id.iv_dialog_dialog_order);
        serviceCardText = findViewById(R.id.tv_dialog_order_service_card);
        paySelectView = findViewById(R.id.psv_dialog_order_pay);
        sendCodeButton = findViewById(R.id.tv_dialog_order_service_send);
        payButton = findViewById(R.id.tv_dialog_order_service_pay);
        orderLayout = findViewById(R.id.rl_dialog_order_order);
        unitMoneyText = findViewById(R.id.tv_dialog_order_service_money_mouth);
        totalMoneyText = findViewById(R.id.tv_dialog_order_service_money_all);
        addButton = findViewById(R.id.iv_dialog_order_service_add);
        reduceButton = findViewById(R.id.iv_dialog_order_service_del);
        numberText = findViewById(R.id.tv_dialog_order_service_number);
        phoneEdit = findViewById(R.id.et_dialog_order_service_phone);
        phoneLayout = findViewById(R.id.rl_dialog_order_service_phone);
        codeEdit = findViewById(R.id.et_dialog_order_service_code);

        setListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dialog_dialog_order:
                dismissSafely();
                break;
            case R.id.tv_dialog_order_service_send:
                sendVerifyCode();
                break;
            case R.id.tv_dialog_order_service_pay:
                previewOrder();
                break;
            case R.id.iv_dialog_order_service_add:
                // Assumes numberText holds a plain integer. The count stays within 1 to 200: at
                // 200 a toast is shown and the value is written back unchanged, and from 199 it
                // becomes 200.
                int number = Integer.parseInt(numberText.getText().toString());
                if (number < 200) {
                    number++;
                } else {
                    ToastUtils.showToast("已达上限");
                }
                numberText.setText("" + number);

                updateTotalMoney(number);
                break;
            case R.id.iv_dialog_order_service_del:
                int tmpNumber = Integer.parseInt(numberText.getText().toString());
                // At 1 the count stays 1 with a toast. From 5 it becomes 4, and the total is
                // recomputed either way.
                if (tmpNumber <= 1) {
                    ToastUtils.showToast("已达下限");
                } else {
                    tmpNumber--;
                }
                numberText.setText("" + tmpNumber);
                updateTotalMoney(tmpNumber);
                break;
            case R.id.rl_dialog_order_order:
                // Tapping the background clears focus, which lets the phone field's focus listener
                // restore or commit its text.
                codeEdit.clearFocus();
                phoneEdit.clearFocus();
                hideKeyboard();
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Pairs with the register call in onStart, so events stop once the dialog leaves the
        // window.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsg(CountTimeModel model) {
        // A positive time shows the remaining seconds and disables the button; zero or less
        // restores the send label, style and clicking.
        int time = model.getTime();
        if (time > 0) {
            sendCodeButton.setText(time + "s");
            sendCodeButton.setClickable(false);
            sendCodeButton.setBackgroundResource(R.drawable.shape_solid_hui_f4_24);
            sendCodeButton.setTextColor(context.getResources().getColor(R.color.them));
        } else {
            sendCodeButton.setText("发送");
            sendCodeButton.setClickable(true);
            sendCodeButton.setBackgroundResource(R.drawable.shape_button_bg_them);
            sendCodeButton.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayDone(PayDoneEvent event) {
        // Closes the confirm dialog first, then this one.
        DialogUtils.dismissServiceOrderConfirm();
        dismissSafely();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayEvent event) {
        // Only type 0 events count. They are ignored when no order serial exists yet or when this
        // dialog's activity is not the current one.
        if (event.getType() == 0) {
            if (TextUtils.isEmpty(orderSn) || context != AppHelper.INSTANCE.getCurrentActivity()) {
                return;
            }

            // Both outcomes open the result screen; only the success flag differs.
            if (event.isSuccess()) {
                goToPayResult(true);
            } else {
                goToPayResult(false);
            }
        }
    }

    @Override
    protected void onStart() {
        // Subscribes each time the dialog starts, so the countdown and pay events reach it while
        // it is shown.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    private void setListeners() {
        addButton.setOnClickListener(this);
        reduceButton.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    codeEdit.clearFocus();
                    hideKeyboard();
                }
                // Returning false leaves the editor action to the keyboard's default handling as
                // well.
                return false;
            }
        });
        // Tapping anywhere on the phone row focuses the field and opens the keyboard.
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.requestFocus();
                InputMethodUtils.showKeyboard(phoneEdit);
            }
        });
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Move the current number into the hint, padded to 11 characters
                    String phone = "" + phoneEdit.getText().toString();
                    // Appends one space per pass until the length reaches 11. For example "138"
                    // gains 8 spaces; a number already 11 or longer is unchanged, and an empty
                    // field becomes 11 spaces.
                    if (phone.length() < 11) {
                        for (int i = 0; i < 11; ++i) {
                            phone += " ";
                            if (phone.length() >= 11) {
                                break;
                            }
                        }
                    }
                    phoneEdit.setHint(phone);
                    // Clearing the text shows the old number as a hint while a new one is typed.
                    phoneEdit.setText("");
                    InputMethodUtils.showKeyboard(phoneEdit);
                } else {
                    // If nothing was typed, the hint, padding spaces included, is copied back as
                    // the text. Otherwise the new number also becomes the hint for the next edit.
                    if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                        phoneEdit.setText("" + phoneEdit.getHint());
                    } else {
                        String phone = "" + phoneEdit.getText().toString();
                        phoneEdit.setText(phone);
                        phoneEdit.setHint(phone);
                    }
                }
            }
        });
        // The back key on the custom edit text clears focus and hides the keyboard instead of only
        // closing the IME.
        phoneEdit.setBackListener(new MyEditText.BackListener() {
            @Override
            public void onBack(TextView textView) {
                phoneEdit.clearFocus();
                hideKeyboard();
            }
        });
        codeEdit.setBackListener(new MyEditText.BackListener() {
            @Override
            public void onBack(TextView textView) {
                codeEdit.clearFocus();
                hideKeyboard();
            }
        });

        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    phoneEdit.clearFocus();
                    hideKeyboard();
                }
                return false;
            }
        });

        // Setting this listener again replaces the one set on codeEdit earlier in this method.
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    codeEdit.clearFocus();
                    hideKeyboard();
                }
                return false;
            }
        });
    }

    public static ServiceOrderDialog getInstance() {
        // Same rule as the other dialogs: the stored context must be an Activity, and a destroyed
        // one causes a rebuild on the current activity.
        if (instance == null || ((Activity) instance.context).isDestroyed()) {
            instance = new ServiceOrderDialog(AppHelper.INSTANCE.getCurrentActivity());
        }

        return instance;
    }

    @Override
    protected void onActivityDestroyed() {
        if (instance == this) {
            instance = null;
        }
    }


    private void requestPay(HttpPreviewServiceOrderModel previewModel) {
        ParamsMap paramsMap = new ParamsMap();
        if (!TextUtils.isEmpty(orderSn)) {
            paramsMap.add("order_sn", orderSn);
        }
        paramsMap.add("step", "3");

        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().orderService(paramsMap.getMap()), new HttpCallback<HttpPayForModel>() {
            @Override
            public void onComplete() {
                DialogUtils.dismissLoading(true);
            }

            @Override
            public void onSuccess(HttpPayForModel data, String msg) {
                if (data != null && !TextUtils.isEmpty(data.getOrder_sn())) {
                    payModel = data;
                    // The pay way is read from the selector when the response arrives, not when
                    // the request was sent.
                    PayUtils.pay(payModel, paySelectView.getCurrentSelect());
                } else {
                    ToastUtils.showToast(msg);
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(msg);
            }
        });
    }

    private void updateTotalMoney(int number) {
        // For example, a unit price of 10.5 and a count of 3 give 31.5 for formatMoney. The
        // formatted text is parsed back so totalMoney matches what is displayed.
        String tmpMoney = NumberUtils.formatMoney(unitPrice * number);

        totalMoney = Double.parseDouble(tmpMoney);

        totalMoneyText.setText("" + tmpMoney);
    }

    public void setOrderData(HttpServiceListModel serviceListModel, HttpPreviewServiceOrderModel previewModel) {
        // With a null service model nothing is filled in and previewModel is not read; only the
        // total is recomputed from the current count.
        if (serviceListModel != null) {
            this.serviceModel = serviceListModel;
            // The price string is parsed, formatted, then parsed again, so unitPrice holds exactly
            // the displayed value.
            String price = NumberUtils.formatMoney(Double.parseDouble(serviceListModel.getPrice()));
            unitPrice = Double.parseDouble(price);
            unitMoneyText.setText("" + price);
            serviceCardText.setText(serviceModel.getName());
            phoneEdit.setText("" + previewModel.getMobile());
            numberText.setText("" + previewModel.getNumber());
            isListBuy = previewModel.isListBuy();
        }

        // Runs in both branches, so the total always matches the count currently shown.
        updateTotalMoney(Integer.parseInt(numberText.getText().toString()));
    }

    private void goToPayResult(boolean isSuccess) {
        if (payModel == null) {
            // Falls back to the model stored by the confirm dialog, which holds the step 3
            // response when payment started there. If that singleton was cleared, getInstance
            // builds a new dialog whose model is null.
            payModel = ServiceOrderConfirmDialog.getInstance().getPayModel();
        }

        DialogUtils.showLoading();

        ParamsMap paramsMap = new ParamsMap();
        // Reads the card name from serviceModel and the count from the text shown, so both must
        // already be set by setOrderData.
        paramsMap.add("textSuccessCard", serviceModel.getName());
        paramsMap.add("textSuccessMouth", "" + numberText.getText());
        paramsMap.add("key_pay_orderID", orderSn);
        paramsMap.add("key_pay_is_success", isSuccess);
        paramsMap.add("model", payModel);
        paramsMap.add("from", "from_pay_service");
        // The pay way comes from the current selector choice.
        paramsMap.add("key_pay_way", paySelectView.getCurrentSelect());
        paramsMap.add("key_pay_is_service_list", isListBuy);
        Navigator.startActivityWithParams(PayResultActivity.class, paramsMap);
    }
}
