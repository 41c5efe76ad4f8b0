// Stand-in for the sso module's plugin base: requests arrive at handleRequest.
package com.quaralia.sso.plugin;

import android.content.Context;

import com.quaralia.core.net.HttpCallback;
import com.google.gson.JsonObject;

import java.util.Map;

public abstract class BasePlugin extends com.quaralia.plugin.BasePlugin {
    public abstract void handleRequest(Context context, Map<String, String> parameters, HttpCallback<JsonObject> callback);

    @Override
    public void invoke(Context context, Map<String, String> data, HttpCallback<JsonObject> callback) {
        handleRequest(context, data, callback);
    }

    protected void unsupported(HttpCallback<JsonObject> callback) {
        if (callback != null) {
            callback.onFailure(-1, "不支持的方法", null);
        }
    }
}
