/*
 * Binds topic entries to item_topic_item2 cards with a large top image sized from the screen
 * width, the publisher's avatar, a title, a name and a publish time. Unlike the other adapters, it
 * measures the screen through the current activity held by AppHelper instead of the adapter's
 * context.
 */
package com.branotix.jjs.ui.fragment.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.AppHelper;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.model.HttpTopicModel;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.List;

public class TopicItem2Adapter extends BaseQuickAdapter<HttpTopicModel.InfoBean, BaseViewHolder> {
    public TopicItem2Adapter(List<HttpTopicModel.InfoBean> data) {
        super(R.layout.item_topic_item2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HttpTopicModel.InfoBean item) {
        ImageView topIv = helper.getView(R.id.iv_item_topic_item2_ic);
        ImageView iconIv = helper.getView(R.id.iv_item_topic_item2_user);
        TextView titleTv = helper.getView(R.id.tv_item_topic_item2_title);
        TextView nameTv = helper.getView(R.id.tv_item_topic_item2_name);
        TextView timeTv = helper.getView(R.id.tv_item_topic_item2_time);

        ViewGroup.LayoutParams topLp = topIv.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(AppHelper.INSTANCE.getCurrentActivity());
        topLp.width = screenWidth - ScreenUtils.dip2px(getContext(), 40);
        // Width is the screen width minus 40dp and height is screenWidth * 0.5850746 minus 20dp,
        // the float product cut down to an int: on a 1080px screen at 3x density, 960 wide and 631
        // - 60 = 571 high.
        topLp.height = (int) ((float) screenWidth * 0.5850746F) - ScreenUtils.dip2px(getContext(), 20);
        topIv.setLayoutParams(topLp);

        // Text is set before the images load, so a throw from either image load leaves the texts
        // already shown; the exception is only printed.
        try {
            titleTv.setText("" + item.getTitle());
            nameTv.setText("" + item.getPublisher_name());
            timeTv.setText("" + item.getPublisher_time());
            ImageLoader2.loadListImage(20, item.getFile_path(), topIv);
            ImageLoader2.loadAvatar(item.getPublisher_image(), iconIv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
