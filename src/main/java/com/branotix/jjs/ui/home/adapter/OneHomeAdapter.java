/*
 * Binds category content entries into tiles, each with a rounded cover, a title, a play marker and
 * a lock badge. Only type 2 shows the play marker; type 1 and any other value hide it. An is_vip
 * of 1 shows the locked badge, and any other value shows the unlocked one. OneHomeHotAdapter binds
 * a different bean to the same layout with the same rules.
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

public class OneHomeAdapter extends BaseQuickAdapter<HttpOneHomeModel.CategoryListBean.ClassListBean, BaseViewHolder> {

    public OneHomeAdapter(@Nullable List<HttpOneHomeModel.CategoryListBean.ClassListBean> data) {
        super(R.layout.item_one_home, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, HttpOneHomeModel.CategoryListBean.ClassListBean item) {
        ImageView iv_item_one_home_ic = helper.getView(R.id.iv_item_one_home_ic);
        ImageView iv_item_one_home_lock = helper.getView(R.id.iv_item_one_home_lock);
        TextView tv_item_one_home_name = helper.getView(R.id.tv_item_one_home_name);
        ImageView iv_item_one_home_play = helper.getView(R.id.iv_item_one_home_play);

        // Every branch sets visibility explicitly, because a recycled tile keeps whatever state
        // the previous item left on it.
        if (item.getType() == 1) {
            iv_item_one_home_play.setVisibility(View.GONE);
        } else if (item.getType() == 2) {
            iv_item_one_home_play.setVisibility(View.VISIBLE);
        } else {
            iv_item_one_home_play.setVisibility(View.GONE);
        }

        ImageLoader2.loadRoundedImage(20, item.getFile_path(), iv_item_one_home_ic);
        if (item.getIs_vip() == 1) { //是否vip
            iv_item_one_home_lock.setImageResource(R.drawable.ic_oneday_lock);
        } else {
            iv_item_one_home_lock.setImageResource(R.drawable.ic_onaday_unlock);
        }
        // Appending an empty string means a null title is displayed as the word "null".
        tv_item_one_home_name.setText(item.getTitle() + "");
    }
}
