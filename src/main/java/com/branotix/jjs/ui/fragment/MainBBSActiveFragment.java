/*
 * Shows a two-column grid of activities loaded page by page, with the first item of each fresh
 * load moved into a full-width header banner. initView builds the grid over infoList, and initData
 * wires the refresh, scroll, item-click and load-more listeners, then loads page 1. loadPage
 * requests the current page, and showResult updates page, header, list and load-more state in that
 * order. Scroll deltas build up in mScrolledY, which updateTitleColor turns into a
 * ChangeColorTitle event with index 3. A CheckIndex event for index 3 re-posts that state without
 * moving it.
 */
package com.branotix.jjs.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.branotix.jjs.R;
import com.branotix.jjs.AppHelper;
import com.branotix.jjs.base.BaseFragment;
import com.branotix.jjs.model.ChangeColorTitle;
import com.branotix.jjs.model.CheckIndex;
import com.branotix.jjs.model.HttpActiveListModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.bbs.active.ActiveDetailsActivity;
import com.branotix.jjs.ui.fragment.adapter.ActiveAdapter;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainBBSActiveFragment extends BaseFragment {


    private RecyclerView recyclerView;
    private List<HttpActiveListModel.InfoBean> infoList;
    private ActiveAdapter adapter;
    /**
     * Starts at 0 but is set to 1 before the first request, because initData begins with
     * loadPage(true).
     */
    private int page;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View headerView;
    /**
     * Running sum of negated scroll deltas. Scrolling down 30 px and then 20 px gives -50.
     */
    private int mScrolledY = 0;

    public MainBBSActiveFragment() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeTabShow(CheckIndex event) {
        // Only the tab index this fragment posts with (3) re-sends its title state.
        if (event.getIndex() == 3) {
            updateTitleColor(-100);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_bbsactive, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView(View fragmentView) {
        infoList = new ArrayList<>();
        adapter = new ActiveAdapter(infoList);
        swipeRefreshLayout = fragmentView.findViewById(R.id.sw_active_refresh);
        recyclerView = fragmentView.findViewById(R.id.rv_active_list);
        // The grid has two columns, while the header built in showResult is set with
        // setHeaderViewAsFlow(false).
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(true);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateTitleColor(dy);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                HttpActiveListModel.InfoBean activeInfo = infoList.get(position);
                ParamsMap paramsMap = new ParamsMap();
                paramsMap.add("key_ID", activeInfo.getId() + "");
                Navigator.startActivityWithParams(ActiveDetailsActivity.class, paramsMap);
            }
        });

        // Unlike a search list, load-more is on from the start, because the first request is sent
        // right after.
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage(false);
            }
        });

        loadPage(true);
    }

    private void loadPage(final boolean isNew) {
        if (isNew) {
            // A load-more keeps the page number advanced by the previous successful showResult.
            page = 1;
        }
        ParamsMap paramsMap = new ParamsMap();
        paramsMap.add("page", page);
        ApiClient.request(ApiClient.getApiService().getMeetList(paramsMap.getMap()), new HttpCallback<HttpActiveListModel>() {
            @Override
            public void onSuccess(HttpActiveListModel data, String msg) {
                // An empty list still reaches showResult, so a fresh empty load clears the grid.
                if (data == null || data.getInfo() == null) {
                    return;
                }
                showResult(data, isNew);
            }

            @Override
            public void onError(String msg) {
                // Only a failed load-more reports to the load-more module. A failed fresh load or
                // refresh keeps the current grid.
                if (!isNew) adapter.getLoadMoreModule().loadMoreFail();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void showResult(final HttpActiveListModel data, boolean isNew) {
        // page advances only when entries came back, so a fresh load of 10 entries sets page to 2.
        if (data != null && data.getInfo() != null && data.getInfo().size() > 0) page++;
        if (isNew) {
            // The first activity of a fresh load is shown as the list header
            if (data.getInfo().size() > 0) {
                final HttpActiveListModel.InfoBean infoBean = data.getInfo().get(0);
                // A new header is inflated on each non-empty fresh load. An empty fresh load
                // builds none, so any header from an earlier load stays.
                headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_active, null);
                ImageView headerImage = headerView.findViewById(R.id.iv_header_active_ic);
                ViewGroup.LayoutParams imageLp = headerImage.getLayoutParams();
                imageLp.width = ScreenUtils.getScreenWidth(getActivity());
                // Height follows the screen width. A 1080 px wide screen gives 1080 × 1.3386667 ≈
                // 1445.76, truncated to 1445 px.
                imageLp.height = (int) ((float) ScreenUtils.getScreenWidth(getActivity()) * 1.3386667f);
                headerImage.setLayoutParams(imageLp);
                Button detailsButton = headerView.findViewById(R.id.bt_header_active_details_know);
                detailsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ParamsMap paramsMap = new ParamsMap();
                        paramsMap.add("key_ID", infoBean.getId() + "");
                        Navigator.startActivityWithParams(ActiveDetailsActivity.class, paramsMap);
                    }
                });
                // The header's image and button both use the first entry, which is left out of the
                // grid below.
                ImageLoader2.loadThumbnail(infoBean.getFile_path(), headerImage);
                adapter.setHeaderView(headerView);
                adapter.setHeaderViewAsFlow(false);
            }
            infoList.clear();
            adapter.getLoadMoreModule().setAutoLoadMore(true);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
            // Marks load-more finished so the adapter can ask for the next page after a fresh
            // load.
            adapter.getLoadMoreModule().loadMoreComplete();

        } else {
            if (data.getInfo().size() > 0) {
                adapter.getLoadMoreModule().loadMoreComplete();
            } else {
                adapter.getLoadMoreModule().loadMoreEnd();
            }
        }
        if (isNew) {
            // Index 0 is skipped because it is already in the header. A fresh load of 10 entries
            // puts 9 in the grid.
            for (int i = 0; i < data.getInfo().size(); i++) {
                if (i == 0) {
                    continue;
                }
                infoList.add(data.getInfo().get(i));
            }
        } else {
            // Load-more pages append every entry, since only a fresh load feeds the header.
            infoList.addAll(data.getInfo());
        }
        adapter.setNewData(infoList);
        adapter.notifyDataSetChanged();
    }

    // A value of -100 re-sends the current title state without applying a scroll offset
    public void updateTitleColor(int dy) {
        ChangeColorTitle changeColorTitle = new ChangeColorTitle();
        changeColorTitle.setIndex(3);
        if (dy != -100) {
            // The delta is subtracted, so scrolling content down drives mScrolledY negative.
            mScrolledY -= dy;
        }
        // With a density of 3 the limit is 120 px. mScrolledY of -150 posts tou false, and -100
        // posts tou true.
        int limit = ScreenUtils.dip2px(getContext(), 40);
        if (mScrolledY < -limit) {
            changeColorTitle.setTou(false);
        } else {
            changeColorTitle.setTou(true);

        }
        // The event carries index 3 so receivers can tell which tab it came from.
        EventBus.getDefault().post(changeColorTitle);
    }
}
