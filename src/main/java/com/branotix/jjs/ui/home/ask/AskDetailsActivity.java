/*
 * Shows one question and its answers: a header view holds the question text, the answer count and
 * a three-column image grid, and a paged answer list sits below it. initView reads the question id
 * from the intent's "key_ID" entry and builds both adapters over the answerList and imagePaths
 * lists. initData relies on those fields: it wires the listeners and then calls loadAnswers(true).
 * loadAnswers requests one page, binds the header only on a head load, and hands the reply to
 * applyAnswers. applyAnswers replaces or appends rows and advances the shared page counter. A
 * status change on an answer is written into answerList and posted as UpDataAskEvent, so the ask
 * screens can reload.
 */
package com.branotix.jjs.ui.home.ask;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.dialog.adapter.AskImageAdapter;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.PictureHelper;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.model.HttpAskDetailsModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.model.UpDataAskEvent;
import com.branotix.jjs.ui.home.adapter.AskDetailsListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题详情界面
 */
public class AskDetailsActivity extends BaseActivity {
    private ImageView closeImage;
    private RecyclerView detailsRecycler;
    /**
     * Kept in step with the adapter's rows by applyAnswers, which adds each page to both; the
     * status listener indexes this list by the position the adapter reports.
     */
    private List<HttpAskDetailsModel.AnswerListBean> answerList;
    AskDetailsListAdapter detailsAdapter;
    /**
     * Backing list of the header image grid and of the image preview; bindHeader refills it in
     * place, so imageAdapter, built over this same list, sees the change after
     * notifyDataSetChanged.
     */
    private List<String> imagePaths;
    private TextView headerContent;
    private TextView headerNumber;
    private RecyclerView headerImageList;
    private AskImageAdapter imageAdapter;
    /**
     * When empty, initData returns before wiring any listener or loading anything.
     */
    private String askId;
    private SwipeRefreshLayout refreshLayout;
    private View headerView;

    @Override
    public void initView() {
        answerList = new ArrayList<HttpAskDetailsModel.AnswerListBean>();
        imagePaths = new ArrayList<String>();
        // AskListActivity puts the id here as a string under key_ID; the cast expects that.
        askId = (String) Navigator.getParamsMap(getIntent()).get("key_ID");
        closeImage = findViewById(R.id.iv_ask_details_close);
        detailsRecycler = findViewById(R.id.rv_ask_details);
        refreshLayout = findViewById(R.id.sw_ask_details);

        // The header is inflated without a parent and attached to the list by setHeaderView below,
        // so it stays as the first row above the answers.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_ask_details, null);
        headerContent = headerView.findViewById(R.id.tv_header_ask_details_content);
        headerNumber = headerView.findViewById(R.id.tv_header_ask_details_number);
        headerImageList = headerView.findViewById(R.id.rv_header_ask_details_image);

        detailsAdapter = new AskDetailsListAdapter(answerList);
        detailsRecycler.setAdapter(detailsAdapter);
        detailsRecycler.setLayoutManager(new LinearLayoutManager(this));
        detailsAdapter.setHeaderView(headerView);

        headerImageList.setLayoutManager(new GridLayoutManager(AskDetailsActivity.this, 3));
        imageAdapter = new AskImageAdapter(imagePaths);
        headerImageList.setAdapter(imageAdapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_details);
    }

    @Override
    public void initData() {
        // With no id the screen stays empty: no listeners are set and no request is made.
        if (TextUtils.isEmpty(askId)) {
            ToastUtils.showToast("id异常");
            return;
        }
        imageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The tapped grid position becomes the start index into imagePaths, so tapping the
                // second image opens the preview at index 1.
                PictureHelper.previewImages(position, imagePaths);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAnswers(true);
                // Hides the swipe spinner at once; the loading dialog that loadAnswers(true) shows
                // covers the request instead.
                refreshLayout.setRefreshing(false);
            }
        });
        // Load-more starts off, so it cannot fire before the first page arrives; applyAnswers
        // turns it on after a head load that returns answers.
        detailsAdapter.getLoadMoreModule().setAutoLoadMore(false);
        detailsAdapter.getLoadMoreModule().setEnableLoadMore(false);
        detailsAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadAnswers(false);
            }
        });
        detailsAdapter.setListener(new AskDetailsListAdapter.OnStatusChangeListener() {
            @Override
            public void onStatusChanged(int position, int status) {
                // The status is stored as text, so 2 becomes "2"; the whole list is then redrawn.
                answerList.get(position).setStatus(status + "");
                detailsAdapter.notifyDataSetChanged();
                // 更新问答首页
                org.greenrobot.eventbus.EventBus.getDefault().post(new UpDataAskEvent());
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // First load: page is reset to 1 and the header is bound from the reply.
        loadAnswers(true);
    }

    /**
     * Next page to request. A head load resets it to 1, and each reply with answers adds one, so
     * after the first page it is 2.
     */
    int page = 1;

    /**
     * @param isHead 是初次进入或下拉刷新
     */
    private void loadAnswers(boolean isHead) {
        // Only head loads show the loading dialog and restart paging; load-more asks for the
        // current page value.
        if (isHead) {
            DialogUtils.showLoading(AskDetailsActivity.this);
            page = 1;
        }
        ParamsMap params = new ParamsMap();
        params.add("page", page);
        ApiClient.request(ApiClient.getApiService().getAskDetails(askId, params.getMap())
                , new HttpCallback<HttpAskDetailsModel>() {
                    @Override
                    public void onSuccess(HttpAskDetailsModel data, String msg) {
                        // A null body only shows the server message; the rows, the page and the
                        // load-more state stay as they were.
                        if (data == null) {
                            ToastUtils.showToast(msg);
                            return;
                        }
                        // The header is bound only on head loads, so load-more replies never
                        // rewrite it.
                        if (isHead) {
                            bindHeader(data);
                        }
                        applyAnswers(data, isHead);
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtils.showToast(msg);
                        // A failed load-more marks the module failed so it can be retried; a
                        // failed head load only shows the toast.
                        if (!isHead) {
                            detailsAdapter.getLoadMoreModule().loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * An empty or null answer list clears the screen on a head load. On load-more it ends
     * load-more, and page is not advanced.
     */
    private void applyAnswers(HttpAskDetailsModel data, boolean isHead) {
        if (data.getAnswer_list() == null || data.getAnswer_list().size() < 1) {
            if (isHead) {
                answerList.clear();
                detailsAdapter.setNewData(new ArrayList<HttpAskDetailsModel.AnswerListBean>());
                detailsAdapter.notifyDataSetChanged();
            } else {
                detailsAdapter.getLoadMoreModule().loadMoreEnd();
            }
        } else {
            if (data.getAnswer_list().size() > 0) {
                // Example: a head load with 10 answers moves page from 1 to 2, so the next
                // load-more requests page 2.
                ++page;
            }
            if (isHead) {
                // A head load replaces the rows: the mirror is cleared, load-more is switched on
                // and reset, and the adapter gets the new page.
                answerList.clear();
                detailsAdapter.getLoadMoreModule().setAutoLoadMore(true);
                detailsAdapter.getLoadMoreModule().setEnableLoadMore(true);
                detailsAdapter.getLoadMoreModule().loadMoreComplete();
                detailsAdapter.setNewData(data.getAnswer_list());

                answerList.addAll(data.getAnswer_list());
            } else {
                if (data.getAnswer_list().size() > 0) {
                    detailsAdapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    detailsAdapter.getLoadMoreModule().loadMoreEnd();
                }
                // Load-more appends to both the mirror and the adapter, so positions keep matching
                // for the status listener.
                answerList.addAll(data.getAnswer_list());
                detailsAdapter.addData(data.getAnswer_list());
            }
        }
    }

    private void bindHeader(HttpAskDetailsModel data) {
        headerContent.setText(data.getContent() + "");
        // For an answer_num of 3 this reads "问题状态: 3个回答".
        headerNumber.setText("问题状态: " + data.getAnswer_num() + "个回答");

        // The images are replaced only when the reply has at least one; a null or empty image list
        // leaves the previous grid in place.
        if (data.getImage() != null && data.getImage().size() > 0) {
            imagePaths.clear();
            imagePaths.addAll(data.getImage());
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {

    }
}
