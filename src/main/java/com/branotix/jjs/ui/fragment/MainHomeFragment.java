/*
 * Hosts the member dashboard as a one-item list whose adapter does its own loading and binding;
 * this fragment only builds the list and forwards triggers to it. initView creates the adapter,
 * and initData adds the drag listener and starts the first load. Bus events later ask the adapter
 * to reload or to update the chat badge, so the adapter must exist before any event arrives.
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
import com.branotix.jjs.model.ChangeUserInfoEvent;
import com.branotix.jjs.model.CheckUnReceivedEvent;
import com.branotix.jjs.model.PayDoneEvent;
import com.branotix.jjs.ui.home.MainHomeAdapter;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页: the member's dashboard, one MainHomeAdapter item, with the unread chat count as a badge.
 */
public class MainHomeFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private MainHomeAdapter adapter;

    /**
     * Set once by getInstance and never cleared here, so every later call returns the same object,
     * views and adapter included.
     */
    private static MainHomeFragment instance = null;

    public MainHomeFragment() {

    }

    /**
     * Returns one shared instance, created on the first call.
     */
    public static MainHomeFragment getInstance() {

        if (instance == null) {
            instance = new MainHomeFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_main_home, container, false);

    }

    /**
     * Posted when IM connects, when a message arrives and when a chat closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckUnReceived(CheckUnReceivedEvent event) {
        // Asks the IM client for the unread total. The badge changes only in onSuccess, and a
        // failure leaves the old count.
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                // Runs once per event, so several quick events each trigger their own query.
                adapter.setCountBadge(count);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Weight, waist and hip are edited from this page, so the dashboard is loaded again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChange(ChangeUserInfoEvent event) {

        // Only type 0 reloads; other ChangeUserInfoEvent types leave the dashboard as it is.
        if (event.getType() == 0) {
            adapter.loadHomeData();
        }
    }

    /**
     * A paid service card (10001, 10002) makes the member a member: the meals replace the buy hint.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayDone(PayDoneEvent event) {
        // Any other payment code leaves the dashboard untouched.
        if (event.getCode() == 10001 || event.getCode() == 10002) {
            adapter.loadHomeData();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView(View view) {

        recyclerView = view.findViewById(R.id.rv_main_home);

        // A single item: the adapter binds the whole dashboard from it.
        List<BaseModel> list = new ArrayList<>();
        // The BaseModel carries no data; it only makes the adapter bind one row.
        list.add(new BaseModel());
        adapter = new MainHomeAdapter(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {

        // Dragging the page takes the focus and the keyboard away from the search box.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only the start of a drag clears the focus; flings and settling do not.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    adapter.clearSearchFocus();
                }
            }
        });

        // The reply arrives after the item is bound, which loadHomeData needs.
        adapter.loadHomeData();
    }
}
