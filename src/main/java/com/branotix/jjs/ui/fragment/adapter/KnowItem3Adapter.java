/*
 * Shows a title-only entry in section three's vertical list with the item_know_home_item3 layout.
 * BBSKnowHomeAdapter feeds it at most four entries, those after the two featured blocks, and
 * handles the taps.
 */
package com.branotix.jjs.ui.fragment.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.model.HttpKnowHomeModel;

import java.util.List;

public class KnowItem3Adapter extends BaseQuickAdapter<HttpKnowHomeModel.HotListBean.InfoBean, BaseViewHolder> {
    public KnowItem3Adapter(List<HttpKnowHomeModel.HotListBean.InfoBean> data) {
        super(R.layout.item_know_home_item3, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HttpKnowHomeModel.HotListBean.InfoBean item) {
        TextView name = helper.getView(R.id.tv_item_know_home_item3_name);

        // Concatenating with an empty string turns a null title into the text null.
        name.setText("" + item.getTitle());
    }
}
