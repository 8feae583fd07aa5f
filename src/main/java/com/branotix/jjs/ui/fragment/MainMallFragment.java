/*
 * Shows the shop home as a one-item list under a title bar, fetching the data itself with
 * loadShopHome and handing the reply to the adapter. initView sizes the adapter's spacer from the
 * bar and creates the list. initData wires the search tap and pull-to-refresh and makes the first
 * request, and each refresh repeats that same request. Errors only show a toast, so the last
 * loaded data stays.
 */
package com.branotix.jjs.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseFragment;
import com.branotix.jjs.dialog.input.ResultCallback;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.model.BaseModel;
import com.branotix.jjs.model.HttpMallHomeModel;
import com.branotix.jjs.ui.fragment.adapter.MainMallAdapter;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.ToastUtils;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城: categories and recommended goods in one MainMallAdapter item, under a title bar with the
 * goods search.
 */
public class MainMallFragment extends BaseFragment {

    private RelativeLayout titleBar;

    private View searchView;

    private RecyclerView recyclerView;

    private SwipeRefreshLayout refreshLayout;

    private MainMallAdapter adapter;

    /**
     * Set once by getInstance and never cleared here, so later calls return the same object.
     */
    private static MainMallFragment instance = null;

    public MainMallFragment() {

    }

    /**
     * Returns one shared instance, created on the first call.
     */
    public static MainMallFragment getInstance() {

        if (instance == null) {
            instance = new MainMallFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_main_mall, container, false);

    }

    private void loadShopHome() {

        ApiClient.request(ApiClient.getApiService().getShopHome(), new HttpCallback<HttpMallHomeModel>() {
            @Override
            public void onSuccess(HttpMallHomeModel data, String msg) {
                // The reply object is handed over as received, with no null check here; what the
                // adapter does with it decides what is shown.
                adapter.setHomeData(data);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_main_mall_search) {
            // Opens the shared search dialog with the key "search_goods". Only taps on the search
            // view reach here, since it is the only view this fragment gives this listener.
            DialogUtils.showSearch(true, "search_goods", new ResultCallback() {
                @Override
                public void onResult(String result) {

                }
            });
        }
    }

    @Override
    public void initView(View view) {

        titleBar = view.findViewById(R.id.rl_main_mall_title);
        searchView = view.findViewById(R.id.rl_main_mall_search);
        recyclerView = view.findViewById(R.id.rv_main_mall);
        refreshLayout = view.findViewById(R.id.sw_main_mall);

        // The title bar lies over the top of the list. The item's spacer is topViewHeight less
        // 40dp, so the bar's fixed height plus 40dp makes the spacer as tall as the bar.
        List<BaseModel> list = new ArrayList<>();
        list.add(new BaseModel());
        // Worked example: a bar height of 180px and 40dp as 120px (density 3) give 300px, and the
        // spacer becomes 300 - 120 = 180px. The layout must give the bar a fixed height, as
        // MATCH_PARENT or WRAP_CONTENT would put -1 or -2 into the sum.
        adapter = new MainMallAdapter(list, titleBar.getLayoutParams().height + ScreenUtils.dip2px(getContext(), 40));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {

        searchView.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden before the request goes out, so it never waits for the
                // reply.
                refreshLayout.setRefreshing(false);
                loadShopHome();
            }
        });

        // The reply arrives after the item is bound, which setHomeData needs.
        loadShopHome();
    }
}
