/*
 * Binds news items into list rows that show a thumbnail, a title and a like count, and lets the
 * user toggle a like from the row. A tap on the count sends the item's id to the like endpoint.
 * When the reply arrives, the item is looked up again in the adapter's data list. Its flag and
 * count are then changed in place by the sign the server returns, and only that row is redrawn.
 */
package com.branotix.jjs.ui.bbs.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.model.HttpChangeLikeModel;
import com.branotix.jjs.model.HttpNewsModel;
import com.branotix.jjs.model.ParamsMap;

import java.util.List;

public class NewsAdapter extends BaseQuickAdapter<HttpNewsModel.InfoBean, BaseViewHolder> implements LoadMoreModule {
    public NewsAdapter(List<HttpNewsModel.InfoBean> data) {
        super(R.layout.item_know_news,data);
    }

    /**
     * The click listener is set again on every bind because holders are recycled; each listener
     * captures the item bound at that moment.
     */
    @Override
    protected void convert(BaseViewHolder helper, HttpNewsModel.InfoBean item) {
        TextView titleView = helper.getView(R.id.tv_item_know_news_title);
        TextView likeView = helper.getView(R.id.tv_item_know_news_like);
        ImageView imageView = helper.getView(R.id.iv_item_know_news_ic);
        ImageLoader2.loadThumbnail(item.getFile_path(),imageView);
        likeView.setText(item.getLike_count() + "");
        titleView.setText(item.getTitle());

        // The icon follows isIs_like, so after updateLike flips the flag, the redraw from
        // notifyItemChanged swaps the drawable.
        if(item.isIs_like()){
            likeView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_like_active), null, null, null);
        }else{
            likeView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_like), null, null, null);
        }

        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike(item);
            }
        });
    }

    private void toggleLike(HttpNewsModel.InfoBean item){
        ParamsMap paramsMap = new ParamsMap();
        paramsMap.add("news_id",item.getId());
        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().likeNews(paramsMap.getMap()), new HttpCallback<HttpChangeLikeModel>() {
            @Override
            public void onSuccess(HttpChangeLikeModel data, String msg) {
                // The position is read when the reply arrives, so it follows the item's current
                // place in the data (-1 once the list no longer holds it).
                updateLike(data,getItemPosition(item));
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onComplete() {
            }
        });
    }



    /**
     * Only the server's sign decides the direction. A positive sign marks the item liked and adds
     * one; zero or below unmarks it and subtracts one. For example, a count of 5 with sign 1
     * becomes 6 with the active icon. A missing reply or a position of -1 leaves the data
     * untouched.
     */
    private void updateLike(HttpChangeLikeModel model, int position){
        if(model == null || model.getInfo() == null || position < 0) return;
        int sign = model.getInfo().getSign();
        HttpNewsModel.InfoBean item = getData().get(position);
        int likeCount = item.getLike_count();
        if(sign > 0) {
            item.setIs_like(true);
            item.setLike_count(likeCount + 1);

        }else{
            item.setLike_count(likeCount - 1);
            item.setIs_like(false);
        }
        notifyItemChanged(position);
    }

}
