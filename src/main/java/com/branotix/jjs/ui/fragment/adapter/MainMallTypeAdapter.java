/*
 * Binds product categories to item_main_mall_type cells, each with an icon loaded through Glide
 * and the category name. MainMallAdapter uses it for its three-column category grid and supplies
 * the list through setHomeData.
 */
package com.branotix.jjs.ui.fragment.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.model.HttpMallHomeModel;

import java.util.List;

/**
 * 介绍:产品分类
 */
public class MainMallTypeAdapter extends BaseQuickAdapter<HttpMallHomeModel.CategoryListBean, BaseViewHolder> {
    public MainMallTypeAdapter(@Nullable List<HttpMallHomeModel.CategoryListBean> data) {
        super(R.layout.item_main_mall_type, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, HttpMallHomeModel.CategoryListBean item) {
        ImageView iconIv = helper.getView(R.id.iv_item_main_mall_type_ic);
        iconIv.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image goes through a SimpleTarget instead of straight into the view, so the drawable
        // is applied only when onResourceReady fires, and FIT_XY then stretches it to the view's
        // bounds.
        Glide.with(getContext()).load(item.getImage_url()).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                iconIv.setImageDrawable(resource);
            }
        });

        TextView nameTv = helper.getView(R.id.tv_item_main_mall_type_name);
        nameTv.setText(item.getName());
    }
}
