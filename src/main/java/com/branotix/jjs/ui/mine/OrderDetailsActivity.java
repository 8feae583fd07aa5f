/*
 * Shows one order with its goods and lets the user confirm receipt, start a return for the whole
 * order or for a single item, and withdraw an after-sale request. loadDetail fetches the order by
 * the id from the launch parameters and keeps the model in mData for the return dialogs.
 * bindDetail then rewrites every view and recomputes the hasAftersale and aftersaleCount fields
 * that the bottom button and the floating cancel card depend on. A reload follows initData, a
 * successful receipt confirmation, and any ChangeOrderDetailsEvent delivered on the main thread.
 * The confirm button's own label doubles as state and decides whether a tap sends anything.
 */
package com.branotix.jjs.ui.mine;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.dialog.ReturnGoodsDialog;
import com.branotix.jjs.model.ChangeOrderDetailsEvent;
import com.branotix.jjs.model.HttpOrderDetailsModel;
import com.branotix.jjs.model.HttpResult;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.util.callback.DialogCallback;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderDetailsActivity extends BaseActivity {
    private String orderId; // ID
    private ImageView closeButton; // 关闭
    /**
     * Its label decides what a tap does: only the text 确认收货 sends the receipt request.
     */
    private TextView confirmButton; // 状态 确认
    private LinearLayout goodsContainer; // 商品容器
    private TextView goodsNumberText; // 商品数量
    private TextView goodsMoneyText; // 货款
    private TextView emsMoneyText; // 运费
    private TextView orderMoneyText; // 实付款总
    private TextView orderSnText; // 订单编号
    private TextView orderTimeText; // 订单时间
    private TextView payWayText; // 支付方式
    private TextView emsNameText; // 配送方式
    private TextView statusText; // 状态
    private TextView actionButton; // 协商退换货 按钮

    /**
     * Last model received by loadDetail; the return dialogs read it, and it stays null until the
     * first successful load.
     */
    private HttpOrderDetailsModel mData;
    private ScrollView scrollView;
    private CardView cancelCard;
    /**
     * Loaded once in initView and reused by every scroll event that shows or hides the cancel
     * card.
     */
    private Animation slideInAnim, slideOutAnim;
    private TextView returnCancelButton;

    /**
     * Opens the return dialog in whole-order mode: the flag is true and no item is passed, unlike
     * the per-item path in applyItemReturn.
     */
    private void applyOrderReturn() {
        //订单退货
        DialogUtils.showReturnGoods(true, mData, null, new ReturnGoodsDialog.ReturnGoodsListener() {
            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void initView() {
        returnCancelButton = (TextView) findViewById(R.id.tv_order_details_return_cancel);
        cancelCard = (CardView) findViewById(R.id.rl_order_details_cancel);
        scrollView = (ScrollView) findViewById(R.id.sv_order_details_bg);
        // Same key_ID parameter as the cancel screen. An empty or missing id makes loadDetail,
        // confirmReceipt and withdrawAftersale return without a request.
        orderId = (String) Navigator.getParamsMap(getIntent()).get("key_ID");
        confirmButton = (TextView) findViewById(R.id.tv_order_details_confirm);
        closeButton = (ImageView) findViewById(R.id.iv_order_details_close);
        goodsContainer = (LinearLayout) findViewById(R.id.ll_order_details_goods);
        goodsNumberText = (TextView) findViewById(R.id.tv_order_details_number);
        goodsMoneyText = (TextView) findViewById(R.id.tv_order_details_money_goods_all);
        emsMoneyText = (TextView) findViewById(R.id.tv_order_details_money_ems);
        orderMoneyText = (TextView) findViewById(R.id.tv_order_details_money_order_all);
        orderSnText = (TextView) findViewById(R.id.tv_order_details_order_number);
        orderTimeText = (TextView) findViewById(R.id.tv_order_details_order_time);
        payWayText = (TextView) findViewById(R.id.tv_order_details_order_pay_way);
        emsNameText = (TextView) findViewById(R.id.tv_order_details_order_ems);
        statusText = (TextView) findViewById(R.id.tv_order_details_order_status);
        actionButton = (TextView) findViewById(R.id.tv_order_details_button);
        slideInAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_bottom_start);
        slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_bottom_close);
    }

    /**
     * Any ChangeOrderDetailsEvent triggers a full reload without reading the event.
     * ThreadMode.MAIN runs the handler on the UI thread, so bindDetail can touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeOrderDetails(ChangeOrderDetailsEvent event) {
        loadDetail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
    }

    /**
     * Withdraws this order's after-sale request. With an empty id it shows a toast and sends
     * nothing. On success it shows the cancel-return dialog, whose closing reloads the detail.
     */
    private void withdrawAftersale() {
        if (TextUtils.isEmpty(orderId)) {
            ToastUtils.showToast("ID异常");
            return;
        }
        // Only the order id is sent; no item is named in the request.
        ApiClient.request(ApiClient.getApiService().updateAfterSale(orderId),
                new HttpCallback<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult data, String msg) {
                        ToastUtils.showToast("撤销成功~");
                        DialogUtils.showCancelReturn();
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
     * Sends the receipt confirmation and reloads on success, so the screen shows the server's new
     * status. An empty id does nothing and shows no toast.
     */
    private void confirmReceipt() {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().updateOrder(orderId),
                new HttpCallback<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult data, String msg) {
                        ToastUtils.showToast("收货成功");
                        loadDetail();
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
     * Skips the request for an empty id. A null reply keeps both mData and the views from the
     * previous load, and errors are ignored.
     */
    private void loadDetail() {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().getOrderDetails(orderId),
                new HttpCallback<HttpOrderDetailsModel>() {
                    @Override
                    public void onSuccess(HttpOrderDetailsModel data, String msg) {
                        if (data == null) {
                            return;
                        }
                        mData = data;
                        bindDetail(data);
                    }

                    @Override
                    public void onError(String msg) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    @Override
    public void initData() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Example: at status 3 bindDetail does not rewrite the label, so it shows whatever text
        // the view already had. Once a reload reports status 4 it reads 已收货, and further taps send
        // nothing.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String label = confirmButton.getText().toString();
                if (label.equals("确认收货")) {
                    confirmReceipt();
                }
            }
        });
        // Withdrawal goes through a confirmation dialog first; cancelling it sends nothing.
        returnCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showConfirmDialog("您确定要撤销退换货申请吗？", new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        withdrawAftersale();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        // The first load happens here, after every listener is in place.
        loadDetail();
    }

    /**
     * Set by bindDetail: true for order status 5 or 6, or when any item is in after-sale status 1
     * or 2. It decides whether the cancel card may slide in.
     */
    boolean hasAftersale;

    private void bindDetail(HttpOrderDetailsModel data) {
        // Both counters are reset because bindDetail runs again on every reload, and the fields
        // would otherwise carry values over from the previous model.
        aftersaleCount = 0;
        // A missing item list counts as an empty one.
        if (data.getItem() == null) data.setItem(new ArrayList<>());
        hasAftersale = false;
        goodsNumberText.setText("" + data.getOrder_num());
        goodsMoneyText.setText("" + data.getGoods_price());
        emsMoneyText.setText("" + data.getDelivery_fee());
        orderMoneyText.setText("" + data.getOrder_price());
        orderSnText.setText("" + data.getOrder_sn());
        orderTimeText.setText("" + data.getPay_time());
        payWayText.setText("" + data.getPay_type());

        // For status 5 or 6 the item loop is skipped, so aftersaleCount stays 0 and only the
        // status marks the after-sale. Otherwise each item in after-sale status 1 or 2 counts
        // once.
        int status = data.getOrder_status();

        // 判断是否有售后 然后出发底部栏了

        if ((status == 5) || (status == 6)) {
            // 退换货申请中或订单取消
            hasAftersale = true;
        } else {
            for (int i = 0; i < data.getItem().size(); i++) {
                HttpOrderDetailsModel.ItemBean item = data.getItem().get(i);
                int aftersaleStatus = item.getAftersale_status();
                if (aftersaleStatus == 1 || aftersaleStatus == 2) {
                    hasAftersale = true;
                    aftersaleCount++;
                }
            }
        }
        // 刷新按钮
        if ((status == 5) || (status == 6) || (aftersaleCount == data.getItem().size())) {
            // The bottom button is greyed when the whole order or every item is under after-sale.
            // Example: 3 items with 3 in status 1 or 2 give aftersaleCount 3, which equals size 3.
            // An empty item list also greys it, since 0 equals 0.
            actionButton.setTextColor(getResources().getColor(R.color.color_order2));
            actionButton.setBackgroundResource(R.drawable.shape_button_bg_hui);
        } else {
            actionButton.setTextColor(Color.WHITE);
            actionButton.setBackgroundResource(R.drawable.shape_button_bg_them);
        }
        if (!hasAftersale) {
            cancelCard.setVisibility(View.GONE);
        }
        // toggleCancelCard hides the card itself and installs the scroll listener, passing whether
        // the card may appear.
        toggleCancelCard(hasAftersale);
        // The click repeats the greying test, reading status from this bind's model and
        // aftersaleCount from the field. A greyed button does nothing; otherwise it opens the
        // whole-order return dialog. Each bind replaces this listener.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int status = data.getOrder_status();
                if ((status == 5) || (status == 6) || (aftersaleCount == data.getItem().size())) {
                    // 没有售后 不响应
                } else {
                    // 协商售后
                    applyOrderReturn();
                }
            }
        });
//      （1待付款 2 待发货 3待收货 4已收货 5退换货申请中 6.订单取消）
        if (status > 2 && !TextUtils.isEmpty(data.getExpress_name())) {
            // The courier name shows only from status 3 on, and only when present. Otherwise it is
            // cleared so a reload never keeps a name from an earlier state.
            emsNameText.setText(data.getExpress_name());
        } else {
            emsNameText.setText("");
        }
        // Status picks the header text and the confirm button's visibility. Status 3 shows the
        // button without setting its text. Statuses 4, and 5 with is_receive 1, relabel it 已收货,
        // which the click handler ignores. Values outside 1 to 6 leave both as they were.
        if (status == 1) {
            confirmButton.setVisibility(View.INVISIBLE);
            statusText.setText("待付款");
        } else if (status == 2) {
            confirmButton.setVisibility(View.INVISIBLE);
            statusText.setText("待发货");
        } else if (status == 3) {
            confirmButton.setVisibility(View.VISIBLE);
            statusText.setText("待收货");
        } else if (status == 4) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText("已收货");
            statusText.setText("已确认收货");
        } else if (status == 5) {
            if (data.getIs_receive() == 1) {
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setText("已收货");
            } else {
                confirmButton.setVisibility(View.INVISIBLE);
            }
            statusText.setText("退换货申请中");
        } else if (status == 6) {
            confirmButton.setVisibility(View.INVISIBLE);
            statusText.setText("订单取消");
        }
        // Old rows are removed first so each reload rebuilds the list instead of appending to it.
        goodsContainer.removeAllViews();
        if (data.getItem() == null) return;
        for (int i = 0; i < data.getItem().size(); i++) {
            final HttpOrderDetailsModel.ItemBean item = data.getItem().get(i);
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_order_cancel_goods, null);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_item_order_cancel_goods_ic);
            TextView goodsNameText = (TextView) itemView.findViewById(R.id.tv_item_order_cancel_goods_name);
            TextView goodsNumberText = (TextView) itemView.findViewById(R.id.tv_item_order_cancel_goods_number);
            TextView goodsMoneyText = (TextView) itemView.findViewById(R.id.tv_item_order_cancel_goods_money);
            TextView returnText = (TextView) itemView.findViewById(R.id.tv_item_order_cancel_goods_return);
            returnText.setVisibility(View.VISIBLE);
            // Captured as final for the label click below. Statuses 0 and 4 offer a new return, 1
            // and 2 read as returning, and 3 as returned; any other value hides the label but
            // keeps its space.
            final int aftersale_status = item.getAftersale_status();
            if (aftersale_status == 0) {
                returnText.setText("退/换货");
                returnText.setTextColor(getResources().getColor(R.color.them));
                returnText.setBackgroundResource(R.drawable.shape_stroke_them_16dp);
            } else if (aftersale_status == 1) {
                returnText.setText(getResources().getString(R.string.tv_returning));
                returnText.setTextColor(getResources().getColor(R.color.color_order2));
                returnText.setBackgroundResource(R.drawable.shape_soild_hui_16dp);
            } else if (aftersale_status == 2) {
                returnText.setBackgroundResource(R.drawable.shape_soild_hui_16dp);
                returnText.setText(getResources().getString(R.string.tv_returning));
                returnText.setTextColor(getResources().getColor(R.color.color_order2));
            } else if (aftersale_status == 3) {
                returnText.setText(getResources().getString(R.string.tv_has_return));
                returnText.setTextColor(getResources().getColor(R.color.color_order2));
                returnText.setBackgroundResource(R.drawable.shape_soild_hui_16dp);
            } else if (aftersale_status == 4) {
                returnText.setText("退/换货");
                returnText.setTextColor(getResources().getColor(R.color.them));
                returnText.setBackgroundResource(R.drawable.shape_stroke_them_16dp);
                returnText.setBackgroundResource(R.drawable.shape_soild_hui_16dp);
            } else {
                returnText.setVisibility(View.INVISIBLE);
            }
            // Only statuses 0 and 4 act on a tap, opening the dialog for this single item; other
            // statuses ignore it.
            returnText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((aftersale_status == 0) || (aftersale_status == 4)) {
                        // 可售后
                        applyItemReturn(item);
                    }
                }
            });

            ImageLoader2.loadListImage(20, item.getImage_url(), imageView);
            goodsNameText.setText("" + item.getGoods_name());
            goodsNumberText.setText("x" + item.getNumber());
            goodsMoneyText.setText("" + item.getGoods_price());
            // Tapping the row outside the label opens the goods page for this item's goods id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Navigator.openGoodsDetails(item.getGoods_id());
                }
            });

            goodsContainer.addView(itemView);
        }
    }

    /**
     * Number of items in after-sale status 1 or 2 at the last bind. It is compared with the item
     * count to grey the bottom button.
     */
    int aftersaleCount = 0;

    /**
     * The card starts hidden. On API 23 and up, scrolling past 48dp slides it in, but only when canShow
     * is true. Scrolling back above 48dp hides it again. Below API 23 no listener is set, so it
     * stays hidden. Each bind replaces the previous listener.
     */
    private void toggleCancelCard(final boolean canShow) {
        // Hidden first so a card left showing from an earlier bind disappears until the next
        // qualifying scroll.
        cancelCard.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // 48dp is converted to pixels so the threshold matches across screen
                    // densities. At density 3 it is 144 pixels, so scrollY 150 can show the card
                    // and 140 hides it.
                    if (scrollY > ScreenUtils.dip2px(OrderDetailsActivity.this, 48)) {
                        // 显示
                        if (!cancelCard.isShown() && canShow) {
                            // 显示
                            cancelCard.setAnimation(slideInAnim);
                            slideInAnim.start();
                            cancelCard.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // 隐藏
                        if (cancelCard.isShown()) {
                            // The visibility checks make each crossing of the threshold animate
                            // once, not on every scroll event.
                            cancelCard.setVisibility(View.GONE);
                            cancelCard.setAnimation(slideOutAnim);
                            slideOutAnim.start();
                        }
                    }
                }
            });
        }
    }

    private void applyItemReturn(HttpOrderDetailsModel.ItemBean item) {
        // Item mode: the flag is false and the tapped item is passed with mData. mData is already
        // set here, because rows only exist after loadDetail has stored it.
        DialogUtils.showReturnGoods(false, mData, item, new ReturnGoodsDialog.ReturnGoodsListener() {
            @Override
            public void onFinish() {
            }
        });
        handleItemReturn(item, 1);
    }

    private void handleItemReturn(HttpOrderDetailsModel.ItemBean item, int status) {
    }

    @Override
    public void onClick(View view) {
    }
}
