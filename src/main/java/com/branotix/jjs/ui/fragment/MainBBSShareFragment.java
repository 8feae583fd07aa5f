/*
 * Shows the share tab as a paged, refreshable list fetched from the share-list API, and opens a
 * details screen when a row is tapped. It reports its scroll state to the title bar with
 * ChangeColorTitle events tagged with index 2. requestShares(true) resets to page 1, and
 * onShareListLoaded then replaces the list. requestShares(false) asks for the current page and
 * appends it. The shares list is kept alongside the adapter's own data and must stay in step with
 * it, because taps look up the row in shares.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseFragment;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.model.ChangeColorTitle;
import com.branotix.jjs.model.ChangeCommentEvent;
import com.branotix.jjs.model.ChangeLikeEvent;
import com.branotix.jjs.model.CheckIndex;
import com.branotix.jjs.model.HttpShareListModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.bbs.share.ShareDetailsActivity;
import com.branotix.jjs.ui.fragment.adapter.ShareAdapter;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.ToastUtils;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainBBSShareFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ShareAdapter adapter;
    private List<HttpShareListModel.InfoBean> shares;
    /**
     * Next page to request. It is set to 1 on a first-page load and raised by one after each
     * non-empty reply. For example, once page 1 returns rows, a load-more asks for page 2.
     */
    private int page;
    /**
     * Same running sum as on the knowledge tab: 0 at the start and negative after scrolling down.
     */
    private int scrollOffset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_bbsshare, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeLikeEvent(ChangeLikeEvent event) {
        // Events marked "from_news" are ignored. Other events carry a row position in this list.
        // The catch covers a position outside the adapter's data, in which case the list is left
        // unchanged.
        if ("from_news".equals(event.getFrom())) return;
        try {
            adapter.getData().get(event.getPosition()).setLike_count(event.getCount());
            adapter.getData().get(event.getPosition()).setIs_like(event.isLike());
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeCommentEvent(ChangeCommentEvent event) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void initView(View viewRoot) {
        shares = new ArrayList<>();
        recyclerView = viewRoot.findViewById(R.id.rv_share_list);
        refreshLayout = viewRoot.findViewById(R.id.sw_share_refresh);
        adapter = new ShareAdapter(shares);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_top_150dp, null);
        adapter.addHeaderView(header);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeTabShow(CheckIndex event) {
        if (event.getIndex() == 2) {
            updateTitleVisibility(-100);
        }

    }


    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestShares(true);
                refreshLayout.setRefreshing(false);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateTitleVisibility(dy);
            }
        });

        // Load-more starts switched off, so it cannot fire before the first page arrives. A
        // non-empty first page turns it on in onShareListLoaded.
        adapter.getLoadMoreModule().setAutoLoadMore(false);
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestShares(false);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Reads the row from shares, not from the adapter, so both must hold the same
                // items in the same order. The id is sent as a string under key_ID and the row
                // position under key_position.
                HttpShareListModel.InfoBean bean=shares.get(position);
                ParamsMap map=new ParamsMap();
                map.add("key_ID",""+bean.getId());
                map.add("key_position",position);
                Navigator.startActivityWithParams(ShareDetailsActivity.class,map);
            }
        });
        requestShares(true);
    }

    private void requestShares(final boolean isFirstPage) {
        // Only a first-page load shows the loading dialog and restarts paging from 1. A load-more
        // keeps the current page value.
        if (isFirstPage) {
            DialogUtils.showLoading(getActivity());
            page = 1;
        }

        ParamsMap paramsMap = new ParamsMap();
        paramsMap.add("page", page);
        ApiClient.request(ApiClient.getApiService().getShareList(paramsMap.getMap()), new HttpCallback<HttpShareListModel>() {
            @Override
            public void onSuccess(HttpShareListModel model, String msg) {
                onShareListLoaded(model, isFirstPage);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(msg);
                // Only a load-more failure marks the footer as failed. A first-page error leaves
                // the list as it was.
                if (!isFirstPage) adapter.getLoadMoreModule().loadMoreFail();
            }

            @Override
            public void onComplete() {

            }
        });
    }


    private void onShareListLoaded(HttpShareListModel model, boolean isFirstPage) {
        // A null model or an empty first page clears the list. An empty later page goes on to
        // loadMoreEnd below.
        if (model == null || (isFirstPage && model.getInfo().size() < 1)) {
            if (isFirstPage) {
                shares.clear();
                adapter.setNewData(new ArrayList<>());
                adapter.notifyDataSetChanged();
            }
            return;
        }
        // A page is counted as consumed only when it returned rows, so an empty reply is asked for
        // again next time.
        if (model.getInfo().size() > 0) {
            page += 1;
        }

        // Turns auto load-more on and resets its footer. The adapter then receives the reply's own
        // list, and shares is refilled with the same items. From here the adapter and shares hold
        // separate lists, which is why the append branch adds to both.
        if (isFirstPage) {
            shares.clear();
            adapter.getLoadMoreModule().setAutoLoadMore(true);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
            adapter.getLoadMoreModule().loadMoreComplete();
            adapter.setNewData(model.getInfo());
            shares.addAll(model.getInfo());
        } else {
            if (model.getInfo().size() > 0) {
                shares.addAll(model.getInfo());
                adapter.addData(model.getInfo());
                adapter.getLoadMoreModule().loadMoreComplete();
            } else {
                // An empty later page marks the end, so the footer stops asking for more.
                adapter.getLoadMoreModule().loadMoreEnd();
            }

        }
    }

    @Override
    public void onClick(View v) {

    }

    // -100 only re-posts the current title state without changing the offset
    public void updateTitleVisibility(int dy) {
        ChangeColorTitle event = new ChangeColorTitle();
        event.setIndex(2);
        if (dy != -100) {
            scrollOffset -= dy;
        }
        int limit = ScreenUtils.dip2px(getContext(), 40);
        if (scrollOffset < -limit) {
            event.setTou(false);
        } else {
            event.setTou(true);
        }
        EventBus.getDefault().post(event);
    }
}
