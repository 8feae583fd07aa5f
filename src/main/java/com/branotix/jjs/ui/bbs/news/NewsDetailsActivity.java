/*
 * Shows the full text of one news article or one discussion topic, choosing the mode from the
 * "from" launch parameter ("from_news" or "from_topic"). initView reads the id, mode and list
 * position and switches the header views; initData wires the clicks and starts the matching detail
 * request, whose result fills newsInfo or topicInfo and the views. The HTML body and its images
 * are parsed on a worker thread and handed to the main thread through handler. A like tap calls
 * the like endpoint for the current mode, and updateLike adjusts the cached count and icon,
 * posting a ChangeLikeEvent back to the news list when a position was supplied.
 */
package com.branotix.jjs.ui.bbs.news;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.model.ChangeLikeEvent;
import com.branotix.jjs.model.HttpChangeLikeModel;
import com.branotix.jjs.model.HttpKnowNewsDetailsModel;
import com.branotix.jjs.model.HttpTopicDetailsModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.ShareUtils;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * 咨询消息详情页面
 * <p>
 * news details activity
 **/


public class NewsDetailsActivity extends BaseActivity {
    private ImageView closeView;
    private LinearLayout topicLayout;
    private ImageView topicUserImage;
    private TextView topicNameView;
    private TextView topicTimeView;
    private ImageView iconView;
    private ImageView shareView;
    private TextView titleView;
    private TextView typeView;
    private TextView likeView;
    private TextView contentView;

    /**
     * Detail of the loaded news article; set only in news mode by showNewsDetails and read by
     * likeNews and updateLike.
     */
    private HttpKnowNewsDetailsModel.InfoBean newsInfo;
    /**
     * Detail of the loaded topic; set only in topic mode, and its file path is also the image
     * passed when sharing.
     */
    private HttpTopicDetailsModel.InfoBean topicInfo;

    /**
     * Id of the item to show, used as the news id or the topic id depending on from; it is also
     * sent with a share.
     */
    private String newsId;
    /**
     * Row index in the list that opened this page; -1 means none was given, so updateLike posts no
     * ChangeLikeEvent.
     */
    private int position = -1;
    /**
     * Either "from_news" or "from_topic"; every mode branch compares against these two exact
     * strings.
     */
    private String from = "";


    /**
     * Sends a like toggle for the loaded article under the "news_id" key and does nothing until
     * the details have loaded; the server's answer, not a local guess, decides the new state in
     * updateLike.
     */
    private void likeNews() {
        if (newsInfo == null) return;
        ParamsMap paramsMap = new ParamsMap();
        paramsMap.add("news_id", newsInfo.getId());
        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().likeNews(paramsMap.getMap()),
                new HttpCallback<HttpChangeLikeModel>() {
                    @Override
                    public void onSuccess(HttpChangeLikeModel httpChangeLikeModel, String msg) {
                        updateLike(httpChangeLikeModel);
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
     * Same as likeNews but for a topic, whose id goes under the "cases_id" key.
     */
    private void likeTopic() {
        if (topicInfo == null) return;
        ParamsMap paramsMap = new ParamsMap();
        paramsMap.add("cases_id", topicInfo.getId());
        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().likeTopic(paramsMap.getMap()), new HttpCallback<HttpChangeLikeModel>() {
            @Override
            public void onSuccess(HttpChangeLikeModel httpChangeLikeModel, String msg) {
                updateLike(httpChangeLikeModel);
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
     * Fetches the article by newsId and renders it; with no id there is nothing to request, so the
     * page shows an error toast and closes.
     */
    private void loadNewsDetails() {
        if (TextUtils.isEmpty(newsId)) {
            ToastUtils.showToast("数据异常");
            finish();
            return;
        }
        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().getNewsDetails(newsId),
                new HttpCallback<HttpKnowNewsDetailsModel>() {
                    @Override
                    public void onSuccess(HttpKnowNewsDetailsModel httpKnowNewsDetailsModel,
                                          String msg) {
                        // A null body is ignored and the views stay empty; a null info is handled
                        // inside showNewsDetails.
                        if (httpKnowNewsDetailsModel == null) return;
                        HttpKnowNewsDetailsModel.InfoBean info = httpKnowNewsDetailsModel.getInfo();
                        showNewsDetails(info);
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
     * Topic counterpart of loadNewsDetails; the same newsId field carries the topic id.
     */
    private void loadTopicDetails() {
        if (TextUtils.isEmpty(newsId)) {
            ToastUtils.showToast("数据异常");
            finish();
            return;
        }
        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().getTopicDetails(newsId),
                new HttpCallback<HttpTopicDetailsModel>() {
                    @Override
                    public void onSuccess(HttpTopicDetailsModel httpTopicDetailsModel,
                                          String msg) {
                        if (httpTopicDetailsModel == null) return;
                        showTopicDetails(httpTopicDetailsModel);
                    }

                    @Override
                    public void onError(String error) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void initView() {
        closeView = findViewById(R.id.iv_news_details_close);
        topicLayout = findViewById(R.id.ll_news_details_topic);
        topicUserImage = findViewById(R.id.iv_news_details_topic_user);
        topicNameView = findViewById(R.id.tv_news_details_topic_name);
        topicTimeView = findViewById(R.id.tv_news_details_topic_time);
        iconView = findViewById(R.id.iv_news_details_ic);
        shareView = findViewById(R.id.iv_news_details_share);
        titleView = findViewById(R.id.tv_news_details_title);
        typeView = findViewById(R.id.tv_news_details_type);
        likeView = findViewById(R.id.tv_news_details_like);

        // A non-String entry throws ClassCastException, caught here, and a missing one yields
        // null; in both cases newsId stays empty and the load methods close the page.
        try {
            newsId = (String) Navigator.getParamsMap(getIntent()).get("key_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Prefixing "" keeps from non-null, so the equals checks cannot throw; a missing entry
        // becomes the text "null", which matches neither mode, so no views are switched and
        // nothing is loaded.
        from = "" + (String) Navigator.getParamsMap(getIntent()).get("from");

        // Unboxing a missing entry throws NullPointerException and a non-Integer one throws
        // ClassCastException; the catch keeps position at -1.
        try {
            position = (int) Navigator.getParamsMap(getIntent()).get("key_position");
        } catch (Exception e) {
            e.printStackTrace();
        }

        contentView = findViewById(R.id.tv_news_details_content);

        // News mode shows the category label and hides the publisher row; topic mode does the
        // reverse.
        if (from.equals("from_news")) {
            topicLayout.setVisibility(View.GONE);
            typeView.setVisibility(View.VISIBLE);
        } else if (from.equals("from_topic")) {
            typeView.setVisibility(View.GONE);
            topicLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_news_details_close:
                finish();
                break;
            case R.id.tv_news_details_like:
                // Both like methods return early until their detail object has loaded, so taps
                // made before the response arrives are ignored.
                if (from.equals("from_news")) {
                    likeNews();
                } else if (from.equals("from_topic")) {
                    likeTopic();
                }
                break;
            case R.id.iv_news_details_share:
                if (TextUtils.isEmpty(from) || TextUtils.isEmpty(newsId)) {
                    ToastUtils.showToast("获取文章异常，无法分享");
                    return;
                }
                // Only topics supply an image; in news mode the image URL is an empty string, and
                // the shared title is read from whatever titleView currently shows.
                String imageUrl = topicInfo!=null?topicInfo.getFile_path():"";
                ShareUtils.share(imageUrl, titleView.getText().toString() + "", from + "", newsId + "");
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
    }

    /**
     * Parses the HTML body on a new thread because the image getter downloads each embedded
     * picture synchronously; the result is posted to handler with what = 1, since only the main
     * thread may update contentView.
     */
    private void showContent(final String source) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // 进行带html标签的图片显示
                Html.ImageGetter imgGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        // A failed download gives a null bitmap; the drawable is still returned
                        // but keeps empty bounds, so that image takes no space.
                        Bitmap bitmap = ImageLoader2.downloadBitmap(source);
                        Drawable drawable = new BitmapDrawable(bitmap);
                        if (bitmap != null) {
                            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        }
                        return drawable;
                    }
                };

                Spanned html = Html
                        .fromHtml(source.trim(), imgGetter, null);
                // what = 1 is the only code handleMessage acts on.
                Message message = Message.obtain();
                message.what = 1;
                message.obj = html;
                handler.sendMessage(message);
            }
        };
        thread.start();
    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper; it sets the parsed text and makes links in the body tappable.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    CharSequence spanned = (CharSequence) msg.obj;
                    if (spanned != null) {
                        contentView.setText(spanned);
                        contentView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Needs the views and from set by initView; registers the three click targets and starts
     * exactly one detail request for the mode, or none if from matches neither.
     */
    @Override
    public void initData() {
        likeView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        if (from.equals("from_news")) {
            loadNewsDetails();
        } else if (from.equals("from_topic")) {
            loadTopicDetails();
        }
    }

    /**
     * A null info leaves any earlier topicInfo in place; otherwise it becomes the state that
     * liking and sharing read, and fills the body, thumbnail, avatar, title, count, publisher
     * name, time and like icon.
     */
    private void showTopicDetails(HttpTopicDetailsModel httpTopicDetailsModel) {
        HttpTopicDetailsModel.InfoBean info = httpTopicDetailsModel.getInfo();
        if (info == null) return;
        topicInfo = info;
        showContent(topicInfo.getContent());
        ImageLoader2.loadThumbnail(topicInfo.getFile_path(), iconView);
        ImageLoader2.loadAvatar(topicInfo.getPublisher_image(), topicUserImage);

        titleView.setText(topicInfo.getTitle());
        likeView.setText(topicInfo.getLike_count() + "");
        topicNameView.setText(topicInfo.getPublisher_name());
        topicTimeView.setText(topicInfo.getPublisher_time());
        if (topicInfo.isIs_like()) {
            likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_like_active), null, null, null);
        } else {
            likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_like), null, null, null);
        }
    }

    /**
     * Unlike the topic path, newsInfo is assigned before the null check, so a null info clears it
     * and later like taps do nothing.
     */
    private void showNewsDetails(HttpKnowNewsDetailsModel.InfoBean info) {
        newsInfo = info;
        if (newsInfo == null) return;
        showContent(newsInfo.getContent());
        ImageLoader2.loadThumbnail(newsInfo.getFile_path(), iconView);
        titleView.setText(newsInfo.getTitle());
        likeView.setText(newsInfo.getLike_count() + "");
        typeView.setText(newsInfo.getCategory_name());
        if (newsInfo.isIs_like()) {
            likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_like_active), null, null, null);
        } else {
            likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_like), null, null, null);
        }
    }

    /**
     * Applies the server's like result: a positive sign means now liked, anything else means
     * unliked. For example, with 5 likes a sign of 1 gives 6 and the active icon, and a sign of 0
     * gives 4 and the plain icon. The count changes locally by one and is not reloaded.
     */
    private void updateLike(HttpChangeLikeModel httpChangeLikeModel) {
        if (httpChangeLikeModel == null)
            return;
        if (httpChangeLikeModel.getInfo() == null) return;
        int sign = httpChangeLikeModel.getInfo().getSign();
        if (from.equals("from_news")) {
            int likeCount = newsInfo.getLike_count();
            if (sign > 0) {
                newsInfo.setIs_like(true);
                newsInfo.setLike_count(likeCount + 1);
            } else {
                newsInfo.setLike_count(likeCount - 1);
                newsInfo.setIs_like(false);
            }
            if (newsInfo.isIs_like()) {
                likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_like_active), null, null, null);
            } else {
                likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_like), null, null, null);
            }
            likeView.setText(newsInfo.getLike_count() + "");

            // Only news opened from a list row reports back; the event carries the count, state,
            // row and mode so NewsListActivity can refresh that row.
            if (position == -1) return;
            ChangeLikeEvent event = new ChangeLikeEvent();
            event.setCount(newsInfo.getLike_count());
            event.setLike(newsInfo.isIs_like());
            event.setPosition(position);
            event.setFrom(from);
            EventBus.getDefault().post(event);

        } else {
            // Any mode other than news is handled as a topic here; this branch is reached only
            // through likeTopic, which returns early unless topicInfo is set. Topics post no
            // event.
            int likeCount = topicInfo.getLike_count();
            if (sign > 0) {
                topicInfo.setIs_like(true);
                topicInfo.setLike_count(likeCount + 1);
            } else {
                topicInfo.setLike_count(likeCount - 1);
                topicInfo.setIs_like(false);
            }

            if (topicInfo.isIs_like()) {
                likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_like_active), null, null, null);
            } else {
                likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_like), null, null, null);
            }
            likeView.setText(topicInfo.getLike_count() + "");
        }
    }
}
