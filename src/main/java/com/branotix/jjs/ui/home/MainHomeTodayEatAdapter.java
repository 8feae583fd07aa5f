/*
 * Shows one row for each FoodAndTimeModel: an icon loaded from the model's resource id, the meal
 * name and the time. MainHomeAdapter uses it for its three fixed meal entries.
 */
package com.branotix.jjs.ui.home;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.model.FoodAndTimeModel;
import com.branotix.jjs.util.ImageLoader2;

import java.util.List;

/**
 * @ClassName MainHomeTodayEatAdapter.class
 * @Description 首页
 */
public class MainHomeTodayEatAdapter extends BaseQuickAdapter<FoodAndTimeModel, BaseViewHolder> {
    public MainHomeTodayEatAdapter(@Nullable List<FoodAndTimeModel> data) {
        super(R.layout.item_main_home_today, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FoodAndTimeModel item) {
        ImageView iv = helper.getView(R.id.iv_item_main_home_today_ic);
        TextView howtime = helper.getView(R.id.tv_item_main_home_today_howtime);
        TextView time = helper.getView(R.id.tv_item_main_home_today_time);
        // The icon is a local resource id, not a URL, and ImageLoader2.loadThumbnail draws it into
        // the row's image view.
        ImageLoader2.loadThumbnail(item.getResID(),iv);
        howtime.setText(item.getName());
        time.setText(item.getTime());
    }
}
