/*
 * Shows a paged list of topics filtered by an optional category id and keyword from the launching
 * intent, and lets the user replace the keyword through a search dialog. initView reads the
 * parameters, sets the title and binds the RecyclerView to an adapter built on infoList. initData
 * wires the listeners and starts with loadPage(true). loadPage builds each request from the
 * current filters and page number, and showResult replaces or extends infoList, advances page and
 * drives the adapter's load-more state.
 */
package com.branotix.jjs.ui.bbs.topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.dialog.input.ResultCallback;
import com.branotix.jjs.model.HttpTopicModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.bbs.news.NewsDetailsActivity;
import com.branotix.jjs.ui.fragment.adapter.TopicItem1Adapter;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicSearchListActivity extends BaseActivity {
    private ImageView searchButton;
    private TextView titleView;
    /**
     * Next page to request. It is reset to 1 for a fresh load and raised only when a response has
     * entries: a fresh load with 10 entries sets it to 2, and a later load-more with 0 entries
     * leaves it at 2.
     */
    private int page = 1;
    private RecyclerView recyclerView;
    private TopicItem1Adapter adapter;
    private List<HttpTopicModel.InfoBean> infoList;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Starts from the intent's "search" value and is overwritten by each search dialog result.
     */
    private String searchKeyword;

    private String typeId;

    private String typeName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_search_list);
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.tv_topic_search_title);
        // Any of the three keys may be absent, and the matching field is then null.
        HashMap<String, Object> paramsMap = Navigator.getParamsMap(getIntent());
        searchKeyword = (String) paramsMap.get("search");
        typeId = (String) paramsMap.get("typeID");
        typeName = (String) paramsMap.get("key_typeName");
        searchButton = findViewById(R.id.iv_topic_search_search);
        // Must run after searchKeyword and typeName are read and titleView is found, since
        // showTitle reads all three.
        showTitle();
        infoList = new ArrayList();
        adapter = new TopicItem1Adapter(infoList);
        recyclerView = findViewById(R.id.rv_search_topic_rv);
        swipeRefreshLayout = findViewById(R.id.sw_search_topic_rv);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The empty view stays off until the first response arrives, so it is not shown while the
        // first request is pending.
        adapter.setEmptyView(R.layout.empty_view_search);
        adapter.setUseEmpty(false);
    }

    // Shows the type name as title when opened without a keyword, otherwise a generic title
    private void showTitle() {
        if (TextUtils.isEmpty(searchKeyword) && !TextUtils.isEmpty(typeName)) {
            titleView.setText("" + typeName);
        } else {
            titleView.setText("搜索结果");
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_topic_search_search) {
            // The dialog result replaces only the keyword. The category id from the intent still
            // applies, and the list reloads from page 1.
            DialogUtils.showSearch(true, "search_topic", new ResultCallback() {
                @Override
                public void onResult(String content) {
                    searchKeyword = content;
                    loadPage(true);
                }
            });
        }
    }

    @Override
    public void initData() {
        searchButton.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(true);
                // The swipe spinner stops at once rather than when the response arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        adapter.getLoadMoreModule();
        // Load-more stays off until the first successful fresh load turns it on in showResult, so
        // scrolling cannot request page 2 before page 1 has arrived.
        adapter.getLoadMoreModule().setAutoLoadMore(false);
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage(false);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                ParamsMap paramsMap = new ParamsMap();
                // The id is sent as a string, and the clicked position goes along with it.
                paramsMap.add("key_ID", infoList.get(position).getId() + "");
                paramsMap.add("key_position", position);
                paramsMap.add("from", "from_topic");
                Navigator.startActivityWithParams(NewsDetailsActivity.class, paramsMap);
            }
        });
        loadPage(true);
    }

    private void loadPage(final boolean isNew) {
        // A load-more keeps the page number already advanced by the previous showResult.
        if (isNew) {
            this.page = 1;
        }
        ParamsMap paramsMap = new ParamsMap();
        // Empty filters are left out of the request.
        if (!TextUtils.isEmpty(typeId)) {
            paramsMap.add("category_id", typeId);
        }
        if (!TextUtils.isEmpty(searchKeyword)) {
            paramsMap.add("keyword", searchKeyword);
        }
        paramsMap.add("page", page);
        // The loading dialog is shown only for fresh loads. Load-more relies on the adapter's own
        // footer.
        if (isNew) {
            DialogUtils.showLoading();
        }
        ApiClient.request(ApiClient.getApiService().getTopicList(paramsMap.getMap()), new HttpCallback<HttpTopicModel>() {
            @Override
            public void onSuccess(HttpTopicModel data, String msg) {
                // Any response, success or error, turns on the empty view.
                adapter.setUseEmpty(true);
                // A null result leaves the list and paging state as they were. An empty one
                // clears a fresh list or ends loading more.
                if (data == null || data.getInfo() == null) {
                    return;
                }
                showResult(data, isNew);
            }

            @Override
            public void onError(String msg) {
                adapter.setUseEmpty(true);
                ToastUtils.showToast(msg);
                // Only a failed load-more reports to the load-more module. A failed fresh load
                // leaves the current list in place.
                if (!isNew) adapter.getLoadMoreModule().loadMoreFail();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void showResult(HttpTopicModel data, boolean isNew) {
        // For example, with page at 3 and 10 entries returned, the next load-more asks for page 4.
        if (data.getInfo().size() > 0) page++;
        if (isNew) {
            // A fresh load clears the old entries and turns load-more back on, even after an
            // earlier loadMoreEnd.
            infoList.clear();
            adapter.getLoadMoreModule().setAutoLoadMore(true);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            if (data.getInfo().size() > 0) {
                adapter.getLoadMoreModule().loadMoreComplete();
            } else {
                adapter.getLoadMoreModule().loadMoreEnd();
            }
        }
        infoList.addAll(data.getInfo());
        // The same list object is handed back to the adapter, followed by a full refresh.
        adapter.setNewData(infoList);
        adapter.notifyDataSetChanged();
    }
}
