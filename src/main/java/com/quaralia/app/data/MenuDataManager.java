/*
 * Holds the main menus and modules in one static MenuData object, which each load replaces whole.
 * save stores the raw JSON under the config key and parses it, and init parses the stored text
 * again at start. Readers get the menu list itself or a filtered copy of the modules for one
 * group. Before any load, and after a failed one, both lists are empty, never null.
 */
package com.quaralia.app.data;

import com.quaralia.app.bean.MenuBean;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.core.config.EpointConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页菜单和模块数据，平台返回的数据缓存在配置中，下次启动时由 AppDataInitializer 恢复
 */
public class MenuDataManager {
    static final String KEY_MENU_DATA = "ejs_key_menu_data";

    /**
     * Replaced, not changed in place, so a list taken from getMainMenus before a later save still
     * holds the old menus.
     */
    private static MenuData data = new MenuData();

    static class MenuData {
        /**
         * The field names match the JSON keys that Gson reads.
         */
        List<MenuBean> mainmenus = new ArrayList<>();
        List<ModuleBean> modules = new ArrayList<>();
    }

    /**
     * 保存平台返回的菜单数据 {"mainmenus": [...], "modules": [...]}
     */
    public static void save(String json) {
        EpointConfig.set(KEY_MENU_DATA, json);
        load(json);
    }

    /**
     * An empty or unreadable text leaves no menus and no modules.
     */
    static void load(String json) {
        MenuData parsed = null;
        try {
            // Gson returns null for null or empty text, and the null check below covers that case
            // as well as a syntax error.
            parsed = new Gson().fromJson(json, MenuData.class);
        } catch (JsonSyntaxException ignored) {
        }
        data = parsed == null ? new MenuData() : parsed;
        // An explicit null in the JSON, such as {"modules": null}, overrides the field
        // initializer, so both lists are checked again.
        if (data.mainmenus == null) {
            data.mainmenus = new ArrayList<>();
        }
        if (data.modules == null) {
            data.modules = new ArrayList<>();
        }
    }

    public static List<MenuBean> getMainMenus() {
        // The live list is returned, so a caller's changes are seen by every later reader until
        // the next load.
        return data.mainmenus;
    }

    /**
     * 获取指定分组的模块
     */
    public static List<ModuleBean> getModules(String group) {
        List<ModuleBean> list = new ArrayList<>();
        for (ModuleBean bean : data.modules) {
            // group is the receiver of equals, so it must not be null.
            if (group.equals(bean.group)) {
                list.add(bean);
            }
        }
        return list;
    }
}
