/*
 * Shows one rules page whose title and HTML body are fetched from the API using the "type" value
 * passed in the launch parameters. initView reads the type and starts the request, and the success
 * callback fills the title and content views.
 */
package com.branotix.jjs.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.model.HttpRulerModel;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.HtmlUtils;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;

/**
 * 各种规则
 */
public class RulerActivity extends BaseActivity {

    private ImageView closeButton;
    private TextView titleView;
    private TextView contentView;
    private String type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruler);
    }

    @Override
    public void initView() {
        // type comes from the ParamsMap the caller passed; the settings screen sends "member",
        // "score" or "return".
        type = (String) Navigator.getParamsMap(getIntent()).get("type");
        closeButton = findViewById(R.id.iv_ruler_close);
        titleView = findViewById(R.id.tv_ruler_close_title);
        contentView = findViewById(R.id.tv_ruler_content);
        // The request starts only after the views are found, since showRuler writes into them.
        loadRule();

    }

    @Override
    public void initData() {

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RulerActivity.this.finish();
            }
        });
    }

    private void loadRule() {
        // With no type there is nothing to request, so the screen stays blank.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().getPageDetail(type), new HttpCallback<HttpRulerModel>() {
            @Override
            public void onSuccess(HttpRulerModel httpRulerModel, String msg) {
                // A null model or a failed request leaves the views unchanged, since onError and
                // onComplete are empty.
                if (httpRulerModel == null) {
                    return;
                }
                showRuler(httpRulerModel);
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    private void showRuler(HttpRulerModel ruler) {
        HttpRulerModel.InfoBean info = ruler.getInfo();
        titleView.setText(info.getTitle() + "");
        // Any exception while rendering the HTML is printed and swallowed, so the title stays
        // shown and the content view is left as it was.
        try {
            HtmlUtils.setHtmlText(info.getContent(), contentView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
    }
}
