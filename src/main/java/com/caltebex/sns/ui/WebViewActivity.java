/*
 * Shows a page in a WebView under a title bar, with the title and address taken from the launching
 * intent. A missing title becomes an empty one, and a missing address leaves the page blank.
 * JavaScript is turned on before anything loads.
 */
package com.caltebex.sns.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caltebex.sns.R;

/**
 * 网页：显示 EXTRA_TITLE 标题，加载 EXTRA_URL（协议、活动页等）
 */
public class WebViewActivity extends BaseActivity {
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        initTitle(title == null ? "" : title);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
