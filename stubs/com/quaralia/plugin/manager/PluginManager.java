// Stand-in for the framework's plugin registry: dispatches "group.provider.name" to the plugin
// registered there. getPluginMap() is keyed by "group.provider".
package com.quaralia.plugin.manager;

import android.content.Context;

import com.quaralia.core.net.HttpCallback;
import com.quaralia.plugin.BasePlugin;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class PluginManager {
    private static final PluginManager instance = new PluginManager();
    private final Map<String, Map<String, BasePlugin>> pluginMap = new TreeMap<>();

    public static PluginManager getInstance() {
        return instance;
    }

    public void register(String address, BasePlugin plugin) {
        int dot = address.lastIndexOf('.');
        Map<String, BasePlugin> provider = pluginMap.get(address.substring(0, dot));
        if (provider == null) {
            provider = new HashMap<>();
            pluginMap.put(address.substring(0, dot), provider);
        }
        provider.put(address.substring(dot + 1), plugin);
    }

    public Map<String, Map<String, BasePlugin>> getPluginMap() {
        return pluginMap;
    }

    public void invoke(Context context, String address, Map<String, String> params, HttpCallback<JsonObject> callback) {
        int dot = address.lastIndexOf('.');
        Map<String, BasePlugin> provider = dot < 0 ? null : pluginMap.get(address.substring(0, dot));
        BasePlugin plugin = provider == null ? null : provider.get(address.substring(dot + 1));
        if (plugin != null) {
            plugin.invoke(context, params, callback);
        } else if (callback != null) {
            callback.onFailure(-1, "未找到插件: " + address, null);
        }
    }

    public void invoke(Context context, String group, String provider, String name, Map<String, String> params, HttpCallback<JsonObject> callback) {
        invoke(context, group + "." + provider + "." + name, params, callback);
    }
}
