/*
 * Browses the organisation tree one unit at a time through the contact plugin. crumbs is the path
 * from the root, and its last entry's ouguid names the level to load. reload resets the path to a
 * root with an empty ouguid; loadChildren either trims the path back to a crumb or appends a unit.
 * refresh asks for getChildren of that level, rebuilds contents with units first and users after
 * (each tagged with its type), and hands both lists to the view.
 */
package com.quaralia.app.presenter;

import com.quaralia.app.R;
import com.quaralia.app.impl.IContact;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.core.net.HttpCallback;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录：逐级浏览部门，面包屑记录当前路径。内容中部门在前（type "ou"），人员在后（type "user"）
 */
public class ContactPresenter implements IContact.IPresenter {
    private PageControl pageControl;
    private IContact.IView view;
    /**
     * The views keep these lists, so each load refills them in place.
     */
    private final List<Map<String, String>> crumbs = new ArrayList<>();
    private final List<Map<String, String>> contents = new ArrayList<>();

    public ContactPresenter(PageControl pageControl, IContact.IView view) {
        this.pageControl = pageControl;
        this.view = view;
    }

    @Override
    public void start() {
        reload();
    }

    /**
     * Back to the root of the organisation.
     */
    @Override
    public void reload() {
        crumbs.clear();
        Map<String, String> root = new HashMap<>();
        // The root crumb carries an empty ouguid for the top level; the title string is only its
        // label.
        root.put("ouguid", "");
        root.put("ouname", pageControl.getContext().getString(R.string.contact_title));
        crumbs.add(root);
        refresh();
    }

    /**
     * A crumb goes back to its level; a unit of the list goes one level down.
     */
    @Override
    public void loadChildren(Map<String, String> unit) {
        // indexOf compares maps by equality, so a map with the same entries as a crumb counts as
        // that crumb. Example: with crumbs [root, A, B], tapping A finds index 1 and clears B,
        // leaving [root, A]; tapping root clears everything after it.
        int index = crumbs.indexOf(unit);
        if (index >= 0) {
            crumbs.subList(index + 1, crumbs.size()).clear();
        } else {
            crumbs.add(unit);
        }
        refresh();
    }

    @Override
    public void openItem(int position) {
        // position indexes contents as last shown: units occupy the first positions and users
        // follow them.
        Map<String, String> item = contents.get(position);
        if ("user".equals(item.get("type"))) {
            // Users open the detail page by userguid; anything else is treated as a unit and
            // pushed onto the path.
            ContactDetailActivity.go(pageControl.getContext(), item.get("userguid"));
        } else {
            loadChildren(item);
        }
    }

    /**
     * Loads the units and users of the current level.
     */
    @Override
    public void refresh() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getChildren");
        // start calls reload, so crumbs holds at least the root before any refresh reads its last
        // entry.
        params.put("ouguid", crumbs.get(crumbs.size() - 1).get("ouguid"));
        PluginManager.getInstance().invoke(pageControl.getContext(), "contact.provider.serverOperation", params, new HttpCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // After onDestroy the view is null, and the answer is dropped without touching
                // contents.
                if (view == null) {
                    return;
                }
                // contents is cleared only on success, so a failed load keeps the previous level's
                // items.
                contents.clear();
                add(data, "ous", "ou");
                add(data, "users", "user");
                view.showData(crumbs, contents);
                view.stopRefreshing();
            }

            @Override
            public void onFailure(int errCode, String errDesc, JsonObject errData) {
                if (view != null) {
                    view.stopRefreshing();
                    pageControl.showToast(errDesc);
                }
            }
        });
    }

    private void add(JsonObject data, String key, String type) {
        // Each entry is parsed as a string map and stamped with type so openItem can tell units
        // from users; these same map objects are what loadChildren later pushes onto crumbs.
        List<Map<String, String>> items = new Gson().fromJson(data.get(key), new TypeToken<List<Map<String, String>>>() {}.getType());
        for (Map<String, String> item : items) {
            item.put("type", type);
            contents.add(item);
        }
    }

    @Override
    public void onDestroy() {
        pageControl = null;
        view = null;
    }
}
