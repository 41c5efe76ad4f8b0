// Stand-in for the EJS module's web view: scripts call ejs.call(api, method, paramsJson, port),
// which reaches JSBridge on the main thread; the page's title goes to the nav bar.
package com.quaralia.ejs.view.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.ejs.view.IEJSView;

public class EJSWebView extends WebView {
    public EJSWebView(Context context, final IEJSView ejsView) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                ejsView.getPage().getNavBar().setTitle(title);
            }
        });
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void call(final String api, final String method, final String params, final String port) {
                new Handler(Looper.getMainLooper()).post(() -> JSBridge.callJava(ejsView, EJSWebView.this, api, method, params, new Callback(EJSWebView.this, port)));
            }
        }, "ejs");
    }
}
