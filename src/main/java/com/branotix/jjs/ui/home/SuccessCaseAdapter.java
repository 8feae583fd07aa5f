/*
 * Inflates item_main_success_case for each entry in the list. convert only looks up the photo
 * view, so each row shows the layout as inflated, and MainHomeHomeAdapter supplies eight empty
 * entries.
 */
package com.branotix.jjs.ui.home;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.model.BaseModel;

import java.util.List;

/**
 * @ClassName SuccessCaseAdapter.class
 * @Description 首页成功案例列表适配器
 */
public class SuccessCaseAdapter extends BaseQuickAdapter<BaseModel, BaseViewHolder> {

    public SuccessCaseAdapter(@Nullable List<BaseModel> data) {
        super(R.layout.item_main_success_case, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BaseModel item) {
        ImageView photo =  helper.getView(R.id.iv_item_success_case_photo);
    }


}
