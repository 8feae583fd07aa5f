/*
 * Robolectric tests for the posts page (community tab page 2) and the post details screen,
 * covering browsing, likes, comments, sharing, posting a video and failures. Assertions compare
 * the screen with the server: shares calls the API directly for one page, and stored scans pages
 * for a post by id, so likes and comment counts are checked where they are kept. Posting a video
 * runs through pickVideo, which taps the camera icon and picks recording in the sheet. It waits
 * for the camera activity to start, then hands a LocalMedia to PictureSelectionConfig.listener as
 * the camera's result; videoDialog then waits for the VideoShareDialog. The harness's server sets
 * up member profiles and paid service-card orders before the screens read them.
 */
package com.branotix.jjs.ui.bbs.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branotix.jjs.JobHarness;
import com.branotix.jjs.R;
import com.branotix.jjs.dialog.EditTextDialog;
import com.branotix.jjs.dialog.ShareDialog;
import com.branotix.jjs.dialog.VideoShareDialog;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.model.HttpShareDetailsCommentModel;
import com.branotix.jjs.model.HttpShareListModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.bbs.news.NewsDetailsActivity;
import com.branotix.jjs.ui.home.MainActivity;
import com.branotix.jjs.util.Navigator;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

public class ShareJobsTest extends JobHarness {

    @Before
    public void grantPermissions() {
        // The permissions are granted before each test so that the check in pickVideo passes and
        // the camera activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** J34: tab 3 page 2 lists the posts a page at a time, newest first; a like counts once, a second like undoes it. */
    @Test
    public void browseAndLikeShares() {
        signIn("13950000001");
        MainActivity main = shareTab();
        RecyclerView list = main.findViewById(R.id.rv_share_list);
        waitUntil(() -> items(list).size() == 10);
        // Row 0 is compared with the first post of the server's page 1, which checks both the
        // order and the bound fields.
        HttpShareListModel.InfoBean first = shares(1).get(0);
        assertEquals(first.getService_name(), dataRowText(list, 0, R.id.tv_item_share_list_card_type));
        assertEquals(first.getReduce_weight(), dataRowText(list, 0, R.id.tv_item_share_list_weight));
        assertEquals(first.getNeed_time(), dataRowText(list, 0, R.id.tv_item_share_list_time));
        assertEquals("" + first.getComment_count(), dataRowText(list, 0, R.id.tv_item_share_list_comment));
        // Reaching the last item asks for page 2; after it loads, the list ends with post 1, the
        // oldest.
        toEnd(list);
        waitUntil(() -> items(list).size() > 10);
        assertEquals("the oldest post ends the list", 1, posts(list).get(posts(list).size() - 1).getId());
        // A further scroll to the end finds no more posts, so loading stops with the status End.
        toEnd(list);
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);

        // The post is found by id because its position depends on how many posts are newer.
        int post10 = indexOf(list, 10);
        assertEquals("0", dataRowText(list, post10, R.id.tv_item_share_list_like));
        // dataRow is called again for each read because the holder may be rebound after the like
        // changes the data.
        dataRow(list, post10).findViewById(R.id.tv_item_share_list_like).performClick();
        waitUntil(() -> "1".equals(dataRowText(list, post10, R.id.tv_item_share_list_like)));
        // stored reads the server, so the like must be kept there and not only drawn in the row.
        assertTrue(stored(10).isIs_like());
        dataRow(list, post10).findViewById(R.id.tv_item_share_list_like).performClick();
        waitUntil(() -> "0".equals(dataRowText(list, post10, R.id.tv_item_share_list_like)));
        assertFalse(stored(10).isIs_like());
        // A second tap undoes the first, so the count returns to 0 rather than reaching 2.
        assertEquals(0, stored(10).getLike_count());
    }

    /** J35: a video post from the list shows its comments a page at a time; comment, like (seen in the list) and share. */
    @Test
    public void readCommentLikeAndSharePost() {
        signIn("13950000002");
        // The member's realname is set on the server first so that the new comment can be checked
        // for it.
        profile("13950000002", "realname", "钱多多");
        MainActivity main = shareTab();
        RecyclerView list = main.findViewById(R.id.rv_share_list);
        waitUntil(() -> items(list).size() == 10);
        int post12 = indexOf(list, 12);
        // The like count is read before any tap, so the later checks expect exactly one more.
        int likes = stored(12).getLike_count();
        dataRow(list, post12).performClick();
        idle();
        Activity details = next();
        waitUntil(() -> "21天减脂营".equals(text(details, R.id.tv_header_share_details_card_type)));
        // A video post shows the video view and hides the image view in the header.
        assertEquals(View.VISIBLE, details.findViewById(R.id.vv_header_share_details_show).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.iv_header_share_details_show).getVisibility());
        RecyclerView comments = details.findViewById(R.id.rv_share_details);
        waitUntil(() -> items(comments).size() == 10);
        assertEquals("第12条评论：太厉害了，向你学习！", comment(comments, 0).getContent());
        // The first page has ten comments; scrolling to the end loads the last two, giving twelve.
        toEnd(comments);
        waitUntil(() -> items(comments).size() == 12);

        click(details, R.id.bt_share_details_comment);
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof EditTextDialog && input.isShowing());
        ((TextView) input.findViewById(R.id.et_dialog_edittext)).setText("我也在坚持！");
        input.findViewById(R.id.tv_dialog_edittext_send).performClick();
        waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && !input.isShowing());
        // the list starts again from its first page (which may load its next page at once, scrolled to the end)
        waitUntil(() -> !items(comments).isEmpty() && "我也在坚持！".equals(comment(comments, 0).getContent()));
        assertEquals("钱多多", comment(comments, 0).getRealname());
        // The server's comment count grows from 12 to 13 with the new comment.
        assertEquals(13, stored(12).getComment_count());

        // Scrolling to the top binds the header again, where the like count is shown.
        comments.scrollToPosition(0);
        idle();
        click(details, R.id.iv_share_details_like);
        waitUntil(() -> ("" + (likes + 1)).equals(text(details, R.id.tv_header_share_details_like)));
        assertTrue(stored(12).isIs_like());
        // The like made on the details screen also reaches the matching row of the main list.
        assertEquals("the list row shows the like", "" + (likes + 1), dataRowText(list, post12, R.id.tv_item_share_list_like));

        // a news article's like (S59) leaves the share row of the same position as it is
        ParamsMap news = new ParamsMap();
        news.add("key_ID", "1");
        news.add("key_position", post12);
        news.add("from", "from_news");
        Activity article = open(NewsDetailsActivity.class, screen(NewsDetailsActivity.class, news));
        waitUntil(() -> !text(article, R.id.tv_news_details_title).isEmpty());
        String newsLikes = text(article, R.id.tv_news_details_like);
        click(article, R.id.tv_news_details_like);
        waitUntil(() -> !newsLikes.equals(text(article, R.id.tv_news_details_like)));
        assertEquals("" + (likes + 1), dataRowText(list, post12, R.id.tv_item_share_list_like));
        click(article, R.id.tv_news_details_like); // undone, as other tests count this article's likes
        waitUntil(() -> newsLikes.equals(text(article, R.id.tv_news_details_like)));

        // Tapping the share icon opens a ShareDialog; after the wx option, cancel must close it.
        click(details, R.id.iv_share_details_share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        share.findViewById(R.id.tv_dialog_share_wx).performClick();
        share.findViewById(R.id.tv_dialog_share_cancel).performClick();
        idle();
        assertFalse(share.isShowing());
    }

    /** J36: camera icon, record a video, the card's dialog, preview, weight and time; the new post heads the list. */
    @Test
    public void postSlimmingVideo() throws Exception {
        signIn("13950000003");
        // Without a paid service card no dialog opens, so the card is paid first and its name
        // appears in the dialog.
        paidCard("13950000003", "钻石卡");
        MainActivity main = shareTab();
        RecyclerView list = main.findViewById(R.id.rv_share_list);
        waitUntil(() -> items(list).size() == 10);
        File video = File.createTempFile("slim", ".mp4");
        // The clip's bytes are later compared with the uploaded file, so the content only needs to
        // be known, not a real video.
        Files.write(video.toPath(), "a recorded clip".getBytes("UTF-8"));
        VideoShareDialog dialog = videoDialog(main, video);
        assertEquals("钻石卡", text(dialog, R.id.tv_dialog_bbs_share_card));

        // Tapping the preview opens the preview screen; its re-use button finishes it and returns
        // to the dialog.
        dialog.findViewById(R.id.rl_dialog_bbs_share_show).performClick();
        Activity preview = next();
        click(preview, R.id.tv_pre_video_re_use);
        assertTrue(preview.isFinishing());
        enter(dialog, "6", "30天");
        dialog.findViewById(R.id.tv_dialog_bbs_share_sure).performClick();
        waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()) && !dialog.isShowing());

        // The server's newest post is the one just sent, and its fields must hold what was typed.
        HttpShareListModel.InfoBean post = shares(1).get(0);
        assertEquals("video", post.getType_tag());
        assertEquals("钻石卡", post.getService_name());
        assertEquals("6", post.getReduce_weight());
        assertEquals("30天", post.getNeed_time());
        // The file at file_path is downloaded and compared byte for byte with the local clip,
        // which shows the upload carried its content.
        try (InputStream in = new URL(post.getFile_path()).openStream()) {
            assertArrayEquals(Files.readAllBytes(video.toPath()), readAll(in));
        }
        // The list does not add the new post by itself; it shows at the top only after a refresh.
        refresh(main);
        waitUntil(() -> posts(list).get(0).getId() == post.getId());
        assertEquals("6", dataRowText(list, 0, R.id.tv_item_share_list_weight));
    }

    /** Error paths: an empty comment is not sent; no card opens no dialog; a video over 500 MB is not posted. */
    @Test
    public void emptyCommentNoCardAndOversizeVideo() throws Exception {
        signIn("13950000004");
        ParamsMap params = new ParamsMap();
        params.add("key_ID", "11");
        // The details screen is opened directly with key_ID "11" rather than through the list.
        Activity details = open(ShareDetailsActivity.class, screen(ShareDetailsActivity.class, params));
        waitUntil(() -> text(details, R.id.tv_header_share_details_content).contains("瘦身日记"));
        click(details, R.id.bt_share_details_comment);
        Dialog input = ShadowDialog.getLatestDialog();
        // An empty comment gives a toast and sends nothing; tapping the background then leaves the
        // dialog.
        input.findViewById(R.id.tv_dialog_edittext_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        input.findViewById(R.id.rl_dialog_edittext_bg).performClick();
        settle(300);
        // A wait of 300 ms gives any stray request time to arrive before the server's comment
        // count is checked.
        assertEquals(0, stored(11).getComment_count());

        MainActivity main = shareTab();
        RecyclerView list = main.findViewById(R.id.rv_share_list);
        waitUntil(() -> items(list).size() == 10);
        File video = File.createTempFile("big", ".mp4");
        try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
            // 501 MB is just over the 500 MB limit named in the test's comment.
            file.setLength(501L * 1024 * 1024); // sparse: no disk is used
        }
        // With no card, picking a video gives the no-card toast and the share dialog never opens.
        pickVideo(main, video);
        waitUntil(() -> "您还没有服务卡".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof VideoShareDialog);

        paidCard("13950000004", "翡翠卡");
        int before = shares(1).get(0).getId();
        VideoShareDialog dialog = videoDialog(main, video);
        enter(dialog, "5", "20天");
        dialog.findViewById(R.id.tv_dialog_bbs_share_sure).performClick();
        // The size check runs when sure is tapped, so the toast is already shown without waiting.
        assertEquals("您选择的视频过大，请重新拍摄", ShadowToast.getTextOfLatestToast());
        settle(300);
        // The server's newest post is unchanged, so nothing was uploaded.
        assertEquals(before, shares(1).get(0).getId());
        dialog.findViewById(R.id.iv_dialog_bbs_share_close).performClick();
        // The temporary file is deleted by hand because createTempFile does not remove it.
        video.delete();
    }

    /** A next page of posts that fails (no network) says so and leaves the footer ready to try again. */
    @Test
    public void failedNextPageOfPosts() {
        signIn("13950000005");
        RecyclerView list = shareTab().findViewById(R.id.rv_share_list);
        waitUntil(() -> items(list).size() == 10);
        offline(() -> {
            toEnd(list);
            waitUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Fail);
        });
        assertEquals(ApiClient.ERROR_MSG_CONNECT, ShadowToast.getTextOfLatestToast());
    }

    private MainActivity shareTab() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rb_main_home_rb3);
        ((TabLayout) main.findViewById(R.id.tl_main_bbs_tab)).getTabAt(2).select();
        idle();
        return main;
    }

    /** The camera icon, record in the sheet, and the camera's answer with this video. */
    private static void pickVideo(MainActivity main, File video) {
        settle(850); // the picker takes no second call within 800 ms
        click(main, R.id.iv_main_bbs_search);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_image_select_take_photo).performClick();
        // Running the looper for a second lets the sheet's animation finish before the test waits
        // for the camera.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the sheet slides out
        // the permission check runs off the main thread before the camera opens
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        LocalMedia media = new LocalMedia();
        media.setPath(video.getPath());
        // PictureSelectionConfig.listener is a static field; calling onResult on it delivers the
        // video as if the camera had returned it.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        idle();
    }

    private static VideoShareDialog videoDialog(MainActivity main, File video) {
        pickVideo(main, video);
        // The dialog appears only after the card check, so the test waits for a VideoShareDialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof VideoShareDialog);
        return (VideoShareDialog) ShadowDialog.getLatestDialog();
    }

    /** Types the lost weight and the time as a user does: tap a row, type, tap the other row. */
    private static void enter(Dialog dialog, String weight, String time) {
        dialog.findViewById(R.id.rl_dialog_bbs_share_weight).performClick();
        ((TextView) dialog.findViewById(R.id.et_dialog_bbs_share_weight)).setText(weight);
        dialog.findViewById(R.id.rl_dialog_bbs_share_time).performClick();
        ((TextView) dialog.findViewById(R.id.et_dialog_bbs_share_time)).setText(time);
        // Running the looper lets any posted work from the taps and text changes finish before the
        // dialog is read.
        idle();
    }

    /** A pull on the list (the swipe's own listener). */
    private static void refresh(MainActivity main) throws Exception {
        SwipeRefreshLayout swipe = main.findViewById(R.id.sw_share_refresh);
        // SwipeRefreshLayout keeps its listener in the private field mListener; it is read by
        // reflection and onRefresh is called, as a user's pull would do.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static Intent screen(Class<?> type, ParamsMap params) {
        // The parameters go under Navigator.EXTRA_MAP, the extra from which Navigator.getParamsMap
        // reads them.
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(Navigator.EXTRA_MAP, params);
    }

    private static void profile(String mobile, String field, String value) {
        // The value is added to the member's info object on the server, which the screens then
        // read.
        server.memberByMobile(mobile).info.addProperty(field, value);
    }

    /** The member's paid order of this service card (the stand-in's order; the test's own call pays it). */
    private static void paidCard(String mobile, String card) {
        // An order for the named service card is created for the member and marked paid by its
        // order_sn, so the app finds a paid card.
        server.orders.markPaid(ApiServer.str(server.orders.create(server.memberByMobile(mobile), "service", card, 999, "wxpay"), "order_sn"));
    }

    private static List<HttpShareListModel.InfoBean> shares(int page) {
        ParamsMap params = new ParamsMap();
        params.add("page", page);
        // blockingFirst waits for the response, so the server's state is read straight from the
        // API and not through the screen.
        return ApiClient.getApiService().getShareList(params.getMap()).blockingFirst().body().getData().getInfo();
    }

    /** The post with this id as the signed-in member sees it. */
    private static HttpShareListModel.InfoBean stored(int id) {
        // Pages are scanned from 1 upward until the id appears, so a post with that id must exist.
        for (int page = 1; ; page++) {
            for (HttpShareListModel.InfoBean post : shares(page)) {
                if (post.getId() == id) {
                    return post;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> items(RecyclerView list) {
        // The cast is unchecked; the caller's T decides the item type, for example posts or
        // comments.
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    private static List<HttpShareListModel.InfoBean> posts(RecyclerView list) {
        return items(list);
    }

    private static int indexOf(RecyclerView list, int id) {
        List<HttpShareListModel.InfoBean> data = posts(list);
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId() == id) {
                return i;
            }
        }
        // A missing id fails the test with that id in the message, not with a bad position.
        throw new AssertionError("no post " + id);
    }

    /** The row of data position (after the list's header). */
    private static View dataRow(RecyclerView list, int position) {
        // Header rows come before the data, so with one header, data position 0 is adapter
        // position 1.
        int adapterPosition = position + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        // Scrolling and then letting the looper run makes sure a holder is bound at that position
        // before it is looked up.
        list.scrollToPosition(adapterPosition);
        idle();
        return list.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    /** Scrolls to the list's last item (past the rows), which asks for the next page. */
    private static void toEnd(RecyclerView list) {
        // The last adapter position is the load-more footer, past the data rows; binding it starts
        // the next-page request.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
    }

    private static String dataRowText(RecyclerView list, int position, int id) {
        return ((TextView) dataRow(list, position).findViewById(id)).getText().toString();
    }

    private static HttpShareDetailsCommentModel.InfoBean comment(RecyclerView list, int position) {
        return (HttpShareDetailsCommentModel.InfoBean) items(list).get(position);
    }

    /**
     * A Dialog version of the harness's text helper, for reading views inside dialogs.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reading stops at the end of the stream, when read returns -1; each chunk is copied into
        // the output buffer.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
