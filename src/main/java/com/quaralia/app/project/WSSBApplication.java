/*
 * Process-wide startup: initializes the app framework, then the image loader with its default
 * configuration, then registers the server operation plugin, the EJS bridge API and the navigation
 * plugin. Because this runs in Application.onCreate, the plugins and the bridge API are registered
 * before any page can invoke them.
 */
package com.quaralia.app.project;

import android.app.Application;

import com.quaralia.app.plugin.AppNavigationPlugin;
import com.quaralia.app.project.util.ServerOperationPlugin;
import com.quaralia.app.project.util.WSSBEJSAPI;
import com.quaralia.core.application.AppManager;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.plugin.manager.PluginManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用启动：初始化框架和图片加载，注册登录插件、导航插件和 EJS 接口
 */
public class WSSBApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppManager.getInstance().init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // "sso.provider.serverOperation" reaches TokenPlugin.
        new ServerOperationPlugin().init();
        JSBridge.register(WSSBEJSAPI.RegisterName, WSSBEJSAPI.class);
        // Once registered under this name, the navigation plugin is reachable through
        // PluginManager.invoke like the other providers.
        PluginManager.getInstance().register("wssb.provider.navigation", new AppNavigationPlugin());
    }
}
