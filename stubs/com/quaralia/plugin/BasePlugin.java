// Stand-in for the framework's plugin base: a plugin answers one "group.provider.name" address.
package com.quaralia.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.core.net.HttpCallback;
import com.google.gson.JsonObject;

import java.util.Map;

public abstract class BasePlugin {
    public abstract void invoke(Context context, Map<String, String> data, HttpCallback<JsonObject> callback);

    /** Plugins that deliver to a target, such as a fragment, override this. */
    public void invokeWithTarget(Context context, Map<String, String> data, Object extraData, HttpCallback<JsonObject> callback) {
        invoke(context, data, callback);
    }

    /** The data must name a method; otherwise the callback hears of the error. */
    protected boolean checkData(Map<String, String> data, HttpCallback<JsonObject> callback) {
        if (data == null || TextUtils.isEmpty(data.get("method"))) {
            callbackError(callback);
            return false;
        }
        return true;
    }

    protected boolean checkNotEmpty(String value, HttpCallback<JsonObject> callback) {
        if (TextUtils.isEmpty(value)) {
            callbackError(callback);
            return false;
        }
        return true;
    }

    protected void callbackError(HttpCallback<JsonObject> callback) {
        if (callback != null) {
            callback.onFailure(-1, "参数错误", null);
        }
    }
}
