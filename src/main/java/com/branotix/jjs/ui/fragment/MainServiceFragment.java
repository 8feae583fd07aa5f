/*
 * Shows the home list of services in a RecyclerView with a header row and a blank footer, filled
 * from the API on start and on every swipe-to-refresh. A tap on a row, or a PayDoneEvent with code
 * 10002, goes through openServiceDetails. That method posts a ChangeTabEvent asking to hide the
 * tab bar and, 80 ms later, opens ServiceDetailsActivity for that entry. The serviceList field is
 * shared between the adapter and updateServiceList, which refills it in place.
 */
package com.branotix.jjs.ui.fragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseFragment;
import com.branotix.jjs.model.ChangeTabEvent;
import com.branotix.jjs.model.HttpServiceListModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.model.PayDoneEvent;
import com.branotix.jjs.ui.fragment.adapter.MainServiceAdapter;
import com.branotix.jjs.ui.service.ServiceDetailsActivity;
import com.branotix.jjs.util.Logger;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.luck.picture.lib.tools.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页界面
 */
public class MainServiceFragment extends BaseFragment {


    /**
     * 服务推荐及列表
     */
    private RecyclerView recyclerView;

    private SwipeRefreshLayout refreshLayout;
    
    private LinearLayout footerLayout;

    private List<HttpServiceListModel> serviceList;

    private MainServiceAdapter adapter;

    private static MainServiceFragment instance = null;

    public MainServiceFragment() {

    }

    /**
     * Same lazy static caching as MainMineFragment: the first call creates the instance and later
     * calls reuse it.
     */
    public static MainServiceFragment getInstance() {

        if (instance == null) {
            instance = new MainServiceFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_main_service, container, false);

    }

    /**
     * Code 10002 reopens the details for the entry the adapter reports as selected. Other codes
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayDone(PayDoneEvent event) {

        if (event.getCode() == 10002) {
            openServiceDetails(adapter.getSelectedPosition());
        }
    }

    private void loadServiceList() {

        ApiClient.request(ApiClient.getApiService().getServiceList(), new HttpCallback<List<HttpServiceListModel>>() {
            @Override
            public void onSuccess(List<HttpServiceListModel> data, String msg) {
                // A null or empty reply returns early, so the rows already on screen stay as they
                // were rather than being cleared.
                if (data == null || data.size() < 1) return;
                updateServiceList(data);
            }

            @Override
            public void onError(String errorMsg) {
                Logger.error("测试测试 " + " 错误" + errorMsg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView(View view) {

        recyclerView = view.findViewById(R.id.rv_fragment_main_home_service_list);

        refreshLayout = view.findViewById(R.id.sw_service);

        // This list object is handed to the adapter, and updateServiceList refills it in place
        // instead of assigning a new list.
        serviceList = new ArrayList<>();
        adapter = new MainServiceAdapter(serviceList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Inflated against the RecyclerView's parent for layout params but not attached.
        // addHeaderView makes it the first adapter row, which shifts every service row down by
        // one.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.head_item_main_service,
                (ViewGroup) recyclerView.getParent(), false);
        adapter.addHeaderView(header);

        // A blank view with a 50 dp minimum height, converted to pixels, becomes the last row and
        // adds empty space after the final service.
        View footer = new View(getActivity());
        footer.setMinimumHeight(ScreenUtils.dip2px(getActivity(), 50.0F));
        //底部添加一个条目
        adapter.addFooterView(footer);
    }

    @Override
    public void initData() {

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                openServiceDetails(position);
            }
        });

        // The spinner is turned off right away, before the request returns, and the list updates
        // whenever the reply arrives.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                loadServiceList();
            }
        });

        loadServiceList();
    }

    /**
     * 跳转到条目详情页面
     */
    private void openServiceDetails(final int position) {
        // Any exception while building and posting the event is printed and swallowed, and the
        // user stays on this page.
        try {
            ChangeTabEvent event = new ChangeTabEvent();
            event.setShowTab(false);
            EventBus.getDefault().post(event);
            // Handler() binds to the calling thread's looper, which is the main thread here. The
            // activity launch runs 80 ms after the tab-hide event is posted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // position indexes serviceList, but the header holds adapter slot 0, so the
                    // row view is at position + 1. For example, the first service, position 0, is
                    // looked up at slot 1.
                    ImageView shareImg = (ImageView) adapter.getViewByPosition(position + 1,
                            R.id.iv_item_service_bg);
                    Intent intent = new Intent(getActivity(), ServiceDetailsActivity.class);
                    // From Lollipop on, the row's background image is the shared element named
                    // scale, and the model and its service number go as separate extras. Older
                    // versions get only the model, wrapped in a ParamsMap under the key map, and a
                    // plain launch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Bundle bundle = ActivityOptions
                                .makeSceneTransitionAnimation(getActivity(), shareImg, "scale")
                                .toBundle();
                        intent.putExtra("model", (Serializable) serviceList.get(position));
                        intent.putExtra("key_serviceNo", serviceList.get(position).getService_no());
                        startActivity(intent, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        ParamsMap bundleMap = new ParamsMap();
                        bundleMap.add("model", serviceList.get(position));
                        bundle.putSerializable("map", bundleMap);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }, 80);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新服务数据列表
     */
    private void updateServiceList(List<HttpServiceListModel> data) {
        // Clearing and adding into the same list keeps the object the adapter was given;
        // notifyDataSetChanged then redraws every row.
        serviceList.clear();
        serviceList.addAll(data);
        adapter.notifyDataSetChanged();
    }
}
