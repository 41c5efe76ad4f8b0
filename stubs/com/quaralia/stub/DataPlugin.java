// Stand-in base for the outside modules' plugins: each call is answered from the stub data file,
// and what it changes is written back.
package com.quaralia.stub;

import android.content.Context;

import com.quaralia.core.net.HttpCallback;
import com.quaralia.plugin.BasePlugin;
import com.google.gson.JsonObject;

import java.util.Map;

abstract class DataPlugin extends BasePlugin {
    /** The answer to the method; a refusal throws IllegalArgumentException with its text. */
    abstract JsonObject answer(Context context, String method, Map<String, String> data, JsonObject root);

    @Override
    public void invoke(Context context, Map<String, String> data, HttpCallback<JsonObject> callback) {
        if (!checkData(data, callback)) {
            return;
        }
        JsonObject result;
        try {
            synchronized (StubData.class) {
                JsonObject root = StubData.load();
                result = answer(context, data.get("method"), data, root);
                StubData.save(root);
            }
        } catch (IllegalArgumentException e) {
            callback.onFailure(-1, e.getMessage(), null);
            return;
        }
        callback.onResponse(result);
    }

    static String str(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }
}
