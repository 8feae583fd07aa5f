/*
 * Lists the user's chat contacts fetched from the server and opens a private chat when one is
 * tapped. initView creates the adapter over an empty list. initData wires the close icon and the
 * item clicks, then calls loadTalkList, whose success callback hands the result to showTalkList to
 * replace the adapter data. When an IMReceivedEvent is delivered on the main thread, onReceivedIM
 * redraws every row, so each row queries its latest message again.
 */
package com.branotix.jjs.ui.im;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.model.HttpTalkListModel;
import com.branotix.jjs.model.IMReceivedEvent;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TalkListActivity extends BaseActivity {

    private ImageView closeView;
    private RecyclerView talkRecycler;
    private TalkListAdapter talkAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_list);
    }

    @Override
    public void initView() {
        closeView = findViewById(R.id.iv_talk_list_close);
        talkRecycler = findViewById(R.id.rv_talk_list);

        talkRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list so the RecyclerView has one before the network
        // answer arrives; initData needs talkAdapter to exist already.
        talkAdapter = new TalkListAdapter(new ArrayList<HttpTalkListModel.InfoBean>());
        talkRecycler.setAdapter(talkAdapter);

    }

    @Override
    public void initData() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        talkAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // position indexes the adapter's current data, which is the list last set by
                // showTalkList.
                HttpTalkListModel.InfoBean infoBean = talkAdapter.getData().get(position);

                Navigator.startPrivateChat(infoBean.getRealname(), infoBean.getIm_accid());

                // Hides this row's unread dot at once instead of waiting for the row to be bound
                // again.
                View vPoint = adapter.getViewByPosition(position, R.id.v_item_talk_list_point);
                vPoint.setVisibility(View.GONE);
            }
        });

        loadTalkList();
    }


    private void loadTalkList() {
        DialogUtils.showLoading();

        // A null body on success is ignored, and errors only show a toast; in both cases the list
        // keeps its current rows.
        ApiClient.request(ApiClient.getApiService().getTalkList(), new HttpCallback<HttpTalkListModel>() {
            @Override
            public void onSuccess(HttpTalkListModel data, String msg) {
                if (data != null) {
                    showTalkList(data);
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.showToast(error);
            }

            @Override
            public void onComplete() {
            }
        });

    }

    private void showTalkList(HttpTalkListModel data) {
        // A null or empty list leaves the current rows untouched; for example, a reload that
        // returns zero entries does not clear rows that are already shown.
        if (data.getInfo()!=null && data.getInfo().size() > 0) {
            talkAdapter.setNewData(data.getInfo());
        }
    }

    @Override
    public void onClick(View v) {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedIM(IMReceivedEvent event) {
        // Rebinding every row makes TalkListAdapter.convert fetch each contact's history again,
        // which refreshes the preview, the time and the unread dot.
        talkAdapter.notifyDataSetChanged();
    }

}
