/*
 * Lists entries in a two-column staggered grid with swipe-to-refresh, paging, optional category
 * and keyword filters, and a search dialog. initView reads key_ID, key_title and search from the
 * Navigator params and attaches the adapter. initData wires the listeners and loads page 1.
 * loadData builds the query from categoryId, keyword and page and calls getMeetList. showList then
 * either replaces the list on refresh or appends a page, advancing page after each non-empty
 * result. items is kept in step with the adapter's data so a tapped position can be looked up and
 * opened in ActiveDetailsActivity.
 */
package com.branotix.jjs.ui.bbs.active;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.dialog.input.ResultCallback;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.model.HttpActiveListModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.fragment.adapter.ActiveAdapter;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.Navigator;

import java.util.ArrayList;
import java.util.List;

public class ActiveListActivity extends BaseActivity {
    private ImageView closeButton;
    private ImageView searchButton;
    private String keyword = "";
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView titleView;
    private String categoryId;
    private String title;
    private ActiveAdapter adapter;
    /**
     * The click handler indexes into this list, so every change to the adapter's data must be
     * mirrored here in the same order.
     */
    private List<HttpActiveListModel.InfoBean> items;
    /**
     * Reset to 1 on refresh and incremented only after a non-empty page arrives, so a failed or
     * empty load requests the same page again.
     */
    private int page = 1;

    @Override
    public void initView() {
        items = new ArrayList<>();
        adapter = new ActiveAdapter(items);
        categoryId = (String) Navigator.getParamsMap(getIntent()).get("key_ID");
        title = (String) Navigator.getParamsMap(getIntent()).get("key_title");
        // Initial keyword may come from the launching screen, and later searches overwrite it; a
        // null value is treated like empty by TextUtils.isEmpty in loadData.
        keyword = (String) Navigator.getParamsMap(getIntent()).get("search");
        refreshLayout = findViewById(R.id.sw_active_list_refresh);
        titleView = findViewById(R.id.tv_active_list_title);
        closeButton = findViewById(R.id.iv_active_list_close);
        searchButton = findViewById(R.id.iv_active_list_search);
        recyclerView = findViewById(R.id.ev_active_list_list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
        adapter.setEmptyView(R.layout.empty_view_search);
        // The empty view stays off until the first response, so the search empty layout does not
        // appear before loading; both callbacks turn it on.
        adapter.setUseEmpty(false);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_active_list_close:
                finish();
                break;
            case R.id.iv_active_list_search:
                // Each search result replaces keyword and reloads from page 1; an empty result
                // drops the keyword filter on that reload.
                DialogUtils.showSearch(true, "search_active", new ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        keyword = result;
                        loadData(true);
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_list);
    }

    @Override
    public void initData() {
        closeButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
                // The spinner stops at once rather than on response; the loading dialog shown by
                // loadData(true) covers the wait instead.
                refreshLayout.setRefreshing(false);
            }
        });
        // Paging stays off until a non-empty refresh turns it on in showList, so an empty first
        // page never shows a load-more footer.
        adapter.getLoadMoreModule().setAutoLoadMore(false);
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Position indexes items, which matches the adapter only because showList updates
                // both together.
                HttpActiveListModel.InfoBean item = items.get(position);
                ParamsMap params = new ParamsMap();
                params.add("key_ID", "" + item.getId());
                Navigator.startActivityWithParams(ActiveDetailsActivity.class, params);
            }
        });
        loadData(true);
    }

    /**
     * With refresh true, paging restarts from page 1 behind a loading dialog. With false, the
     * current page is requested, which is the page after the last one received.
     */
    private void loadData(final boolean refresh) {
        if (refresh) {
            page = 1;
        }
        if (refresh) {
            DialogUtils.showLoading();
        }
        ParamsMap map = new ParamsMap();
        if (!TextUtils.isEmpty(categoryId)) {
            map.add("category_id", categoryId);
        }
        if (!TextUtils.isEmpty(keyword)) {
            map.add("keyword", keyword);
        }
        // Example: after a refresh that returned rows, page is 2, so the next load-more asks for
        // page 2.
        map.add("page", page);
        ApiClient.request(ApiClient.getApiService().getMeetList(map.getMap()), new HttpCallback<HttpActiveListModel>() {
            @Override
            public void onSuccess(HttpActiveListModel data, String msg) {
                // Enabled on any response so an empty result can show the search empty layout.
                adapter.setUseEmpty(true);
                // A null body is taken as a failed request.
                if (data == null || data.getInfo() == null) {
                    onError(msg);
                    return;
                }
                showList(data, refresh);
            }

            @Override
            public void onError(String msg) {
                adapter.setUseEmpty(true);
                // A failed next page can be tried again from the load-more footer.
                if (!refresh) adapter.getLoadMoreModule().loadMoreFail();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void showList(HttpActiveListModel data, boolean refresh) {
        // On refresh, an empty info list clears items and gives the adapter a fresh empty list, so
        // the empty view shows.
        if (data == null || data.getInfo().size() < 1) {
            if (refresh) {
                items.clear();
                adapter.setNewData(new ArrayList<HttpActiveListModel.InfoBean>());
                adapter.notifyDataSetChanged();
            } else {
                // An empty page while loading more means there is nothing left to load
                adapter.getLoadMoreModule().loadMoreEnd();
            }
            return;
        }
        // A refresh returning 10 rows moves page from 1 to 2; an empty page never reaches this
        // line, so page stays put.
        if (data.getInfo().size() > 0) {
            page++;
        }
        if (refresh) {
            items.clear();
            // A successful refresh re-enables paging, which also undoes a loadMoreEnd left from an
            // earlier exhausted list.
            adapter.getLoadMoreModule().setAutoLoadMore(true);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
            adapter.getLoadMoreModule().loadMoreComplete();
            // items copies the rows while the adapter takes the response list itself, so the two
            // hold the same elements as distinct list objects.
            items.addAll(data.getInfo());
            adapter.setNewData(data.getInfo());
        } else {
            if (data.getInfo().size() > 0) {
                adapter.getLoadMoreModule().loadMoreComplete();
            } else {
                adapter.getLoadMoreModule().loadMoreEnd();
            }
            // Appending to both lists in the same order keeps positions aligned for the click
            // handler.
            items.addAll(data.getInfo());
            adapter.addData(data.getInfo());
        }
    }
}
