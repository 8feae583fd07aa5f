/*
 * Binds food results into rows with a thumbnail, the title, the English title, and energy, fat and
 * protein values taken from each item.
 */
package com.branotix.jjs.ui.bbs.food;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.model.HttpFoodModel;

import java.util.List;

public class FoodAdapter extends BaseQuickAdapter<HttpFoodModel.InfoBean, BaseViewHolder> implements LoadMoreModule {
    public FoodAdapter(List<HttpFoodModel.InfoBean> data) {
        super(R.layout.item_food, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HttpFoodModel.InfoBean item) {
        // Any exception while binding is printed and swallowed, so one bad item does not stop the
        // list. Views set before the failure keep their new text, and the rest keep what the
        // recycled holder last showed.
        try {

            ImageView iconView =
                    helper.getView(R.id.iv_item_search_food_ic);
            TextView nameView =
                    helper.getView(R.id.tv_item_search_name);
            TextView enNameView =
                    helper.getView(R.id.tv_item_search_name2);
            TextView energyView =
                    helper.getView(R.id.tv_item_search_food_kacl_value);

            TextView fatView =
                    helper.getView(R.id.tv_item_search_food_fat_value);

            TextView proteinView =
                    helper.getView(R.id.tv_item_search_food_pro_value);

            ImageLoader2.loadThumbnail(item.getFile_path(), iconView);
            nameView.setText(item.getTitle());
            enNameView.setText(item.getEn_title());
            energyView.setText(item.getEnergy());
            fatView.setText(item.getFat());
            proteinView.setText(item.getProtein());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
