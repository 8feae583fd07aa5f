/*
 * Lists foods page by page for a category, a keyword search or both, and opens the details screen
 * for a tapped row. Parameters from the launching intent set the category, keyword and title, and
 * the search dialog can replace the keyword later. loadFoods builds the query from whatever is
 * set. showFoods then either replaces the list on page 1 or appends the next page, moving
 * pageNumber forward after every non-empty page. foodList mirrors the adapter's rows so that a
 * click position maps to the same item.
 */
package com.branotix.jjs.ui.bbs.food;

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
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.dialog.input.ResultCallback;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.model.HttpFoodModel;
import com.branotix.jjs.model.ParamsMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FoodListActivity extends BaseActivity {
    private ImageView closeButton, searchButton;
    private RecyclerView recyclerView;
    private FoodAdapter adapter;

    /**
     * When non-empty, searchKeyword and typeId become the keyword and category_id query
     * parameters; typeName only feeds the title.
     */
    private String searchKeyword, typeId, typeName;
    private TextView titleView;
    private List<HttpFoodModel.InfoBean> foodList;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Next page to request: reset to 1 on refresh and increased after each non-empty page.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_search);
    }

    /**
     * A keyword, or a missing category name, gives the fixed search-results title; only a category
     * name with no keyword shows that name.
     */
    private void showTitle() {
        if (!TextUtils.isEmpty(searchKeyword) || TextUtils.isEmpty(typeName)) {
            titleView.setText("搜索结果");
        } else {
            titleView.setText("" + typeName);
        }
    }

    @Override
    public void initView() {
        closeButton = findViewById(R.id.iv_food_search_close);
        titleView = findViewById(R.id.tv_food_search_title);
        HashMap<String, Object> paramsMap = Navigator.getParamsMap(getIntent());
        searchKeyword = (String) paramsMap.get("search");
        typeId = (String) paramsMap.get("typeID");
        typeName = (String) paramsMap.get("key_typeName");
        searchButton = findViewById(R.id.iv_food_search_search);
        showTitle();
        foodList = new ArrayList<>();
        adapter = new FoodAdapter(foodList);
        recyclerView = findViewById(R.id.rv_search_food_rv);
        refreshLayout = findViewById(R.id.sw_search_food_rv);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setEmptyView(R.layout.empty_view_search);
        adapter.setUseEmpty(false); //先不显示空视图
    }

    @Override
    public void initData() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //搜索
        searchButton.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFoods(true);
                // The swipe indicator is hidden at once; a page-1 load shows the loading dialog
                // instead, and onComplete hides the indicator again.
                refreshLayout.setRefreshing(false);
            }
        });

        //分页加载
        adapter.getLoadMoreModule().setAutoLoadMore(false);
        // Load-more starts disabled and is only turned on by showFoods after a refresh returns at
        // least one item, so it cannot fire before a first page exists.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadFoods(false);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Reads foodList rather than the adapter, which relies on the two lists staying in
                // the same order.
                HttpFoodModel.InfoBean infoBean = foodList.get(position);
                ParamsMap paramsMap = new ParamsMap();
                paramsMap.add("key_ID", infoBean.getId());
                Navigator.startActivityWithParams(FoodDetailsActivity.class, paramsMap);
            }
        });

        loadFoods(true);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_food_search_search) {

            DialogUtils.showSearch(true, "search_food", new ResultCallback() {
                @Override
                public void onResult(String result) {
                    // The new keyword is sent together with any typeId, so a search started from a
                    // category screen stays within that category.
                    searchKeyword = result;

                    loadFoods(true);
                }
            });
        }

    }

    /**
     * With refresh true, the load restarts at page 1 and shows the loading dialog; with false, it
     * asks for the current pageNumber. For example, a refresh asks for page 1, and a 20-item reply
     * moves pageNumber to 2, so the next load-more asks for page 2.
     */
    private void loadFoods(final boolean refresh) {
        if (refresh) {
            pageNumber = 1;
        }
        ParamsMap paramsMap = new ParamsMap();

        if (!TextUtils.isEmpty(typeId)) {
            paramsMap.add("category_id", typeId);
        }
        if (!TextUtils.isEmpty(searchKeyword)) {
            paramsMap.add("keyword", searchKeyword);
        }
        paramsMap.add("page", pageNumber);

        if (refresh) {
            //列表刷新
            DialogUtils.showLoading(this);
        }
        ApiClient.request(ApiClient.getApiService().getFoodList(paramsMap.getMap()), new HttpCallback<HttpFoodModel>() {
            @Override
            public void onSuccess(HttpFoodModel data, String msg) {
                // The empty view is allowed from the first reply on, success or error, so it only
                // appears once a load has finished.
                adapter.setUseEmpty(true);

                showFoods(data, refresh);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(msg);
                adapter.setUseEmpty(true);
                // Only a failed load-more is reported to the load-more module; a failed refresh
                // keeps the current rows.
                if (!refresh) adapter.getLoadMoreModule().loadMoreFail();
            }

            @Override
            public void onComplete() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void showFoods(HttpFoodModel model, boolean refresh) {
        // An empty page on refresh clears both lists; on load-more it ends paging and leaves
        // pageNumber where it is.
        if (model == null || (model != null && model.getInfo().size() < 1)) {
            if (refresh) {
                foodList.clear();
                adapter.setNewData(new ArrayList<HttpFoodModel.InfoBean>());
                adapter.notifyDataSetChanged();
            } else {
                // no further pages: stop the load-more indicator
                adapter.getLoadMoreModule().loadMoreEnd();
            }
            return;
        }
        if (model.getInfo().size() > 0) {
            pageNumber++;
        }
        // A refresh re-arms load-more and hands the adapter the server list, then refills foodList
        // from it so that positions line up.
        if (refresh) {
            foodList.clear();
            adapter.getLoadMoreModule().setAutoLoadMore(true);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
            adapter.getLoadMoreModule().loadMoreComplete();

            adapter.setNewData(model.getInfo());
            foodList.addAll(model.getInfo());
            return;
        }
        if (model.getInfo().size() > 0) {
            adapter.getLoadMoreModule().loadMoreComplete();
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
        foodList.addAll(model.getInfo());
        adapter.addData(model.getInfo());
    }


}
