// Stand-in for the EJS module's page activity: a web view that loads bean.pageUrl. loadBean takes
// the bean from the saved state or the "bean" extra.
package com.quaralia.ejs.view;

import android.os.Bundle;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.PageControl;

public class EJSWebLoader extends FrmBaseActivity implements IEJSView {
    protected EJSBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadBean(savedInstanceState);
        if (bean != null) {
            EJSWebView webView = new EJSWebView(this, this);
            pageControl.setContent(webView);
            webView.loadUrl(bean.pageUrl);
        }
    }

    public void loadBean(Bundle bundle) {
        Bundle source = bundle != null && bundle.containsKey("bean") ? bundle : getIntent().getExtras();
        bean = source == null ? null : (EJSBean) source.getSerializable("bean");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (bean != null) {
            outState.putSerializable("bean", bean);
        }
    }

    @Override
    public PageControl getPage() {
        return pageControl;
    }
}
