package com.quaralia.app.project.view;

import android.os.Bundle;

import com.quaralia.app.R;
import com.quaralia.core.config.EpointConfig;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;

/**
 * 重写EJSWebLoader的加载方法，相对地址前拼接H5入口地址
 */
public class WSSBH5LoginActivity extends EJSWebLoader {

    @Override
    public void loadBean(Bundle bundle) {

        // A bean saved in the bundle takes precedence over the pageUrl extra.
        if (bundle != null && bundle.containsKey("bean")) {
            bean = (EJSBean) bundle.getSerializable("bean");
        } else if (this.getIntent().hasExtra("pageUrl")) {
            String pageUrl = this.getIntent().getStringExtra("pageUrl");
            // Any url not starting with "http" counts as relative and gets the H5 entry prefix. For
            // example, "login/a.html" becomes the entry url plus "login/a.html".
            if (!pageUrl.startsWith("http")) {
                pageUrl = EpointConfig.get("ejs_h5-enter-url") + pageUrl;
            }
            bean = new EJSBean(pageUrl);
        }

        // If neither source gave a bean, there is nothing to load, so the page closes.
        if (bean == null) {
            showToast(getString(R.string.status_data_error));
            finish();
        }
    }
}
