/*
 * Shows the topic home as a one-item list. loadTopics fetches page 1 and puts the whole reply in
 * as that item, and pull-to-refresh repeats the fetch. Every scroll step and every return to tab 4
 * goes through updateTitleColor, which keeps a running scroll total and posts a ChangeColorTitle
 * event for the title bar. initView must run before initData and before any CheckIndex event,
 * since both use the adapter and views it creates.
 */
package com.branotix.jjs.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseFragment;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.model.ChangeColorTitle;
import com.branotix.jjs.model.CheckIndex;
import com.branotix.jjs.model.HttpTopicModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.fragment.adapter.BBSTopicHomeAdapter;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tab 4 page: the first page of topics in one BBSTopicHomeAdapter item (banner, then two lists).
 * Scroll state is reported as title events for tab index 4.
 */
public class MainBBSTopicFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<HttpTopicModel> topics;
    private BBSTopicHomeAdapter adapter;
    /**
     * Running total of minus every dy. It is 0 at the top and negative once the list has moved
     * down, e.g. three steps of dy 40 give -120.
     */
    private int mScrolledY = 0;

    public MainBBSTopicFragment() {
    }

    /**
     * When tab 4 becomes visible, the current title state is re-sent and the banner plays; on any
     * other tab the banner stops.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeTabShow(CheckIndex event) {
        if (event.getIndex() == 4) {
            updateTitleColor(-100);
            adapter.startBanner();
        } else {
            adapter.stopBanner();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_bbstopic, container, false);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView(View fragmentView) {
        topics = new ArrayList<>();
        adapter = new BBSTopicHomeAdapter(topics);
        swipeRefreshLayout = fragmentView.findViewById(R.id.sw_topic_refresh);
        recyclerView = fragmentView.findViewById(R.id.rv_topic_home);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTopics();
                // The request call returns at once, so the spinner hides before the reply arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when the user scrolls down the list and negative when scrolling
                // back up.
                updateTitleColor(dy);
            }
        });
        loadTopics();
    }

    private void loadTopics() {
        ParamsMap paramsMap = new ParamsMap();
        // Always page 1, so each load replaces the item with the first page only.
        paramsMap.add("page", 1);
        ApiClient.request(ApiClient.getApiService().getTopicList(paramsMap.getMap()), new HttpCallback<HttpTopicModel>() {
            @Override
            public void onSuccess(HttpTopicModel data, String msg) {
                // The whole reply is the single item, split by the adapter into banner and lists.
                // topics is the adapter's own list.
                if (data == null) {
                    return;
                }
                // Clearing first keeps the list at exactly one item however often the load
                // repeats.
                topics.clear();
                topics.add(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    // A value of -100 re-sends the current title state without applying a scroll offset
    public void updateTitleColor(int dy) {
        ChangeColorTitle changeColorTitle = new ChangeColorTitle();
        changeColorTitle.setIndex(4);
        if (dy != -100) {
            mScrolledY -= dy;
        }
        // The bar turns opaque once the list has scrolled more than 40 dp down.
        int limit = ScreenUtils.dip2px(getContext(), 40);
        // Worked example: with 40dp as 120px (density 3), a total of -100 still gives tou true and
        // -150 gives false; a -100 call only re-reads the current total.
        changeColorTitle.setTou(mScrolledY >= -limit);
        EventBus.getDefault().post(changeColorTitle);
    }
}
