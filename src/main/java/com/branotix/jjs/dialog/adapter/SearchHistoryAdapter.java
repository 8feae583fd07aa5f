/*
 * Lists saved search strings, one per row, each shown unchanged as the row's text.
 */
package com.branotix.jjs.dialog.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public SearchHistoryAdapter(List<String> data) {
        super(R.layout.item_search_history,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        TextView tvMsg = helper.getView(R.id.tv_item_search_history_msg);
        // The string is shown as it is; a null entry leaves the text empty.
        tvMsg.setText(item);
    }


}
