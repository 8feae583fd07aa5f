/*
 * Binds rows of a paged order list: the order type string picks the title, the button text, the
 * button style and the price color. For goods orders the button also depends on order_status. 5
 * gives a gray button marking a return in progress, and 6 a gray cancelled label. Every other
 * status gives the outlined return-request button. Each row also shows the order name as content
 * and the pay price as money. LoadMoreModule adds the adapter's load-more support.
 */
package com.branotix.jjs.ui.mine;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.model.HttpOrderListModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<HttpOrderListModel, BaseViewHolder> implements LoadMoreModule {
    /**
     * Rows use the itme_order layout, and the initial data may be null.
     */
    public OrderAdapter(@Nullable List<HttpOrderListModel> data) {
        super(R.layout.itme_order, data);
    }

    /**
     * Each type is compared with the literal first, so a null order_type matches no branch instead
     * of throwing.
     */
    @Override
    protected void convert(@NotNull BaseViewHolder helper, HttpOrderListModel item) {

        TextView titleText = helper.getView(R.id.tv_item_order_title);
        TextView contentText = helper.getView(R.id.tv_item_order_content);
        TextView moneyText = helper.getView(R.id.tv_item_order_money);
        TextView buttonText = helper.getView(R.id.tv_item_order_button);

        /*
         * 订单类型
         * */
        if ("goods".equals(item.getOrder_type())) {

            titleText.setText("商城购物");
            moneyText.setTextColor(getContext().getResources().getColor(R.color.color_order1));

            String status = item.getOrder_status();
            // Statuses 1 to 4 and any unlisted value all give the same outlined "apply for return
            // or exchange" button in the theme color.
            if (status.equals("1")) {
                buttonText.setText("申请退换货");
                buttonText.setBackgroundResource(R.drawable.shape_stroke_them_16dp);
                buttonText.setTextColor(getContext().getResources().getColor(R.color.them));
            } else if (status.equals("2")) {
                buttonText.setText("申请退换货");
                buttonText.setTextColor(getContext().getResources().getColor(R.color.them));
                buttonText.setBackgroundResource(R.drawable.shape_stroke_them_16dp);
            } else if (status.equals("3")) {
                buttonText.setText("申请退换货");
                buttonText.setTextColor(getContext().getResources().getColor(R.color.them));
                buttonText.setBackgroundResource(R.drawable.shape_stroke_them_16dp);
            } else if (status.equals("4")) {
                buttonText.setText("申请退换货");
                buttonText.setTextColor(getContext().getResources().getColor(R.color.them));
                buttonText.setBackgroundResource(R.drawable.shape_stroke_them_16dp);
            } else if (status.equals("5")) {
                // Status 5 switches to the solid gray background and gray text.
                buttonText.setText("退换中");
                buttonText.setTextColor(getContext().getResources().getColor(R.color.main_home_target_text_gray));
                buttonText.setBackgroundResource(R.drawable.shape_soild_hui_16dp);
            } else if (status.equals("6")) {
                buttonText.setText("订单已取消");
                buttonText.setBackgroundResource(R.drawable.shape_soild_hui_16dp);
                buttonText.setTextColor(getContext().getResources().getColor(R.color.main_home_target_text_gray));
            } else {
                buttonText.setText("申请退换货");
                buttonText.setBackgroundResource(R.drawable.shape_stroke_them_16dp);
                buttonText.setTextColor(getContext().getResources().getColor(R.color.them));
            }

        } else if ("classes".equals(item.getOrder_type())) {
            // classes and question orders share the same outlined "view content" button and price
            // color and differ only in the title.
            titleText.setText("每天一分钟内容解锁");
            buttonText.setText("查看内容");
            buttonText.setTextColor(getContext().getResources().getColor(R.color.them));
            buttonText.setBackgroundResource(R.drawable.shape_stroke_them_16dp);
            moneyText.setTextColor(getContext().getResources().getColor(R.color.color_order1));

        } else if ("question".equals(item.getOrder_type())) {
            titleText.setText("付费提问");
            buttonText.setText("查看内容");
            buttonText.setTextColor(getContext().getResources().getColor(R.color.them));
            buttonText.setBackgroundResource(R.drawable.shape_stroke_them_16dp);
            moneyText.setTextColor(getContext().getResources().getColor(R.color.color_order1));

        } else if ("service".equals(item.getOrder_type())) {
            // Example: the name X gives the title "X订阅" and a resubscribe button.
            titleText.setText(item.getName() + "订阅");
            buttonText.setText("再次订阅");
            buttonText.setTextColor(getContext().getResources().getColor(R.color.them));
            buttonText.setBackgroundResource(R.drawable.shape_stroke_them_16dp);
            moneyText.setTextColor(getContext().getResources().getColor(R.color.color_order1));

        } else if ("aftersale".equals(item.getOrder_type())) { //售后
            // After-sale rows reuse the shop title and show the gray cancelled button.
            titleText.setText("商城购物");
            buttonText.setText("订单已取消");
            buttonText.setTextColor(getContext().getResources().getColor(R.color.main_home_target_text_gray));
            buttonText.setBackgroundResource(R.drawable.shape_soild_hui_16dp);
        }
        // Concatenating with "" shows a null name or price as the text null.
        contentText.setText(item.getName() + "");
        moneyText.setText(item.getPay_price() + "");
    }
}
