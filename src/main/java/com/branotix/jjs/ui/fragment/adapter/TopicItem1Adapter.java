/*
 * Binds topic entries to item_topic_item1 rows showing an image, a title, the publisher's name and
 * a publish time. LoadMoreModule lets the list library page in further topics.
 */
package com.branotix.jjs.ui.fragment.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.model.HttpTopicModel;

import java.util.List;

public class TopicItem1Adapter extends BaseQuickAdapter<HttpTopicModel.InfoBean, BaseViewHolder> implements LoadMoreModule {
    public TopicItem1Adapter(List<HttpTopicModel.InfoBean> data) {
        super(R.layout.item_topic_item1, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HttpTopicModel.InfoBean item) {
        ImageView icIv = helper.getView(R.id.iv_item_topic_item1_ic);
        TextView titleTv = helper.getView(R.id.tv_item_topic_item1_title);
        TextView nameTv = helper.getView(R.id.tv_item_topic_item1_name);
        TextView timeTv = helper.getView(R.id.tv_item_topic_item1_time);

        // All four steps share one try block, so a throw at any step skips the steps after it for
        // this bind and is only printed.
        try {
            ImageLoader2.loadListImage(20, item.getFile_path(), icIv);
            titleTv.setText(item.getTitle());
            nameTv.setText(item.getPublisher_name());
            timeTv.setText(item.getPublisher_time());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
