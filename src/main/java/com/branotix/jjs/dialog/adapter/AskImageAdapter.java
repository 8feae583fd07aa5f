/*
 * Shows each string in the list as an image in its own row, loaded through
 * ImageLoader2.loadListImage.
 */
package com.branotix.jjs.dialog.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.util.ImageLoader2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class AskImageAdapter extends BaseQuickAdapter<String,BaseViewHolder>{

    public AskImageAdapter(@Nullable List<String> data) {
        super(R.layout.item_dialog_ask_image,data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        ImageView image = helper.getView(R.id.iv_item_ask_image);
        // The item string is passed as the image source, with no null or empty check here.
        ImageLoader2.loadListImage(14,item,image);
    }
}
