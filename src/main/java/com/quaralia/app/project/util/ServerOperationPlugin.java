/*
 * Keeps the inherited plugin registrations and adds TokenPlugin under the name "serverOperation".
 */
package com.quaralia.app.project.util;

import com.quaralia.sso.plugin.PluginManager;

/**
 * 登录插件
 */
public class ServerOperationPlugin extends PluginManager {

    @Override
    protected void registerPlugins() {
        super.registerPlugins();
        register("serverOperation", new TokenPlugin());
    }
}
