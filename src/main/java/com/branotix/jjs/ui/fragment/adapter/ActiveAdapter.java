/*
 * Binds each activity entry's meeting time, title and image into an item_active row. The
 * LoadMoreModule marker lets the quick-adapter library attach load-more paging to this list.
 */
package com.branotix.jjs.ui.fragment.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.model.HttpActiveListModel;
import com.branotix.jjs.util.ImageLoader2;

import java.util.List;

/**
 * 活动列表Adapter
 */
public class ActiveAdapter extends BaseQuickAdapter<HttpActiveListModel.InfoBean,BaseViewHolder> implements LoadMoreModule {

    public ActiveAdapter(List<HttpActiveListModel.InfoBean> data) {
        super(R.layout.item_active, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HttpActiveListModel.InfoBean item) {
        TextView title = helper.getView(R.id.tv_item_active_title);
        TextView time = helper.getView(R.id.tv_item_active_time);
        ImageView iv = helper.getView(R.id.iv_item_active_ic);
        // If any of the three calls throws, the exception is printed and the remaining steps are
        // skipped, so the recycled row keeps its older content in those views. Appending an empty
        // string turns a null value into the text "null".
        try {
            time.setText(item.getMeet_time() + "");
            title.setText(item.getTitle() + "");
            // The value 20 is passed straight to ImageLoader2.loadListImage together with the
            // image path.
            ImageLoader2.loadListImage(20, item.getFile_path(), iv);
        }catch (Exception e){
            e.printStackTrace();
        }


    }
}
