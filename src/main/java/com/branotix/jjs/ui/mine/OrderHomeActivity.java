/*
 * Shows the user's orders as a paged list with two tabs, all orders and after-sale orders, and
 * opens a matching screen when a row is tapped. initView builds the views and an empty adapter.
 * initData then wires the listeners and calls switchTab(0), which sets filterType and starts the
 * first load. loadOrders requests one page from the API, and showOrders either replaces the rows
 * on a refresh or appends them on a load-more, advancing page as it goes. The orders list is kept
 * alongside the adapter's data so a tapped position can be looked up in it, so both must receive
 * the same rows in the same order.
 */
package com.branotix.jjs.ui.mine;

import android.os.Bundle;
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
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.model.HttpOrderListModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.home.ask.AskDetailsActivity;
import com.branotix.jjs.ui.home.one.OneHomeActivity;
import com.branotix.jjs.ui.service.ServiceDetailsActivity;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class OrderHomeActivity extends BaseActivity {
    private ImageView closeButton;
    private RecyclerView recyclerView;
    private TextView allTab;
    private TextView returnTab;
    private View allIndicator;
    private View returnIndicator;
    /**
     * Number of the next page to request; each refresh resets it to 1 and each non-empty response
     * raises it by one.
     */
    private int page;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Mirror of the rows shown in the adapter, read by position in the item click handler;
     * showOrders fills it with the same rows in the same order as the adapter.
     */
    private List<HttpOrderListModel> orders;
    private OrderAdapter adapter;
    /**
     * Either "all" or "aftersale", set only by switchTab. loadOrders reads it, so it must be set
     * before the first request; initData ensures this by calling switchTab last.
     */
    private String filterType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_home);
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.sw_order_home);
        orders = new ArrayList<>();
        // The adapter starts with no rows; rows arrive only through showOrders.
        adapter = new OrderAdapter(null);
        closeButton = findViewById(R.id.iv_order_home_close);
        recyclerView = findViewById(R.id.rv_order_home);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        allTab = findViewById(R.id.tv_order_home_all);
        returnTab = findViewById(R.id.tv_order_home_return);
        allIndicator = findViewById(R.id.v_order_home_all);
        returnIndicator = findViewById(R.id.v_order_home_return);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.empty_view_search);
        // The empty view stays off until the first request completes, so the placeholder is not
        // shown while the first page is still loading.
        adapter.setUseEmpty(false);
    }

    @Override
    public void initData() {

        BaseLoadMoreModule loadMoreModule = adapter.getLoadMoreModule();
        // Load-more stays off until a refresh returns at least one row, when showOrders turns it
        // on, so an empty first page never asks for page 2.
        adapter.getLoadMoreModule().setAutoLoadMore(false);
        adapter.getLoadMoreModule().setEnableLoadMore(false);

        loadMoreModule.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadOrders(false);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders(true);
                // The swipe indicator is stopped straight away, not when the response arrives; the
                // wait is covered by the loading dialog that loadOrders opens on refresh.
                refreshLayout.setRefreshing(false);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderHomeActivity.this.finish();
            }
        });
        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderHomeActivity.this.switchTab(0);
            }
        });
        returnTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderHomeActivity.this.switchTab(1);
            }
        });
        setOrderClickListener();
        // Runs after all listeners are set, selecting the all tab and starting the first page-1
        // load.
        switchTab(0);
    }

    private void setOrderClickListener() {

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // position indexes orders, which works only while orders mirrors the adapter's
                // rows.
                HttpOrderListModel httpOrderListModel = orders.get(position);
                // Dispatches on order_type; a type other than goods, classes, question, service or
                // aftersale makes the tap do nothing.
                if ("goods".equals(httpOrderListModel.getOrder_type())) {
                    // Goods orders with status "6" open the same cancellation screen as after-sale
                    // orders; every other goods status opens the order details.
                    if (httpOrderListModel.getOrder_status().equals("6")) {
                        ParamsMap paramsMap = new ParamsMap();
                        paramsMap.add("key_ID", httpOrderListModel.getId());
                        Navigator.startActivityWithParams(OrderCancelActivity.class, paramsMap);
                    } else {
                        ParamsMap paramsMap = new ParamsMap();
                        paramsMap.add("key_ID", httpOrderListModel.getId());
                        Navigator.startActivityWithParams(OrderDetailsActivity.class, paramsMap);
                    }

                } else if ("classes".equals(httpOrderListModel.getOrder_type())) {
                    // Class orders open the class home screen without passing any order id.
                    Navigator.startActivity(OneHomeActivity.class);
                } else if ("question".equals(httpOrderListModel.getOrder_type())) {
                    //问答订单
                    ParamsMap paramsMap = new ParamsMap();
                    // Question orders pass the question id rather than the order id.
                    paramsMap.add("key_ID", httpOrderListModel.getQuestion_id());
                    Navigator.startActivityWithParams(AskDetailsActivity.class, paramsMap);
                } else if ("service".equals(httpOrderListModel.getOrder_type())) {
                    //服务订单
                    openServiceDetails(httpOrderListModel.getService_id());
                } else if ("aftersale".equals(httpOrderListModel.getOrder_type())) {
                    //售后订单
                    ParamsMap paramsMap = new ParamsMap();
                    paramsMap.add("key_ID", httpOrderListModel.getId());
                    Navigator.startActivityWithParams(OrderCancelActivity.class, paramsMap);
                }
            }
        });
    }

    /**
     * Opens the service details keyed by a service id rather than an order id.
     */
    private void openServiceDetails(String serviceId) {
        ParamsMap paramsMap = new ParamsMap();
        paramsMap.add("key_ID", serviceId);
        Navigator.startActivityWithParams(ServiceDetailsActivity.class, paramsMap);
    }

    /**
     * Position 0 selects all orders and any other value selects the after-sale tab. Either way the
     * list is reloaded from page 1, so rows from the previous filter are replaced.
     */
    private void switchTab(int position) {
        if (position == 0) { //全部
            filterType = "all";
            allTab.setTextColor(getResources().getColor(R.color.them));
            returnTab.setTextColor(getResources().getColor(R.color.color_tab_black_select));
            allIndicator.setVisibility(View.VISIBLE);
            returnIndicator.setVisibility(View.INVISIBLE);
        } else { //退货退款
            filterType = "aftersale";
            allTab.setTextColor(getResources().getColor(R.color.color_tab_black_select));
            returnTab.setTextColor(getResources().getColor(R.color.them));
            allIndicator.setVisibility(View.INVISIBLE);
            returnIndicator.setVisibility(View.VISIBLE);
        }
        loadOrders(true);
    }


    /**
     * When isRefresh is true the request restarts at page 1 and shows a loading dialog. When it is
     * false the request uses the current page, which showOrders has already advanced past the last
     * page received.
     */
    private void loadOrders(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
            DialogUtils.showLoading(this);
        }
        ParamsMap paramsMap = new ParamsMap();
        paramsMap.add("page", page);
        // The all tab sends no filter parameter; only the after-sale tab adds filter=aftersale.
        if (filterType.equals("aftersale")) {
            paramsMap.add("filter", filterType);
        }

        ApiClient.request(ApiClient.getApiService().getOrderList(paramsMap.getMap()), new HttpCallback<List<HttpOrderListModel>>() {
            @Override
            public void onSuccess(List<HttpOrderListModel> httpOrderListModels, String msg) {
                showOrders(httpOrderListModels, isRefresh);
            }

            @Override
            public void onError(String msg) {
                // A failed refresh empties orders and the list; a failed load-more keeps the rows
                // and marks load-more failed.
                if (isRefresh) {
                    orders.clear();
                    adapter.setNewData(new ArrayList<>());
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.getLoadMoreModule().loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                // Turns the empty view on after any response, success or failure, so an empty list
                // now shows the placeholder.
                adapter.setUseEmpty(true);
            }
        });

    }

    /**
     * Example: a refresh gets 10 rows, so page goes from 1 to 2 and the rows replace the list. A
     * load-more then asks for page 2, gets 10 more, and page becomes 3. The next load-more, for
     * page 3, gets none, which marks load-more ended and leaves page at 3.
     */
    private void showOrders(List<HttpOrderListModel> orderListModels, boolean isRefresh) {
        // A null or empty response on refresh clears both orders and the adapter; on load-more it
        // tells the module that no more pages exist.
        if (orderListModels == null || orderListModels.size() < 1) {
            if (isRefresh) {
                orders.clear();
                adapter.setNewData(new ArrayList<>());
                adapter.notifyDataSetChanged();
            } else {
                adapter.getLoadMoreModule().loadMoreEnd();
            }
        } else {
            if (orderListModels.size() > 0) {
                page++;
            }
            if (isRefresh) {
                orders.clear();
                // A non-empty refresh is what enables load-more, including automatic loading at
                // the list end, and it resets any earlier ended or failed state.
                adapter.getLoadMoreModule().setAutoLoadMore(true);
                adapter.getLoadMoreModule().setEnableLoadMore(true);
                adapter.getLoadMoreModule().loadMoreComplete();
                // orders is cleared and refilled before the adapter gets the new rows, keeping the
                // two in step for position lookups.
                orders.addAll(orderListModels);
                adapter.setNewData(orderListModels);
            } else {

                if (orderListModels.size() > 0) {
                    adapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    adapter.getLoadMoreModule().loadMoreEnd();
                }
                // Rows are appended to both orders and the adapter so positions keep matching.
                orders.addAll(orderListModels);
                adapter.addData(orderListModels);
            }
        }
    }

    /**
     * Clicks are handled by the anonymous listeners set in initData, so this override does
     * nothing.
     */
    @Override
    public void onClick(View view) {

    }
}
