/*
 * Shows the outcome of a payment. readIntentExtras loads the source tag, order id, payment model,
 * payment way and flags. When the caller reports success, the screen shows a querying state and
 * asks PayUtils.queryPayStatus about the order; otherwise it goes straight to a failure layout.
 * The source tag and the outcome are mapped to a numeric state that showResultState renders. The
 * confirm button either posts a PayDoneEvent, typed by source, or retries the payment with the
 * saved model and way. A PayEvent of type 0 delivered through EventBus re-runs the status query.
 */
package com.branotix.jjs.ui.service;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.Logger;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.PayUtils;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.model.HttpPayForModel;
import com.branotix.jjs.model.HttpPayResultModel;
import com.branotix.jjs.model.PayDoneEvent;
import com.branotix.jjs.model.PayEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayResultActivity extends BaseActivity {

    private String from;
    private ImageView mResultIc;
    private TextView title;
    private TextView title2;
    private TextView mPayTitle2;
    private TextView mPayMouthNumber;
    private TextView money;
    private TextView mPayResultOrderValue;
    private TextView mPayResultPayValue;
    private TextView mPayResultTimeValue;
    private TextView mPayBackTv;
    private TextView mPayOperateTv;
    private TextView mTvPayResultMoneySymbol;
    private TextView mTvPayResultOrderKey;
    private TextView mTvPayResultTimeKey;
    private TextView mTvPayResultPayKey;

    private String successTitle = "恭喜，购买成功！";
    private String failTitle = "Oh，支付失败！";
    private String successCardText = "";
    private String successMonthText = "";
    private HttpPayForModel payForModel;
    private String orderId = "";
    /**
     * Stays false when the extra is missing or not a Boolean, because the failed unboxing or cast
     * is caught; the screen then skips the query and shows failure.
     */
    private boolean isSuccess;
    /**
     * Keeps -1 when the extra is missing or not an Integer; it is passed as-is to PayUtils.pay on
     * retry.
     */
    private int payWay = -1;
    /**
     * Only matters for service purchases, where it chooses PayDoneEvent type 10002 over 10001.
     */
    private boolean isServiceList;
    /**
     * Null until a status query succeeds. onClick treats null, like a false status, as unpaid and
     * retries the payment.
     */
    private HttpPayResultModel resultModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
    }

    @Override
    public void initView() {
        // Must come first, since from and isSuccess decide which state the views below are put in.
        readIntentExtras();
        mResultIc = (ImageView) findViewById(R.id.iv_pay_result_ic);
        title = (TextView) findViewById(R.id.tv_pay_result_title);
        title2 = (TextView) findViewById(R.id.tv_pay_result_title2);
        mPayTitle2 = (TextView) findViewById(R.id.tv_pay_result_pls_pay);
        mPayMouthNumber = (TextView) findViewById(R.id.tv_pay_result_mouth_number);
        money = (TextView) findViewById(R.id.tv_pay_result_money);
        mPayResultOrderValue = (TextView) findViewById(R.id.tv_pay_result_order_value);
        mPayResultPayValue = (TextView) findViewById(R.id.tv_pay_result_pay_value);
        mPayResultTimeValue = (TextView) findViewById(R.id.tv_pay_result_time_value);
        mPayBackTv = (TextView) findViewById(R.id.tv_pay_result_back);
        mPayOperateTv = (TextView) findViewById(R.id.tv_pay_result_sure);
        mTvPayResultMoneySymbol = (TextView) findViewById(R.id.tv_pay_result_money_symbol);
        mTvPayResultOrderKey = (TextView) findViewById(R.id.tv_pay_result_order_key);
        mTvPayResultTimeKey = (TextView) findViewById(R.id.tv_pay_result_time_key);
        mTvPayResultPayKey = (TextView) findViewById(R.id.tv_pay_result_pay_key);
        if (isSuccess) {
            queryPayResult();
        } else {
            DialogUtils.dismissLoading(true);
            // Service failures use state 10013, whose back button reads "查看订单". Goods, lock and
            // ask use 10014, whose back button reads "返回". Any other source leaves the views as
            // they are in the layout.
            if (from.equals("from_pay_service")){
                showResultState(10013);
            }else if (from.equals("from_pay_goods")){
                showResultState(10014);
            }else if (from.equals("from_pay_lock")){
                showResultState(10014);//显示和商品购买的一致
            }else if (from.equals("from_pay_ask")){
                showResultState(10014);//显示和商品购买的一致
            }
        }
    }

    @Override
    public void initData() {
        mPayBackTv.setOnClickListener(this);
        mPayOperateTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay_result_back:
                finish();
                break;
            case R.id.tv_pay_result_sure:
                // Only a query result whose status is true completes the flow; a false status, or
                // no result at all, re-launches payment.
                if (resultModel != null) {
                    //有回调，直接完成，回到页面
                    if (resultModel.isStatus()) {
                        postPayDone();
                    } else {
                        //无论操作实际成功失败都是去重新支付
                        retryPay();
                    }
                } else {
                    retryPay();
                }
                break;
        }
    }

    private void postPayDone() {
        // Event types by source: service gives 10002 from the list or 10001 otherwise, goods gives
        // 10003, lock gives 10004, and ask gives 10005 together with the question id.
        if (from.equals("from_pay_service")) {
            if (isServiceList) {
                //列表是购买后的,发送type购买成功消息
                EventBus.getDefault().post(new PayDoneEvent(10002));
            } else {
                EventBus.getDefault().post(new PayDoneEvent(10001));
            }
        } else if (from.equals("from_pay_goods")) {
            EventBus.getDefault().post(new PayDoneEvent(10003));
        } else if (from.equals("from_pay_lock")) {
            EventBus.getDefault().post(new PayDoneEvent(10004));
        } else if (from.equals("from_pay_ask")) {
            String id = resultModel.getQuestion_id() + "";
            if (!TextUtils.isEmpty(id)){
                PayDoneEvent payDoneEvent = new PayDoneEvent(10005);
                payDoneEvent.setId(id);
                EventBus.getDefault().post(payDoneEvent);
            }else {
                ToastUtils.showToast("获取不到问题ID");
            }
        }
        // Reached on every branch, including an unknown source or a missing question id, so the
        // screen always closes here.
        finish();
    }

    private void retryPay() {
        // Does nothing when no payment model came with the intent.
        if (payForModel != null) {
            PayUtils.pay(payForModel, payWay);
        }
    }

    private void readIntentExtras() {
        // Prefixing "" turns a null source into the text "null", so the later equals calls never
        // throw; that text just matches no branch.
        from = "" + Navigator.getFrom(getIntent());
        HashMap<String, Object> map = Navigator.getParamsMap(getIntent());
        successCardText = (String) map.get("textSuccessCard");
        successMonthText = (String) map.get("textSuccessMouth");
        orderId = (String) map.get("key_pay_orderID");
        payForModel = (HttpPayForModel) map.get("model");
        // Each primitive extra is read in its own try, so a missing or mistyped one leaves only
        // its own field at its default while the rest are still read.
        try {
            isSuccess = (boolean) map.get("key_pay_is_success");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            payWay = (int) map.get("key_pay_way");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            isServiceList = (boolean) map.get("key_pay_is_service_list");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void queryPayResult() {
        //先显示正在查询信息
        showQueryingState();
        PayUtils.queryPayStatus(this, orderId, new PayUtils.PayCallback() {
            @Override
            public void onSuccess(HttpPayResultModel resultModel) {
                Logger.error("测试支付结果onSuccess");
                // Stored before showResultState, because the success states fill their texts only
                // when resultModel is non-null.
                PayResultActivity.this.resultModel = resultModel;
                if (PayResultActivity.this.from.equals("from_pay_service")) {
                    // Success states by source: service 10010, goods 10011, lock 10015, ask 10012.
                    showResultState(10010);
                } else if (PayResultActivity.this.from.equals("from_pay_goods")) {
                    showResultState(10011);
                }else if (PayResultActivity.this.from.equals("from_pay_lock")) {
                    showResultState(10015);
                }else if (PayResultActivity.this.from.equals("from_pay_ask")) {
                    showResultState(10012);
                }
            }

            @Override
            public void onError() {
                Logger.error("测试支付结果onError");
                // resultModel is not touched here, so it keeps whatever an earlier successful
                // query stored.
                if (PayResultActivity.this.from.equals("from_pay_service")) {
                    showResultState(10013);
                } else if (PayResultActivity.this.from.equals("from_pay_goods")) {
                    showResultState(10014);
                }else if (PayResultActivity.this.from.equals("from_pay_lock")) {
                    showResultState(10014);//显示和商品购买的一致
                }else if (PayResultActivity.this.from.equals("from_pay_ask")) {
                    showResultState(10014);//显示和商品购买的一致
                }
            }
        });
    }

    private void showQueryingState() {
        mResultIc.setVisibility(View.INVISIBLE);
        title.setVisibility(View.VISIBLE);
        title2.setVisibility(View.INVISIBLE);
        mPayTitle2.setVisibility(View.INVISIBLE);
        // GONE, unlike the INVISIBLE views around it, so the month count gives up its layout
        // space.
        mPayMouthNumber.setVisibility(View.GONE);
        money.setVisibility(View.INVISIBLE);
        mTvPayResultMoneySymbol.setVisibility(View.INVISIBLE);
        mTvPayResultOrderKey.setVisibility(View.INVISIBLE);
        mTvPayResultTimeKey.setVisibility(View.INVISIBLE);
        mTvPayResultPayKey.setVisibility(View.INVISIBLE);
        mPayResultOrderValue.setVisibility(View.INVISIBLE);
        mPayResultTimeValue.setVisibility(View.INVISIBLE);
        mPayResultPayValue.setVisibility(View.INVISIBLE);
        mPayOperateTv.setVisibility(View.INVISIBLE);
        mPayBackTv.setVisibility(View.INVISIBLE);
        title.setText("正在查询支付结果，请稍后");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayEvent event) {
        // Only type 0 events are handled. A success re-runs the query, while a failure only shows
        // a toast and leaves the current state on screen.
        if (event.getType() == 0) {
            if (event.isSuccess()) {
                queryPayResult();
            } else {
                ToastUtils.showToast("支付未成功");
            }
        }
    }

    private void showResultState(int state) {
        switch (state) {
            // The two failure states differ only in the back button label. They show the icon, the
            // title, the second title line and both buttons, but hide nothing that an earlier
            // state made visible.
            case 10013:
                mResultIc.setVisibility(View.VISIBLE);
                mResultIc.setImageResource(R.drawable.ic_pay_failed);
                title.setVisibility(View.VISIBLE);
                mPayTitle2.setVisibility(View.VISIBLE);
                mPayBackTv.setVisibility(View.VISIBLE);
                mPayOperateTv.setVisibility(View.VISIBLE);
                title.setText(failTitle);
                mPayBackTv.setText("查看订单");
                mPayOperateTv.setText("重新支付");
                break;
            // The service success state is the only one that shows the month count, built as
            // order_num followed by "个月", and the service name as the second title.
            case 10010:
                mResultIc.setVisibility(View.VISIBLE);
                mResultIc.setImageResource(R.drawable.ic_pay_ok);
                title.setVisibility(View.VISIBLE);
                title2.setVisibility(View.VISIBLE);
                mPayMouthNumber.setVisibility(View.VISIBLE);
                money.setVisibility(View.VISIBLE);
                mTvPayResultMoneySymbol.setVisibility(View.VISIBLE);
                mTvPayResultOrderKey.setVisibility(View.VISIBLE);
                mTvPayResultTimeKey.setVisibility(View.VISIBLE);
                mTvPayResultPayKey.setVisibility(View.VISIBLE);
                mPayResultOrderValue.setVisibility(View.VISIBLE);
                mPayResultTimeValue.setVisibility(View.VISIBLE);
                mPayResultPayValue.setVisibility(View.VISIBLE);
                mPayOperateTv.setVisibility(View.VISIBLE);
                if (resultModel != null) {
                    title.setText(successTitle + "");
                    title2.setText(resultModel.getService_name() + "");
                    mPayMouthNumber.setText(resultModel.getOrder_num() + "个月");
                    money.setText(resultModel.getPay_price() + "");
                    mPayResultOrderValue.setText(resultModel.getOrder_sn()+"");
                    mPayResultTimeValue.setText(resultModel.getCreate_time()+"");
                    mPayResultPayValue.setText(resultModel.getPay_type()+"");
                    mPayOperateTv.setText("完成");
                }
                break;
            case 10014:
                mResultIc.setVisibility(View.VISIBLE);
                mResultIc.setImageResource(R.drawable.ic_pay_failed);
                title.setVisibility(View.VISIBLE);
                mPayTitle2.setVisibility(View.VISIBLE);
                mPayBackTv.setVisibility(View.VISIBLE);
                mPayOperateTv.setVisibility(View.VISIBLE);
                title.setText(failTitle);
                mPayBackTv.setText("返回");
                mPayOperateTv.setText("重新支付");
                break;
            // Goods, lock and ask success states share a layout and differ only in the fixed label
            // of the second title line; ask alone changes the confirm text to "查看问题". An unknown
            // state number changes nothing.
            case 10011:
                mResultIc.setVisibility(View.VISIBLE);
                mResultIc.setImageResource(R.drawable.ic_pay_ok);
                title.setVisibility(View.VISIBLE);
                title2.setVisibility(View.VISIBLE);
                money.setVisibility(View.VISIBLE);
                mTvPayResultMoneySymbol.setVisibility(View.VISIBLE);
                mTvPayResultOrderKey.setVisibility(View.VISIBLE);
                mTvPayResultTimeKey.setVisibility(View.VISIBLE);
                mTvPayResultPayKey.setVisibility(View.VISIBLE);
                mPayResultOrderValue.setVisibility(View.VISIBLE);
                mPayResultTimeValue.setVisibility(View.VISIBLE);
                mPayResultPayValue.setVisibility(View.VISIBLE);
                mPayOperateTv.setVisibility(View.VISIBLE);
                if (resultModel != null) {
                    title.setText(successTitle);
                    title2.setText("支付金额");
                    money.setText(resultModel.getPay_price() + "");
                    mPayResultOrderValue.setText(resultModel.getOrder_sn()+"");
                    mPayResultTimeValue.setText(resultModel.getCreate_time()+"");
                    mPayResultPayValue.setText(resultModel.getPay_type()+"");
                    mPayOperateTv.setText("完成");
                }
                break;
            case 10015:
                mResultIc.setVisibility(View.VISIBLE);
                mResultIc.setImageResource(R.drawable.ic_pay_ok);
                title.setVisibility(View.VISIBLE);
                title2.setVisibility(View.VISIBLE);
                money.setVisibility(View.VISIBLE);
                mTvPayResultMoneySymbol.setVisibility(View.VISIBLE);
                mTvPayResultOrderKey.setVisibility(View.VISIBLE);
                mTvPayResultTimeKey.setVisibility(View.VISIBLE);
                mTvPayResultPayKey.setVisibility(View.VISIBLE);
                mPayResultOrderValue.setVisibility(View.VISIBLE);
                mPayResultTimeValue.setVisibility(View.VISIBLE);
                mPayResultPayValue.setVisibility(View.VISIBLE);
                mPayOperateTv.setVisibility(View.VISIBLE);
                if (resultModel != null) {
                    title.setText(successTitle);
                    title2.setText("解锁费用");
                    money.setText(resultModel.getPay_price() + "");
                    mPayResultOrderValue.setText(resultModel.getOrder_sn()+"");
                    mPayResultTimeValue.setText(resultModel.getCreate_time()+"");
                    mPayResultPayValue.setText(resultModel.getPay_type()+"");
                    mPayOperateTv.setText("完成");
                }
                break;
            case 10012:
                mResultIc.setVisibility(View.VISIBLE);
                mResultIc.setImageResource(R.drawable.ic_pay_ok);
                title.setVisibility(View.VISIBLE);
                title2.setVisibility(View.VISIBLE);
                money.setVisibility(View.VISIBLE);
                mTvPayResultMoneySymbol.setVisibility(View.VISIBLE);
                mTvPayResultOrderKey.setVisibility(View.VISIBLE);
                mTvPayResultTimeKey.setVisibility(View.VISIBLE);
                mTvPayResultPayKey.setVisibility(View.VISIBLE);
                mPayResultOrderValue.setVisibility(View.VISIBLE);
                mPayResultTimeValue.setVisibility(View.VISIBLE);
                mPayResultPayValue.setVisibility(View.VISIBLE);
                mPayOperateTv.setVisibility(View.VISIBLE);
                if (resultModel != null) {
                    title.setText(successTitle);
                    title2.setText("付费提问");
                    money.setText(resultModel.getPay_price() + "");
                    mPayResultOrderValue.setText(resultModel.getOrder_sn()+"");
                    mPayResultTimeValue.setText(resultModel.getCreate_time()+"");
                    mPayResultPayValue.setText(resultModel.getPay_type()+"");
                    mPayOperateTv.setText("查看问题");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
