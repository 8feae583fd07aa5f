/*
 * Binds the hot content entries into the same tile layout used for category entries, applying the
 * same play-marker and lock rules to a different bean type. Any change to that layout's view ids
 * affects both adapters.
 */
package com.branotix.jjs.ui.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.model.HttpOneHomeModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class OneHomeHotAdapter extends BaseQuickAdapter<HttpOneHomeModel.HotBean, BaseViewHolder> {

    public OneHomeHotAdapter(@Nullable List<HttpOneHomeModel.HotBean> data) {
        super(R.layout.item_one_home, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, HttpOneHomeModel.HotBean item) {
        ImageView iv_item_one_home_ic = helper.getView(R.id.iv_item_one_home_ic);
        ImageView iv_item_one_home_lock = helper.getView(R.id.iv_item_one_home_lock);
        TextView tv_item_one_home_name = helper.getView(R.id.tv_item_one_home_name);

        ImageLoader2.loadRoundedImage(20, item.getFile_path(), iv_item_one_home_ic);
        tv_item_one_home_name.setText(item.getTitle() + "");

        ImageView iv_item_one_home_play = helper.getView(R.id.iv_item_one_home_play);

        // Only type 2 shows the play marker; e.g. type 1 or 3 hides it. Setting it on every bind
        // clears the state left by a recycled tile.
        if (item.getType() == 1) {
            iv_item_one_home_play.setVisibility(View.GONE);
        } else if (item.getType() == 2) {
            iv_item_one_home_play.setVisibility(View.VISIBLE);
        } else {
            iv_item_one_home_play.setVisibility(View.GONE);
        }
        // An is_vip of 1 picks the locked badge; 0 or any other value picks the unlocked one.
        if (item.getIs_vip() == 1)
            iv_item_one_home_lock.setImageResource(R.drawable.ic_oneday_lock);
        else
            iv_item_one_home_lock.setImageResource(R.drawable.ic_onaday_unlock);
    }
}
