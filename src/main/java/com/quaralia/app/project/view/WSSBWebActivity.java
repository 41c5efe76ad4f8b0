/*
 * Shows a web page in an in-app WebView, taking the address and the screen title from the "url"
 * and "title" intent extras.
 */
package com.quaralia.app.project.view;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * 网页：加载 "url"，标题为 "title"
 */
public class WSSBWebActivity extends FrmBaseActivity {
    @BindView(R.id.wssb_wv)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holding wssb_wv is set before webView is touched.
        setLayout(R.layout.activity_wssbweb);
        setTitle(getIntent().getStringExtra("title"));
        // JavaScript is turned on so that script-driven pages run.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
