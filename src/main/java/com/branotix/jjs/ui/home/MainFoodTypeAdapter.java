/*
 * Binds each food category to the item_home_food_type row: the thumbnail from the category's file
 * path goes into the image view and its title into the text view. The rows come from the list
 * given to the constructor.
 */
package com.branotix.jjs.ui.home;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.model.HttpHomeModel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class MainFoodTypeAdapter extends BaseQuickAdapter<HttpHomeModel.FoodCategoryBean, BaseViewHolder> {

    public MainFoodTypeAdapter(@Nullable List<HttpHomeModel.FoodCategoryBean> data) {
        super(R.layout.item_home_food_type, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, HttpHomeModel.FoodCategoryBean item) {
        TextView tvName = helper.getView(R.id.tv_item_home_food_name);
        ImageView ivIc = helper.getView(R.id.iv_item_home_food_ic);
        // Looks up the views on each bind, so recycled rows get this item's image and title in
        // place of the previous ones.
        ImageLoader2.loadThumbnail(item.getFile_path(), ivIc);
        tvName.setText(item.getTitle());
    }
}
