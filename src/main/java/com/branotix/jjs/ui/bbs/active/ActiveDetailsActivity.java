/*
 * Shows one entry's details fetched by id. initView reads key_ID from the Navigator params and
 * binds the views. initData wires the close button and calls loadDetails, which requests
 * getMeetDetails. On success, showDetails fills the title, time, address, thumbnail and HTML
 * content. initView must run before initData, because initData dereferences closeButton and
 * loadDetails reads activeId.
 */
package com.branotix.jjs.ui.bbs.active;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.util.HtmlUtils;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.model.HttpActiveDetailsModel;

public class ActiveDetailsActivity extends BaseActivity {

    private ImageView closeButton;
    private String activeId;
    private ImageView iconView;
    private TextView titleView;
    private TextView timeView;
    private TextView addressView;
    private TextView contentView;

    @Override
    public void initView() {
        closeButton = findViewById(R.id.iv_active_details_close);
        activeId = (String) Navigator.getParamsMap(getIntent()).get("key_ID");
        iconView = findViewById(R.id.iv_active_details_ic);
        titleView = findViewById(R.id.tv_active_details_title);
        timeView = findViewById(R.id.tv_active_details_time);
        addressView = findViewById(R.id.tv_active_details_address);
        contentView = findViewById(R.id.tv_active_details_content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_details);
    }

    @Override
    public void initData() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadDetails();
    }

    private void loadDetails() {
        // With a null or empty id, no request is made and no loading dialog is shown, so the views
        // keep their layout defaults.
        if (TextUtils.isEmpty(activeId)) return;
        DialogUtils.showLoading(this);
        ApiClient.request(ApiClient.getApiService().getMeetDetails(activeId), new HttpCallback<HttpActiveDetailsModel>() {
            @Override
            public void onSuccess(HttpActiveDetailsModel data, String msg) {
                // A null response or null info leaves the screen unfilled; errors are also
                // dropped, since onError is empty.
                if (data == null || data.getInfo() == null) return;
                showDetails(data);
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void showDetails(HttpActiveDetailsModel model) {
        HttpActiveDetailsModel.InfoBean detailsInfo = model.getInfo();
        titleView.setText(detailsInfo.getTitle());
        // Concatenating with "" turns the value into a String whatever its type, so a null shows
        // as the text null.
        timeView.setText("" + detailsInfo.getMeet_time());
        addressView.setText("" + detailsInfo.getMeet_address());
        ImageLoader2.loadThumbnail(detailsInfo.getFile_path(), iconView);
        // Content is rendered as HTML through HtmlUtils rather than set as plain text.
        HtmlUtils.setHtmlText(detailsInfo.getContent(), contentView);
    }

    /**
     * Required override; the close button uses the anonymous listener set in initData instead.
     */
    @Override
    public void onClick(View v) {
    }
}
