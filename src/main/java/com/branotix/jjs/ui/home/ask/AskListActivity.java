/*
 * Paged list of the user's questions, filtered by the "type" extra and priced by "key_money", both
 * passed in by AskHomeActivity. The list has swipe-refresh and manual load-more, and a tap on an
 * item opens AskDetailsActivity. loadList and applyList share the page counter: head loads reset
 * it to 1 and replace the rows, and each page that returns items adds one. The add button runs the
 * same ask-and-pay flow as the home screen. After an upload this screen also posts PayChangeEvent,
 * so AskHomeActivity holds the same order. EventBus handlers open the pay result screen, and a
 * PayDoneEvent with code 10005 or an UpDataAskEvent reloads the list.
 */
package com.branotix.jjs.ui.home.ask;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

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
import com.branotix.jjs.dialog.AskDialog;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.PayUtils;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.model.HttpAskListModel;
import com.branotix.jjs.model.HttpPayForModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.model.PayChangeEvent;
import com.branotix.jjs.model.PayDoneEvent;
import com.branotix.jjs.model.PayEvent;
import com.branotix.jjs.model.UpDataAskEvent;
import com.branotix.jjs.ui.home.adapter.AskListAdapter;
import com.branotix.jjs.ui.service.PayResultActivity;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的问题界面 与首页的 已完成问题 正在回答问题
 */
public class AskListActivity extends BaseActivity {
    /**
     * The "type" extra, "end", "ing" or "all" from the home screen, is sent as the status parameter. When
     * empty, every load stops with a toast.
     */
    private String status;
    private RecyclerView recyclerView;
    /**
     * Mirror of the adapter's rows; applyList adds each page to both, and the item click reads ids
     * from it by position.
     */
    private List<HttpAskListModel> askList;
    private AskListAdapter listAdapter;
    /**
     * Price shown in the ask dialog; when it is empty the add button does nothing.
     */
    private String money;
    private SwipeRefreshLayout refreshLayout;
    private ImageView closeButton;
    private ImageView addButton;
    /**
     * Next page to request; reset to 1 by head loads and raised after each reply that has items.
     */
    private int page = 1;
    private HttpPayForModel payForModel;
    /**
     * Order number from the last upload here; sent as order_sn on the next submit and passed to
     * PayResultActivity.
     */
    private String orderId;
    /**
     * Stays -1 until an upload succeeds; 0, 1 and 2 map to wxpay, alipay and union in
     * submitQuestion.
     */
    private int payWay = -1;

    @Override
    public void initView() {
        closeButton = findViewById(R.id.iv_ask_list_close);
        addButton = findViewById(R.id.iv_ask_list_add);
        refreshLayout = findViewById(R.id.sw_ask_list);
        recyclerView = findViewById(R.id.rv_ask_list);
        askList = new ArrayList<HttpAskListModel>();
        status = (String) Navigator.getParamsMap(getIntent()).get("type");
        money = (String) Navigator.getParamsMap(getIntent()).get("key_money");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new AskListAdapter(askList);
        recyclerView.setAdapter(listAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayDone(PayDoneEvent e) {
        // Only completion code 10005 is handled. The list reloads from page 1, then the paid
        // question's details open.
        if (e.getCode() != 10005) {
            return;
        }
        String askID = e.getId();
        DialogUtils.dismissAsk();
        loadList(true);
        ParamsMap params = new ParamsMap();
        params.add("key_ID", askID);
        Navigator.startActivityWithParams(AskDetailsActivity.class, params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayEvent event) {
        // Type 0 only, and only while this activity is the current one, so AskHomeActivity below
        // it does not open a second result screen.
        if (event.getType() == 0 && this == AppHelper.INSTANCE.getCurrentActivity()) {
            if (event.isSuccess()) {
                jumpPayResult(true);
            } else {
                jumpPayResult(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdata(UpDataAskEvent e) {
        // AskDetailsActivity posts this after an answer's status changes; the list reloads from
        // page 1.
        loadList(true);
    }

    /**
     * 跳转支付结果
     */
    private void jumpPayResult(boolean isSuccess) {
        ParamsMap params = new ParamsMap();
        params.add("key_pay_orderID", orderId);
        params.add("key_pay_is_success", isSuccess);
        params.add("model", payForModel);
        params.add("from", "from_pay_ask");
        params.add("key_pay_way", payWay);
        Navigator.startActivityWithParams(PayResultActivity.class, params);
    }

    @Override
    public void initData() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The price comes from the intent, so without it no dialog opens.
                if (TextUtils.isEmpty(money)) {
                    return;
                }
                DialogUtils.showAsk(money, new AskDialog.AskSubmitListener() {
                    @Override
                    public void submit(String content, List<String> imagePaths, int payWay) {
                        submitQuestion(content, imagePaths, payWay);
                    }
                });
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        BaseLoadMoreModule loadMoreModule = listAdapter.getLoadMoreModule();
        // Load-more is off until a head load returns items; applyList then turns it on.
        listAdapter.getLoadMoreModule().setAutoLoadMore(false);
        listAdapter.getLoadMoreModule().setEnableLoadMore(false);
        loadMoreModule.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadList(false);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadList(true);
                // Hides the swipe spinner at once; loadList(true) shows its own loading dialog.
                refreshLayout.setRefreshing(false);
            }
        });
        listAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                ParamsMap params = new ParamsMap();
                // The id goes as a string under key_ID, which is what AskDetailsActivity reads.
                params.add("key_ID", askList.get(position).getId() + "");
                Navigator.startActivityWithParams(AskDetailsActivity.class, params);
            }
        });
        // First load from page 1, which stops with a toast if status is empty.
        loadList(true);
    }

    /**
     * 发送问题
     */
    private void submitQuestion(String content, List<String> imagePaths, int payType) {
        List<MultipartBody.Part> imgParts = new ArrayList<MultipartBody.Part>();
        HashMap<String, RequestBody> requestBodyMap = new HashMap<String, RequestBody>();
        requestBodyMap.put("question", RequestBody.create(MediaType.parse("text/plain"), content));
        String payTypeStr;
        // Index 0, 1 and 2 map to wxpay, alipay and union; any other value falls back to wxpay.
        switch (payType) {
            case 0:
                payTypeStr = "wxpay";
                break;
            case 1:
                payTypeStr = "alipay";
                break;
            case 2:
                payTypeStr = "union";
                break;
            default:
                payTypeStr = "wxpay";
                break;
        }
        requestBodyMap.put("pay_type", RequestBody.create(MediaType.parse("text/plain"), payTypeStr));
        // order_sn is added only when an order number is already held from an earlier upload here.
        if (!TextUtils.isEmpty(orderId)) {
            requestBodyMap.put("order_sn", RequestBody.create(MediaType.parse("text/plain"), orderId));
        }
        // Missing files are skipped but the index is kept, so for paths a, b and c with b missing
        // the parts are file[0] and file[2].
        for (int i = 0; i < imagePaths.size(); i++) {
            File file = new File(imagePaths.get(i));
            if (file.exists()) {
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                imgParts.add(MultipartBody.Part.createFormData("file[" + i + "]", file.getName(), requestBody));
            }
        }
        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().uploadAsk(requestBodyMap, imgParts), new HttpCallback<HttpPayForModel>() {
            @Override
            public void onSuccess(HttpPayForModel data, String msg) {
                if (data == null) {
                    return;
                }
                // The order data is stored before PayUtils.pay, so jumpPayResult has it when the
                // PayEvent arrives.
                orderId = data.getOrder_sn();
                payForModel = data;
                payWay = payType;
                PayChangeEvent event = new PayChangeEvent(payForModel, orderId, payType);
                // AskHomeActivity copies this order, model and pay way, so a result jump from
                // either screen shows the same order.
                EventBus.getDefault().post(event);
                PayUtils.pay(data, payType);
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 加载请求
     *
     * @param isHead 是否是首次进入或下拉刷新
     */
    private void loadList(boolean isHead) {
        // Without a status filter no request is made, neither on first entry nor on refresh or
        // load-more.
        if (TextUtils.isEmpty(status)) {
            ToastUtils.showToast("状态异常");
            return;
        }
        // Only head loads restart at page 1 and show the loading dialog.
        if (isHead) {
            page = 1;
            DialogUtils.showLoading();
        }
        ParamsMap params = new ParamsMap();
        params.add("status", status);
        params.add("page", page);
        ApiClient.request(ApiClient.getApiService().getAskList(params.getMap()), new HttpCallback<List<HttpAskListModel>>() {
            @Override
            public void onSuccess(List<HttpAskListModel> data, String msg) {
                // A null body returns without a toast, leaving the rows, the page and the
                // load-more state as they were.
                if (data == null) {
                    return;
                }
                applyList(data, isHead);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(msg);
                // A failed load-more is marked failed so it can be retried; a failed head load
                // only shows the toast.
                if (!isHead) {
                    listAdapter.getLoadMoreModule().loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 数据更新
     */
    private void applyList(List<HttpAskListModel> data, boolean isHead) {
        // An empty head reply clears the list. An empty load-more reply ends load-more and does
        // not advance page.
        if (data == null || data.size() < 1) {
            if (isHead) {
                askList.clear();
                listAdapter.setNewData(new ArrayList<HttpAskListModel>());
                listAdapter.notifyDataSetChanged();
            } else {
                listAdapter.getLoadMoreModule().loadMoreEnd();
            }
        } else {
            if (data.size() > 0) {
                // Example: a head load of 10 items moves page from 1 to 2, so the next load-more
                // requests page 2.
                ++page;
            }
            if (isHead) {
                // A head load clears the mirror, turns auto and manual load-more on and resets the
                // module before replacing the adapter's rows.
                askList.clear();
                listAdapter.getLoadMoreModule().setAutoLoadMore(true);
                listAdapter.getLoadMoreModule().setEnableLoadMore(true);
                listAdapter.getLoadMoreModule().loadMoreComplete();
                listAdapter.setNewData(data);
                askList.addAll(data);
            } else {
                if (data.size() > 0) {
                    listAdapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    listAdapter.getLoadMoreModule().loadMoreEnd();
                }
                // Load-more appends the same items to the mirror and the adapter, so item-click
                // positions still index askList correctly.
                askList.addAll(data);
                listAdapter.addData(data);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }
}
