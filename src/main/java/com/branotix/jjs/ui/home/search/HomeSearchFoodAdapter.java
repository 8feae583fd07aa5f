/*
 * Binds food search results to item_search_food rows, showing each item's title and an image
 * loaded from its file path. Implementing LoadMoreModule gives the adapter the load-more module
 * that HomeSearchActivity configures for paging the grid.
 */
package com.branotix.jjs.ui.home.search;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.model.HttpFoodModel;
import com.branotix.jjs.util.ImageLoader2;

import java.util.List;

public class HomeSearchFoodAdapter extends BaseQuickAdapter<HttpFoodModel.InfoBean, BaseViewHolder>
        implements LoadMoreModule {


    public HomeSearchFoodAdapter(@Nullable List<HttpFoodModel.InfoBean> data) {
        super(R.layout.item_search_food, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HttpFoodModel.InfoBean model) {
        TextView name = holder.getView(R.id.tv_item_search_food_name);
        ImageView icon = holder.getView(R.id.iv_item_search_food_ic);
        // If binding one row throws, the error is printed and that row may be left partly filled,
        // while other rows still bind.
        try {
            name.setText(model.getTitle());
            ImageLoader2.loadListImage(20, model.getFile_path(), icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
