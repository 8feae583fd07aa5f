/*
 * Binds each goods parameter bean into one row of the item_goods_details_size layout, showing its
 * param name and its value side by side. Appending "" turns a null field into the text "null"
 * instead of failing.
 */
package com.branotix.jjs.ui.mall.dapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.model.HttpGoodsDetailsModel;

import java.util.List;

public class GoodsDetailsSizeAdapter extends BaseQuickAdapter<HttpGoodsDetailsModel.ParamBean, BaseViewHolder> {
    public GoodsDetailsSizeAdapter(List<HttpGoodsDetailsModel.ParamBean> data) {
        super(R.layout.item_goods_details_size, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HttpGoodsDetailsModel.ParamBean item) {
        TextView keyTv = helper.getView(R.id.tv_item_goods_details_size_key);
        TextView valueTv = helper.getView(R.id.tv_item_goods_details_size_value);
        String key = item.getParam() + "";
        String value = item.getValue() + "";
        keyTv.setText(key);
        valueTv.setText(value);

    }
}
