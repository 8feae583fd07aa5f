/*
 * Lists shared posts, each with an image, the publisher's avatar, service name, weight figure,
 * time, comment count and like count, plus a play icon for posts that are not news. Tapping the
 * like count sends a like request for that share, and the reply's sign decides whether the row
 * becomes liked or unliked. The like count is then adjusted by one in the bound data and the list
 * is rebound. LoadMoreModule lets the list library page in more posts.
 */
package com.branotix.jjs.ui.fragment.adapter;

import android.graphics.drawable.Drawable;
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
import com.branotix.jjs.model.HttpShareListModel;
import com.branotix.jjs.model.ParamsMap;

import java.util.List;

public class ShareAdapter extends BaseQuickAdapter<HttpShareListModel.InfoBean, BaseViewHolder>
        implements LoadMoreModule {

    public ShareAdapter(List<HttpShareListModel.InfoBean> data) {
        super(R.layout.item_share_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HttpShareListModel.InfoBean item) {
        ImageView icIv = helper.getView(R.id.iv_item_share_list_ic);
        ImageView userIv = helper.getView(R.id.iv_item_share_list_user);
        ImageView playIv = helper.getView(R.id.iv_item_share_list_play);
        TextView typeTv = helper.getView(R.id.tv_item_share_list_card_type);
        TextView weightTv = helper.getView(R.id.tv_item_share_list_weight);
        TextView timeTv = helper.getView(R.id.tv_item_share_list_time);
        TextView commentTv = helper.getView(R.id.tv_item_share_list_comment);
        TextView likeTv = helper.getView(R.id.tv_item_share_list_like);


        timeTv.setText("" + item.getNeed_time());
        typeTv.setText("" + item.getService_name());
        weightTv.setText("" + item.getReduce_weight());
        commentTv.setText("" + item.getComment_count());
        likeTv.setText("" + item.getLike_count());
        // The constant is on the left of equals, so a null tag counts as not news and the play
        // icon is shown.
        String typeTag = item.getType_tag();
        if ("news".equals(typeTag)) {
            playIv.setVisibility(View.GONE);
        } else {
            playIv.setVisibility(View.VISIBLE);
        }

        // The heart drawable sits to the left of the like count; ic_like_active marks a liked post
        // and ic_like one that is not.
        if (item.isIs_like()) {
            Drawable likeSelected = getContext().getResources().getDrawable(R.drawable.ic_like_active);
            likeTv.setCompoundDrawablesWithIntrinsicBounds(likeSelected, null, null, null);
        } else {
            Drawable like = getContext().getResources().getDrawable(R.drawable.ic_like);
            likeTv.setCompoundDrawablesWithIntrinsicBounds(like, null, null, null);
        }
        ImageLoader2.loadAvatar(item.getPublisher_image(), userIv);
        // A failure while starting the image load is printed and does not stop the like listener
        // from being set below.
        try {
            ImageLoader2.loadRoundedImage(20,item.getImage_path(), icIv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener captures this bind's item, so the request targets the post shown in the row
        // when it was tapped.
        likeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                likeShare(item);
            }
        });
    }

    /**
     * Only the share id is sent, and the server's reply, not the current is_like flag, decides the
     * new state.
     */
    private void likeShare(HttpShareListModel.InfoBean item) {
        ParamsMap map = new ParamsMap();
        map.add("share_id", item.getId());

        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().likeShare(map.getMap()),
                new HttpCallback<HttpChangeLikeModel>() {
                    @Override
                    public void onSuccess(HttpChangeLikeModel data, String des) {
                        // On error nothing changes, so the row keeps its previous like state and
                        // count. The position is taken when the reply arrives, so it follows the
                        // item's current place in the data (-1 once the list no longer holds it).
                        updateLikeState(data, getItemPosition(item));
                    }

                    @Override
                    public void onError(String error) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Nothing changes unless the reply and its info are present and the item is still in the list.
     * With a like count of 5, a positive sign sets it to 6 and marks the post liked; a sign of
     * zero or less sets it to 4 and clears the flag. notifyDataSetChanged then rebinds every
     * visible row, which redraws the heart and the count.
     */
    private void updateLikeState(HttpChangeLikeModel data, int position) {
        if (data != null && data.getInfo() != null && position >= 0) {
            int sign = data.getInfo().getSign();
            HttpShareListModel.InfoBean item = getData().get(position);
            int likeNum = item.getLike_count();
            if (sign > 0) {//点赞
                item.setIs_like(true);
                item.setLike_count(likeNum + 1);
            } else {//取消
                item.setLike_count(likeNum - 1);
                item.setIs_like(false);
            }
            notifyDataSetChanged();
        }
    }

}
