/*
 * Binds a list of questions, marking each with a dot and grouping rows under an in-progress or
 * finished heading. The heading is shown only on the first row of each run of equal status. The
 * data therefore has to arrive sorted by status for each group to get exactly one heading.
 */
package com.branotix.jjs.ui.home.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.model.HttpAskListModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class AskListAdapter extends BaseQuickAdapter<HttpAskListModel, BaseViewHolder> implements LoadMoreModule{
    public AskListAdapter(@Nullable List<HttpAskListModel> data) {
        super(R.layout.item_ask_list, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, HttpAskListModel item) {
        TextView tv_item_ask_list_status = helper.getView(R.id.tv_item_ask_list_status);
        TextView tv_item_ask_list_content = helper.getView(R.id.tv_item_ask_list_content);
        View v_item_ask_list_point = helper.getView(R.id.v_item_ask_list_point);

        // Status 1 means in progress: the dot uses the themed background and is shown only when
        // there is a new answer; otherwise it stays hidden but keeps its space. Any other status
        // always shows the dot with the other background.
        int status = item.getStatus();
        //用户新回答
        int new_answer = item.getNew_answer();
        if (status == 1) {
            if (new_answer == 1) {
                v_item_ask_list_point.setBackgroundResource(R.drawable.shape_button_bg_them);
                v_item_ask_list_point.setVisibility(View.VISIBLE);
            } else
                v_item_ask_list_point.setVisibility(View.INVISIBLE);
        } else {
            v_item_ask_list_point.setBackgroundResource(R.drawable.shape_soild_hui_e1_20);
            v_item_ask_list_point.setVisibility(View.VISIBLE);
        }
        tv_item_ask_list_content.setText(item.getContent());
        if (status == 1)
            tv_item_ask_list_status.setText("进行中");
        else
            tv_item_ask_list_status.setText("已结束");

        // Each row is compared with the row before it; e.g. statuses 1, 1, 2 show the heading on
        // rows 0 and 2 only, and the first row always shows it.
        int position = getItemPosition(item);
        if (position == 0) {
            tv_item_ask_list_status.setVisibility(View.VISIBLE);
        } else {
            HttpAskListModel lastModel = getData().get(position - 1);
            if (lastModel.getStatus() == item.getStatus())
                tv_item_ask_list_status.setVisibility(View.GONE);
            else
                tv_item_ask_list_status.setVisibility(View.VISIBLE);
        }
    }
}
