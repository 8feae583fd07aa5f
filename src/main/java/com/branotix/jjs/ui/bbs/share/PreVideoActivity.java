/*
 * Previews a recorded video clip and lets the user either keep it or record another. initView
 * reads the clip path and a height-to-width ratio from the launching intent and sizes the video
 * view to the screen width. setupVideo loads the clip and shows a still frame of it as the
 * background, and onResume shows the controls and runs setupVideo again. Once rendering starts the
 * controls fade out, and after that a tap on the video brings in the title bar. Keeping the clip
 * and closing both post the current path in a ChangeVideoPathEvent and finish, while a retake
 * replaces the path and frame size and sets the video up again.
 */
package com.branotix.jjs.ui.bbs.share;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.model.ChangeVideoPathEvent;
import com.branotix.jjs.util.Logger;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.PictureHelper;
import com.branotix.jjs.util.ViewSizeUtils;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.HashMap;

public class PreVideoActivity extends BaseActivity {

    private ImageView closeView;
    private String videoPath;
    /**
     * Height-to-width ratio of the preview area, read from the intent; initView multiplies the
     * screen width by it to get the starting height.
     */
    private float zoomRatio;
    private ImageView playView;
    private RelativeLayout titleLayout;
    private TextView retakeBottomView;
    private TextView retakeTopView;
    private TextView reuseView;
    /**
     * Frame size handed to ViewSizeUtils.setViewSizeByRatio: at first the screen width and that
     * width times zoomRatio, after a retake the picked clip's still-frame size.
     */
    private int videoWidth;
    private int videoHeight;
    private VideoView videoView;

    @Override
    public void initView() {
        closeView = findViewById(R.id.iv_pre_video_close);
        playView = findViewById(R.id.iv_pre_video_play_sj);
        HashMap<String, Object> map = Navigator.getParamsMap(getIntent());
        videoPath = (String) map.get("key_videoPath");
        zoomRatio = (float) map.get("key_videoPath_zoom");
        retakeBottomView = findViewById(R.id.tv_pre_video_re_take_bottom);
        retakeTopView = findViewById(R.id.tv_pre_video_re_take_top);
        reuseView = findViewById(R.id.tv_pre_video_re_use);
        videoView = findViewById(R.id.vv_pre_video_show);
        videoWidth = ScreenUtils.getScreenWidth(this);
        // For example, a 1080-pixel-wide screen and a ratio of 1.5 give a height of 1620.
        videoHeight = (int) (videoWidth * zoomRatio);

        titleLayout = findViewById(R.id.rl_pre_video_title);
        initPlaceholder();
        // The video view and videoPath must be assigned above before setupVideo uses them.
        setupVideo();

    }

    @Override
    public void initData() {
        playView.setOnClickListener(this);
        retakeTopView.setOnClickListener(this);
        // Taps on the video itself are routed through onClick as well.
        videoView.setOnClickListener(this);
        retakeBottomView.setOnClickListener(this);
        reuseView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pre_video_re_take_bottom:
            case R.id.tv_pre_video_re_take_top:
                pickVideo();
                break;
            case R.id.tv_pre_video_re_use:
            // Keeping the clip and closing the screen behave the same: both report videoPath,
            // which after any retake is the newest recorded clip, and then finish.
            case R.id.iv_pre_video_close:
                ChangeVideoPathEvent event = new ChangeVideoPathEvent();
                event.setPath(videoPath);
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                finish();
                break;
            case R.id.iv_pre_video_play_sj:
                videoView.start();
                break;
            case R.id.vv_pre_video_show:
                // The play button stays shown until hideControls finishes, so the title bar only
                // slides in once playback has started and the controls are gone.
                if (!playView.isShown()) {
                    showTitle();
                }
                break;
        }
    }

    private void showTitle() {
        // Slides the title bar in from the top with the title_top_enter animation; showControls
        // hides it again.
        Animation enter = AnimationUtils.loadAnimation(this, R.anim.title_top_enter);
        titleLayout.setAnimation(enter);
        titleLayout.setVisibility(View.VISIBLE);
        enter.start();
    }

    private void initPlaceholder() {
    }

    private void setupVideo() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The info listener is set on each prepared player so it catches that player's
                // first rendered frame.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        //主要更换背景的逻辑
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            // Removing the thumbnail background lets the rendered video show
                            // through, and then the controls fade out.
                            videoView.setBackgroundColor(Color.TRANSPARENT);
                            hideControls();
                        }
                        return true;
                    }
                });
            }
        });
        videoView.setVideoPath(videoPath);
        // pickVideo replaces videoWidth and videoHeight with the new clip's frame size before
        // calling here again.
        ViewSizeUtils.setViewSizeByRatio(videoView, videoWidth, videoHeight);
        // Glide decodes a still frame from the clip path, and it becomes the view background so a
        // picture is visible before playback starts.
        Glide.with(this).asBitmap().load(videoPath).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                videoView.setBackground(bitmapDrawable);
            }
        });
    }

    private void hideControls() {
        // One animation instance drives all three views, so a single end callback can hide them
        // together.
        final Animation exit = AnimationUtils.loadAnimation(this, R.anim.dialog_loading_slow_exit);
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AppHelper.runOnMainThread(new AppHelper.Task() {
                    @Override
                    public void run() {
                        // The views are made GONE, not only faded, so the play button stops
                        // counting as shown and a tap on the video shows the title.
                        retakeBottomView.setVisibility(View.GONE);
                        playView.setVisibility(View.GONE);
                        reuseView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        retakeBottomView.setAnimation(exit);
        playView.setAnimation(exit);
        reuseView.setAnimation(exit);
        exit.start();
    }

    private void pickVideo() {
        // A recorder result that is null or empty leaves the current clip untouched.
        PictureHelper.recordVideo(new StringCallback() {
            @Override
            public void onResult(String content) {
                if (!TextUtils.isEmpty(content)) {
                    videoPath = content;
                    Glide.with(PreVideoActivity.this).asBitmap().load(videoPath).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The new clip's frame size replaces the screen-based size, so the
                            // view takes the recorded clip's proportions.
                            videoWidth = resource.getWidth();
                            videoHeight = resource.getHeight();
                            // The controls come back and setupVideo reloads the new path; the
                            // start of rendering will hide the controls again.
                            showControls();
                            setupVideo();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restores the controls and reloads videoPath, so the preview shows a still
        // frame with the play button visible.
        showControls();
        setupVideo();
        Logger.error(playView.getWidth() + "=====" + playView.getHeight());
    }

    private void showControls() {
        // This is the reverse of hideControls and showTitle: the title is hidden and the
        // playback controls are shown.
        titleLayout.setVisibility(View.GONE);
        retakeBottomView.setVisibility(View.VISIBLE);
        playView.setVisibility(View.VISIBLE);
        reuseView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_video);
    }
}
