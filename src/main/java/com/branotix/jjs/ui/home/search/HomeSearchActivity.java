/*
 * Runs a keyword search and shows two result sets: a three-column grid of food items that pages
 * through server results, and a horizontal row of goods fetched in one request. The keyword and a
 * category come from the intent. initData wires the listeners and then loads page 1 of the grid
 * and the goods row. A keyword submitted from the keyboard reloads only the grid, which flows
 * through requestFoodList and handleFoodResult with page holding the next page number. foodList
 * and goodsList mirror their adapters' rows so clicked positions can be looked up in them.
 */
package com.branotix.jjs.ui.home.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.model.ChangeVPIndexEvent;
import com.branotix.jjs.model.HttpFoodModel;
import com.branotix.jjs.model.HttpHomeSearchGoodsModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.bbs.food.FoodDetailsActivity;
import com.branotix.jjs.ui.home.adapter.HomeSearchGoodsAdapter;
import com.branotix.jjs.ui.mall.GoodsDetailsActivity;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchActivity extends BaseActivity {

    private RecyclerView foodRecyclerView;
    private RecyclerView goodsRecyclerView;
    private HomeSearchFoodAdapter foodAdapter;
    private HomeSearchGoodsAdapter goodsAdapter;
    private List<HttpFoodModel.InfoBean> foodList;
    private List<HttpHomeSearchGoodsModel> goodsList;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Next food page to request. It is reset to 1 on refresh and advanced only when a page returns
     * items.
     */
    private int page = 1;
    private String keyword;
    /**
     * Category id taken from the intent and sent as category_id with food requests.
     */
    private String type;
    private TextView moreView, cancelView;
    private EditText searchEdit;


    private void requestGoodsList() {
        // No request is sent without a keyword. A null or empty result leaves the goods row
        // unchanged.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        ParamsMap map = new ParamsMap();
        map.add("keyword", keyword);
        ApiClient.request(ApiClient.getApiService().searchGoods(map.getMap()), new HttpCallback<List<HttpHomeSearchGoodsModel>>() {

            @Override
            public void onSuccess(List<HttpHomeSearchGoodsModel> data, String msg) {
                if (data != null && data.size() >= 1) {
                    addGoodsResults(data);
                }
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

    private void showEmptyView() {
        // The empty layout is registered but switched off in initView, so the blank grid shows
        // nothing before the first response. Once enabled, the adapter shows that layout whenever
        // the grid has no rows.
        foodAdapter.setUseEmpty(true);
        foodAdapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        moreView = (TextView) findViewById(R.id.tv_foot_search_more);
        cancelView = (TextView) findViewById(R.id.tv_home_search_cancel);
        searchEdit = (EditText) findViewById(R.id.et_home_search_et);
        foodList = new ArrayList<>();
        goodsList = new ArrayList<>();
        // The keyword may be null. In that case requestGoodsList sends nothing, and food requests
        // omit the keyword.
        keyword = (String) Navigator.getParamsMap(getIntent()).get("search");
        type = (String) Navigator.getParamsMap(getIntent()).get("type");
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sw_home_search_food);
        foodRecyclerView = (RecyclerView) findViewById(R.id.rv_home_search_food);
        goodsRecyclerView = (RecyclerView) findViewById(R.id.rv_home_search_goods);
        foodAdapter = new HomeSearchFoodAdapter(foodList);
        goodsAdapter = new HomeSearchGoodsAdapter(goodsList);
        foodRecyclerView.setAdapter(foodAdapter);
        // Three-column staggered grid for food results.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL);
        foodRecyclerView.setLayoutManager(manager);

        LinearLayoutManager goodsManager = new LinearLayoutManager(this);
        // Goods results scroll sideways in a single row.
        goodsManager.setOrientation(RecyclerView.HORIZONTAL);
        goodsRecyclerView.setLayoutManager(goodsManager);
        goodsRecyclerView.setAdapter(goodsAdapter);

        foodAdapter.setEmptyView(R.layout.empty_view_search);
        foodAdapter.setUseEmpty(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

    @Override
    public void onClick(View v) {

    }

    private void requestFoodList(final boolean isRefresh) {
        // A refresh shows the loading dialog and restarts from page 1; a load-more uses the
        // current page.
        if (isRefresh) {
            DialogUtils.showLoading();
            page = 1;
        }
        ParamsMap map = new ParamsMap();
        if (!TextUtils.isEmpty(type)) {
            map.add("category_id", type);
        }
        if (!TextUtils.isEmpty(keyword)) {
            map.add("keyword", keyword);
        }
        map.add("page", page);

        if (isRefresh) {
            DialogUtils.showLoading();
        }
        ApiClient.request(ApiClient.getApiService().getFoodList(map.getMap()), new HttpCallback<HttpFoodModel>() {
            @Override
            public void onSuccess(HttpFoodModel data, String msg) {
                handleFoodResult(data, isRefresh);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(msg);
                // A failed load-more marks the footer as failed; a failed refresh keeps the
                // current grid.
                if (!isRefresh) {
                    foodAdapter.getLoadMoreModule().loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                // Runs after both success and error, so from the first completed request onward,
                // an empty grid shows the search empty layout.
                showEmptyView();
            }
        });
    }

    /**
     * A null or empty page clears the grid only on refresh. On load-more it ends load-more.
     */
    private void handleFoodResult(HttpFoodModel data, boolean isRefresh) {
        if (null == data || data.getInfo().size() < 1) {
            if (isRefresh) {
                foodList.clear();
                foodAdapter.setNewData(new ArrayList<>());
                foodAdapter.notifyDataSetChanged();
            } else {
                foodAdapter.getLoadMoreModule().loadMoreEnd();
            }
        } else {
            // Example: a first refresh returning 12 items sets page to 2, enables load-more and
            // replaces the grid. A later load-more with an empty info list ends load-more and
            // leaves page at 2.
            if (data.getInfo().size() > 0) {
                page++;
            }
            if (isRefresh) {
                foodList.clear();
                foodAdapter.getLoadMoreModule().setAutoLoadMore(true);
                foodAdapter.getLoadMoreModule().setEnableLoadMore(true);
                foodAdapter.getLoadMoreModule().loadMoreComplete();
                // The adapter takes the info list as its rows, and foodList is cleared and
                // refilled so it mirrors them.
                foodAdapter.setNewData(data.getInfo());
                foodList.addAll(data.getInfo());
            } else {
                if (data.getInfo().size() > 0) {
                    foodAdapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    foodAdapter.getLoadMoreModule().loadMoreEnd();
                }
                foodList.addAll(data.getInfo());
                foodAdapter.addData(data.getInfo());
            }
        }
    }

    private void addGoodsResults(List<HttpHomeSearchGoodsModel> result) {
        // Results are appended to the existing row rather than replacing it; the whole adapter is
        // then redrawn.
        goodsList.addAll(result);
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ChangeVPIndexEvent(2));
                finish();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // An empty box shows a toast and returns true, consuming the action.
                        // Otherwise the new keyword replaces the field, the grid reloads from page
                        // 1 and false is returned. The goods row is not requested again.
                        String keyword = searchEdit.getText().toString() + "";
                        if (TextUtils.isEmpty(keyword)) {
                            ToastUtils.showToast("请输入要搜索的内容");
                            return true;
                        } else {
                            HomeSearchActivity.this.keyword = keyword;
                            requestFoodList(true);
                        }
                        break;
                }
                return false;
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestFoodList(true);
                // The spinner is hidden as soon as the request is sent; the rows arrive later
                // through handleFoodResult.
                refreshLayout.setRefreshing(false);
            }
        });

        // Load-more stays off until a refresh returns items, so page 2 is never asked for before
        // page 1 has loaded.
        foodAdapter.getLoadMoreModule().setAutoLoadMore(false);
        foodAdapter.getLoadMoreModule().setEnableLoadMore(false);
        foodAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestFoodList(false);
            }
        });
        foodAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // foodList mirrors the grid's rows, so the clicked position indexes into it.
                HttpFoodModel.InfoBean model = foodList.get(position);
                ParamsMap paramsMap = new ParamsMap();
                paramsMap.add("key_ID", model.getId());
                Navigator.startActivityWithParams(FoodDetailsActivity.class, paramsMap);
            }
        });
        goodsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                ParamsMap map = new ParamsMap();
                map.add("goodsID", goodsList.get(position).getGoods_id());
                Navigator.startActivityWithParams(GoodsDetailsActivity.class, map);
            }
        });
        requestFoodList(true);
        requestGoodsList();
    }
}
