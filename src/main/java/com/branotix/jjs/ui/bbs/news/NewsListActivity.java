/*
 * Lists news articles page by page, filtered by an optional category id and search keyword taken
 * from the launch parameters or the search dialog. loadNews builds the request from the page
 * counter, and showNews either replaces the list on a refresh or appends to it on load-more,
 * advancing page after each page that has rows. Load-more stays off until the first refresh that
 * returns rows turns it on. Tapping a row opens NewsDetailsActivity with the row's position, and a
 * ChangeLikeEvent coming back updates that row's like state.
 */
package com.branotix.jjs.ui.bbs.news;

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
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.model.ChangeLikeEvent;
import com.branotix.jjs.model.HttpNewsModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.bbs.adapter.NewsAdapter;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 咨询消息列表页面
 * <p>
 * info list activity
 **/
public class NewsListActivity extends BaseActivity {
    private ImageView closeView;
    private TextView titleView;
    private ImageView searchView;
    private RecyclerView recyclerView;
    /**
     * Holds the adapter's rows in the same order; item clicks read from it, so refresh and
     * load-more must update it together with the adapter.
     */
    private List<HttpNewsModel.InfoBean> newsList;
    private NewsAdapter adapter;
    /**
     * Search text sent as "keyword" when non-empty; taken from the launch parameters, then
     * replaced by each search dialog result.
     */
    private String keyword = "";
    private String categoryId;
    private String title;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Next page to request; reset to 1 by a refresh and advanced only when a page comes back with
     * rows.
     */
    private int page = 1;

    @Override
    public void initView() {
        newsList = new ArrayList<>();
        adapter = new NewsAdapter(newsList);
        categoryId = (String) Navigator.getParamsMap(getIntent()).get("key_ID");
        title = (String) Navigator.getParamsMap(getIntent()).get("key_title");
        keyword = (String) Navigator.getParamsMap(getIntent()).get("search");

        refreshLayout = findViewById(R.id.sw_know_news_refresh);
        titleView = findViewById(R.id.tv_know_news_title);
        closeView = findViewById(R.id.iv_know_news_close);

        searchView = findViewById(R.id.iv_know_news_search);

        recyclerView = findViewById(R.id.ev_know_news_list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("");
        }

        // The empty view stays hidden until the first response, so it does not appear while the
        // first request runs; both callbacks of loadNews switch it on.
        adapter.setEmptyView(R.layout.empty_view_search);
        adapter.setUseEmpty(false);
    }

    /**
     * Runs on the main thread so the adapter can be touched. Events from other modes are skipped;
     * a position outside the current data throws IndexOutOfBoundsException, which the catch
     * swallows, so no row is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeLikeEvent(ChangeLikeEvent event) {
        if (!"from_news".equals(event.getFrom())) return;
        try {
            adapter.getData().get(event.getPosition()).setLike_count(event.getCount());
            adapter.getData().get(event.getPosition()).setIs_like(event.isLike());
            adapter.notifyItemChanged(event.getPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_know_news_close:
                finish();
                break;
            case R.id.iv_know_news_search:
                // A confirmed search replaces the keyword and reloads from page 1, keeping the
                // current category filter.
                DialogUtils.showSearch(true, "search_know", new ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        keyword = result;
                        loadNews(true);
                    }
                });
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
    }

    @Override
    public void initData() {
        closeView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; loadNews shows its loading dialog during
                // the refresh instead.
                loadNews(true);
                refreshLayout.setRefreshing(false);
            }
        });
        // Load-more starts disabled so it cannot fire on the empty list; showNews enables it after
        // the first refresh that returns rows.
        adapter.getLoadMoreModule().setAutoLoadMore(false);
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNews(false);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The position passed on lets the details page post a ChangeLikeEvent that updates
                // this same row.
                HttpNewsModel.InfoBean newsBean = newsList.get(position);
                ParamsMap paramsMap = new ParamsMap();
                paramsMap.add("key_ID", newsBean.getId() + "");
                paramsMap.add("key_position", position);
                paramsMap.add("from", "from_news");
                Navigator.startActivityWithParams(NewsDetailsActivity.class, paramsMap);
            }
        });

        loadNews(true);
    }

    /**
     * Example: a refresh sends page 1 and, if 10 rows return, page becomes 2; the next load-more
     * asks for page 2, and an empty answer ends load-more with page still at 2.
     */
    private void loadNews(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        if (isRefresh) {
            DialogUtils.showLoading();
        }
        ParamsMap paramsMap = new ParamsMap();
        if (!TextUtils.isEmpty(categoryId)) {
            paramsMap.add("category_id", categoryId);
        }
        if (!TextUtils.isEmpty(keyword)) {
            paramsMap.add("keyword", keyword);
        }
        paramsMap.add("page", page);
        ApiClient.request(ApiClient.getApiService().getNewsList(paramsMap.getMap()),
                new HttpCallback<HttpNewsModel>() {
                    @Override
                    public void onSuccess(HttpNewsModel httpNewsModel, String msg) {
                        adapter.setUseEmpty(true);

                        // A response with no info list leaves the current list unchanged and is
                        // taken as a failed request.
                        if (httpNewsModel == null || httpNewsModel.getInfo() == null) {
                            onError(msg);
                            return;
                        }
                        showNews(httpNewsModel, isRefresh);

                    }

                    @Override
                    public void onError(String error) {
                        adapter.setUseEmpty(true);
                        // Only a load-more request marks the footer as failed; a failed refresh
                        // leaves the list as it was.
                        if (!isRefresh) adapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showNews(HttpNewsModel httpNewsModel, boolean isRefresh) {
        // An empty page on a refresh clears both lists so the empty view shows; on load-more it
        // marks the end of the data.
        if (httpNewsModel == null || httpNewsModel.getInfo().size() < 1) {
            if (isRefresh) {
                newsList.clear();
                adapter.setNewData(new ArrayList<>());
                adapter.notifyDataSetChanged();
            } else {
                // an empty page ends loading more
                adapter.getLoadMoreModule().loadMoreEnd();
            }
            return;
        }

        if (httpNewsModel.getInfo().size() > 0) {
            page++;
        }
        // A refresh replaces all rows and turns load-more back on for the new result set.
        if (isRefresh) {
            newsList.clear();
            adapter.getLoadMoreModule().setAutoLoadMore(true);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
            adapter.getLoadMoreModule().loadMoreComplete();
            adapter.setNewData(httpNewsModel.getInfo());
            newsList.addAll(httpNewsModel.getInfo());
            return;
        }

        if (httpNewsModel.getInfo().size() > 0) {
            adapter.getLoadMoreModule().loadMoreComplete();
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
        // Appended rows go to both newsList and the adapter so that click positions stay aligned.
        newsList.addAll(httpNewsModel.getInfo());
        adapter.addData(httpNewsModel.getInfo());
    }
}
