/*
 * Opens modules and links as EJS pages through the "ejs.provider.openNewPage" plugin call, and
 * starts the scanner. A url that contains "http" is used as given; anything else counts as
 * relative and is prefixed with the configured ejs_h5-enter-url. The launcher keeps the page's
 * PageControl for its whole lifetime.
 */
package com.quaralia.app.util;

import android.content.Intent;

import com.quaralia.app.bean.LoadBean;
import com.quaralia.core.config.EpointConfig;
import com.quaralia.core.net.HttpCallback;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块启动：模块和链接以 EJS 页面打开，相对地址拼接 H5 入口地址；扫一扫
 */
public class ModuleLauncher {
    /**
     * Request code the page must match in onActivityResult to read the scan result.
     */
    private static final int REQUEST_SCAN = 3;
    private final PageControl pageControl;

    public ModuleLauncher(PageControl pageControl) {
        this.pageControl = pageControl;
    }

    /**
     * Opens the scanner; its SCAN_RESULT comes back to the page's onActivityResult.
     */
    public void startScan() {
        pageControl.getActivity().startActivityForResult(new Intent(pageControl.getContext(), ScanCaptureActivity.class), REQUEST_SCAN);
    }

    public void launch(LoadBean loadBean) {
        // The module's h5Enter is opened without closing the current page.
        openUrl(loadBean.h5Enter, false);
    }

    /**
     * With closeCurrent the page that opened the url closes.
     */
    public void openUrl(String url, boolean closeCurrent) {
        Map<String, String> params = new HashMap<>();
        // Example: "index.html" becomes the configured entry address followed by "index.html"; any
        // string containing "http", even in the middle, is left unchanged.
        params.put("pageurl", url.contains("http") ? url : EpointConfig.get("ejs_h5-enter-url") + url);
        PluginManager.getInstance().invoke(pageControl.getContext(), "ejs.provider.openNewPage", params, new HttpCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // The current page finishes only after the plugin reports the new page open; on
                // failure it stays and shows a toast.
                if (closeCurrent) {
                    pageControl.getActivity().finish();
                }
            }

            @Override
            public void onFailure(int errCode, String errDesc, JsonObject errData) {
                pageControl.showToast(errDesc);
            }
        });
    }
}
