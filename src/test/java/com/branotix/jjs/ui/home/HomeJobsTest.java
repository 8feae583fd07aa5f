/*
 * Robolectric journey tests for the home tab of MainActivity. Each test signs in a mobile number
 * no other test here uses, seeds that member through the same API the app calls (profile fields,
 * orders, lesson check-ins), and reads the outcome back from view ids. Dashboard reloads are
 * triggered by posting the app's ChangeUserInfoEvent on EventBus, then waited for with waitUntil,
 * because the screen loads asynchronously. Screens opened by taps are checked by consuming the
 * next started intent with opened() or next(), so each tap is followed by its own check before the
 * next tap. The helpers at the end build deep links, wait for the dashboard, read the unread count
 * and write profile fields.
 */
package com.branotix.jjs.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.branotix.jjs.AppHelper;
import com.branotix.jjs.JobHarness;
import com.branotix.jjs.R;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.model.ChangeUserInfoEvent;
import com.branotix.jjs.model.HttpOneHomeModel;
import com.branotix.jjs.ui.bbs.food.FoodDetailsActivity;
import com.branotix.jjs.ui.bbs.news.NewsDetailsActivity;
import com.branotix.jjs.ui.home.ask.AskHomeActivity;
import com.branotix.jjs.ui.home.one.OneHomeActivity;
import com.branotix.jjs.ui.home.search.HomeSearchActivity;
import com.branotix.jjs.ui.login.LoginActivity;
import com.branotix.jjs.ui.mall.GoodsDetailsActivity;
import com.branotix.jjs.ui.register.SetUserDataActivity;
import com.branotix.jjs.util.Navigator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

public class HomeJobsTest extends JobHarness {

    /** J8: the dashboard shows the stored member's progress, the course card, meal tiles, categories and the badge. */
    @Test
    public void dashboardShowsTheMemberAndOpensItsScreens() {
        // Each test has its own mobile number, so the members and orders one test creates cannot
        // change another test's counts.
        signIn("13780000801");
        // the fields the body wizard sends
        profile("sex", "1", "birth_time", "1990-3-5", "height", "170", "weight", "80", "target_weight", "60",
                "waistline", "80.6", "hipline", "100");
        // Starting and current weight are both 80, so the loss shown below is 0 and the progress
        // 0%.
        MainActivity main = home("80");
        assertEquals("0", text(main, R.id.tv_main_home_weight_del));
        // With 170 cm and 80 kg the BMI is 80 / 1.7² = 80 / 2.89 ≈ 27.68, shown to one decimal as
        // 27.7.
        assertEquals("27.7", text(main, R.id.tv_main_home_bmi_value));
        // Body fat is worked out on the server, so it is checked only as a one-decimal number
        // equal to the body_fat the server stored for this member.
        assertTrue(text(main, R.id.tv_main_home_fat_value).matches("\\d+\\.\\d"));
        assertEquals(ApiServer.str(server.member("13780000801"), "body_fat"), text(main, R.id.tv_main_home_fat_value));
        // The waistline was sent as 80.6 but is shown as 80, so the display drops the decimal
        // part.
        assertEquals("80", text(main, R.id.tv_main_home_waist_value));
        assertEquals("100", text(main, R.id.tv_main_home_ass_value));
        assertEquals("完成进度：0%", text(main, R.id.tv_main_home_progress));
        // the weight changes as SetUserDataActivity saves it: the dashboard reloads with the progress made
        profile("weight", "75");
        EventBus.getDefault().post(new ChangeUserInfoEvent());
        // The reload is asynchronous, so the new weight is awaited before the values derived from
        // it are checked.
        waitUntil(() -> text(main, R.id.tv_main_home_weight).equals("75"));
        // The loss is 80 − 75 = 5 out of the 80 − 60 = 20 still to lose, so progress is 5 / 20 =
        // 25%.
        assertEquals("5", text(main, R.id.tv_main_home_weight_del));
        assertEquals("完成进度：25%", text(main, R.id.tv_main_home_progress));

        // The recommended lesson is read from the API with a blocking call, so the card is
        // compared with whatever the server recommends rather than a fixed title.
        HttpOneHomeModel.RecommendBean lesson = ApiClient.getApiService().getClassList().blockingFirst().body().getData().getRecommend();
        assertEquals(lesson.getTitle(), text(main, R.id.tv_main_home_one_title));
        assertEquals("你已经连续坚持学习了0天继续加油努力喔！", text(main, R.id.tv_main_home_one_stay_days));
        // checking in today's lesson makes a streak of one day
        Map<String, Object> checkIn = new HashMap<String, Object>();
        checkIn.put("action", "checkIn");
        // The check-in goes through updateClass with action checkIn and the lesson id as a string.
        // It never touches the screen, so the event posted next is what makes the dashboard fetch
        // the one-day streak.
        ApiClient.getApiService().updateClass("" + lesson.getId(), checkIn).blockingFirst();
        EventBus.getDefault().post(new ChangeUserInfoEvent());
        waitUntil(() -> text(main, R.id.tv_main_home_one_stay_days).equals("你已经连续坚持学习了1天继续加油努力喔！"));
        // A member without a service card gets no meal text but the three meal tiles instead, plus
        // the six food category rows.
        assertEquals(View.GONE, main.findViewById(R.id.tv_main_home_today_food).getVisibility());
        assertEquals(3, rows(main.findViewById(R.id.rv_main_home_today)));
        assertEquals(6, rows(main.findViewById(R.id.rv_main_home_food)));

        // The count is read first because other messages may already be unread; receiving one text
        // message must raise the badge by exactly one.
        int unread = unread();
        RongIMClient.getInstance().receive("jjs-dietitian", new TextMessage("今天吃得怎么样？"));
        assertEquals("" + (unread + 1), text(main, R.id.tv_main_home_count));

        // The weight block opens SetUserDataActivity with index 4 in its navigator params; the
        // course, ask and live entries follow, and the last only shows a toast.
        click(main, R.id.ll_main_home_weight);
        assertEquals(4, Navigator.getParamsMap(opened(SetUserDataActivity.class)).get("index"));
        click(main, R.id.tv_main_home_all);
        opened(OneHomeActivity.class);
        click(main, R.id.tv_main_home_ask);
        opened(AskHomeActivity.class);
        click(main, R.id.tv_main_home_alive);
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
    }

    /** J8: a member with a paid service card sees today's meal plan instead of the three tiles. */
    @Test
    public void serviceMemberSeesTodaysMeals() {
        signIn("13780000802");
        ApiServer.Member member = server.memberByMobile("13780000802");
        // A service order for 699 is created and marked paid directly on the server, which gives
        // the member the card without going through any payment screen.
        server.orders.markPaid(ApiServer.str(server.orders.create(member, "service", "铂金卡", 699, "wxpay"), "order_sn"));
        MainActivity main = open(MainActivity.class);
        // getDayOfWeek().getValue() runs from 1 for Monday to 7 for Sunday, so subtracting 1
        // indexes the seven-character string; on a Wednesday 3 − 1 = 2 picks its third character,
        // and the header reads 周 followed by that character.
        String day = "一二三四五六日".charAt(LocalDate.now().getDayOfWeek().getValue() - 1) + "";
        waitUntil(() -> text(main, R.id.tv_main_home_today).equals("周" + day + "饮食"));
        // With a card, the meal text is shown and the tile list is hidden: the reverse of what the
        // first test checks.
        assertTrue(text(main, R.id.tv_main_home_today_food).startsWith("早餐："));
        assertEquals(View.GONE, main.findViewById(R.id.rv_main_home_today).getVisibility());
    }

    /** S61: a member who set only a weight (no target, waist or hip) still gets the whole dashboard. */
    @Test
    public void memberWithoutTargetWeight() {
        signIn("13780000803");
        profile("height", "160", "weight", "70");
        // With no target, waist or hip the dashboard still loads: progress stays 0% and the waist
        // shows 0 instead of failing.
        MainActivity main = home("70");
        assertEquals("完成进度：0%", text(main, R.id.tv_main_home_progress));
        assertEquals("0", text(main, R.id.tv_main_home_waist_value));
        // home() waited only until the food grid had some row, so the full six are awaited here.
        waitUntil(() -> rows(main.findViewById(R.id.rv_main_home_food)) == 6);
    }

    /** J9: a keyword from the home box finds foods and goods; a category lists its foods to the end; "更多" opens the mall. */
    @Test
    public void searchFoodAndGoodsFromHome() {
        signIn("13780000804");
        // Passing null skips the weight check, since this member never set a profile.
        MainActivity main = home(null);
        EditText box = main.findViewById(R.id.et_main_home_search);
        // An empty box with the search action only shows a toast; nextIntent being null proves
        // that no search screen was queued.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent());
        box.setText("燕麦");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // The keyword opens a screen that lists foods and goods separately; "燕麦" matches one food
        // and two goods.
        Activity search = next();
        RecyclerView foods = search.findViewById(R.id.rv_home_search_food);
        RecyclerView goods = search.findViewById(R.id.rv_home_search_goods);
        waitUntil(() -> rows(foods) == 1 && rows(goods) == 2);
        assertEquals("燕麦片", rowText(foods, 0, R.id.tv_item_search_food_name));
        assertEquals("燕麦代餐粉", rowText(goods, 0, R.id.tv_item_home_search_goods));
        row(goods, 0).performClick();
        // The first goods row passes goodsID 101 to GoodsDetailsActivity.
        assertEquals(101, Navigator.getParamsMap(opened(GoodsDetailsActivity.class)).get("goodsID"));
        // The footer's "更多" finishes the search screen and moves the main pager to page 2.
        click(search, R.id.tv_foot_search_more);
        assertTrue(search.isFinishing());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());

        // The first food category opens the same search layout listing that category, starting
        // with a first page of 10 foods.
        row(main.findViewById(R.id.rv_main_home_food), 0).performClick();
        Activity category = next();
        RecyclerView inCategory = category.findViewById(R.id.rv_home_search_food);
        waitUntil(() -> rows(inCategory) == 10);
        assertEquals("米饭", rowText(inCategory, 0, R.id.tv_item_search_food_name));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) inCategory.getAdapter();
        // Scrolling to the last row triggers the adapter's load-more, and the second page adds one
        // food, giving 11. The second scroll asks for a third page, which is empty and ends
        // loading more.
        inCategory.scrollToPosition(adapter.getItemCount() - 1);
        waitUntil(() -> rows(inCategory) == 11);
        inCategory.scrollToPosition(adapter.getItemCount() - 1);
        waitUntil(() -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End); // the empty page after the last
    }

    /** J17 and the tabs: a meal tile of a non-member opens the hint, whose buy button shows the services tab. */
    @Test
    public void mealHintSwitchesToServicesAndTabsFollowBarAndSwipe() {
        signIn("13780000805");
        MainActivity main = home(null);
        ViewPager pager = main.findViewById(R.id.vp_main);
        // For a member without a card, tile 1 of today's meals opens ServiceBuyHintActivity
        // instead of a meal.
        row(main.findViewById(R.id.rv_main_home_today), 1).performClick();
        Activity hint = next();
        assertTrue(hint instanceof ServiceBuyHintActivity);
        // The hint's buy button finishes the hint and moves the pager to page 1, checking the
        // first tab button with it.
        click(hint, R.id.tv_service_buy_hint_buy);
        assertTrue(hint.isFinishing());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_main_home_rb1)).isChecked());

        // Tabs and pages stay in step both ways: checking rb4 shows page 4, and paging to 3 checks
        // rb3 once the main looper has run.
        click(main, R.id.rb_main_home_rb4);
        assertEquals(4, pager.getCurrentItem());
        pager.setCurrentItem(3);
        idle();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_main_home_rb3)).isChecked());
    }

    /** J40: a link opens its detail screen (at start or arriving later); without id nothing; logged out, login. */
    @Test
    public void sharedLinksOpenTheirScreens() {
        signIn("13780000806");
        // A link given at launch is handled during start-up: its type picks the detail screen, its
        // id becomes key_ID, and the type is also passed on as from.
        MainActivity main = open(MainActivity.class, link("type=from_news&id=2"));
        Intent news = opened(NewsDetailsActivity.class);
        assertEquals("2", Navigator.getParamsMap(news).get("key_ID"));
        assertEquals("from_news", Navigator.getParamsMap(news).get("from"));
        // A link arriving at the running screen through onNewIntent is handled the same way.
        main.onNewIntent(link("type=from_food_details&id=5"));
        assertEquals("5", Navigator.getParamsMap(opened(FoodDetailsActivity.class)).get("key_ID"));
        // A link with no id opens nothing.
        main.onNewIntent(link("type=from_news"));
        assertNull(nextIntent());

        // After logout, the same link leads to LoginActivity and finishes the main screen.
        AppHelper.INSTANCE.logout();
        main.onNewIntent(link("type=from_news&id=2"));
        opened(LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private static Intent link(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("jjs://open?" + query))
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    /** Opens the main screen and waits for the dashboard (showing this current weight, when given). */
    private MainActivity home(String weight) {
        // The wait checks that the food list exists and has rows, and, only when a weight is
        // given, that the weight text equals it.
        MainActivity main = open(MainActivity.class);
        waitUntil(() -> main.findViewById(R.id.rv_main_home_food) != null
                && rows(main.findViewById(R.id.rv_main_home_food)) > 0
                && (weight == null || text(main, R.id.tv_main_home_weight).equals(weight)));
        return main;
    }

    private Intent opened(Class<?> screen) {
        // Consumes the next started intent; if no screen was started it is null, and getComponent
        // throws, failing the test.
        Intent intent = nextIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static int unread() {
        // The anonymous callback cannot assign a local variable, so the result goes into a
        // one-element array. count[0] holds the total only if onSuccess ran before
        // getTotalUnreadCount returned, and it stays 0 after onError.
        int[] count = new int[1];
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer value) {
                count[0] = value;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        return count[0];
    }

    private static void profile(String... pairs) {
        Map<String, RequestBody> parts = new HashMap<String, RequestBody>();
        // The pairs alternate field name and value: ("height", "160", "weight", "70") gives two
        // text/plain parts. An odd count would fail at pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            parts.put(pairs[i], RequestBody.create(MediaType.parse("text/plain"), pairs[i + 1]));
        }
        // The server's code must be 200, so a rejected update fails the test at once instead of
        // leaving the dashboard with old values.
        assertEquals(200, ApiClient.getApiService().updateMember(parts).blockingFirst().body().getCode());
    }
}
