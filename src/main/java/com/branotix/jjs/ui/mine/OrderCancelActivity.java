/*
 * Shows the after-sale record for one order: it reads the order id from the launch parameters,
 * requests the after-sale details from the server, and fills the status, refund, order and goods
 * views from the reply. initView finds the views and starts the request, and initData wires the
 * close button. The success callback hands the model to bindDetail, which writes the text fields
 * and adds one inflated row per item to the goods container. Nothing is sent back to the server,
 * and each row only opens its goods page.
 */
package com.branotix.jjs.ui.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.model.HttpOrderCancelDetailsModel;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;

public class OrderCancelActivity extends BaseActivity {
    /**
     * Id read from the launch parameters under key_ID; it is the only input to the details
     * request.
     */
    private String orderId;
    private ImageView closeButton; // 关闭
    private LinearLayout goodsContainer; // 商品容器
    private TextView statusText; // 状态
    private TextView moneyText; // 退款金额
    private TextView timeText; // 申请时间
    private TextView orderSnText; // 订单编号
    private TextView payTimeText; // 支付时间
    private TextView payWayText; // 支付方式
    private TextView orderStatusText; // 订单状态
    private TextView goodsCountText; // 商品数量
    private TextView totalMoneyText; // 实付货款

    @Override
    public void onClick(View view) {
    }

    /**
     * Clears the goods rows before binding so a reply never stacks on rows from an earlier one. A
     * null payload leaves the list empty and the text fields as they were, and errors change
     * nothing on screen.
     */
    private void loadDetail() {
        ApiClient.request(ApiClient.getApiService().getAfterSaleDetails(orderId),
                new HttpCallback<HttpOrderCancelDetailsModel>() {
                    @Override
                    public void onSuccess(HttpOrderCancelDetailsModel data, String msg) {
                        goodsContainer.removeAllViews();
                        if (data != null) {
                            bindDetail(data);
                        }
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
    public void initView() {
        // The cast assumes the caller stored key_ID as a String; a missing key gives null, which
        // goes into the request unchanged.
        orderId = (String) Navigator.getParamsMap(getIntent()).get("key_ID");
        // Each lookup needs the activity_order_cancel layout set in onCreate; without it
        // findViewById returns null.
        goodsContainer = (LinearLayout)

                findViewById(R.id.ll_order_cancel_goods);
        closeButton = (ImageView)

                findViewById(R.id.iv_order_cancel_close);
        statusText = (TextView)

                findViewById(R.id.tv_order_cancel_status);
        moneyText = (TextView)

                findViewById(R.id.tv_order_cancel_money);
        timeText = (TextView)

                findViewById(R.id.tv_order_cancel_time);
        orderSnText = (TextView)

                findViewById(R.id.tv_order_cancel_order);
        payTimeText = (TextView)

                findViewById(R.id.tv_order_cancel_time2);
        payWayText = (TextView)

                findViewById(R.id.tv_order_cancel_pay_way);
        orderStatusText = (TextView)

                findViewById(R.id.tv_order_cancel_status2);
        goodsCountText = (TextView)

                findViewById(R.id.tv_order_cancel_goods_number);
        totalMoneyText = (TextView)

                findViewById(R.id.tv_order_cancel_money_all);

        // The request starts only once every view is found, because the success callback writes
        // into them.
        loadDetail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cancel);
    }

    private void bindDetail(HttpOrderCancelDetailsModel data) {
        // After-sale status 1 to 4 picks the label. For 3 (done) and 4 (failed), type 1 means an
        // exchange and any other type a refund, so status 3 with type 2 reads 退款成功. Other values
        // leave the label untouched.
        int afterSaleStatus = data.getStatus();
        if (afterSaleStatus == 1) {
            statusText.setText("申请中");
        } else if (afterSaleStatus == 2) {
            statusText.setText("等待退换");
        } else if (afterSaleStatus == 3) {
            if (data.getType() == 1) {
                statusText.setText("换货成功");
            } else {
                statusText.setText("退款成功");
            }
        } else if (afterSaleStatus == 4) {
            if (data.getType() == 1) {
                statusText.setText("换货失败");
            } else {
                statusText.setText("退款失败");
            }
        }
        // Prefixing with an empty string turns each value, number or object, into text for
        // setText.
        moneyText.setText("" + data.getReturn_price());
        timeText.setText("" + data.getAfter_time());
        orderSnText.setText("" + data.getOrder().getOrder_sn());
        payTimeText.setText("" + data.getOrder().getPay_time());
        payWayText.setText("" + data.getOrder().getPay_type());
        // Order status 1 to 6 maps to a label; any other value keeps whatever the view showed
        // before.
        int orderStatus = data.getOrder().getOrder_status();
        if (orderStatus == 1) {
            orderStatusText.setText("待付款");
        } else if (orderStatus == 2) {
            orderStatusText.setText("待发货");
        } else if (orderStatus == 3) {
            orderStatusText.setText("待收货");
        } else if (orderStatus == 4) {
            orderStatusText.setText("已确认收货");
        } else if (orderStatus == 5) {
            orderStatusText.setText("退换货申请中");
        } else if (orderStatus == 6) {
            orderStatusText.setText("订单取消");
        }
        // Example: a number of 3 gives 共3件商品.
        goodsCountText.setText("共" + data.getNumber() + "件商品");
        totalMoneyText.setText(data.getOrder().getGoods_price());

        // Rows are only added here; the old ones were removed in loadDetail before this call.
        if (data.getItem() == null) return;
        for (int i = 0; i < data.getItem().size(); i++) {
            HttpOrderCancelDetailsModel.ItemBean item = data.getItem().get(i);
            // Rows use the same item layout as the order details screen. Here the return label is
            // made invisible, which keeps its space, and the divider is removed entirely with
            // GONE.
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_order_cancel_goods, null);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_item_order_cancel_goods_ic);
            TextView goodsNameText = (TextView) itemView.findViewById(R.id.tv_item_order_cancel_goods_name);
            TextView goodsNumberText = (TextView) itemView.findViewById(R.id.tv_item_order_cancel_goods_number);
            TextView goodsMoneyText = (TextView) itemView.findViewById(R.id.tv_item_order_cancel_goods_money);
            TextView returnText = (TextView) itemView.findViewById(R.id.tv_item_order_cancel_goods_return);
            returnText.setVisibility(View.INVISIBLE);

            ImageLoader2.loadListImage(20, item.getImage_url(), imageView);
            View line = itemView.findViewById(R.id.v_item_order_cancel_line);
            line.setVisibility(View.GONE);

            goodsNameText.setText("" + item.getGoods_name());
            goodsNumberText.setText("x" + item.getNumber());
            goodsMoneyText.setText("" + item.getGoods_price());

            // The listener captures this iteration's item, so each row opens its own goods id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Navigator.openGoodsDetails(item.getGoods_id());
                }
            });

            goodsContainer.addView(itemView);
        }
    }

    @Override
    public void initData() {
        // Close only finishes the activity; no result is returned to the caller.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
