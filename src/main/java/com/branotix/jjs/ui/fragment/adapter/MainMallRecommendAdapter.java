/*
 * Binds recommended goods to item_main_mall_recommend tiles, showing an image, the goods name and
 * the goods price. Through LoadMoreModule it can take part in the list library's load-more paging.
 * MainMallAdapter uses it for its two-column recommend grid.
 */
package com.branotix.jjs.ui.fragment.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.model.HttpGoodsModel;

import java.util.List;

/**
 * 介绍:产品 推荐
 */
public class MainMallRecommendAdapter extends BaseQuickAdapter<HttpGoodsModel,BaseViewHolder> implements LoadMoreModule {
    public MainMallRecommendAdapter(@Nullable List<HttpGoodsModel> data) {
        super(R.layout.item_main_mall_recommend, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, HttpGoodsModel item) {
        ImageView iconIv = helper.getView(R.id.iv_item_main_mall_recommend_ic);
        // FIT_XY stretches the loaded picture to the view's full bounds regardless of aspect
        // ratio, so every tile fills the same area.
        iconIv.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader2.loadListImage(20, item.getImage_url(), iconIv);

        TextView nameTv = helper.getView(R.id.tv_item_main_mall_recommend_name);
        nameTv.setText(item.getGoods_name());

        TextView moneyTv = helper.getView(R.id.tv_item_main_mall_recommend_money);
        // The price value is set as returned, with no currency symbol or formatting added here.
        moneyTv.setText(item.getGoods_price());
    }
}
