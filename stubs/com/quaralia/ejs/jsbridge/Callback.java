// Stand-in for the EJS bridge's callback: hands a call's result back to the page's script.
package com.quaralia.ejs.jsbridge;

import com.quaralia.ejs.view.webview.EJSWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class Callback {
    private final EJSWebView webView;
    private final String port;

    public Callback(EJSWebView webView, String port) {
        this.webView = webView;
        this.port = port;
    }

    public void applySuccess() {
        send(1, "");
    }

    public void applyFail(String message) {
        send(0, message);
    }

    private void send(int code, String message) {
        try {
            JSONObject result = new JSONObject().put("code", code).put("msg", message);
            webView.evaluateJavascript("ejs.callback(" + JSONObject.quote(port) + "," + result + ")", null);
        } catch (JSONException ignored) {
            // put with a string key does not fail
        }
    }
}
