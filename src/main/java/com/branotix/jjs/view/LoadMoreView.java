/*
 * Supplies the load-more footer's views to the list library. getRootView inflates view_load_more
 * for each footer holder, and the four getters pick its state views by id from that holder for the
 * library to switch between.
 */
package com.branotix.jjs.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.branotix.jjs.R;
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Footer of every list with load-more: a spinner while loading, blank once a page has loaded, a
 * retry hint when a load failed and a note when there is no more data. Set as the default in
 * JJSApplication.
 */
public class LoadMoreView extends BaseLoadMoreView {

    @NonNull
    @Override
    public View getRootView(@NonNull ViewGroup parent) {
        // attachToRoot is false because the list attaches holder views itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_load_more, parent, false);
    }

    @NonNull
    @Override
    public View getLoadingView(@NonNull BaseViewHolder holder) {
        // All four ids must exist in view_load_more, since each getter promises a non-null view.
        return holder.getView(R.id.ll_load_more_loading);
    }

    @NonNull
    @Override
    public View getLoadComplete(@NonNull BaseViewHolder holder) {
        return holder.getView(R.id.fl_load_more_complete);
    }

    @NonNull
    @Override
    public View getLoadEndView(@NonNull BaseViewHolder holder) {
        return holder.getView(R.id.fl_load_more_end);
    }

    @NonNull
    @Override
    public View getLoadFailView(@NonNull BaseViewHolder holder) {
        return holder.getView(R.id.fl_load_more_fail);
    }
}
