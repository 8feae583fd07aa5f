/*
 * Exercises the food library and the knowledge news and topic screens end to end against the API
 * server. Each test signs in its own member, opens screens by tab or intent, and waits for the
 * lists and texts its requests fill. It then checks both what is shown and what the server has
 * stored. Screens are reached by clicking rows and following next, or opened directly with intent
 * and topicIntent, which pass a ParamsMap under Navigator.EXTRA_MAP. newsOf and topicOf read the
 * stored state through the app's own ApiClient, and failedNextPages uses offline so the second
 * page of each list fails.
 */
package com.branotix.jjs.ui.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branotix.jjs.JobHarness;
import com.branotix.jjs.R;
import com.branotix.jjs.dialog.ShareDialog;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.model.HttpNewsModel;
import com.branotix.jjs.model.HttpTopicDetailsModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.bbs.food.FoodDetailsActivity;
import com.branotix.jjs.ui.bbs.food.FoodListActivity;
import com.branotix.jjs.ui.bbs.news.NewsDetailsActivity;
import com.branotix.jjs.ui.bbs.news.NewsListActivity;
import com.branotix.jjs.ui.home.MainActivity;
import com.branotix.jjs.util.Navigator;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FoodNewsJobsTest extends JobHarness {

    /** J30: tab 3 page 0 lists the food categories; a category opens its paged foods; a keyword opens the search. */
    @Test
    public void foodLibraryByCategoryAndKeyword() {
        // Each test signs in a different number, so one test's likes and other stored state never
        // reach another.
        signIn("13930000001");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rb_main_home_rb3);
        RecyclerView types = main.findViewById(R.id.rv_header_food_type);
        // The categories come from the server, so the test waits for all six rows before reading
        // the first.
        waitUntil(() -> rows(types) == 6);
        assertEquals("谷薯类", rowText(types, 0, R.id.tv_item_bbs_food_name));
        clickRow(types, 0);
        Activity list = next();
        assertEquals("谷薯类", text(list, R.id.tv_food_search_title));
        RecyclerView foods = list.findViewById(R.id.rv_search_food_rv);
        // The first page holds 10 foods. Scrolling to position 10 asks for the next page, and 11
        // rows means that page added one food.
        waitUntil(() -> rows(foods) == 10);
        assertEquals("米饭", rowText(foods, 0, R.id.tv_item_search_name));
        foods.scrollToPosition(10);
        waitUntil(() -> rows(foods) == 11);
        assertEquals("山药", rowText(foods, 10, R.id.tv_item_search_name));

        // an empty search opens nothing; a keyword lists the matching foods of every category
        EditText search = main.findViewById(R.id.et_header_food_search);
        // With nothing typed, the search action only shows a toast; nextIntent then proves no
        // screen was started.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent());
        search.setText("鸡");
        // The keyword search opens a screen with the same title and list ids as the category list,
        // and two matching rows are expected.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity found = next();
        assertEquals("搜索结果", text(found, R.id.tv_food_search_title));
        RecyclerView hits = found.findViewById(R.id.rv_search_food_rv);
        waitUntil(() -> rows(hits) == 2);
        assertEquals("鸡胸肉", rowText(hits, 1, R.id.tv_item_search_name));
    }

    /** J31: a food from the list shows its nutrition table; share opens the share dialog and goes to the platform. */
    @Test
    public void foodDetailsAndShare() {
        signIn("13930000002");
        ParamsMap params = new ParamsMap();
        params.add("search", "鸡胸");
        // Opened directly with a search extra instead of through the tab, so only one food
        // matches.
        FoodListActivity list = open(FoodListActivity.class, intent(FoodListActivity.class, params));
        RecyclerView foods = list.findViewById(R.id.rv_search_food_rv);
        waitUntil(() -> rows(foods) == 1);
        clickRow(foods, 0);
        Activity details = next();
        // The test waits on the name because the details arrive after the screen opens; the other
        // fields are then read without waiting.
        waitUntil(() -> "鸡胸肉".equals(text(details, R.id.tv_food_details_name)));
        assertEquals("Chicken breast", text(details, R.id.tv_food_details_name2));
        assertEquals("肉蛋类", text(details, R.id.tv_food_details_type_value));
        assertEquals("133", text(details, R.id.tv_food_details_kacl_value));
        assertEquals("19.4", text(details, R.id.tv_food_details_value_pro));
        assertEquals("0.51", text(details, R.id.tv_food_details_value_x));
        assertEquals("10.8", text(details, R.id.tv_food_details_value_wb3));

        click(details, R.id.iv_food_details_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
        // The share target is clicked first, then cancel, after which the dialog must no longer be
        // showing.
        dialog.findViewById(R.id.tv_dialog_share_wx).performClick();
        dialog.findViewById(R.id.tv_dialog_share_cancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    /** J32: tab 3 page 1 shows the categories and three hot sections; a category lists its news, liked from the row. */
    @Test
    public void knowledgeHomeAndNewsList() {
        signIn("13930000003");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rb_main_home_rb3);
        ((TabLayout) main.findViewById(R.id.tl_main_bbs_tab)).getTabAt(1).select();
        waitUntil(() -> "减脂饮食".equals(text(main, R.id.tv_know_home_title1)));
        assertEquals("运动健身", text(main, R.id.tv_know_home_title2));
        assertEquals("健康常识", text(main, R.id.tv_know_home_title3));
        assertEquals("平台期该怎么办", text(main, R.id.tv_know_home_yd1));
        RecyclerView tips = main.findViewById(R.id.rv_know_home_item3);
        waitUntil(() -> tips.getChildCount() == 1); // drawn as it arrives, not only after a scroll
        assertEquals("体重指数 BMI 怎么看", ((TextView) tips.getChildAt(0).findViewById(R.id.tv_item_know_home_item3_name)).getText().toString());
        RecyclerView types = main.findViewById(R.id.rv_know_home_type);
        assertEquals(4, rows(types));

        clickRow(types, 1);
        Activity list = next();
        assertEquals("运动健身", text(list, R.id.tv_know_news_title));
        RecyclerView news = list.findViewById(R.id.ev_know_news_list);
        waitUntil(() -> rows(news) == 3);
        assertEquals("运动后如何拉伸", rowText(news, 0, R.id.tv_item_know_news_title));
        assertEquals("2", rowText(news, 0, R.id.tv_item_know_news_like));
        // The like is clicked inside the row; the test waits for the count to go from 2 to 3.
        row(news, 0).findViewById(R.id.tv_item_know_news_like).performClick();
        waitUntil(() -> "3".equals(rowText(news, 0, R.id.tv_item_know_news_like)));
        // newsOf asks the server again, so this checks that the like was stored and not only
        // drawn.
        HttpNewsModel.InfoBean stored = newsOf("2").getInfo().get(0);
        assertEquals(3, stored.getLike_count());
        assertTrue(stored.isIs_like());
    }

    /** J33: news read from its list is liked and the list row shows it; a topic is read, liked and shared. */
    @Test
    public void newsAndTopicDetails() {
        signIn("13930000004");
        ParamsMap params = new ParamsMap();
        params.add("key_ID", "1");
        params.add("key_title", "减脂饮食");
        NewsListActivity list = open(NewsListActivity.class, intent(NewsListActivity.class, params));
        RecyclerView news = list.findViewById(R.id.ev_know_news_list);
        waitUntil(() -> rows(news) == 5);
        clickRow(news, 1);
        Activity details = next();
        waitUntil(() -> "外卖也能吃得健康".equals(text(details, R.id.tv_news_details_title)));
        assertEquals("减脂饮食", text(details, R.id.tv_news_details_type));
        waitUntil(() -> text(details, R.id.tv_news_details_content).contains("清蒸"));
        assertEquals("3", text(details, R.id.tv_news_details_like));
        click(details, R.id.tv_news_details_like);
        waitUntil(() -> "4".equals(text(details, R.id.tv_news_details_like)));
        // The list row behind the details screen already shows 4, so the like made on details
        // reaches the list without a reload.
        assertEquals("4", rowText(news, 1, R.id.tv_item_know_news_like));
        assertEquals(4, newsOf("1").getInfo().get(1).getLike_count());

        // The same screen class opened as topic 2, which shows topic fields such as the author
        // name.
        Activity topic = open(NewsDetailsActivity.class, topicIntent("2"));
        waitUntil(() -> "我的减脂餐分享".equals(text(topic, R.id.tv_news_details_title)));
        assertEquals("健康达人阿美", text(topic, R.id.tv_news_details_topic_name));
        click(topic, R.id.tv_news_details_like);
        waitUntil(() -> "24".equals(text(topic, R.id.tv_news_details_like)));
        assertTrue(topicOf("2").getInfo().isIs_like());
        click(topic, R.id.iv_news_details_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
        dialog.findViewById(R.id.tv_dialog_share_cancel).performClick();
    }

    /**
     * J33: a share sheet left open on a screen the system closed is let go with it, and does not stand in for the next
     * screen's one.
     */
    @Test
    public void shareAfterAScreenClosedWithItsSheetOpen() throws Exception {
        signIn("13930000006");
        // Built without open so the test can destroy it itself while the share dialog is still
        // showing; closeScreens never sees this controller.
        ActivityController<NewsDetailsActivity> closed = Robolectric.buildActivity(NewsDetailsActivity.class, topicIntent("2")).setup();
        waitUntil(() -> "我的减脂餐分享".equals(text(closed.get(), R.id.tv_news_details_title)));
        click(closed.get(), R.id.iv_news_details_share);
        Dialog left = ShadowDialog.getLatestDialog();
        closed.pause().stop().destroy();
        // keptDialog gives null once destroying the screen has released ShareDialog's static
        // instance.
        assertNull(keptDialog(ShareDialog.class));

        Activity topic = open(NewsDetailsActivity.class, topicIntent("2"));
        waitUntil(() -> "我的减脂餐分享".equals(text(topic, R.id.tv_news_details_title)));
        click(topic, R.id.iv_news_details_share);
        Dialog share = ShadowDialog.getLatestDialog();
        // The new sheet must be a different object from the one left on the closed screen, and it
        // must be showing.
        assertTrue(share != left && share instanceof ShareDialog && share.isShowing());
    }

    /** Error paths: a details screen without an id asks for nothing; a second like undoes the first. */
    @Test
    public void emptyIdAndSecondLike() {
        signIn("13930000005");
        ParamsMap noId = new ParamsMap();
        noId.add("from", "from_news");
        // Baseline count taken before opening, so the comparison below only sees dialogs this
        // screen shows.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Activity news = open(NewsDetailsActivity.class, intent(NewsDetailsActivity.class, noId));
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        // A missing key_ID makes the screen finish itself at once, after a toast.
        assertTrue(news.isFinishing());
        assertEquals("no loading for a request that is not sent", dialogs, ShadowDialog.getShownDialogs().size());
        ParamsMap emptyId = new ParamsMap();
        emptyId.add("key_ID", "");
        // An empty key_ID also counts as missing, with a toast of its own.
        open(FoodDetailsActivity.class, intent(FoodDetailsActivity.class, emptyId));
        assertEquals("参数异常", ShadowToast.getTextOfLatestToast());

        Activity topic = open(NewsDetailsActivity.class, topicIntent("3"));
        // Topic 3 starts at 9 likes, so two clicks go 9, 10, 9, and the stored state must then
        // agree.
        waitUntil(() -> "9".equals(text(topic, R.id.tv_news_details_like)));
        click(topic, R.id.tv_news_details_like);
        waitUntil(() -> "10".equals(text(topic, R.id.tv_news_details_like)));
        click(topic, R.id.tv_news_details_like);
        waitUntil(() -> "9".equals(text(topic, R.id.tv_news_details_like)));
        HttpTopicDetailsModel stored = topicOf("3");
        assertFalse(stored.getInfo().isIs_like());
        assertEquals(9, stored.getInfo().getLike_count());
    }

    /** A next page that fails (no network) leaves the footer of the food and the news list ready to try again. */
    @Test
    public void failedNextPages() {
        signIn("13930000007");
        RecyclerView foods = open(FoodListActivity.class).findViewById(R.id.rv_search_food_rv);
        waitUntil(() -> rows(foods) == 10);
        RecyclerView news = open(NewsListActivity.class).findViewById(R.id.ev_know_news_list);
        waitUntil(() -> rows(news) == 10);
        offline(() -> {
            // Both lists scroll to position 10 inside offline, so both next-page requests fail;
            // the test waits for both footers to reach Fail.
            foods.scrollToPosition(10);
            news.scrollToPosition(10);
            waitUntil(() -> status(foods) == LoadMoreStatus.Fail && status(news) == LoadMoreStatus.Fail);
        });
    }

    private static LoadMoreStatus status(RecyclerView list) {
        // Requires the adapter to have a load-more module; a failed page leaves its status at
        // Fail.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getLoadMoreModule().getLoadMoreStatus();
    }

    private static Intent intent(Class<?> screen, ParamsMap params) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(Navigator.EXTRA_MAP, params);
        // The map travels as a Serializable extra under Navigator.EXTRA_MAP.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(bundle);
    }

    /** NewsDetailsActivity as a topic opens it. */
    private static Intent topicIntent(String id) {
        ParamsMap params = new ParamsMap();
        params.add("key_ID", id);
        params.add("from", "from_topic");
        return intent(NewsDetailsActivity.class, params);
    }

    private static HttpNewsModel newsOf(String categoryId) {
        ParamsMap params = new ParamsMap();
        params.add("category_id", categoryId);
        // Blocks until the server answers and returns the data taken from the response body.
        return ApiClient.getApiService().getNewsList(params.getMap()).blockingFirst().body().getData();
    }

    private static HttpTopicDetailsModel topicOf(String id) {
        return ApiClient.getApiService().getTopicDetails(id).blockingFirst().body().getData();
    }
}
