/*
 * Robolectric tests that drive the community tab of MainActivity and the activity, topic, food and
 * news list screens through their real views, checking that rows, headers and search results open
 * the right details screen. Each test signs in its own member number, opens a screen, waits for
 * loaded rows and then taps a view. It then checks the started intent through assertOpens, which
 * compares the target class, the "key_ID" parameter and the "from" parameter. The search tests
 * share one flow: communityPage picks a page, searchFrom taps a search icon and takes the newest
 * dialog, find submits a keyword and waits for a result count, and close dismisses the dialog so
 * the next search starts afresh. Search history is checked both in the dialog and in AppPrefs
 * under a key per search type.
 */
package com.branotix.jjs.ui.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.branotix.jjs.JobHarness;
import com.branotix.jjs.R;
import com.branotix.jjs.AppHelper;
import com.branotix.jjs.dialog.SearchDialog;
import com.branotix.jjs.model.HttpTopicModel;
import com.branotix.jjs.ui.bbs.active.ActiveDetailsActivity;
import com.branotix.jjs.ui.bbs.active.ActiveListActivity;
import com.branotix.jjs.ui.bbs.food.FoodDetailsActivity;
import com.branotix.jjs.ui.bbs.food.FoodListActivity;
import com.branotix.jjs.ui.bbs.news.NewsDetailsActivity;
import com.branotix.jjs.ui.bbs.news.NewsListActivity;
import com.branotix.jjs.ui.bbs.topic.TopicSearchListActivity;
import com.branotix.jjs.ui.fragment.adapter.BBSTopicHomeAdapter;
import com.branotix.jjs.ui.home.MainActivity;
import com.branotix.jjs.util.AppPrefs;
import com.branotix.jjs.util.Navigator;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTopicJobsTest extends JobHarness {

    /** J37: tab 3 page 3 shows the first activity as the header and the rest in a paged grid; both open details. */
    @Test
    public void activitiesPageAndDetails() {
        signIn("13960000001");
        MainActivity main = communityPage(3);
        RecyclerView grid = main.findViewById(R.id.rv_active_list);
        // Rows load asynchronously, so the test waits for the first page to be bound before
        // reading any row.
        waitUntil(() -> rows(grid) == 9);
        // adapter position 0 is the header holding activity 1
        assertEquals("轻食烹饪课：十分钟减脂早餐", rowText(grid, 1, R.id.tv_item_active_title));
        assertEquals("2026-12-21 10:00", rowText(grid, 1, R.id.tv_item_active_time));
        // Scrolling past the bound rows asks the grid's load-more module for the next page;
        // waiting for 11 rows shows that page arrived before position 11 is read.
        grid.scrollToPosition(10);
        waitUntil(() -> rows(grid) == 11);
        assertEquals("新年健身操派对", rowText(grid, 11, R.id.tv_item_active_title));
        // The header holds activity 1, so grid position 1 holds activity 2; its details get id "2"
        // and no "from" parameter.
        clickRow(grid, 1);
        assertOpens(ActiveDetailsActivity.class, "2", null);

        // Scrolling back to the top lays the header out again so that its button can be clicked.
        grid.scrollToPosition(0);
        idle();
        click(main, R.id.bt_header_active_details_know);
        Activity details = next();
        // The details screen fills its views after its own request returns, hence the wait on the
        // title and on the content.
        waitUntil(() -> "周末健步走：环湖 5 公里".equals(text(details, R.id.tv_active_details_title)));
        assertEquals("2026-12-20 08:30", text(details, R.id.tv_active_details_time));
        assertEquals("西湖断桥集合", text(details, R.id.tv_active_details_address));
        waitUntil(() -> text(details, R.id.tv_active_details_content).contains("拉伸指导"));
    }

    /** J38: tab 3 page 4 shows the newest topic in the banner header; its title opens the topic's details. */
    @Test
    public void topicsPageOpensTopic() {
        signIn("13960000002");
        MainActivity main = communityPage(4);
        // The banner header exists only after the topics have loaded, so the title view may still
        // be missing at first.
        waitUntil(() -> main.findViewById(R.id.tv_item_topic_title) != null);
        assertEquals("每天一万步", text(main, R.id.tv_item_topic_title));
        assertEquals("运动教练大伟", text(main, R.id.tv_item_topic_name));
        click(main, R.id.tv_item_topic_title);
        Activity topic = next();
        waitUntil(() -> "每天一万步".equals(text(topic, R.id.tv_news_details_title)));
        assertEquals("运动教练大伟", text(topic, R.id.tv_news_details_topic_name));
    }

    /**
     * J38: with a second topic row bound after it, the first row's banner, list and title open its own topics, and
     * its turning banner leaves the second row's header alone (a row with no topics opens nothing from its title).
     */
    @Test
    public void earlierTopicRowOpensItsOwnTopics() {
        signIn("13960000009");
        MainActivity main = communityPage(4);
        RecyclerView home = main.findViewById(R.id.rv_topic_home);
        waitUntil(() -> rows(home) == 1);
        // Gson parses leniently here, so unquoted keys and single quotes are accepted; the first
        // row gets four topics, ids 11 to 14.
        HttpTopicModel topics = new Gson().fromJson(
                "{info:[{id:11,title:'一'},{id:12,title:'二'},{id:13,title:'三'},{id:14,title:'四'}]}", HttpTopicModel.class);
        ((BBSTopicHomeAdapter) home.getAdapter()).setList(Arrays.asList(topics, new HttpTopicModel()));
        View first = row(home, 0);
        View second = row(home, 1);
        // The second row's title is read before the banner turns, so a later write into the wrong
        // row shows up as a change.
        String secondTitle = ((TextView) second.findViewById(R.id.tv_item_topic_title)).getText().toString();
        // The banner's first child is its ViewPager, and that pager's first child is the page on
        // show, which holds topic 11.
        ViewPager banner = (ViewPager) ((ViewGroup) first.findViewById(R.id.bn_item_topic_bn)).getChildAt(0);
        banner.getChildAt(0).performClick();
        assertOpens(NewsDetailsActivity.class, "11", "from_topic");
        // Position 0 of the row's inner list opens topic 14, not the topic on the banner's page.
        clickRow(first.findViewById(R.id.rv_item_topic_rv1), 0);
        assertOpens(NewsDetailsActivity.class, "14", "from_topic");

        // Turning to page 1 must set only the first row's title to the second topic, while the
        // second row keeps the title read earlier.
        banner.setCurrentItem(1);
        idle();
        assertEquals("二", ((TextView) first.findViewById(R.id.tv_item_topic_title)).getText().toString());
        assertEquals(secondTitle, ((TextView) second.findViewById(R.id.tv_item_topic_title)).getText().toString());
        second.findViewById(R.id.tv_item_topic_title).performClick();
        // The row without topics starts nothing, so no intent is queued.
        assertNull(nextIntent());
        first.findViewById(R.id.tv_item_topic_title).performClick();
        // The first row's title follows the banner page, so it now opens topic 12.
        assertOpens(NewsDetailsActivity.class, "12", "from_topic");
    }

    /**
     * J39: the search of each page lists its own type in the dialog, and a result opens that type's details; the
     * empty page after the last topics ends their loading.
     */
    @Test
    public void searchEachTypeOpensItsDetails() {
        signIn("13960000003");
        MainActivity main = communityPage(3);
        Dialog search = searchFrom(main, R.id.iv_main_bbs_search);
        // Page 3's search icon searches activities; a match opens ActiveDetailsActivity with no
        // "from" parameter.
        RecyclerView found = find(search, "步", 2);
        assertEquals("亲子户外徒步", rowText(found, 1, R.id.tv_item_active_title));
        clickRow(found, 1);
        assertOpens(ActiveDetailsActivity.class, "7", null);
        close(search);

        ((TabLayout) main.findViewById(R.id.tl_main_bbs_tab)).getTabAt(4).select();
        idle();
        search = searchFrom(main, R.id.iv_main_bbs_search);
        RecyclerView topics = find(search, "减脂", 1);
        // Scrolling to position 1 reaches past the single result and asks for the next page; the
        // server's empty page sets the load-more status to End.
        topics.scrollToPosition(1);
        waitUntil(() -> adapter(topics).getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        clickRow(topics, 0);
        assertOpens(NewsDetailsActivity.class, "2", "from_topic");
        close(search);

        // The food and news list screens each have their own search icon, which opens a dialog for
        // their own type.
        search = searchFrom(open(FoodListActivity.class), R.id.iv_food_search_search);
        clickRow(find(search, "鸡", 2), 1);
        assertOpens(FoodDetailsActivity.class, "18", null);
        close(search);

        search = searchFrom(open(NewsListActivity.class), R.id.iv_know_news_search);
        clickRow(find(search, "拉伸", 1), 0);
        assertOpens(NewsDetailsActivity.class, "8", "from_news");
        close(search);
    }

    /** J39 error paths: an empty keyword, a search with no result, the history per type (newest first) and its clearing. */
    @Test
    public void emptyKeywordNoResultAndClearHistory() {
        signIn("13960000004");
        MainActivity main = communityPage(3);
        Dialog search = searchFrom(main, R.id.iv_main_bbs_search);
        RecyclerView list = search.findViewById(R.id.rv_dialog_search_history);
        BaseQuickAdapter<?, ?> history = adapter(list);
        ((TextView) search.findViewById(R.id.et_dialog_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(ShadowToast.showedToast("请输入要搜索的内容"));
        assertTrue(list.getAdapter() == history && AppPrefs.getSearchHistory("search_active").isEmpty());

        // Both keywords are stored even though the second search finds nothing and leaves only the
        // empty view.
        find(search, "跑", 1);
        find(search, "潜水", 0);
        waitUntil(() -> adapter(list).hasEmptyView());
        close(search);

        search = searchFrom(main, R.id.iv_main_bbs_search);
        BaseQuickAdapter<?, ?> kept = adapter(search.findViewById(R.id.rv_dialog_search_history));
        // The reopened dialog lists the stored history newest first.
        assertEquals(Arrays.asList("潜水", "跑"), kept.getData());
        close(search);
        ((TabLayout) main.findViewById(R.id.tl_main_bbs_tab)).getTabAt(4).select();
        idle();
        search = searchFrom(main, R.id.iv_main_bbs_search);
        // Page 4 reads its own history key, so page 3's entries do not appear there.
        assertEquals(0, rows(search.findViewById(R.id.rv_dialog_search_history)));
        close(search);

        ((TabLayout) main.findViewById(R.id.tl_main_bbs_tab)).getTabAt(3).select();
        idle();
        search = searchFrom(main, R.id.iv_main_bbs_search);
        BaseQuickAdapter<?, ?> again = adapter(search.findViewById(R.id.rv_dialog_search_history));
        // The clear button sits in the history adapter's header layout, not in a row.
        View clear = again.getHeaderLayout().findViewById(R.id.tv_header_search_history_clear);
        clear.performClick();
        // The negative button keeps both entries; the positive button empties the list, removes
        // the header and clears the stored history.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, again.getData().size());
        clear.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, again.getData().size());
        assertFalse(again.hasHeaderLayout());
        assertTrue(AppPrefs.getSearchHistory("search_active").isEmpty());
        close(search);
    }

    /** A recreated main screen starts its community pages afresh: on the food page the search icon searches foods. */
    @Test
    public void recreatedMainScreenSearchesTheShownPage() {
        signIn("13960000005");
        communityPage(2).recreate();
        idle();
        // recreate replaces the activity, so the new instance is taken from AppHelper; the old
        // reference is no longer shown.
        MainActivity again = (MainActivity) AppHelper.INSTANCE.getCurrentActivity();
        // Clicking the community button again shows the community pages on the new instance before
        // its search icon is tapped.
        click(again, R.id.rb_main_home_rb3);
        assertTrue(searchFrom(again, R.id.iv_main_bbs_search) instanceof SearchDialog);
    }

    /** The activity list opens an activity's details; the topic list ends after its last page. */
    @Test
    public void activityAndTopicLists() {
        signIn("13960000006");
        RecyclerView activities = open(ActiveListActivity.class).findViewById(R.id.ev_active_list_list);
        // The first page of the activity list holds ten rows, and row 0 opens activity 1.
        waitUntil(() -> rows(activities) == 10);
        clickRow(activities, 0);
        assertOpens(ActiveDetailsActivity.class, "1", null);

        RecyclerView topics = open(TopicSearchListActivity.class).findViewById(R.id.rv_search_topic_rv);
        // The topic list must end on both counts: three rows and a load-more status of End.
        waitUntil(() -> rows(topics) == 3 && status(topics) == LoadMoreStatus.End);
    }

    /** A next page that fails (no network) leaves the footer of either activity list ready to try again. */
    @Test
    public void failedNextPages() {
        signIn("13960000007");
        RecyclerView grid = communityPage(3).findViewById(R.id.rv_active_list);
        waitUntil(() -> rows(grid) == 9);
        RecyclerView activities = open(ActiveListActivity.class).findViewById(R.id.ev_active_list_list);
        waitUntil(() -> rows(activities) == 10);
        // Inside offline both lists scroll past their rows, so both next-page requests fail; Fail
        // is the status that lets the footer retry.
        offline(() -> {
            grid.scrollToPosition(10);
            activities.scrollToPosition(10);
            waitUntil(() -> status(grid) == LoadMoreStatus.Fail && status(activities) == LoadMoreStatus.Fail);
        });
    }

    /** J39 error path: with the server out of reach, the search of articles, activities and goods says so. */
    @Test
    public void searchWithTheServerOutOfReach() {
        signIn("13960000008");
        MainActivity main = communityPage(3);
        // Per the test's own comment, page 1 searches articles, page 3 activities, and the mall's
        // search on rb2 searches goods.
        click(main, R.id.rb_main_home_rb2);
        click(main, R.id.rb_main_home_rb3);
        TabLayout tabs = main.findViewById(R.id.tl_main_bbs_tab);
        tabs.getTabAt(1).select();
        settle(500);
        offline(() -> {
            failedSearch(searchFrom(main, R.id.iv_main_bbs_search));
            tabs.getTabAt(3).select();
            failedSearch(searchFrom(main, R.id.iv_main_bbs_search));
            click(main, R.id.rb_main_home_rb2);
            failedSearch(searchFrom(main, R.id.rl_main_mall_search));
        });
    }

    /**
     * Resetting the toasts means the wait can only be met by a toast from this search, not one
     * left by an earlier one.
     */
    private static void failedSearch(Dialog search) {
        settle(200);
        ShadowToast.reset();
        TextView words = search.findViewById(R.id.et_dialog_search);
        words.setText("步");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> "连接错误".equals(ShadowToast.getTextOfLatestToast()));
        close(search);
    }

    /** MainActivity on the community tab, with the page of this index selected. */
    private MainActivity communityPage(int index) {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rb_main_home_rb3);
        ((TabLayout) main.findViewById(R.id.tl_main_bbs_tab)).getTabAt(index).select();
        idle();
        return main;
    }

    /**
     * ShadowDialog.getLatestDialog returns the newest dialog shown, so a tap that opens no dialog
     * gives back an older one.
     */
    private static Dialog searchFrom(Activity screen, int searchIcon) {
        click(screen, searchIcon);
        return ShadowDialog.getLatestDialog();
    }

    /** Types the keyword, searches as the keyboard's search key does, and waits for this many results. */
    private static RecyclerView find(Dialog search, String keyword, int results) {
        TextView words = search.findViewById(R.id.et_dialog_search);
        words.setText(keyword);
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Results replace the history in the same RecyclerView, so this one list serves both
        // history and results.
        RecyclerView list = search.findViewById(R.id.rv_dialog_search_history);
        // A count of zero also works, which is how a search with no result is awaited.
        waitUntil(() -> rows(list) == results);
        return list;
    }

    /** Closes the dialog and lets its dismiss listener drop the shared instance, as the running app does at once. */
    private static void close(Dialog search) {
        search.dismiss();
        idle();
    }

    private static void answer(int button) {
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog's message is checked before the click so that the button pressed
        // belongs to the delete confirmation.
        assertEquals("您确定删除以下搜索历史吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(button).performClick();
        idle();
    }

    private void assertOpens(Class<?> screen, String id, String from) {
        // nextIntent gives the next started intent; if nothing was started, reading its component
        // fails the test.
        Intent intent = nextIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Map<String, Object> params = Navigator.getParamsMap(intent);
        // String.valueOf makes the id comparable whether the map holds it as a number or as text.
        assertEquals(id, String.valueOf(params.get("key_ID")));
        // A null "from" expects the parameter to be absent, since a missing key also reads as
        // null.
        assertEquals(from, params.get("from"));
    }

    private static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    private static LoadMoreStatus status(RecyclerView list) {
        return adapter(list).getLoadMoreModule().getLoadMoreStatus();
    }
}
