/*
 * Exposes JavaScript bridge methods under the name "wssbejsapi". changeMainTab sends the page's
 * "index" value in a "mainchangetab" broadcast, which WSSBMainReceiver turns into a tab switch.
 * quitUser clears the stored login state.
 */
package com.quaralia.app.project.util;

import android.content.Intent;

import com.quaralia.app.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.IEJSView;
import com.quaralia.ejs.view.webview.EJSWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目自定义的EJS外挂API
 */
public class WSSBEJSAPI implements IBridgeImpl
{
    /**
     * 注册到EJS的接口名
     */
    public static String RegisterName = "wssbejsapi";

    /**
     * 修改app主页面选中的tab
     */
    public static void changeMainTab(final IEJSView ejsView, final EJSWebView ejsWebView, final JSONObject jsonObject, Callback callback)
    {
        try
        {
            // getString also turns a numeric index into text. A missing key throws, so no
            // broadcast is sent and the page gets a data-error failure.
            String newtabid = jsonObject.getString("index");
            Intent intent = new Intent("mainchangetab");
            intent.putExtra("index", newtabid);
            ejsView.getPage().getContext().sendBroadcast(intent);
            callback.applySuccess();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            callback.applyFail(ejsView.getPage().getContext().getResources().getString(R.string.data_error));
        }
    }

    public static void quitUser(final IEJSView ejsView, final EJSWebView ejsWebView, final JSONObject jsonObject, Callback callback)
    {
        // Only the login id, flag and EnvConfig user are cleared; the stored token is left as is.
        AuthUtil.logout();
        callback.applySuccess();
    }
}
