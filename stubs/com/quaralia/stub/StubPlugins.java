// Stand-ins for the outside modules' plugins that the app calls through PluginManager, keeping
// their state in the stub data file.
package com.quaralia.stub;

import android.content.Context;
import android.content.Intent;

import com.quaralia.core.net.HttpCallback;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.plugin.BasePlugin;
import com.quaralia.plugin.manager.PluginManager;
import com.google.gson.JsonObject;

import java.util.Map;

public class StubPlugins {
    public static void register() {
        PluginManager manager = PluginManager.getInstance();
        manager.register("ejs.provider.openNewPage", new BasePlugin() {
            @Override
            public void invoke(Context context, Map<String, String> data, HttpCallback<JsonObject> callback) {
                if (!checkNotEmpty(data.get("pageurl"), callback)) {
                    return;
                }
                Intent intent = new Intent(context, EJSWebLoader.class).putExtra("bean", new EJSBean(data.get("pageurl")));
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                callback.onResponse(new JsonObject());
            }
        });
        manager.register("testtool.provider.operation", new TestTool());
        manager.register("contact.provider.serverOperation", new ContactPlugin());
        manager.register("message.provider.serverOperation", new MessagePlugin());
        manager.register("lockpattern.provider.operation", new PatternActivity.Plugin());
        ChatPlugin chat = new ChatPlugin();
        for (String name : new String[]{"qim.provider.openNewPage", "qim.provider.serverOperation", "ccim.provider.openNewPage", "ccim.provider.serverOperation"}) {
            manager.register(name, chat);
        }
    }

    /** The test tool's open state is "testtool" in the data file; closing tells the close callback. */
    static class TestTool extends BasePlugin {
        private HttpCallback<JsonObject> closeCallback;

        @Override
        public void invoke(Context context, Map<String, String> data, HttpCallback<JsonObject> callback) {
            if (!checkData(data, callback)) {
                return;
            }
            String method = data.get("method");
            JsonObject result = new JsonObject();
            synchronized (StubData.class) {
                JsonObject root = StubData.load();
                if ("setCloseCallBack".equals(method)) {
                    closeCallback = callback;
                    return;
                } else if ("getIsOpenTestTool".equals(method)) {
                    result.addProperty("isOpenTestTool", root.has("testtool") ? root.get("testtool").getAsInt() : 0);
                } else if ("openTestTool".equals(method) || "closeTestTool".equals(method)) {
                    int open = "openTestTool".equals(method) ? 1 : 0;
                    root.addProperty("testtool", open);
                    StubData.save(root);
                    result.addProperty("isOpen", open);
                } else {
                    callbackError(callback);
                    return;
                }
            }
            callback.onResponse(result);
            if ("closeTestTool".equals(method) && closeCallback != null) {
                closeCallback.onResponse(result);
            }
        }
    }
}
