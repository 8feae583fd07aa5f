/*
 * Robolectric journey tests for the course section: OneHomeActivity with today's lesson, the offer
 * and the category rows, plus the course lists, lesson details, the daily check-in and the
 * membership purchase. Most tests open the home through openHome, which waits for homeModel, and
 * then tap rows through clickItem, which lays a list out first so its holders exist. Purchases are
 * checked on the server through courseOrders, and lessons are unlocked by server.orders.markPaid
 * rather than by a real payment. Parts of two tests run offline to check that load failures still
 * show the connection-error toast and leave the screens usable.
 */
package com.branotix.jjs.ui.home.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branotix.jjs.JobHarness;
import com.branotix.jjs.R;
import com.branotix.jjs.dialog.SignDialog;
import com.branotix.jjs.model.HttpOneHomeListModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.util.Navigator;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

public class CourseJobsTest extends JobHarness {

    private OneHomeActivity openHome() {
        OneHomeActivity home = open(OneHomeActivity.class);
        // homeModel is set once the home request has answered; offline it never is, which is why
        // the offline test calls open directly.
        waitUntil(() -> home.homeModel != null);
        return home;
    }

    /** Lays a list out and clicks the row at this adapter position (the header, if any, is position 0). */
    private static void clickItem(RecyclerView list, int position) {
        // A RecyclerView here has no size until measured, and findViewHolderForAdapterPosition
        // finds only laid-out rows. An exact 1080 px width and up to 4000 px of height lay out
        // enough rows, and idling afterwards runs the work the click started.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static RecyclerView row(Activity home, int index) {
        // ll_one_home_item holds one child per category; index picks that child and returns its
        // inner lesson list.
        ViewGroup row = (ViewGroup) ((ViewGroup) home.findViewById(R.id.ll_one_home_item)).getChildAt(index);
        return row.findViewById(R.id.rv_one_home_item);
    }

    private static String startedId(Intent intent) {
        assertEquals(OneDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Fails unless the intent targets OneDetailActivity, then returns its key_ID, which the
        // tests compare with lesson ids as strings.
        return (String) Navigator.getParamsMap(intent).get("key_ID");
    }

    private List<JsonObject> courseOrders(String mobile) {
        ApiServer.Member member = server.memberByMobile(mobile);
        // Course purchases are the member's orders whose order_type is "classes", which keeps
        // service or question orders out of the counts.
        return server.orders.of(member).stream()
                .filter(order -> "classes".equals(order.get("order_type").getAsString())).collect(Collectors.toList());
    }

    /** J13: the course home shows today's lesson, the offer and the category rows; a category's list pages to its end. */
    @Test
    public void browseCoursesAndPageACategory() {
        signIn("13710000001");
        OneHomeActivity home = openHome();
        // The lesson title comes from the server, so it is checked only to be non-empty, while the
        // offer shows 699.00 and a buy button.
        assertFalse(text(home, R.id.tv_one_home_top_title).isEmpty());
        assertEquals("699.00", text(home, R.id.tv_one_home_get_vip_money));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_one_home_buy).getVisibility());
        ViewGroup rows = home.findViewById(R.id.ll_one_home_item);
        // Three categories give three rows; the first is "每天必备" and has 4 lessons.
        assertEquals(3, rows.getChildCount());
        assertEquals("每天必备", text(home, R.id.tv_one_home_title_item));
        assertEquals(4, row(home, 0).getAdapter().getItemCount());

        // The row's "all" button opens a list titled with the same category, which starts with a
        // first page of 10.
        rows.getChildAt(0).findViewById(R.id.tv_one_home_all_item).performClick();
        Activity list = next();
        assertEquals("每天必备", text(list, R.id.tv_one_home_list_title));
        RecyclerView recycler = list.findViewById(R.id.rv_one_home_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recycler.getAdapter();
        waitUntil(() -> adapter.getData().size() == 10);
        // loadMoreToLoading starts the next page directly without scrolling; it brings 2 more, so
        // the 12th lesson is the last one.
        adapter.getLoadMoreModule().loadMoreToLoading();
        waitUntil(() -> adapter.getData().size() == 12);
        assertEquals("踮脚提踵", ((HttpOneHomeListModel) adapter.getData().get(11)).getTitle());
        // the page after the last one is empty: load-more ends instead of spinning on
        adapter.getLoadMoreModule().loadMoreToLoading();
        waitUntil(() -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        assertEquals(12, adapter.getData().size());
    }

    /** J14: today's lesson is checked in once; the second check-in of the day is refused and the reason shown. */
    @Test
    public void checkInOnceADay() {
        signIn("13710000002");
        // early loads before the check-in and keeps its old model; it is used at the end to check
        // that the server refuses a second check-in.
        OneHomeActivity early = openHome();
        OneHomeActivity home = openHome();
        // The recommended id is kept as a string so it can be compared with key_ID.
        String today = "" + home.homeModel.getRecommend().getId();

        click(home, R.id.rl_one_home_recommend);
        Dialog sign = ShadowDialog.getLatestDialog();
        assertTrue(sign.isShowing());
        // The first tap checks in and the button switches to the done label; the second tap closes
        // the dialog and opens today's lesson.
        sign.findViewById(R.id.tv_dialog_sign_sign).performClick();
        waitUntil(() -> "完成".equals(text(sign, R.id.tv_dialog_sign_sign)));
        sign.findViewById(R.id.tv_dialog_sign_sign).performClick();
        idle();
        assertFalse(sign.isShowing());
        assertEquals(today, startedId(nextIntent()));

        // a fresh load knows the check-in: the card opens the lesson straight away
        OneHomeActivity again = openHome();
        // A fresh load sees is_check_in, so tapping the card opens the lesson without any dialog.
        assertTrue(again.homeModel.getRecommend().isIs_check_in());
        click(again, R.id.rl_one_home_recommend);
        assertEquals(today, startedId(nextIntent()));

        // a screen loaded before the check-in offers it again: the stand-in refuses, the dialog stays
        click(early, R.id.rl_one_home_recommend);
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.tv_dialog_sign_sign).performClick();
        waitUntil(() -> "今天已经打过卡了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("立即打卡", text(second, R.id.tv_dialog_sign_sign));
        second.findViewById(R.id.iv_dialog_sign_close).performClick();
    }

    /**
     * J14: a check-in offer left open on a screen the system closed is let go with it, and does not stand in for the next
     * screen's one.
     */
    @Test
    public void checkInAfterAScreenClosedWithItsOfferOpen() throws Exception {
        signIn("13710000006");
        // buildActivity().setup() returns a controller, so the screen can later be paused, stopped
        // and destroyed as the system would.
        ActivityController<OneHomeActivity> closed = Robolectric.buildActivity(OneHomeActivity.class).setup();
        waitUntil(() -> closed.get().homeModel != null);
        click(closed.get(), R.id.rl_one_home_recommend);
        Dialog left = ShadowDialog.getLatestDialog();
        // Destroying the screen with its offer open leaves no SignDialog for keptDialog to find.
        closed.pause().stop().destroy();
        assertNull(keptDialog(SignDialog.class));

        // The next screen's tap shows a new SignDialog that is showing, not the one left behind.
        click(openHome(), R.id.rl_one_home_recommend);
        Dialog sign = ShadowDialog.getLatestDialog();
        assertTrue(sign != left && sign instanceof SignDialog && sign.isShowing());
    }

    /** J15: an image lesson and a video lesson open from the home row; a like is stored and shown; both are learned. */
    @Test
    public void readVideoAndImageLessonsAndLikeOne() {
        signIn("13710000003");
        OneHomeActivity home = openHome();
        // In the first row, position 1 is the image lesson and position 0 the video lesson.
        clickItem(row(home, 0), 1);
        Activity image = next();
        waitUntil(() -> "早起拉伸".equals(text(image, R.id.tv_one_details_title)));
        // An image lesson shows the image view and hides the video view.
        assertEquals(View.VISIBLE, image.findViewById(R.id.iv_one_details_show).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.vv_one_details_show).getVisibility());
        assertEquals("3", text(image, R.id.tv_one_details_like));
        // The like is sent to the server and the count rises from 3 to 4 only after it answers.
        click(image, R.id.tv_one_details_like);
        waitUntil(() -> "4".equals(text(image, R.id.tv_one_details_like)));

        clickItem(row(home, 0), 0);
        Activity video = next();
        waitUntil(() -> "每日深蹲".equals(text(video, R.id.tv_one_details_title)));
        // A video lesson shows the video and its play icon and hides the image.
        assertEquals(View.VISIBLE, video.findViewById(R.id.vv_one_details_show).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_one_details_play).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.iv_one_details_show).getVisibility());

        // the learned list holds both, the latest first, with the like counted
        click(home, R.id.iv_one_home_user);
        Activity learned = next();
        assertEquals("已学习", text(learned, R.id.tv_one_home_list_title));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) learned.findViewById(R.id.rv_one_home_list)).getAdapter();
        // The learned list holds the two opened lessons: the video, opened last, comes first, and
        // the image lesson carries the stored like count of 4.
        waitUntil(() -> adapter.getData().size() == 2);
        HttpOneHomeListModel first = (HttpOneHomeListModel) adapter.getData().get(0);
        HttpOneHomeListModel second = (HttpOneHomeListModel) adapter.getData().get(1);
        assertEquals("每日深蹲", first.getTitle());
        assertEquals(4, second.getLike());
    }

    /**
     * J16: a VIP lesson offers the membership; buying creates an unpaid course order and starts the payment; unpaid,
     * the lessons stay locked (also when a details screen asks for one) and a retry continues the same order; once
     * paid, the member's VIP lessons open.
     */
    @Test
    public void buyMembershipUnlocksOnlyWhenPaid() {
        String mobile = "13710000004";
        signIn(mobile);
        OneHomeActivity home = openHome();
        // The first hot lesson is a VIP one, so tapping it starts no screen and shows the buy
        // dialog instead.
        clickItem((RecyclerView) home.findViewById(R.id.rv_one_home_hot), 0);
        assertNull(nextIntent());
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy.isShowing());
        assertEquals("699.00", text(buy, R.id.tv_dialog_one_buy_money2));
        // Choosing WeChat and buying creates one unpaid course order on the server.
        buy.findViewById(R.id.tv_view_pay_wx).performClick();
        buy.findViewById(R.id.tv_dialog_buy_buy).performClick();
        waitUntil(() -> courseOrders(mobile).size() == 1);
        // the app has the order once its (unpaid) result screen is on its way
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        JsonObject order = courseOrders(mobile).get(0);
        // The order records the offer price, the chosen pay type and pay_status false.
        assertEquals("699.00", order.get("pay_price").getAsString());
        assertEquals("wxpay", order.get("pay_type").getAsString());
        assertFalse(order.get("pay_status").getAsBoolean());

        // unpaid: a retry goes on with the same order, the home still offers the membership and keeps lessons locked
        buy.findViewById(R.id.tv_view_pay_yl).performClick();
        buy.findViewById(R.id.tv_dialog_buy_buy).performClick();
        // Waits until the retry has switched the order's pay type to union; there is still one
        // course order, so the retry went on with the existing one.
        waitUntil(() -> "union".equals(order.get("pay_type").getAsString()));
        assertEquals(1, courseOrders(mobile).size());
        buy.findViewById(R.id.iv_dialog_buy_close).performClick();
        OneHomeActivity unpaid = openHome();
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.tv_one_home_buy).getVisibility());
        // Lesson 17, the first hot lesson, is opened directly through a ParamsMap under "map";
        // while the order is unpaid, the screen only shows the members-only toast and leaves the
        // title empty.
        ParamsMap locked = new ParamsMap();
        locked.add("key_ID", "17");
        Activity details = open(OneDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), OneDetailActivity.class)
                .putExtra("map", locked));
        waitUntil(() -> "开通会员后才能学习该课程".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(details, R.id.tv_one_details_title));

        // Marking that order paid is enough: a fresh home hides the buy button, shows the 30-day
        // expiry, and the first hot lesson opens as lesson 17.
        server.orders.markPaid(order.get("order_sn").getAsString());
        OneHomeActivity member = openHome();
        assertEquals(View.GONE, member.findViewById(R.id.tv_one_home_buy).getVisibility());
        assertEquals("将在30天后过期", text(member, R.id.tv_one_home_get_vip_days));
        clickItem((RecyclerView) member.findViewById(R.id.rv_one_home_hot), 0);
        assertEquals("17", startedId(nextIntent()));
    }

    /** S45: an unpaid purchase from the hot list, with the course home below it, opens one result screen. */
    @Test
    public void unpaidPurchaseFromListOpensOneResult() {
        signIn("13710000005");
        OneHomeActivity home = openHome();
        click(home, R.id.tv_one_home_all_hot);
        Activity hot = next();
        RecyclerView list = hot.findViewById(R.id.rv_one_home_list);
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 10);
        clickItem(list, 1); // the first row after the header: the most viewed lesson, a VIP one
        Dialog buy = ShadowDialog.getLatestDialog();
        // Alipay is chosen here, while the other purchase test uses WeChat and union.
        buy.findViewById(R.id.tv_view_pay_ali).performClick();
        buy.findViewById(R.id.tv_dialog_buy_buy).performClick();
        // The one-element array lets the wait condition keep the intent it consumed.
        Intent[] result = new Intent[1];
        waitUntil(() -> (result[0] = nextIntent()) != null);
        // After settle(300) no second intent follows, so the unpaid payment opened exactly one
        // result screen even with the course home below the list.
        settle(300);
        assertNull(nextIntent());
        assertEquals("com.branotix.jjs.ui.service.PayResultActivity", result[0].getComponent().getClassName());
        // The result screen is told the payment failed and gets this member's course order number.
        assertEquals(false, Navigator.getParamsMap(result[0]).get("key_pay_is_success"));
        assertEquals(courseOrders("13710000005").get(0).get("order_sn").getAsString(),
                Navigator.getParamsMap(result[0]).get("key_pay_orderID"));
        buy.findViewById(R.id.iv_dialog_buy_close).performClick();
    }

    /** A course home that could not load still opens the learned and the hot lists, which then offer no purchase. */
    @Test
    public void listsOpenWhenTheHomeCouldNotLoad() throws Exception {
        signIn("13710000008");
        // Offline, the home load fails with the toast and homeModel stays null, yet the learned
        // and hot buttons still open their lists under their category names.
        offline(() -> {
            OneHomeActivity home = open(OneHomeActivity.class);
            waitUntil(() -> ShadowToast.showedToast("连接错误"));
            click(home, R.id.iv_one_home_user);
            assertEquals("已学习", Navigator.getParamsMap(nextIntent()).get("categoryName"));
            click(home, R.id.tv_one_home_all_hot);
            assertEquals("热门榜单", Navigator.getParamsMap(nextIntent()).get("categoryName"));
        });
    }

    /** A list's next page that fails to load shows the error and marks loading more failed. */
    @Test
    public void failedNextPageIsShown() throws Exception {
        signIn("13710000007");
        click(openHome(), R.id.tv_one_home_all_hot);
        Activity hot = next();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) hot.findViewById(R.id.rv_one_home_list)).getAdapter();
        // The hot list's first page of 10 is loaded online; only the next page is requested
        // offline, so it fails with Fail status and the toast.
        waitUntil(() -> adapter.getData().size() == 10);
        offline(() -> {
            adapter.getLoadMoreModule().loadMoreToLoading();
            waitUntil(() -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Fail);
            assertTrue(ShadowToast.showedToast("连接错误"));
        });
    }
}
