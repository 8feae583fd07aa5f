/*
 * Shows a search box whose keyword either goes back to a caller through a ResultCallback or, in
 * shown mode, is searched inside the dialog against one of five content types, with paged results
 * in a RecyclerView. Callers get the shared instance from getInstance and call setup with the mode
 * and a type string. The user then submits from the keyboard, a history row or a pull to refresh,
 * and each route ends in search. search builds the adapter for the type and calls that type's
 * loader. Each loader sends the keyword and the shared page counter, and its append method
 * advances page and replaces or extends both the adapter and the typed list that item clicks read
 * by position. Like counts changed elsewhere arrive on EventBus and patch the news rows.
 */
package com.branotix.jjs.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.dialog.adapter.SearchHistoryAdapter;
import com.branotix.jjs.dialog.input.ResultCallback;
import com.branotix.jjs.model.ChangeLikeEvent;
import com.branotix.jjs.model.HttpActiveListModel;
import com.branotix.jjs.model.HttpFoodModel;
import com.branotix.jjs.model.HttpGoodsModel;
import com.branotix.jjs.model.HttpNewsModel;
import com.branotix.jjs.model.HttpTopicModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.bbs.active.ActiveDetailsActivity;
import com.branotix.jjs.ui.bbs.adapter.NewsAdapter;
import com.branotix.jjs.ui.bbs.food.FoodAdapter;
import com.branotix.jjs.ui.bbs.food.FoodDetailsActivity;
import com.branotix.jjs.ui.bbs.news.NewsDetailsActivity;
import com.branotix.jjs.ui.fragment.adapter.ActiveAdapter;
import com.branotix.jjs.ui.fragment.adapter.MainMallRecommendAdapter;
import com.branotix.jjs.ui.fragment.adapter.TopicItem1Adapter;
import com.branotix.jjs.ui.mall.GoodsDetailsActivity;
import com.branotix.jjs.util.AppPrefs;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.util.callback.DialogCallback;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchDialog extends BaseDialog {
    /**
     * Shared dialog handed out by getInstance. It is cleared on dismissal while not showing and
     * when its activity is destroyed, so the next call builds a new one for the current activity.
     */
    private static SearchDialog instance;
    /**
     * The activity passed at construction. getInstance casts it to Activity to check whether it
     * was destroyed, and it is also used to inflate the history header.
     */
    private Context context;
    /**
     * Keywords shown in the history list. loadHistory replaces this list, and history clicks read
     * it by the clicked position.
     */
    private List<String> historyKeywords;
    /**
     * One list hosts the history adapter first; search then swaps in a results adapter and a new
     * layout manager.
     */
    private RecyclerView recyclerView;
    private BaseQuickAdapter historyAdapter;
    private EditText searchInput;
    private TextView cancelButton;
    private SwipeRefreshLayout refreshLayout;
    private ResultCallback listener;
    /**
     * When true, results are loaded in this dialog. When false, a submitted search only returns
     * the input text to listener and dismisses.
     */
    private boolean shown = false;
    /**
     * Next page to request, shared by all five loaders: a refresh sets it to 1 and each non-empty
     * page adds one.
     */
    private int page = 1;
    /**
     * Results adapter, rebuilt on every search for the current type; the loaders and append
     * methods all act on it.
     */
    private BaseQuickAdapter adapter;
    private String categoryId;
    /**
     * Last keyword submitted from the keyboard or a history row; loaders send it only when it is
     * non-empty.
     */
    private String keyword;
    /**
     * These typed lists copy the rows shown, in adapter order, so item clicks and like events can
     * look up a row by position; there is one list per type.
     */
    private List<HttpFoodModel.InfoBean> foodList;
    private List<HttpNewsModel.InfoBean> newsList;
    private List<HttpActiveListModel.InfoBean> activeList;
    private List<HttpTopicModel.InfoBean> topicList;
    private List<HttpGoodsModel> goodsList;
    /**
     * Selects the history bucket, adapter, layout and API used; it is compared against the five
     * literal type strings.
     */
    private String searchType;

    public SearchDialog(Context context) {
        super(context, R.style.dialogStyle);
        setContentView(R.layout.dialog_search);
        initViews(context);
        // On dismissal, drops the like-event subscription and frees the shared instance if it is
        // no longer showing.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().unregister(SearchDialog.this);

                if (instance != null) {
                    if (!instance.isShowing()) {
                        instance = null;
                    }
                }
            }
        });
    }

    /**
     * Delivered on the main thread because the handler updates the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeLikeEvent(ChangeLikeEvent event) {
        // Only events tagged "from_news" are applied, the same tag news clicks pass to the details
        // screen along with the row position. Topic rows open with "from_topic" and are left as
        // is.
        if (!"from_news".equals(event.getFrom())) return;
        // The position indexes both newsList and the adapter. A stale or out of range position
        // throws, and the exception is only logged, leaving the list unchanged.
        try {
            //更改数据源
            newsList.get(event.getPosition()).setLike_count(event.getCount());
            newsList.get(event.getPosition()).setIs_like(event.isLike());
            adapter.notifyItemChanged(event.getPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for like events; the dismiss listener unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Built for the current activity, and reused until it is dismissed or that activity is
     * destroyed.
     */
    public static SearchDialog getInstance() {
        // Rebuilt when missing or when the activity it was made for has been destroyed; otherwise
        // the existing dialog is returned with its last state.
        if (instance == null || ((Activity) instance.context).isDestroyed())
            instance = new SearchDialog(AppHelper.INSTANCE.getCurrentActivity());
        return instance;
    }

    @Override
    protected void onActivityDestroyed() {
        // Clears the shared reference only if it still points to this dialog, so a newer instance
        // made for another activity survives.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 控制是否显示空数据
     */
    private void showEmptyState() {
        // search turns the empty view off, so an empty adapter shows nothing while the first page
        // loads. Once a response completes, an adapter with no rows shows empty_view_search.
        adapter.setUseEmpty(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载商品
     */
    private void loadGoods(final boolean isRefresh) {

        // A refresh starts again from page 1 and shows the loading dialog; load more keeps the
        // counter set by the last page.
        if (isRefresh) {
            page = 1;
            DialogUtils.showLoading();
        }
        ParamsMap map = new ParamsMap();
        map.add("page", page);
        // Goods send the keyword under "search", while the other loaders use "keyword".
        if (!TextUtils.isEmpty(keyword)) {
            map.add("search", keyword);
        }
        ApiClient.request(ApiClient.getApiService().getGoodsList(map.getMap()),
                new HttpCallback<List<HttpGoodsModel>>() {
                    @Override
                    public void onComplete() {
                        showEmptyState();
                    }

                    @Override
                    public void onSuccess(List<HttpGoodsModel> data, String message) {
                        // A null body leaves the list unchanged. appendGoods also handles null but
                        // never receives it from here.
                        if (data == null) {
                            return;
                        }
                        appendGoods(data, isRefresh);

                    }

                    @Override
                    public void onError(String error) {
                        ToastUtils.showToast(error);
                        // Marks the load-more footer as failed after showing the error.
                        adapter.getLoadMoreModule().loadMoreFail();
                    }
                });
    }

    /**
     * 加载资讯
     */
    private void loadNews(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }

        if (isRefresh) {
            DialogUtils.showLoading();
        }
        ParamsMap map = new ParamsMap();
        if (!TextUtils.isEmpty(keyword)) {
            map.add("keyword", keyword);
        }

        map.add("page", page);
        ApiClient.request(ApiClient.getApiService().getNewsList(map.getMap()),
                new HttpCallback<HttpNewsModel>() {
                    @Override
                    public void onComplete() {
                        showEmptyState();
                    }

                    @Override
                    public void onSuccess(HttpNewsModel data, String message) {
                        // A response without info is dropped, because appendNews reads
                        // data.getInfo().size() without a null check.
                        if (data == null || data.getInfo() == null) {
                            return;
                        }
                        appendNews(data, isRefresh);
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtils.showToast(error);
                        adapter.getLoadMoreModule().loadMoreFail();
                    }
                });
    }

    /**
     * 加载话题
     */
    private void loadTopics(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        ParamsMap map = new ParamsMap();
        if (!TextUtils.isEmpty(keyword)) {
            map.add("keyword", keyword);
        }
        map.add("page", page);

        if (isRefresh) {
            DialogUtils.showLoading();
        }
        ApiClient.request(ApiClient.getApiService().getTopicList(map.getMap()),
                new HttpCallback<HttpTopicModel>() {
                    @Override
                    public void onComplete() {
                        showEmptyState();
                    }

                    @Override
                    public void onSuccess(HttpTopicModel data, String message) {
                        // A null page, or an empty one from a refresh, is dropped here; an empty
                        // load-more page reaches appendTopics, which ends the loading.
                        if (data == null || data.getInfo() == null || (isRefresh && data.getInfo().size() < 1)) {
                            return;
                        }
                        appendTopics(data, isRefresh);
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtils.showToast(error);
                        adapter.getLoadMoreModule().loadMoreFail();
                    }
                });
    }

    /**
     * 搜索
     *
     * @param isRefresh 是否刷新
     */
    private void search(final boolean isRefresh) {
        // The counter is reset to 1 here, before the per-type loader checks isRefresh.
        page = 1;
        if (shown) {
            // Linear layout by default; active and goods replace it below with a two-column
            // staggered grid.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            if (searchType.equals("search_food")) {
                adapter = new FoodAdapter(null);
            } else if (searchType.equals("search_know")) {
                adapter = new NewsAdapter(null);
            } else if (searchType.equals("search_active")) {
                adapter = new ActiveAdapter(null);
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            } else if (searchType.equals("search_topic")) {
                adapter = new TopicItem1Adapter(null);
            } else if (searchType.equals("search_goods")) {
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                adapter = new MainMallRecommendAdapter(null);
            }
            recyclerView.setAdapter(adapter);
            // Load more stays off until the append method turns it on after a non-empty first
            // page, so no page 2 request can start before page 1 arrives.
            adapter.setEmptyView(R.layout.empty_view_search);
            adapter.setUseEmpty(false);
            adapter.getLoadMoreModule().setAutoLoadMore(false);
            adapter.getLoadMoreModule().setEnableLoadMore(false);
            // Load more re-enters the loader for the type with isRefresh false, so it requests the
            // current page value without resetting it.
            adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (searchType.equals("search_food")) {
                        loadFood(false);
                    } else if (searchType.equals("search_know")) {
                        loadNews(false);
                    } else if (searchType.equals("search_active")) {
                        loadActive(false);
                    } else if (searchType.equals("search_topic")) {
                        loadTopics(false);
                    } else if (searchType.equals("search_goods")) {
                        loadGoods(false);
                    }
                }
            });
            adapter.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    ParamsMap params = new ParamsMap();
                    if (searchType.equals("search_food")) {
                        params.add("key_ID", foodList.get(position).getId());
                        Navigator.startActivityWithParams(FoodDetailsActivity.class, params);
                    } else if (searchType.equals("search_know")) {
                        // Ids are concatenated onto "" so these screens receive them as strings;
                        // food and goods pass the id as returned.
                        params.add("key_ID", "" + newsList.get(position).getId());
                        params.add("key_position", position);
                        params.add("from", "from_news");
                        Navigator.startActivityWithParams(NewsDetailsActivity.class, params);
                    } else if (searchType.equals("search_active")) {
                        params.add("key_ID", "" + activeList.get(position).getId());
                        Navigator.startActivityWithParams(ActiveDetailsActivity.class, params);
                    } else if (searchType.equals("search_topic")) {
                        // Topics also open the news details screen, tagged "from_topic" with their
                        // position.
                        params.add("key_ID", "" + topicList.get(position).getId());
                        params.add("key_position", position);
                        params.add("from", "from_topic");
                        Navigator.startActivityWithParams(NewsDetailsActivity.class, params);
                    } else if (searchType.equals("search_goods")) {
                        params.add("goodsID", goodsList.get(position).getGoods_id());
                        Navigator.startActivityWithParams(GoodsDetailsActivity.class, params);
                    }
                }
            });
            if (searchType.equals("search_food")) {
                loadFood(isRefresh);
            } else if (searchType.equals("search_know")) {
                loadNews(isRefresh);
            } else if (searchType.equals("search_active")) {
                loadActive(isRefresh);
            } else if (searchType.equals("search_topic")) {
                loadTopics(isRefresh);
            } else if (searchType.equals("search_goods")) {
                loadGoods(isRefresh);
            }
        } else {
            // Outside shown mode only a refresh submits. The raw input text, not the keyword
            // field, goes to the caller, and the dialog closes.
            if (isRefresh) {
                String text = searchInput.getText().toString() + "";
                //回调搜索词
                listener.onResult(text);
                dismissSafely();
            }
        }
    }

    /**
     * 加载美食
     */
    private void loadFood(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        ParamsMap map = new ParamsMap();
        // category_id is sent only when set; the keyword follows the same rule.
        if (!TextUtils.isEmpty(categoryId)) {
            map.add("category_id", categoryId);
        }
        if (!TextUtils.isEmpty(keyword)) {
            map.add("keyword", keyword);
        }
        map.add("page", page);


        if (isRefresh) {
            DialogUtils.showLoading();
        }
        ApiClient.request(ApiClient.getApiService().getFoodList(map.getMap()),
                new HttpCallback<HttpFoodModel>() {
                    @Override
                    public void onComplete() {
                        showEmptyState();
                    }

                    @Override
                    public void onSuccess(HttpFoodModel data, String message) {
                        // No null check here; appendFood handles a null body itself.
                        appendFood(data, isRefresh);
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtils.showToast(error);
                        adapter.getLoadMoreModule().loadMoreFail();
                    }
                });
    }

    /**
     * Must run before any search, because search reads searchType, shown and listener. Shown mode
     * shows the list and loads this type's history; otherwise the list is hidden and only the text
     * box is used.
     */
    public void setup(boolean shown, String searchType, ResultCallback listener) {
        this.listener = listener;
        this.searchType = searchType;
        this.shown = shown;
        if (shown) {
            recyclerView.setVisibility(View.VISIBLE);
            loadHistory();
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        //历史搜索
        historyAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // An empty saved entry is rejected with a toast. Otherwise the entry becomes the
                // keyword and runs a refresh search without being saved again.
                String keyword = historyKeywords.get(position);
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.showToast("请输入要搜索的内容");
                } else {
                    SearchDialog.this.keyword = keyword;
                    search(true);
                }
            }
        });


        //点击取消
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });

        //点击搜索按钮进行搜索
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action submits; a non-empty keyword is saved to this
                // type's history before the search runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchInput.getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtils.showToast("请输入要搜索的内容");
                    } else {
                        AppPrefs.addSearchHistory(searchType, keyword);
                        SearchDialog.this.keyword = keyword;
                        search(true);
                    }
                }

                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }

        });


        //加载刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner is stopped at once; the loaders' own loading dialog covers the
                // request.
                search(true);
                refreshLayout.setRefreshing(false);
            }
        });

        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Index 2 of the compound drawables is the right-hand one, which acts as a clear
                // button.
                Drawable drawable = searchInput.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // A release within the drawable's width of the right padding edge clears the text.
                // For width 600, right padding 20 and a 40-pixel drawable, any x above 540 clears.
                // Returning false keeps normal cursor and focus handling.
                if (event.getX() > searchInput.getWidth() - searchInput.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    searchInput.setText("");
                }
                return false;
            }
        });
    }


    /**
     * 加载数据
     */
    public void appendGoods(List<HttpGoodsModel> data, boolean isRefresh) {
        // An empty or null refresh clears both the list and the adapter. An empty page from load
        // more ends the loading.
        if (data == null || (isRefresh && data.size() < 1)) {
            // A null page from load more is ignored, leaving the footer state unchanged.
            if (isRefresh) {

                //清除数据
                goodsList.clear();
                //更新界面
                adapter.setNewData(new ArrayList<HttpGoodsModel>());
                adapter.notifyDataSetChanged();
            }
        } else {
            if (data.size() > 0) {
                // Only non-empty pages advance the counter. A refresh with 10 goods moves page
                // from 1 to 2, so the next load more asks for page 2; if that page is empty,
                // loading ends and page stays 2.
                page++;
            }

            if (isRefresh) {
                // Always true here, since empty refreshes took the first branch.
                if (data.size() > 0) {
                    goodsList.clear();
                    // The first non-empty page turns load more on, after search disabled it, and
                    // resets the footer.
                    adapter.getLoadMoreModule().setAutoLoadMore(true);
                    adapter.getLoadMoreModule().setEnableLoadMore(true);
                    adapter.getLoadMoreModule().loadMoreComplete();
                    adapter.setNewData(data);
                    // goodsList is cleared and refilled with the same rows as the adapter, which
                    // item clicks index by position.
                    goodsList.addAll(data);
                }
            } else {
                if (data.size() > 0) {
                    goodsList.addAll(data);
                    adapter.addData(data);
                    adapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    adapter.getLoadMoreModule().loadMoreEnd();
                }
            }
        }
    }


    /**
     * 更新数据
     */
    private void appendFood(HttpFoodModel data, boolean isRefresh) {
        // A null body or an empty refresh empties both the list and the adapter; a null body from
        // load more changes nothing.
        if (data == null || (isRefresh && data.getInfo().size() < 1)) {
            if (isRefresh) {
                //清除数据
                foodList.clear();
                //更新界面
                adapter.setNewData(new ArrayList<HttpFoodModel.InfoBean>());
                adapter.notifyDataSetChanged();
            }
        } else {
            if (data.getInfo().size() > 0) {
                page++;
            }
            if (isRefresh) {
                //清除数据
                foodList.clear();
                //重新设置加载
                adapter.getLoadMoreModule().setAutoLoadMore(true);
                adapter.getLoadMoreModule().setEnableLoadMore(true);
                adapter.getLoadMoreModule().loadMoreComplete();
                //更新界面
                adapter.setNewData(data.getInfo());
                //追加数据
                foodList.addAll(data.getInfo());
            } else {
                //判断是否加载完
                if (data.getInfo().size() > 0) {
                    // On load more an empty page ends loading; appending the empty list after that
                    // leaves both lists unchanged.
                    adapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    adapter.getLoadMoreModule().loadMoreEnd();
                }
                foodList.addAll(data.getInfo());
                adapter.addData(data.getInfo());
            }
        }
    }

    /**
     * 加载搜索历史
     */
    private void loadHistory() {
        // Reads this type's saved keywords and swaps them into the history adapter; the click
        // listener reads this same list by position.
        historyKeywords = AppPrefs.getSearchHistory(searchType);
        historyAdapter.setNewData(historyKeywords);
        // The header with its clear button is added only when there is history; an empty history
        // removes it.
        if (historyKeywords.size() > 0) {
            //创建头部
            View viewHeader = LayoutInflater.from(context).inflate(R.layout.header_search_history, null);

            TextView clear = viewHeader.findViewById(R.id.tv_header_search_history_clear);
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showConfirmDialog("您确定删除以下搜索历史吗？", new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // After confirmation, this type's history is wiped and reloaded, which
                            // finds none and removes the header.
                            AppPrefs.clearSearchHistory(searchType);
                            loadHistory();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            });
            //添加头部
            historyAdapter.setHeaderView(viewHeader);
        } else {
            historyAdapter.removeAllHeaderView();
        }
    }

    /**
     * 添加数据
     */
    private void appendNews(HttpNewsModel data, boolean isRefresh) {

        // Info is read without a null check; loadNews passes only responses whose info is
        // non-null.
        if (data.getInfo().size() > 0) {
            page++;
        }
        // A refresh clears the food, news, active and topic lists (goods excepted) and restarts
        // load more. It then shows and copies the new page, even an empty one.
        if (isRefresh) {
            //重新设置加载
            adapter.getLoadMoreModule().setAutoLoadMore(true);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
            adapter.getLoadMoreModule().loadMoreComplete();
            //清除数据
            foodList.clear();
            newsList.clear();
            activeList.clear();
            topicList.clear();
            //更新界面
            adapter.setNewData(data.getInfo());
            newsList.addAll(data.getInfo());
        } else {
            //判断是否加载完
            if (data.getInfo().size() > 0) {
                // On load more only a non-empty page is added; an empty one ends loading.
                adapter.addData(data.getInfo());
                newsList.addAll(data.getInfo());
                adapter.getLoadMoreModule().loadMoreComplete();
            } else {
                adapter.getLoadMoreModule().loadMoreEnd();
            }
        }
    }

    /**
     * 加载活动
     */
    private void loadActive(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }

        if (isRefresh) {
            DialogUtils.showLoading();
        }
        ParamsMap map = new ParamsMap();
        if (!TextUtils.isEmpty(keyword)) {
            map.add("keyword", keyword);
        }
        map.add("page", page);
        ApiClient.request(ApiClient.getApiService().searchMeets(map.getMap()),
                new HttpCallback<HttpActiveListModel>() {
                    @Override
                    public void onComplete() {
                        showEmptyState();
                    }

                    @Override
                    public void onSuccess(HttpActiveListModel data, String message) {
                        // appendActive reads info without checks, so a response without it is
                        // dropped here.
                        if (data == null || data.getInfo() == null) {
                            return;
                        }
                        appendActive(data, isRefresh);
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtils.showToast(error);
                        adapter.getLoadMoreModule().loadMoreFail();
                    }
                });
    }

    /**
     * 更新数据
     */
    private void appendActive(HttpActiveListModel data, boolean isRefresh) {
        // Same paging as news: page advances only on a non-empty page, a refresh replaces the
        // rows, and load more either appends or ends.
        if (data.getInfo().size() > 0) {
            page++;
        }
        if (isRefresh) {
            //重新设置加载
            adapter.getLoadMoreModule().setAutoLoadMore(true);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
            adapter.getLoadMoreModule().loadMoreComplete();
            //清除数据
            foodList.clear();
            newsList.clear();
            activeList.clear();
            topicList.clear();
            //更新界面
            adapter.setNewData(data.getInfo());
            activeList.addAll(data.getInfo());
        } else {
            //判断是否加载完
            if (data.getInfo().size() > 0) {
                adapter.addData(data.getInfo());
                activeList.addAll(data.getInfo());
                adapter.getLoadMoreModule().loadMoreComplete();
            } else {
                adapter.getLoadMoreModule().loadMoreEnd();
            }
        }
    }

    /**
     * 追加数据
     */
    private void appendTopics(HttpTopicModel data, boolean isRefresh) {

        // Empty refreshes never get here because loadTopics drops them, so a refresh always shows
        // a non-empty page.
        if (data.getInfo().size() > 0) {
            page++;
        }
        if (isRefresh) {
            //清除数据
            foodList.clear();
            newsList.clear();
            activeList.clear();
            topicList.clear();
            //重新设置加载
            adapter.getLoadMoreModule().setAutoLoadMore(true);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
            // A topic refresh turns load more on without calling loadMoreComplete.
            adapter.setNewData(data.getInfo());
            topicList.addAll(data.getInfo());
        } else {
            //判断是否加载完
            if (data.getInfo().size() > 0) {
                topicList.addAll(data.getInfo());
                adapter.addData(data.getInfo());
                // After addData the whole list is redrawn as well.
                adapter.notifyDataSetChanged();
                adapter.getLoadMoreModule().loadMoreComplete();
            } else {
                adapter.getLoadMoreModule().loadMoreEnd();
            }

        }

    }


    /**
     * 初始化控件
     */
    private void initViews(Context context) {
        // The typed lists are created once and reused across searches; the append methods clear
        // and refill them but never replace them.
        foodList = new ArrayList<>();
        newsList = new ArrayList<>();
        activeList = new ArrayList<>();
        topicList = new ArrayList<>();
        goodsList = new ArrayList<>();
        this.context = context;
        historyKeywords = new ArrayList<>();
        // The list starts with the history adapter and a linear layout; search later replaces
        // both.
        recyclerView = findViewById(R.id.rv_dialog_search_history);
        historyAdapter = new SearchHistoryAdapter(historyKeywords);
        searchInput = findViewById(R.id.et_dialog_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(historyAdapter);
        cancelButton = findViewById(R.id.tv_pop_search_cancel);
        refreshLayout = findViewById(R.id.sw_dialog_refresh);
        // Listeners are bound once here. They read searchType, listener and shown only when an
        // event fires, so setup can change these later.
        bindListeners();
    }

}
