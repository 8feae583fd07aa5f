/*
 * Binds a load-more list of content cards, each with a full-width cover, play marker, lock badge,
 * title, category name and like count. Each bind sizes the cover to the screen width at a 375:200
 * aspect ratio before loading the image, so the card height follows the device rather than the
 * image. The play marker and lock badge follow the same type and is_vip rules as the home tiles.
 */
package com.branotix.jjs.ui.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.util.ViewSizeUtils;
import com.branotix.jjs.model.HttpOneHomeListModel;
import com.luck.picture.lib.tools.ScreenUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class OneHomeListAdapter extends BaseQuickAdapter<HttpOneHomeListModel, BaseViewHolder> implements LoadMoreModule {


    public OneHomeListAdapter(@Nullable List<HttpOneHomeListModel> data) {
        super(R.layout.item_one_home_list, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, HttpOneHomeListModel item) {
        ImageView iv_item_one_home_list_show = helper.getView(R.id.iv_item_one_home_list_show);
        ImageView iv_item_one_home_list_play = helper.getView(R.id.iv_item_one_home_list_play);
        ImageView iv_item_one_home_list_lock = helper.getView(R.id.iv_item_one_home_list_lock);
        TextView tv_item_one_home_list_title = helper.getView(R.id.tv_item_one_home_list_title);
        TextView tv_item_one_home_list_type = helper.getView(R.id.tv_item_one_home_list_type);
        TextView tv_item_one_home_list_like = helper.getView(R.id.tv_item_one_home_list_like);

        // Height is the width times 200 over 375 in integer arithmetic; e.g. a 1080-pixel screen
        // gives 1080*200/375 = 576 pixels.
        int width = ScreenUtils.getScreenWidth(getContext());
        int height = width * 200 / 375;
        ViewSizeUtils.setViewSizeByRatio(iv_item_one_home_list_show, width, height);

        ImageLoader2.loadRoundedImage(20, item.getFile_path(), iv_item_one_home_list_show);
        // Only type 2 shows the play marker, and only is_vip 1 shows the lock. Both are set on
        // every bind so a recycled card does not keep the previous state.
        if (item.getType() == 1) {
            iv_item_one_home_list_play.setVisibility(View.GONE);
        } else if (item.getType() == 2) {
            iv_item_one_home_list_play.setVisibility(View.VISIBLE);
        } else {
            iv_item_one_home_list_play.setVisibility(View.GONE);
        }
        if (item.getIs_vip() == 1)
            iv_item_one_home_list_lock.setImageResource(R.drawable.ic_oneday_lock);
        else
            iv_item_one_home_list_lock.setImageResource(R.drawable.ic_onaday_unlock);
        // Title and category are set as they are, so a null value leaves the field empty, while
        // the like count is appended to an empty string before display.
        tv_item_one_home_list_title.setText(item.getTitle());
        tv_item_one_home_list_type.setText(item.getCategory_name());
        tv_item_one_home_list_like.setText(item.getLike() + "");
    }


}
