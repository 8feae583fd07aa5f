/*
 * Home screen for the user's questions. It loads a summary holding the price and the counts of
 * questions in progress and finished, and opens AskListActivity with the filter "end", "ing" or
 * "all" plus the price. The ask button opens the ask dialog through DialogUtils.showAsk.
 * submitQuestion then uploads the text, the pay type, any held order number and the image files as
 * one multipart request, stores the returned order data, and starts payment with PayUtils.
 * EventBus handlers carry the flow on from there. A pay result opens PayResultActivity with the
 * stored order. A PayDoneEvent with code 10005 closes the dialog, reloads the summary and opens
 * the question's details. A PayChangeEvent copies the order state from AskListActivity, and an
 * UpDataAskEvent reloads the summary.
 */
package com.branotix.jjs.ui.home.ask;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.dialog.AskDialog;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.Logger;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.PayUtils;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.model.HttpAskHomeModel;
import com.branotix.jjs.model.HttpPayForModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.model.PayChangeEvent;
import com.branotix.jjs.model.PayDoneEvent;
import com.branotix.jjs.model.PayEvent;
import com.branotix.jjs.model.UpDataAskEvent;
import com.branotix.jjs.ui.service.PayResultActivity;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的问题首页
 */
public class AskHomeActivity extends BaseActivity {
    private TextView moneyText;
    private TextView allText;
    private TextView ingText;
    private TextView finishText;
    private TextView addText;
    private ImageView closeButton;
    private RelativeLayout finishLayout;
    private RelativeLayout ingLayout;
    /**
     * Null until the first summary arrives; until then every list button and the ask button do
     * nothing.
     */
    private HttpAskHomeModel askModel;
    /**
     * Order number from the last upload or PayChangeEvent; once set it is sent as order_sn on the
     * next submit and passed to PayResultActivity.
     */
    private String orderId;
    private HttpPayForModel payForModel;
    /**
     * Stays -1 until a payment starts; submitQuestion maps 0, 1 and 2 to wxpay, alipay and union.
     */
    private int payWay = -1;

    /**
     * 显示状态
     */
    private void loadSummary() {
        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().getAskHome(), new HttpCallback<HttpAskHomeModel>() {
            @Override
            public void onSuccess(HttpAskHomeModel data, String msg) {
                if (data == null) {
                    ToastUtils.showToast(msg);
                    return;
                }
                // Cached so that onClick can read the price when it opens the list screens or the
                // ask dialog.
                askModel = data;
                showSummary(data);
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

    @Override
    public void initView() {
        finishLayout = findViewById(R.id.rl_ask_home_finish);
        ingLayout = findViewById(R.id.rl_ask_home_ing);
        closeButton = findViewById(R.id.iv_ask_home_close);
        moneyText = findViewById(R.id.tv_ask_home_money);
        allText = findViewById(R.id.tv_ask_home_all);
        ingText = findViewById(R.id.tv_ask_home_ing);
        finishText = findViewById(R.id.tv_ask_home_finish);
        addText = findViewById(R.id.tv_ask_home_add);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_home);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayDone(PayDoneEvent e) {
        // Only completion code 10005 is handled here; any other code is ignored.
        if (e.getCode() != 10005) {
            return;
        }
        String askID = e.getId();
        // Closes the ask dialog, refreshes the counts, then opens the details of the paid question
        // by its id.
        DialogUtils.dismissAsk();
        loadSummary();
        ParamsMap params = new ParamsMap();
        params.add("key_ID", askID);
        Navigator.startActivityWithParams(AskDetailsActivity.class, params);

        Logger.error("支付完成  问题ID" + askID);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayInfoChange(PayChangeEvent event) {
        // AskListActivity posts this after its own upload, so a result jump from this screen uses
        // the same order, model and pay way.
        payForModel = event.getPayForModel();
        orderId = event.getOrderID();
        payWay = event.getPayway();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayEvent event) {
        // Only type 0 is handled, and only while this activity is the current one, so when this
        // screen and AskListActivity are both open, only the visible one opens the result screen.
        if (event.getType() == 0 && this == AppHelper.INSTANCE.getCurrentActivity()) {
            if (event.isSuccess()) {
                jumpPayResult(true);
            } else {
                jumpPayResult(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdata(UpDataAskEvent e) {
        // AskDetailsActivity posts this event after an answer's status changes.
        loadSummary();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_ask_home_close:        // 关闭
                finish();
                break;
            case R.id.rl_ask_home_finish:       // 已完成问题
                if (askModel == null) {
                    return;
                }
                // AskListActivity sends type as its status filter and shows key_money as the price
                // in its own ask dialog.
                ParamsMap endParams = new ParamsMap();
                endParams.add("type", "end");
                endParams.add("key_money", askModel.getPrice());   // 设置一次价格
                Navigator.startActivityWithParams(AskListActivity.class, endParams);
                break;
            case R.id.rl_ask_home_ing:          // 正在回答问题
                if (askModel == null) {
                    return;
                }
                ParamsMap ingParams = new ParamsMap();
                ingParams.add("type", "ing");
                ingParams.add("key_money", askModel.getPrice());   // 设置一次价格
                Navigator.startActivityWithParams(AskListActivity.class, ingParams);
                break;
            case R.id.tv_ask_home_add:          // 提问
                // Without a loaded summary there is no price, so the dialog is not shown.
                if (askModel != null) {
                    DialogUtils.showAsk(askModel.getPrice(), new AskDialog.AskSubmitListener() {
                        @Override
                        public void submit(String content, List<String> imagePaths, int payWay) {
                            // The dialog's pay choice index is passed through unchanged and mapped
                            // to a pay_type name in submitQuestion.
                            submitQuestion(content, imagePaths, payWay);
                        }
                    });
                }
                break;
            case R.id.tv_ask_home_all:          // 全部问题
                if (askModel == null) {
                    return;
                }
                ParamsMap allParams = new ParamsMap();
                allParams.add("type", "all");
                allParams.add("key_money", askModel.getPrice());   // 设置一次价格
                Navigator.startActivityWithParams(AskListActivity.class, allParams);
                break;
        }
    }

    /**
     * 发送问题
     */
    private void submitQuestion(String content, List<String> imagePaths, int payType) {
        List<MultipartBody.Part> imgParts = new ArrayList<MultipartBody.Part>();
        HashMap<String, RequestBody> requestBodyMap = new HashMap<String, RequestBody>();
        requestBodyMap.put("question", RequestBody.create(MediaType.parse("text/plain"), content));
        String payTypeStr;
        // Index 0, 1 and 2 map to wxpay, alipay and union; any other value, including -1, falls
        // back to wxpay.
        switch (payType) {
            case 0:
                payTypeStr = "wxpay";
                break;
            case 1:
                payTypeStr = "alipay";
                break;
            case 2:
                payTypeStr = "union";
                break;
            default:
                payTypeStr = "wxpay";
                break;
        }
        requestBodyMap.put("pay_type", RequestBody.create(MediaType.parse("text/plain"), payTypeStr));
        // order_sn is sent only when an order number is already held from an earlier upload or
        // PayChangeEvent.
        if (!TextUtils.isEmpty(orderId)) {
            requestBodyMap.put("order_sn", RequestBody.create(MediaType.parse("text/plain"), orderId));
        }
        // Part names keep the index in imagePaths, and missing files are skipped, so for paths a,
        // b and c with b missing the parts are file[0] and file[2].
        for (int i = 0; i < imagePaths.size(); i++) {
            File file = new File(imagePaths.get(i));
            if (file.exists()) {
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                imgParts.add(MultipartBody.Part.createFormData("file[" + i + "]", file.getName(), requestBody));
            }
        }
        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().uploadAsk(requestBodyMap, imgParts), new HttpCallback<HttpPayForModel>() {
            @Override
            public void onSuccess(HttpPayForModel data, String msg) {
                // A null reply ends silently: no toast is shown and no payment starts.
                if (data == null) {
                    return;
                }
                // The order is stored before payment starts, so jumpPayResult can pass it on when
                // the PayEvent arrives.
                orderId = data.getOrder_sn();
                payForModel = data;
                payWay = payType;
                PayUtils.pay(data, payType);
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

    /**
     * 跳转支付结果
     */
    private void jumpPayResult(boolean isSuccess) {
        ParamsMap params = new ParamsMap();
        // Sends the order number, the model and the pay way held at this moment, tagged
        // from_pay_ask.
        params.add("key_pay_orderID", orderId);
        params.add("key_pay_is_success", isSuccess);
        params.add("model", payForModel);
        params.add("from", "from_pay_ask");
        params.add("key_pay_way", payWay);
        Navigator.startActivityWithParams(PayResultActivity.class, params);
    }

    @Override
    public void initData() {
        ingLayout.setOnClickListener(this);
        finishLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        allText.setOnClickListener(this);
        addText.setOnClickListener(this);
        // The first summary load; onUpdata and onPayDone repeat it later.
        loadSummary();
    }

    private void showSummary(HttpAskHomeModel data) {
        // The +"" turns each value into text before setText.
        moneyText.setText(data.getPrice() + "");
        ingText.setText(data.getIng() + "");
        finishText.setText(data.getEnd() + "");
    }
}
