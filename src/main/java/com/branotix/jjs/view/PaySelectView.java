/*
 * A payment picker with three options, WeChat Pay, Alipay and UnionPay, that inflates its own
 * layout and tracks a single selection in payWay. A click on any button goes through setPayWay,
 * which restyles all three buttons for the chosen option and reports the choice to the registered
 * listener. Callers read the choice back either as an index or as a short string key.
 */
package com.branotix.jjs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branotix.jjs.R;

public class PaySelectView extends LinearLayout {
    private TextView wxButton;
    private TextView aliButton;
    private TextView unionButton;
    /**
     * Optional; set through setSelectListener and may be replaced at any time or left null.
     */
    private PaySelectListener listener;
    /**
     * -1 means nothing is selected; 0, 1 and 2 match the wx, ali and union buttons.
     */
    private int payWay = -1;
    private Context context;

    /**
     * 0 微信
     * 1 支付宝
     * 2 银联
     *
     * @param payWay 选择类型
     */
    private void setPayWay(int payWay) {
        // Stores the value first, then sets the background and left icon of all three buttons, so
        // only the chosen one shows its active look and -1 resets all of them. Any other value is
        // stored but changes no styling. The listener is told on every call, including a repeat
        // tap on the option already chosen.
        this.payWay = payWay;
        if (payWay ==-1){
            wxButton.setBackgroundResource(R.drawable.shape_stroke_pay_select_);
            aliButton.setBackgroundResource(R.drawable.shape_stroke_pay_select_);
            unionButton.setBackgroundResource(R.drawable.shape_stroke_pay_select_);
            wxButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_weixin_pay), null, null, null);
            aliButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_alipay), null, null, null);
            unionButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_unionpay), null, null, null);
        }else if (payWay == 0) {
            wxButton.setBackgroundResource(R.drawable.shape_stroke_pay_wx_select);
            aliButton.setBackgroundResource(R.drawable.shape_stroke_pay_select_);
            unionButton.setBackgroundResource(R.drawable.shape_stroke_pay_select_);
            wxButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_weixin_pay_active), null, null, null);
            aliButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_alipay), null, null, null);
            unionButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_unionpay), null, null, null);
        } else if (payWay == 1) {
            wxButton.setBackgroundResource(R.drawable.shape_stroke_pay_select_);
            aliButton.setBackgroundResource(R.drawable.shape_stroke_pay_ali_select);
            unionButton.setBackgroundResource(R.drawable.shape_stroke_pay_select_);
            wxButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_weixin_pay), null, null, null);
            aliButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_alipay_active), null, null, null);
            unionButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_unionpay), null, null, null);
        } else if (payWay == 2) {
            wxButton.setBackgroundResource(R.drawable.shape_stroke_pay_select_);
            aliButton.setBackgroundResource(R.drawable.shape_stroke_pay_select_);
            unionButton.setBackgroundResource(R.drawable.shape_stroke_pay_yl_select);
            wxButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_weixin_pay), null, null, null);
            aliButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_alipay), null, null, null);
            unionButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_unionpay_active), null, null, null);
        }
        // The call from init runs before a listener can be set, so the initial -1 is never
        // reported.
        if (listener != null) {
            listener.onPayWaySelected(payWay);
        }
    }

    public interface PaySelectListener {
        void onPayWaySelected(int payWay);
    }

    public int getCurrentSelect() {
        return payWay;
    }

    /**
     * Only 0 and 1 have their own keys. 2, -1 and any other value all return "union", so a caller
     * needs getCurrentSelect to tell no choice apart from UnionPay.
     */
    public String getCurrentSelectString(){
        String selectString = "union";
        if (payWay==0){
            selectString = "wxpay";
        }else if (payWay==1){
            selectString = "alipay";
        }
        return selectString;
    }

    public void setSelectListener(PaySelectListener listener) {
        this.listener = listener;
    }

    /**
     * The layout is inflated with a null parent, so explicit params make the content fill the
     * width. Listeners are bound before the view is added, and setPayWay then draws the unselected
     * state, because payWay still holds -1.
     */
    private void init(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.view_pay, null);
        wxButton = contentView.findViewById(R.id.tv_view_pay_wx);
        aliButton = contentView.findViewById(R.id.tv_view_pay_ali);
        unionButton = contentView.findViewById(R.id.tv_view_pay_yl);
        wxButton.setVisibility(View.VISIBLE);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bindClickListeners();
        addView(contentView);
        setPayWay(payWay);
    }

    public PaySelectView(Context context) {
        super(context);
        init(context);
    }

    public PaySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Each button selects its fixed index; no button clears the choice.
     */
    private void bindClickListeners() {
        wxButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySelectView.this.setPayWay(0);
            }
        });
        aliButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySelectView.this.setPayWay(1);
            }
        });
        unionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySelectView.this.setPayWay(2);
            }
        });
    }
}
