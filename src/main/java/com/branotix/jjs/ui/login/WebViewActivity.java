/*
 * Shows one fixed web page with JavaScript enabled, and keeps link navigation inside its own
 * WebView.
 */
package com.branotix.jjs.ui.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    @Override
    public void initView() {
        webView = findViewById(R.id.wv_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://api.example:446/app/assess/v1.html");
        // With a client installed, the WebView handles link clicks itself instead of passing them
        // to another app. The override returns the default result, so each link loads in this same
        // view.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
