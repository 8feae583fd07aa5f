/*
 * Binds each loaded comment of a shared post into a list row showing its text, author name, time
 * and author avatar; implementing LoadMoreModule gives the details screen the load-more control it
 * uses for paging.
 */
package com.branotix.jjs.ui.bbs.share;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.model.HttpShareDetailsCommentModel;
import com.branotix.jjs.util.ImageLoader2;

import java.util.List;

public class ShareDetailsCommentAdapter extends BaseQuickAdapter<HttpShareDetailsCommentModel.InfoBean, BaseViewHolder> implements LoadMoreModule {

    public ShareDetailsCommentAdapter(@Nullable List<HttpShareDetailsCommentModel.InfoBean> data) {
        // Rows use the item_share_comment layout, and the passed list is the starting data.
        super(R.layout.item_share_comment,data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, HttpShareDetailsCommentModel.InfoBean item) {
        TextView contentText = helper.getView(R.id.tv_item_share_comment_content);
        TextView nameText = helper.getView(R.id.tv_item_share_comment_name);
        TextView timeText = helper.getView(R.id.tv_item_share_comment_time);
        ImageView avatarImage = helper.getView(R.id.iv_item_share_comment_user);
        try {
            // Concatenating with an empty string turns any field value into text, and a null field
            // shows as the word null.
            contentText.setText(""+item.getContent());
            nameText.setText(""+item.getRealname());
            timeText.setText(""+item.getAdd_time());
            ImageLoader2.loadAvatar(item.getFile_path(),avatarImage);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
