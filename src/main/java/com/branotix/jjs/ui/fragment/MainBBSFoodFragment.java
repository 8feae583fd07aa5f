/*
 * Shows a vertical list through BBSFoodAdapter, seeded with one default BaseModel and then given
 * food types fetched once from the server. It has no paging or refresh: initData adds the scroll
 * listener and sends the single request. Scroll deltas build up in mScrolledY, and
 * updateTitleColor posts them as a ChangeColorTitle event with index 0. A CheckIndex event for
 * index 0 re-posts the current state.
 */
package com.branotix.jjs.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseFragment;
import com.branotix.jjs.model.BaseModel;
import com.branotix.jjs.model.ChangeColorTitle;
import com.branotix.jjs.model.CheckIndex;
import com.branotix.jjs.model.HttpFoodTypeModel;
import com.branotix.jjs.ui.fragment.adapter.BBSFoodAdapter;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainBBSFoodFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private BBSFoodAdapter adapter;
    private List<BaseModel> dataList;
    /**
     * Running sum of negated scroll deltas, which is negative after scrolling down.
     */
    private int mScrolledY = 0;

    public MainBBSFoodFragment() {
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
    public void initView(View fragmentView) {
        dataList = new ArrayList<>();
        // The list holds one default entry before the adapter is built, so it is never empty
        // before the response.
        dataList.add(new BaseModel());
        adapter = new BBSFoodAdapter(dataList);
        recyclerView = fragmentView.findViewById(R.id.rv_fragment_food);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void initData() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateTitleColor(dy);
            }
        });
        loadFoodTypes();
    }

    private void loadFoodTypes() {
        ApiClient.request(ApiClient.getApiService().getFoodTypes(), new HttpCallback<HttpFoodTypeModel>() {
            @Override
            public void onSuccess(HttpFoodTypeModel data, String msg) {
                // The fetched types are passed to setData as they arrive from the response.
                adapter.setData(data.getInfo());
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
        changeColorTitle.setIndex(0);
        if (dy != -100) {
            // The delta is subtracted. Scrolling down 50 px moves mScrolledY from 0 to -50.
            mScrolledY -= dy;
        }
        // The limit is 40 dp in pixels. At density 2 that is 80 px, so -90 posts tou false and -50
        // posts tou true.
        int limit = ScreenUtils.dip2px(getContext(), 40);
        if (mScrolledY < -limit) {
            changeColorTitle.setTou(false);
        } else {
            changeColorTitle.setTou(true);

        }
        EventBus.getDefault().post(changeColorTitle);
    }

    @Override
    public void onClick(View v) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeTabShow(CheckIndex event) {
        // Only index 0, the value this fragment posts with, re-sends the title state.
        if (event.getIndex() == 0) {
            updateTitleColor(-100);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_bbsfood, container, false);
    }
}
