/*
 * Shows one entry of the knowledge home's first hot-list section with the item_know_home_item1
 * layout, as a thumbnail loaded from the entry's file path plus its title. BBSKnowHomeAdapter
 * places these rows in one sideways-scrolling line and handles their taps.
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

public class KnowItem1Adapter extends BaseQuickAdapter<HttpKnowHomeModel.HotListBean.InfoBean, BaseViewHolder> {
    public KnowItem1Adapter(List<HttpKnowHomeModel.HotListBean.InfoBean> data) {
        super(R.layout.item_know_home_item1, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HttpKnowHomeModel.HotListBean.InfoBean item) {
        ImageView ic = helper.getView(R.id.iv_item_know_home_item1_ic);
        TextView name = helper.getView(R.id.tv_item_know_home_item1_name);

        ImageLoader2.loadThumbnail(item.getFile_path(), ic);
        // Concatenating with an empty string turns a null title into the text null.
        name.setText("" + item.getTitle());
    }
}
