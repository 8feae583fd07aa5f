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

/**
 * Adapter for food rows. Name, English name, energy, fat and protein are shown as given, without
 * number formatting.
 */
public class FoodAdapter extends BaseQuickAdapter<HttpFoodModel.InfoBean, BaseViewHolder> implements LoadMoreModule {
    public FoodAdapter(List<HttpFoodModel.InfoBean> data) {
        super(R.layout.item_food, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HttpFoodModel.InfoBean item) {
        // Any exception while binding a row is printed and swallowed. That row may then be left
        // only partly filled, but the list keeps drawing.
        try {

            ImageView iv_item_food_ic =
                    helper.getView(R.id.iv_item_search_food_ic);
            TextView tv_item_search_name =
                    helper.getView(R.id.tv_item_search_name);
            TextView tv_item_search_name2 =
                    helper.getView(R.id.tv_item_search_name2);
            TextView tv_item_search_kacl =
                    helper.getView(R.id.tv_item_search_food_kacl_value);

            TextView tv_item_search_fact =
                    helper.getView(R.id.tv_item_search_food_fat_value);

            TextView tv_item_search_pro =
                    helper.getView(R.id.tv_item_search_food_pro_value);

            ImageLoader2.loadThumbnail(item.getFile_path(), iv_item_food_ic);
            tv_item_search_name.setText(item.getTitle());
            tv_item_search_name2.setText(item.getEn_title());
            tv_item_search_kacl.setText(item.getEnergy());
            tv_item_search_fact.setText(item.getFat());
            tv_item_search_pro.setText(item.getProtein());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
