/*
 * Shows one item's detail page. It reads an id from the launching intent, fetches that item and
 * binds its title, category, like count and HTML content, plus either a cover image or a playable
 * video. initView must run before initData, because initData attaches listeners to the views found
 * there and then starts the first load. Liking sends a request and, on success, fetches the item
 * again with isClick set, so only the like icon and count are redrawn. Every request depends on
 * the id kept in detailId.
 */
package com.branotix.jjs.ui.home.one;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.model.HttpOneDetailsModel;
import com.branotix.jjs.model.HttpResult;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.HtmlUtils;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.util.ViewSizeUtils;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;

public class OneDetailActivity extends BaseActivity {


    private String detailId;
    private ImageView playButton;
    private TextView titleText;
    private TextView typeText;
    private TextView likeText;
    private ImageView shareButton;
    private TextView contentText;
    private ImageView lockButton;
    private ImageView coverImage;
    private VideoView videoView;
    private ImageView closeButton;

    // 收藏
    private void sendLike() {

        // With no id there is nothing to like, so it returns before showing the loading dialog or
        // sending anything.
        if (TextUtils.isEmpty(detailId))
            return;

        DialogUtils.showLoading();

        // The request body carries action=like. The reply body is not read; the new like state
        // comes from the reload that follows.
        ParamsMap paramsMap = new ParamsMap();
        paramsMap.add("action", "like");
        ApiClient.request(ApiClient.getApiService().patchClass(detailId + "", paramsMap.getMap()), new HttpCallback<HttpResult>() {
            @Override
            public void onSuccess(HttpResult result, String message) {
                // Passing true makes bindDetail touch only the like icon and count, so the media
                // views and their listeners are left as they are.
                loadDetail(true);
            }

            @Override
            public void onError(String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {

        // The cast throws if key_ID holds something other than a String. The exception is only
        // printed and detailId stays null, so loadDetail later reports the bad id with a toast.
        try {
            detailId = (String) Navigator.getParamsMap(getIntent()).get("key_ID");

        } catch (Exception e) {
            e.printStackTrace();
        }

        closeButton = findViewById(R.id.iv_one_details_close);
        coverImage = findViewById(R.id.iv_one_details_show);
        videoView = findViewById(R.id.vv_one_details_show);
        playButton = findViewById(R.id.iv_one_details_play);
        lockButton = findViewById(R.id.iv_one_details_lock);
        shareButton = findViewById(R.id.iv_one_details_share);
        titleText = findViewById(R.id.tv_one_details_title);
        typeText = findViewById(R.id.tv_one_details_type);
        likeText = findViewById(R.id.tv_one_details_like);
        contentText = findViewById(R.id.tv_one_details_content);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_detail);
    }

    /**
     * Wires the controls and thumbnail for a type 2 item. file_path serves as the thumbnail, while
     * the caller has already set the video itself from attachment_path.
     */
    private void setupMedia(HttpOneDetailsModel model) {

        final String src_thumb_image = model.getFile_path();

        // The play button and taps on the video both toggle playback. The button is visible
        // exactly while the video is paused, so the two controls stay in step.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!videoView.isPlaying()) {
                    videoView.start();
                    playButton.setVisibility(View.GONE);
                } else {
                    videoView.pause();
                    playButton.setVisibility(View.VISIBLE);
                }
            }
        });

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setVisibility(View.VISIBLE);
                } else {
                    videoView.start();
                    playButton.setVisibility(View.GONE);
                }
            }
        });
        // 设置视频缩略大小
        Glide.with(this).asBitmap().load(src_thumb_image).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                // The thumbnail's pixel size sets the video view's aspect ratio; a 640 by 360
                // thumbnail passes 639 and 360.
                int width_image = resource.getWidth() - 1;
                int height_image = resource.getHeight();
                ViewSizeUtils.setViewSizeByRatio(videoView, width_image, height_image);
            }
        });

        // The thumbnail set as background below covers the view until playback begins. Once the
        // first video frame renders, the background turns transparent so the frame shows through.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {

                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            videoView.setBackgroundColor(Color.TRANSPARENT);
                        }
                        return true;
                    }
                });
            }
        });

        Glide.with(this).asBitmap().load(src_thumb_image).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                // This second load of the same image becomes the video view's background, the
                // still picture shown before playback.
                BitmapDrawable bd = new BitmapDrawable(resource);
                videoView.setBackground(bd);
            }
        });
    }

    @Override
    public void initData() {

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        likeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLike();
            }
        });

        // The first load passes false so that bindDetail fills in every field and sets up the
        // media.
        loadDetail(false);
    }

    private void loadDetail(final boolean isClick) {

        // An empty or null id, including after a failed cast in initView, stops here with a toast
        // and sends no request.
        if (TextUtils.isEmpty(detailId)) {
            ToastUtils.showToast("ID异常");
            return;
        }

        ApiClient.request(ApiClient.getApiService().getClassDetails(detailId), new HttpCallback<HttpOneDetailsModel>() {
            @Override
            public void onSuccess(HttpOneDetailsModel data, String message) {

                // A null body is ignored without a message, leaving the views as they were.
                if (data == null)
                    return;

                bindDetail(data, isClick);
            }

            @Override
            public void onError(String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void bindDetail(HttpOneDetailsModel model, boolean isClick) {

        // isClick true is the refresh after a like. Only the like state changes, so the title,
        // content and media are not rebound.
        if (isClick) {

            // An is_like value of 1 picks the active icon; any other value shows the plain one.
            if (model.getIs_like() == 1) {
                likeText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_like_active), null, null, null);
            } else {
                likeText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_like), null, null, null);
            }

            likeText.setText("" + model.getLike());
        } else {

            if (model.getIs_like() == 1) {
                likeText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_like_active), null, null, null);
            } else {
                likeText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_like), null, null, null);
            }

            // Type 1 shows a cover image and type 2 a video with a play button. Any other type
            // only hides the play button and leaves the other views as the layout set them.
            if (model.getType() == 1) {

                playButton.setVisibility(View.GONE);
                coverImage.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);

                loadCover(model);
            } else if (model.getType() == 2) {

                playButton.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);

                // attachment_path is the playable video; file_path is used only as its thumbnail
                // inside setupMedia.
                Uri videoURI = Uri.parse(model.getAttachment_path());
                videoView.setVideoURI(videoURI);

                setupMedia(model);
            } else {
                playButton.setVisibility(View.GONE);
            }

            titleText.setText(model.getTitle());
            typeText.setText(model.getCategory_name());
            likeText.setText("" + model.getLike());

            // The content is rendered as HTML through HtmlUtils rather than set as plain text.
            HtmlUtils.setHtmlText(model.getContent(), contentText);
        }
    }

    private void loadCover(HttpOneDetailsModel model) {

        // A type 1 item shows its file_path image as the cover.
        String path = model.getFile_path();
        ImageLoader2.loadThumbnail(path, coverImage);
    }
}
