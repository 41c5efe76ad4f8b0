// Stand-in for the EJS module's page fragment: a web view that loads the "bean" argument's url.
package com.quaralia.ejs.view;

import android.os.Bundle;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.baseactivity.control.PageControl;

public class EjsFragment extends FrmBaseFragment implements IEJSView {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // a tab page is the root of the main screen: no back arrow
        pageControl.getNavBar().hideBackButton();
        EJSWebView webView = new EJSWebView(getActivity(), this);
        pageControl.setContent(webView);
        webView.loadUrl(getBean().pageUrl);
    }

    public EJSBean getBean() {
        return (EJSBean) getArguments().getSerializable("bean");
    }

    @Override
    public PageControl getPage() {
        return pageControl;
    }
}
