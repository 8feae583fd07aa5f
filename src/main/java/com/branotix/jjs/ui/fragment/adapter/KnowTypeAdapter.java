/*
 * Binds each top category from the know home model to an item_know_home_type row, showing its
 * title as text and loading its file path as a rounded thumbnail into the icon view.
 */
package com.branotix.jjs.ui.fragment.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.model.HttpKnowHomeModel;

import java.util.List;

public class KnowTypeAdapter extends BaseQuickAdapter<HttpKnowHomeModel.CategoryTopListBean, BaseViewHolder> {
    public KnowTypeAdapter(List<HttpKnowHomeModel.CategoryTopListBean> list) {
        super(R.layout.item_know_home_type, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, HttpKnowHomeModel.CategoryTopListBean bean) {
        ImageView iv = helper.getView(R.id.iv_item_know_home_type_ic);
        TextView tv = helper.getView(R.id.tv_item_know_home_type_name);


        // Concatenating with an empty string turns a null title into the literal text "null"
        // instead of handing null to setText.
        tv.setText(""+bean.getTitle());

        ImageLoader2.loadRoundedThumbnail(20,bean.getFile_path(),iv);


    }

}
