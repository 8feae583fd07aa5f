/*
 * Renders each food type as a thumbnail and a title in an item_bbs_food_type cell of the header
 * grid that BBSFoodAdapter builds.
 */
package com.branotix.jjs.ui.fragment.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.model.HttpFoodTypeModel;
import com.branotix.jjs.util.ImageLoader2;

import java.util.List;

/**
 * 食物分类列表
 */
public class BBSFoodTypeAdapter extends BaseQuickAdapter<HttpFoodTypeModel.InfoBean,BaseViewHolder>{
    public BBSFoodTypeAdapter(List<HttpFoodTypeModel.InfoBean> data) {
        super(R.layout.item_bbs_food_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HttpFoodTypeModel.InfoBean item) {
        ImageView iv = helper.getView(R.id.iv_item_bbs_food_ic);
        TextView name = helper.getView(R.id.tv_item_bbs_food_name);
        // A thumbnail failure is only printed. The name is set outside the try, so it appears even
        // when loading the image throws.
        try {
            ImageLoader2.loadThumbnail(item.getFile_path(), iv);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Appending an empty string shows the text "null" rather than throwing when the title is
        // missing.
        name.setText(item.getTitle() + "");
    }
}
