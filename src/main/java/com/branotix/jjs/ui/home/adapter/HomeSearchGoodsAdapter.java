/*
 * Binds goods search results into rows, each showing a rounded thumbnail and the goods name.
 */
package com.branotix.jjs.ui.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.model.HttpHomeSearchGoodsModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class HomeSearchGoodsAdapter extends BaseQuickAdapter<HttpHomeSearchGoodsModel, BaseViewHolder> {
    public HomeSearchGoodsAdapter(@Nullable List<HttpHomeSearchGoodsModel> data) {
        super(R.layout.item_home_search_goods, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, HttpHomeSearchGoodsModel item) {
        ImageView iv_item_home_search_goods = helper.getView(R.id.iv_item_home_search_goods);
        TextView tv_item_home_search_goods = helper.getView(R.id.tv_item_home_search_goods);
        // The corner radius of 20 is handed to the shared loader.
        ImageLoader2.loadRoundedImage(20, item.getImage_url(), iv_item_home_search_goods);
        // Appending an empty string turns the value into text, so a null name is displayed as the
        // word "null".
        tv_item_home_search_goods.setText(item.getGoods_name() + "");
    }
}
