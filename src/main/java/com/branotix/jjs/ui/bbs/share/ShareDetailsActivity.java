/*
 * Shows one shared post with its comments. The post is either a news item with a cover image and
 * HTML text or a video, and it sits in a header view above a paged comment list. initView reads
 * the post id and an optional list position from the intent and builds the list and header, then
 * initData wires the clicks and, when an id is present, loads the detail and the first comment
 * page. Detail results are kept in detailModel, which like and share clicks depend on. Liking sets
 * the like state and count locally from the server's sign and, when a position was given, posts a
 * ChangeLikeEvent; posting a comment reloads the list from page one.
 */
package com.branotix.jjs.ui.bbs.share;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.dialog.input.InputCallback;
import com.branotix.jjs.model.ChangeLikeEvent;
import com.branotix.jjs.model.HttpChangeLikeModel;
import com.branotix.jjs.model.HttpResult;
import com.branotix.jjs.model.HttpShareDetailsCommentModel;
import com.branotix.jjs.model.HttpShareDetailsModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.HtmlUtils;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.ShareUtils;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.util.ViewSizeUtils;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareDetailsActivity extends BaseActivity {

    private String shareId;
    /**
     * List row this post came from; it stays -1 when the intent has none, and then no
     * ChangeLikeEvent is posted.
     */
    private int position = -1;//点赞

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView commentList;
    /**
     * Local copy of the loaded comments, cleared on every refresh and extended by each further
     * page.
     */
    private List<HttpShareDetailsCommentModel.InfoBean> comments;
    private ShareDetailsCommentAdapter commentAdapter;
    private View headerView;

    private RelativeLayout backgroundLayout;

    private Button commentButton;
    private ImageView likeView;
    private ImageView shareView;
    private ImageView closeView;

    /**
     * Next comment page to request: reset to 1 on a refresh and advanced after each non-empty
     * page.
     */
    private int page = 1;

    HttpShareDetailsModel.InfoBean info;//详情

    //header
    private TextView contentText;
    private TextView cardTypeText;
    private TextView weightText;
    private TextView timeText;
    private TextView commentCountText;
    private TextView likeCountText;
    private ImageView publisherImage;

    /**
     * Video widgets live in the header; the controller is created in initHeaderView and is hidden
     * whenever the list scrolls.
     */
    private VideoView videoView;
    private MediaController mediaController;
    private ImageView coverImage;
    private View topDivider;

    @Override
    public void initView() {

        likeView = findViewById(R.id.iv_share_details_like);
        shareView = findViewById(R.id.iv_share_details_share);
        closeView = findViewById(R.id.iv_share_details_close);
        backgroundLayout = findViewById(R.id.rl_share_details_bg);
        commentButton = findViewById(R.id.bt_share_details_comment);

        HashMap<String, Object> map = Navigator.getParamsMap(getIntent());
        shareId = (String) map.get("key_ID");
        try {
            // A missing key unboxes null and a value of another type fails the cast; either
            // exception is caught and position keeps -1.
            position = (Integer) Navigator.getParamsMap(getIntent()).get("key_position");
        } catch (Exception e) {
            e.printStackTrace();
        }

        swipeRefresh = findViewById(R.id.sw_share_details_refresh);
        commentList = findViewById(R.id.rv_share_details);
        comments = new ArrayList<>();
        // The adapter must exist before initHeaderView, which attaches the header and footer to
        // it.
        commentAdapter = new ShareDetailsCommentAdapter(comments);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentList.setAdapter(commentAdapter);
        initHeaderView();
    }

    @Override
    public void initData() {
        commentButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        likeView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the first comment page and the detail; the spinner is turned off
                // at once, not when the responses arrive.
                loadComments(true);
                loadDetail(true);
                swipeRefresh.setRefreshing(false);
            }
        });
        // Loading more stays off until a refresh returns at least one comment, which enables it in
        // onCommentsLoaded.
        commentAdapter.getLoadMoreModule().setAutoLoadMore(false);
        commentAdapter.getLoadMoreModule().setEnableLoadMore(false);
        commentAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadComments(false);
            }
        });
        // Without an id nothing is requested, so detailModel stays null and the like and share
        // buttons do nothing.
        if (!TextUtils.isEmpty(shareId)) {
            loadDetail(true);//详情
            loadComments(true);
        }

        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling moves the header, so the floating controller is hidden instead of
                // staying where the video was.
                if (mediaController != null) {
                    mediaController.hide();
                }
            }
        });
    }

    private void loadDetail(boolean showProgress) {
        if (showProgress) {
            DialogUtils.showLoading(this);
        }
        HttpCallback<HttpShareDetailsModel> callback = new HttpCallback<HttpShareDetailsModel>() {
            @Override
            public void onSuccess(HttpShareDetailsModel result, String msg) {
                // Only a result with info replaces detailModel and rebinds the header; errors
                // leave the previous content in place.
                if (result != null && result.getInfo() != null) {
                    detailModel = result;
                    bindDetail(result);
                }
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onComplete() {
            }
        };
        ApiClient.request(ApiClient.getApiService().getShareDetails(shareId), callback);
    }

    /**
     * Latest successful detail response; onLikeChanged edits its info in place to keep the like
     * state and count.
     */
    private HttpShareDetailsModel detailModel;

    private void bindDetail(HttpShareDetailsModel data) {
        HttpShareDetailsModel.InfoBean info = data.getInfo();
        // A news tag shows the cover and HTML text, a video tag shows only the video; any other
        // tag leaves visibility as it was and still fills the fields below.
        if (info.getType_tag().equals("news")) {
            //图文
            videoView.setVisibility(View.GONE);
            coverImage.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.VISIBLE);
            showNewsContent(info);
        } else if (info.getType_tag().equals("video")) {
            //视频
            coverImage.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.GONE);
            Uri uri = Uri.parse(info.getFile_path());
            videoView.setVideoURI(uri);
            setupVideo(info);
        }
        // Concatenating with an empty string turns the field values into text for setText.
        timeText.setText("" + info.getNeed_time());
        cardTypeText.setText("" + info.getService_name());
        weightText.setText("" + info.getReduce_weight());
        commentCountText.setText("" + info.getComment_count());
        likeCountText.setText("" + info.getLike_count());
        // The liked state sets both the icon beside the like count and the like button;
        // onLikeChanged repeats this choice after a toggle.
        if (info.isIs_like()) {
            likeCountText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_like_active), null, null, null);
            likeView.setImageResource(R.drawable.ic_like_active);
        } else {
            likeCountText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_like), null, null, null);
            likeView.setImageResource(R.drawable.ic_like);
        }
        ImageLoader2.loadAvatar(info.getPublisher_image(), publisherImage);
        // The listener is replaced on every bind and toggles the like for this info object, which
        // is the one detailModel holds.
        likeCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeShare(info);
            }
        });
    }

    private void setupVideo(HttpShareDetailsModel.InfoBean data) {
        String bgPath = data.getImage_path();
        // mediaController is created in initHeaderView, which must have run before this.
        videoView.setMediaController(mediaController);
        // On prepare, the clip is scaled to fill the view with its edges cropped, and it starts at
        // once with the controller hidden.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                videoView.start();
                mediaController.hide();
            }
        });

        // The view is sized from the cover image's proportions, not the video's, once Glide has
        // decoded the cover.
        Glide.with(this)
                .asBitmap()
                .load(bgPath)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        int videoWidth = resource.getWidth() - 1;
                        int videoHeight = resource.getHeight();

                        ViewSizeUtils.setViewSizeByRatio(videoView, videoWidth, videoHeight);
                        // After the cover loads, a tap on the card type text starts the video if
                        // it is not playing.
                        cardTypeText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!videoView.isPlaying()) {
                                    videoView.start();
                                }
                                videoView.isPlaying();
                            }
                        });
                        // The divider only shows for a wider-than-tall cover: a 1280 by 720 cover
                        // gives 1279 against 720 and shows it, while a 720 by 720 cover gives 719
                        // against 720 and hides it.
                        if (videoWidth > videoHeight) {
                            topDivider.setVisibility(View.VISIBLE);
                        } else {
                            topDivider.setVisibility(View.GONE);
                        }
                    }
                });
    }


    private void showNewsContent(HttpShareDetailsModel.InfoBean info) {
        // News posts never show the top divider, and their HTML content is rendered into
        // contentText.
        ImageLoader2.loadThumbnail(info.getImage_path(), coverImage);
        topDivider.setVisibility(View.GONE);
        HtmlUtils.setHtmlText(info.getContent(), contentText);
    }

    private void initHeaderView() {
        // Inflated with no parent; the adapter places it above the comments, so the post widgets
        // are looked up on headerView rather than on the activity.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_share_details, null);
        contentText = headerView.findViewById(R.id.tv_header_share_details_content);
        cardTypeText = headerView.findViewById(R.id.tv_header_share_details_card_type);
        weightText = headerView.findViewById(R.id.tv_header_share_details_weight);
        timeText = headerView.findViewById(R.id.tv_header_share_details_time);
        commentCountText = headerView.findViewById(R.id.tv_header_share_details_comment);
        likeCountText = headerView.findViewById(R.id.tv_header_share_details_like);
        publisherImage = headerView.findViewById(R.id.iv_header_share_details_user);
        topDivider = headerView.findViewById(R.id.v_header_share_details_top);

        videoView = headerView.findViewById(R.id.vv_header_share_details_show);
        // The second argument turns on the controller's rewind and fast-forward buttons.
        mediaController = new MediaController(this, true);
        coverImage = headerView.findViewById(R.id.iv_header_share_details_show);
        commentAdapter.setHeaderView(headerView);

        // A fixed footer view sits below the last comment.
        View view = LayoutInflater.from(this).inflate(R.layout.foot_view_150dp, null);
        commentAdapter.setFooterView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share_details_close:
                finish();
                break;
            case R.id.bt_share_details_comment:
                // The input dialog is dismissed only when the comment is posted; on an error it
                // stays open and a toast shows the message.
                DialogUtils.showEditText(new InputCallback() {
                    @Override
                    public void onInput(String content) {
                        //请求网络>>评论
                        postComment(content);
                    }
                });
                break;
            case R.id.iv_share_details_like:
                // Likes and shares need a loaded detail, so these taps are ignored before
                // loadDetail succeeds.
                if (detailModel != null && detailModel.getInfo() != null) {
                    likeShare(detailModel.getInfo());
                }
                break;
            case R.id.iv_share_details_share:
                //分享
                if (detailModel != null && detailModel.getInfo() != null) {
                    // Shares the cover image with a fixed title, a source tag and the post id as
                    // text.
                    ShareUtils.share(detailModel.getInfo().getImage_path(), "瘦身案例分享", "from_bbs_share", "" + detailModel.getInfo().getId());
                }
                break;
        }
    }

    private void likeShare(HttpShareDetailsModel.InfoBean info) {
        ParamsMap map = new ParamsMap();
        map.add("share_id", info.getId());
        DialogUtils.showLoading();
        HttpCallback<HttpChangeLikeModel> callback = new HttpCallback<HttpChangeLikeModel>() {
            @Override
            public void onSuccess(HttpChangeLikeModel result, String msg) {
                // The new state comes from the server's sign, not from flipping the local flag.
                onLikeChanged(result);
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onComplete() {
            }
        };
        ApiClient.request(ApiClient.getApiService().likeShare(map.getMap()), callback);
    }

    private void onLikeChanged(HttpChangeLikeModel result) {
        if (result != null && result.getInfo() != null) {
            // A positive sign means liked and the count goes up by one, for example 10 to 11; zero
            // or a negative sign means not liked, and 10 becomes 9.
            int sign = result.getInfo().getSign();
            HttpShareDetailsModel.InfoBean info = detailModel.getInfo();
            int likeCount = info.getLike_count();
            if (sign > 0) {
                //喜欢
                info.setIs_like(true);
                info.setLike_count(likeCount + 1);
            } else {
                //取消喜欢
                info.setLike_count(likeCount - 1);
                info.setIs_like(false);
            }
            commentCountText.setText("" + info.getComment_count());
            likeCountText.setText("" + info.getLike_count());
            if (info.isIs_like()) {
                likeCountText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_like_active), null, null, null);
                likeView.setImageResource(R.drawable.ic_like_active);
            } else {
                likeCountText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_like), null, null, null);
                likeView.setImageResource(R.drawable.ic_like);
            }

            // Without a list position there is no row to update, so only this screen changes.
            if (position == -1) {
                return;
            }
            // The event carries the new count, the like flag and the row position for whichever
            // list listens.
            ChangeLikeEvent event = new ChangeLikeEvent();
            event.setCount(info.getLike_count());
            event.setLike(info.isIs_like());
            event.setPosition(position);
            org.greenrobot.eventbus.EventBus.getDefault().post(event);
        }
    }

    private void postComment(String content) {
        // An empty post id stops here, before any loading dialog or request.
        if (TextUtils.isEmpty(shareId)) {
            ToastUtils.showToast("ID异常");
            return;
        }
        DialogUtils.showLoading();
        ParamsMap map = new ParamsMap();
        map.add("share_id", shareId);
        map.add("content", content);
        ApiClient.request(ApiClient.getApiService().postShareComment(map.getMap()), new HttpCallback<HttpResult>() {
            @Override
            public void onSuccess(HttpResult result, String msg) {
                DialogUtils.dismissEditText();
                ToastUtils.showToast("" + msg);
                // Reloading from page one picks up the new comment and resets paging.
                loadComments(true);
            }

            @Override
            public void onError(String error) {
                ToastUtils.showToast(error);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    private void loadComments(boolean showProgress) {
        // The flag means both show the spinner and this is a refresh: a refresh restarts at page
        // 1, while a load-more keeps the current page.
        if (showProgress) {
            page = 1;
            DialogUtils.showLoading(this);
        }
        ParamsMap params = new ParamsMap();
        params.add("share_id", shareId);
        // For example, after a refresh that returns comments page is 2, so the first load-more
        // asks for page 2 and a non-empty reply moves it to 3.
        params.add("page", page);
        ApiClient.request(ApiClient.getApiService().getShareComments(params.getMap()), new HttpCallback<HttpShareDetailsCommentModel>() {
            @Override
            public void onSuccess(HttpShareDetailsCommentModel result, String msg) {
                if (result != null && result.getInfo() != null) {
                    // The refresh flag is passed through so the result replaces or extends the
                    // list.
                    onCommentsLoaded(result, showProgress);
                }
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void onCommentsLoaded(HttpShareDetailsCommentModel result, boolean isRefreshingData) {
        // Any non-empty page moves paging forward before the list is updated.
        if (result != null && result.getInfo().size() >= 1) {
            if (result.getInfo().size() > 0) {
                page++;
            }
            if (isRefreshingData) {
                // A refresh replaces the list and re-enables load-more, which initData left
                // switched off.
                comments.clear();
                commentAdapter.getLoadMoreModule().setAutoLoadMore(true);
                commentAdapter.getLoadMoreModule().setEnableLoadMore(true);
                commentAdapter.getLoadMoreModule().loadMoreComplete();
                commentAdapter.setNewData(result.getInfo());
                comments.addAll(result.getInfo());
            } else {
                if (result.getInfo().size() > 0) {
                    commentAdapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    commentAdapter.getLoadMoreModule().loadMoreEnd();
                }
                // Later pages are appended both to the local list and to the adapter.
                comments.addAll(result.getInfo());
                commentAdapter.addData(result.getInfo());
            }
        } else {
            // An empty reply to a refresh clears the list and shows it empty.
            if (isRefreshingData) {
                comments.clear();
                commentAdapter.setNewData(new ArrayList<HttpShareDetailsCommentModel.InfoBean>());
                commentAdapter.notifyDataSetChanged();
            } else {
                // no more comments to load
                commentAdapter.getLoadMoreModule().loadMoreEnd();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_details);
    }

}
