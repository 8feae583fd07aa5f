/*
 * Shows the knowledge tab as a refreshable list and tells the title bar, through ChangeColorTitle
 * events tagged with index 1, whether the list has been scrolled down past 40dp. Every scroll
 * delta is added into scrollOffset. When the pager selects index 1, a CheckIndex event makes the
 * fragment re-post the current state without moving the offset.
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
import com.branotix.jjs.model.BaseModel;
import com.branotix.jjs.model.ChangeColorTitle;
import com.branotix.jjs.model.CheckIndex;
import com.branotix.jjs.ui.fragment.adapter.BBSKnowHomeAdapter;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainBBSKnowFragment extends BaseFragment {
    /**
     * Running sum of negated scroll deltas. It is 0 at the start and goes negative as the list is
     * scrolled down, since downward scrolls report a positive dy.
     */
    private int scrollOffset;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<BaseModel> models;
    private BBSKnowHomeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_bbsknow, container, false);
    }

    public MainBBSKnowFragment() {
        scrollOffset = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeTabShow(CheckIndex event) {
        if (event.getIndex() == 1) {
            // 通知标题栏检查
            updateTitleVisibility(-100);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void initView(View viewRoot) {
        refreshLayout = viewRoot.findViewById(R.id.sw_item_know_home);
        models = new ArrayList<>();
        // The list starts with one item, an empty BaseModel, before loadData runs.
        models.add(new BaseModel());
        adapter=new BBSKnowHomeAdapter(models);
        recyclerView = viewRoot.findViewById(R.id.rv_item_know_home);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateTitleVisibility(dy);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.loadData();
                // The spinner is stopped straight after loadData is called.
                refreshLayout.setRefreshing(false);
            }
        });
        adapter.loadData();

    }

    // -100 only re-posts the current title state without changing the offset
    public void updateTitleVisibility(int dy) {
        ChangeColorTitle event = new ChangeColorTitle();
        event.setIndex(1);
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

    @Override
    public void onClick(View v) {

    }
}
