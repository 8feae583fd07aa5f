/*
 * Adapter for BaseModel rows using the platform's activity_list_item layout. convert binds no
 * fields, so each row shows that layout exactly as inflated.
 */
package com.branotix.jjs.ui.home.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.model.BaseModel;

import java.util.List;

public class RecommendAdapter extends BaseQuickAdapter<BaseModel, BaseViewHolder> {

    public RecommendAdapter(@Nullable List<BaseModel> data) {
        super(android.R.layout.activity_list_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BaseModel model) {

    }
}
