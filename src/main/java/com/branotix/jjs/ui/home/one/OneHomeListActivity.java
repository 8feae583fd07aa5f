/*
 * Shows a paged list of items for one category and lets the user either open an item or, for items
 * flagged VIP, pay to unlock it. initView reads the intent parameters and builds the list, and
 * initData then wires the listeners and loads page 1. initData uses the views and adapter that
 * initView creates, so it must run after it. Each page comes from requestList and goes to
 * handleListResult, with the page field carrying the next page number between calls. The purchase
 * path runs from an item click through showBuyDialog and requestPayOrder to PayUtils.pay. Pay
 * events from EventBus then open PayResultActivity with the stored order details.
 */
package com.branotix.jjs.ui.home.one;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.dialog.OneBuyDialog;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.model.HttpOneHomeListModel;
import com.branotix.jjs.model.HttpPayForModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.model.PayChangeEvent;
import com.branotix.jjs.model.PayDoneEvent;
import com.branotix.jjs.model.PayEvent;
import com.branotix.jjs.ui.home.adapter.OneHomeListAdapter;
import com.branotix.jjs.ui.service.PayResultActivity;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.PayUtils;
import com.branotix.jjs.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OneHomeListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private OneHomeListAdapter adapter;
    /**
     * Holds the same rows as the adapter, in the same order, so a clicked position can be looked
     * up here.
     */
    private List<HttpOneHomeListModel> models;
    private String categoryId;
    private String filter;
    private ImageView closeView;
    private TextView titleView;
    private String categoryName;
    private HttpPayForModel payModel;
    /**
     * The payment method index chosen in the buy dialog, kept so the result page can report it.
     */
    private int payType;
    /**
     * Set from the last successful order request. Once set, it is sent with every later order
     * request, so a repeated purchase attempt refers to the same order.
     */
    private String orderSn;

    /**
     * Next page to request. It is reset to 1 on refresh and advanced only when a page returns
     * rows.
     */
    private int page = 1;
    /**
     * Price and prompt text for the buy dialog, both taken from the intent.
     */
    private String money, hint;


    private void showBuyDialog() {
        // Unless both texts are present, no dialog is shown and no order is requested; only a
        // toast appears.
        if ( TextUtils.isEmpty(money)||TextUtils.isEmpty(hint)){
            ToastUtils.showToast("未解锁");
            return;
        }
        DialogUtils.showOneBuy(money, hint, new OneBuyDialog.OneBuyListener() {
            @Override
            public void onPayTypeSelected(int type) {
                requestPayOrder(type);
            }
        });
    }

    private void readIntentParams() {
        HashMap<String, Object> intentMap = Navigator.getParamsMap(getIntent());
        // If the map lookup or a cast throws, the stack trace is printed and the field being read
        // and all later fields stay null. Each of these fields is later checked with
        // TextUtils.isEmpty, so a null is treated as absent.
        try {
            categoryId = (String) intentMap.get("category_id");
            filter = (String) intentMap.get("filter");
            categoryName = (String) intentMap.get("categoryName");
            money = (String) intentMap.get("money");
            hint = (String) intentMap.get("hint");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void initView() {
        readIntentParams();
        models = new ArrayList<>();
        closeView = (ImageView) findViewById(R.id.iv_one_home_list_close);
        titleView = (TextView) findViewById(R.id.tv_one_home_list_title);
        if (!TextUtils.isEmpty(categoryName)) {
            titleView.setText("" + categoryName);
        }
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sw_one_home_list);
        recyclerView = (RecyclerView) findViewById(R.id.rv_one_home_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built on the models list, so both start out as the same empty list.
        adapter = new OneHomeListAdapter(models);
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_130dp, null);
        // The inflated header sits above the data rows.
        adapter.setHeaderView(headerView);
        recyclerView.setAdapter(adapter);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_home_list);
    }

    @Override
    public void onClick(View v) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayDone(PayDoneEvent event) {
        // Only an event carrying this code reloads the list from page 1; events with any other
        // code are ignored.
        if (event.getCode() == 10004) {
            requestList(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayEvent event) {
        // Only type 0 events are handled, and only while AppHelper reports this activity as the
        // current one; in every other case the event is ignored.
        if (event.getType() == 0 && this == AppHelper.INSTANCE.getCurrentActivity()) {
            if (event.isSuccess()) {
                // On success the buy dialog is closed before navigating; on failure it is left
                // open.
                DialogUtils.dismissOneBuy();
                goToPayResult(true);
            } else {
                //去支付结果页面
                goToPayResult(false);
            }
        }
    }

    /**
     * orderSn, payModel and payType are the values stored by the last requestPayOrder, so they
     * describe the order the event refers to.
     */
    private void goToPayResult(boolean isSuccess) {
        ParamsMap map = new ParamsMap();
        map.add("key_pay_orderID", orderSn);
        map.add("key_pay_is_success", isSuccess);
        map.add("model", payModel);
        map.add("from", "from_pay_lock");
        map.add("key_pay_way", payType);
        Navigator.startActivityWithParams(PayResultActivity.class, map);
    }

    @Override
    public void initData() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Load-more starts switched off. handleListResult turns it on only after a refresh returns
        // rows, so the footer cannot ask for page 2 before page 1 has loaded.
        BaseLoadMoreModule loadMoreModule = adapter.getLoadMoreModule();
        adapter.getLoadMoreModule().setAutoLoadMore(false);
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        loadMoreModule.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestList(false);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestList(true);
                // The spinner is hidden as soon as the request is sent; the rows arrive later
                // through handleListResult.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                ParamsMap map = new ParamsMap();
                HttpOneHomeListModel model = models.get(position);
                // An is_vip value of 1 opens the purchase dialog instead of the details. Any other
                // value opens OneDetailActivity with the item id passed as a string.
                if (model.getIs_vip() == 1) {
                    showBuyDialog();
                } else {
                    map.add("key_ID", "" + model.getId());
                    Navigator.startActivityWithParams(OneDetailActivity.class, map);

                }
            }
        });
        requestList(true);
    }

    private void requestPayOrder(int type) {
        // Recorded before the request so that goToPayResult reports the method the user picked.
        payType = type;
        ParamsMap params = new ParamsMap();
        // Index 0 maps to wxpay, 1 to alipay and 2 to union. Any other index sends no pay_type at
        // all.
        if (type == 0) {
            params.add("pay_type", "wxpay");
        } else if (type == 1) {
            params.add("pay_type", "alipay");
        } else if (type == 2) {
            params.add("pay_type", "union");
        }
        if (!TextUtils.isEmpty(orderSn)) {
            params.add("order_sn", orderSn);
        }
        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().createClass(params.getMap()),
                new HttpCallback<HttpPayForModel>() {
                    @Override
                    public void onSuccess(HttpPayForModel payForModel, String msg) {
                        // A null payload is treated as a failure and only the server message is
                        // shown.
                        if (payForModel != null) {
                            payModel = payForModel;
                            orderSn = payModel.getOrder_sn();
                            // The change event is posted before PayUtils.pay starts the payment,
                            // so subscribers already hold the new order number and type.
                            PayChangeEvent changeEvent = new PayChangeEvent(payModel, orderSn, type);
                            EventBus.getDefault().post(changeEvent);
                            PayUtils.pay(payForModel, type);
                        } else {
                            ToastUtils.showToast(msg);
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

    /**
     * 加载列表，刷新时从第一页开始
     *
     * @param isRefresh
     */
    private void requestList(final boolean isRefresh) {
        // page is read when the parameters are built, so a load-more asks for whatever page the
        // last non-empty result left.
        if (isRefresh) {
            page = 1;
        }
        ParamsMap params = new ParamsMap();
        if (!TextUtils.isEmpty(filter)) {
            params.add("filter", filter);
        }
        if (!TextUtils.isEmpty(categoryId)) {
            params.add("category_id", categoryId);
        }
        params.add("page", page);
        ApiClient.request(ApiClient.getApiService().getClassListByQuery(params.getMap()), new HttpCallback<List<HttpOneHomeListModel>>() {
            @Override
            public void onSuccess(List<HttpOneHomeListModel> httpHomeListModels, String msg) {
                handleListResult(httpHomeListModels, isRefresh);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(msg);
                // A failed load-more marks the footer as failed. A failed refresh only shows the
                // toast and leaves the current rows in place.
                if (!isRefresh) {
                    adapter.getLoadMoreModule().loadMoreFail();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * A null or empty page clears the list only on refresh. On load-more it leaves list and page
     * unchanged and ends load-more.
     */
    public void handleListResult(List<HttpOneHomeListModel> data, boolean isRefresh) {
        if (null == data || data.size() < 1) {
            if (isRefresh) {
                models.clear();
                adapter.setNewData(new ArrayList<>());
                adapter.notifyDataSetChanged();
            } else {
                adapter.getLoadMoreModule().loadMoreEnd();
            }
        } else {
            // Example: a refresh that returns 10 rows moves page from 1 to 2, enables load-more
            // and replaces the rows. The next load-more then asks for page 2 and appends what it
            // receives.
            if (data.size() > 0) {
                page++;
            }
            if (isRefresh) {
                models.clear();
                adapter.getLoadMoreModule().setAutoLoadMore(true);
                adapter.getLoadMoreModule().setEnableLoadMore(true);
                adapter.getLoadMoreModule().loadMoreComplete();
                // The adapter takes data as its row list; models is cleared and refilled from data
                // so it keeps mirroring the adapter's rows.
                adapter.setNewData(data);
                models.addAll(data);
            } else {
                if (data.size() > 0) {
                    adapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    adapter.getLoadMoreModule().loadMoreEnd();
                }
                // The appended rows go into both lists so click positions still line up.
                models.addAll(data);
                adapter.addData(data);
            }
        }
    }
}
