// Stand-in for the EJS bridge registry: a page's call names a registered API and one of its
// static methods, which is called with the page, its web view, the JSON arguments and a callback.
package com.quaralia.ejs.jsbridge;

import com.quaralia.ejs.view.IEJSView;
import com.quaralia.ejs.view.webview.EJSWebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class JSBridge {
    private static final Map<String, Class<? extends IBridgeImpl>> apis = new HashMap<>();

    public static void register(String name, Class<? extends IBridgeImpl> api) {
        apis.put(name, api);
    }

    public static void callJava(IEJSView view, EJSWebView webView, String api, String method, String params, Callback callback) {
        Class<? extends IBridgeImpl> apiClass = apis.get(api);
        if (apiClass == null) {
            callback.applyFail("未注册的接口: " + api);
            return;
        }
        try {
            JSONObject json = new JSONObject(params == null || params.isEmpty() ? "{}" : params);
            apiClass.getMethod(method, IEJSView.class, EJSWebView.class, JSONObject.class, Callback.class)
                    .invoke(null, view, webView, json, callback);
        } catch (JSONException e) {
            callback.applyFail("参数错误");
        } catch (NoSuchMethodException | IllegalAccessException e) {
            callback.applyFail("未找到方法: " + method);
        } catch (InvocationTargetException e) {
            callback.applyFail(String.valueOf(e.getCause()));
        }
    }
}
