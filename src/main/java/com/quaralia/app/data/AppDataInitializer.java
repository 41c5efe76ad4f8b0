/*
 * Restores the menus and modules saved by MenuDataManager.save. Call it once at start, before
 * anything reads them, or the lists stay empty.
 */
package com.quaralia.app.data;

import com.quaralia.core.config.EpointConfig;

/**
 * 启动时恢复上次保存的菜单和模块
 */
public class AppDataInitializer {
    public static void init() {
        MenuDataManager.load(EpointConfig.get(MenuDataManager.KEY_MENU_DATA));
    }
}
