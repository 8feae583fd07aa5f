/*
 * Bottom dialog for after-sale requests, in one of two modes chosen in setData. Order-level
 * after-sale hides the goods block; an item return or exchange shows the item's name, count, price
 * and image. Both modes send the typed reason through applyAfterSale, keyed by order id or item
 * id, then slide in the success panel and call the listener. Every dismissal posts a
 * ChangeOrderDetailsEvent on the EventBus and clears the cached instance once it is no longer
 * showing.
 */
package com.branotix.jjs.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.model.ChangeOrderDetailsEvent;
import com.branotix.jjs.model.HttpOrderDetailsModel;
import com.branotix.jjs.model.HttpResult;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;

import org.greenrobot.eventbus.EventBus;

public class ReturnGoodsDialog extends BaseDialog {
    /**
     * Cast to Activity in getInstance() and used to load the success-panel animations.
     */
    private Context context;
    private static ReturnGoodsDialog sInstance;

    public static ReturnGoodsDialog getInstance() {
        if (sInstance == null || ((Activity) sInstance.context).isDestroyed()) {
            sInstance = new ReturnGoodsDialog(AppHelper.INSTANCE.getCurrentActivity());
        }
        return sInstance;
    }

    @Override
    protected void onActivityDestroyed() {
        if (sInstance == this) {
            sInstance = null;
        }
    }

    //关闭
    private ImageView closeView;
    //标题
    private TextView titleView;
    private TextView hintView;
    //布局
    private RelativeLayout returnLayout;
    //商品图片
    private ImageView goodsImageView;
    //商品名称
    private TextView goodsNameView;
    //商品数量
    private TextView goodsNumberView;
    //商品价格
    private TextView goodsMoneyView;
    //留言
    private EditText remarkEdit;
    //电话
    private TextView phoneView;
    //换货
    private TextView replaceView;
    //退货
    private TextView returnView;
    //成功界面
    private RelativeLayout successLayout;
    //完成
    private TextView doneView;

    private ReturnGoodsListener listener;
    /**
     * Selects the mode: when true only order is used; when false, item is needed as well.
     */
    private boolean afterSale;
    HttpOrderDetailsModel order;
    HttpOrderDetailsModel.ItemBean item;

    public ReturnGoodsDialog(Context context) {
        super(context, R.style.dialogStyle);
        getWindow().setGravity(Gravity.BOTTOM);
        this.context = context;
        getWindow().setWindowAnimations(R.style.dialog_animation_bottom);
        setContentView(R.layout.dialog_return);
        //初始化
        initViews();
        //消失时将单例置空
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Posted on every dismissal, whether or not a request was sent.
                EventBus.getDefault().post(new ChangeOrderDetailsEvent());
                if (sInstance != null && !sInstance.isShowing()) {
                    sInstance = null;
                }
            }
        });
    }

    private void initViews() {
        closeView = findViewById(R.id.iv_dialog_close);
        titleView = findViewById(R.id.tv_dialog_title);
        hintView = findViewById(R.id.tv_dialog_hint);
        returnLayout = findViewById(R.id.ll_dialog_return_goods);
        goodsImageView = findViewById(R.id.iv_item_order_cancel_goods_ic);
        goodsNameView = findViewById(R.id.tv_item_order_cancel_goods_name);
        goodsNumberView = findViewById(R.id.tv_item_order_cancel_goods_number);
        goodsMoneyView = findViewById(R.id.tv_item_order_cancel_goods_money);
        remarkEdit = findViewById(R.id.et_dialog_return);
        phoneView = findViewById(R.id.tv_dialog_return_phone);
        replaceView = findViewById(R.id.tv_dialog_return_replace);
        returnView = findViewById(R.id.tv_dialog_return_return);
        successLayout = findViewById(R.id.rl_dialog_return_success_bg);
        doneView = findViewById(R.id.tv_dialog_return_success_done);
    }


    private void refreshView() {
        // The after-sale branch never reads item, so item may be null there; order is read in both
        // branches.
        if (afterSale) {
            hintView.setVisibility(View.GONE);
            returnLayout.setVisibility(View.GONE);
            titleView.setText("申请售后");
        } else {
            titleView.setText("退/换货申请");
            hintView.setVisibility(View.VISIBLE);
            returnLayout.setVisibility(View.VISIBLE);
            // The empty-string prefix turns numbers and null into text, e.g. count 3 shows as 3
            // and a null name as null.
            goodsNameView.setText("" + item.getGoods_name());
            goodsNumberView.setText("" + item.getNumber());
            goodsMoneyView.setText("" + item.getGoods_price());
            //刷新商品信息
            ImageLoader2.loadListImage(20, item.getImage_url(), goodsImageView);
        }
        phoneView.setText(order.getAftersale_mobile());
        // Handlers are rebound on each setData call, replacing earlier ones.
        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitApply(2);
            }
        });
        replaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitApply(1);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
    }

    //隐藏退货成功
    public void hideSuccess() {
        // If the animation resource is missing, the exception is printed and the panel stays
        // visible, because setVisibility comes after the load.
        try {
            Animation outAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_bottom_close);
            successLayout.setAnimation(outAnim);
            outAnim.start();
            successLayout.setVisibility(View.GONE);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    //显示成功
    public void showSuccess() {
        try {
            // Here visibility is set first, so the panel appears even if loading the animation
            // fails.
            successLayout.setVisibility(View.VISIBLE);
            Animation inAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_bottom_start);
            successLayout.setAnimation(inAnim);
            inAnim.start();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the success panel shows closes the whole dialog instead of returning to the
        // form.
        if (keyCode == KeyEvent.KEYCODE_BACK && successLayout.isShown()) {
            dismissSafely();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Call before showing: refreshView reads order (and item in return mode) and binds every
     * button.
     */
    public void setData(boolean afterSale, HttpOrderDetailsModel order, HttpOrderDetailsModel.ItemBean goods, ReturnGoodsListener listener) {
        this.listener = listener;
        this.order = order;
        this.item = goods;
        this.afterSale = afterSale;
        refreshView();
    }

    private void submitApply(int type) {
        String remark = remarkEdit.getText().toString() + "";
        // An empty reason gets a toast and stops here, before any network call.
        if (TextUtils.isEmpty(remark)) {
            ToastUtils.showToast("请输入理由");
            return;
        }
        ParamsMap map = new ParamsMap();
        //售后类型1换货2退货
        map.add("type", type);
        map.add("remark", remark);
        // After-sale requests are keyed by order id; item requests by item id.
        if (afterSale) {
            map.add("order_id", order.getOrder_id());
        } else {
            map.add("item_id", item.getItem_id());
        }
        ApiClient.request(ApiClient.getApiService().applyAfterSale(map.getMap()), new HttpCallback<HttpResult>() {
            @Override
            public void onSuccess(HttpResult data, String msg) {
                ToastUtils.showToast("恭喜您，申请成功！");
                // Success shows the panel and notifies the listener but leaves the dialog open;
                // the done button or back closes it.
                showSuccess();
                listener.onFinish();
            }

            @Override
            public void onError(String msg) {
                // On error the form keeps what was typed, so the user can submit again.
                ToastUtils.showToast(msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Called after each successful submission, before the user closes the success panel.
     */
    public interface ReturnGoodsListener {
        void onFinish();
    }
}
