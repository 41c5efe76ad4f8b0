/*
 * Loads the user's chat groups through the chat plugin and arranges them under headers by each
 * group's "type". groups and children are parallel lists: header i is named after a type, and
 * children[i] holds its groups in arrival order. Every change edits these lists in place and then
 * passes the same lists to the view. Outside events add, rename, update or remove single groups
 * without a reload. After destroy, replies still change the lists, but the view is no longer told.
 */
package com.quaralia.app.presenter;

import com.quaralia.app.contract.ChatGroupContract;
import com.quaralia.core.net.HttpCallback;
import com.quaralia.core.util.common.EnvConfig;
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
 * 群聊列表：聊天模块（有 qim 模块时为 qim，否则 ccim）给出的群按 type 分组
 */
public class ChatGroupPresenterImpl implements ChatGroupContract.ChatGroupPresenter {
    private PageControl pageControl;
    private ChatGroupContract.ChatGroupView view;
    /**
     * The view's adapter keeps these lists, so they change in place.
     */
    private final List<Map<String, String>> groups = new ArrayList<>();
    private final List<List<Map<String, String>>> children = new ArrayList<>();

    public ChatGroupPresenterImpl(PageControl pageControl, ChatGroupContract.ChatGroupView view) {
        this.pageControl = pageControl;
        this.view = view;
    }

    private void call(String name, Map<String, String> params, HttpCallback<JsonObject> callback) {
        // The module is chosen on every call, so it follows whatever modules are present at that
        // moment.
        String chat = EnvConfig.getInstance().hasModule("qim") ? "qim" : "ccim";
        PluginManager.getInstance().invoke(pageControl.getContext(), chat, "provider", name, params, callback);
    }

    @Override
    public void start() {
        loadGroups();
    }

    @Override
    public void refreshGroups() {
        loadGroups();
    }

    @Override
    public void loadGroups() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getGroups");
        call("serverOperation", params, new Answer() {
            @Override
            public void onResponse(JsonObject data) {
                // The old contents are cleared before the reply is parsed, so a reload rebuilds
                // headers and their order from scratch.
                groups.clear();
                children.clear();
                // "groups" must be an array of flat string objects, for example
                // [{"groupid":"1","groupname":"A","type":"Work"}].
                List<Map<String, String>> list = new Gson().fromJson(data.get("groups"), new TypeToken<List<Map<String, String>>>() {}.getType());
                for (Map<String, String> group : list) {
                    add(group);
                }
                show();
            }
        });
    }

    private void add(Map<String, String> group) {
        int index = 0;
        // A linear search for the header named after this type. Example: types Work, Family, Work
        // give the headers Work and Family, with two groups under Work.
        while (index < groups.size() && !groups.get(index).get("name").equals(group.get("type"))) {
            index++;
        }
        if (index == groups.size()) {
            Map<String, String> header = new HashMap<>();
            header.put("name", group.get("type"));
            groups.add(header);
            // The header and its list are added together, so both lists keep the same length.
            children.add(new ArrayList<Map<String, String>>());
        }
        // index is either the found header or, since it equals the old size, the header just
        // appended.
        children.get(index).add(group);
    }

    private void show() {
        if (view != null) {
            view.showGroups(groups, children);
            view.hideRefresh();
        }
    }

    /**
     * An empty name means the group is gone; otherwise it is the group's new name.
     */
    @Override
    public void handleGroupEvent(String id, String name) {
        for (int g = 0; g < children.size(); g++) {
            for (Map<String, String> group : children.get(g)) {
                if (id.equals(group.get("groupid"))) {
                    // name must not be null: an empty name removes the group, and any other value
                    // renames it.
                    if (name.isEmpty()) {
                        // Removing while iterating works only because the method returns right
                        // after; the loop never continues over the changed list.
                        children.get(g).remove(group);
                        if (children.get(g).isEmpty()) {
                            // An emptied group list is removed along with its header at the same
                            // index g, keeping the two lists aligned. Example: removing the only
                            // Family group drops the Family header.
                            children.remove(g);
                            groups.remove(g);
                        }
                    } else {
                        group.put("groupname", name);
                    }
                    // The view is told only when the id matched; an unknown id changes nothing.
                    show();
                    return;
                }
            }
        }
    }

    @Override
    public void addGroup(Map<String, String> info) {
        // The group is appended at the end of its type's list, and a new header is added last if
        // the type is new.
        add(info);
        show();
    }

    @Override
    public void updateGroup(Map<String, String> info) {
        for (List<Map<String, String>> list : children) {
            for (Map<String, String> group : list) {
                // Every group with a matching id is updated, not just the first one.
                if (group.get("groupid").equals(info.get("groupid"))) {
                    // putAll merges: keys in info overwrite and the other keys stay. A changed
                    // "type" is stored, but the group stays under its old header.
                    group.putAll(info);
                }
            }
        }
        show();
    }

    @Override
    public void onGroupClick(int groupPosition, int childPosition) {
        // The positions come from a child click and must index existing entries.
        Map<String, String> group = children.get(groupPosition).get(childPosition);
        Map<String, String> params = new HashMap<>();
        params.put("method", "goChatting");
        params.put("sequenceid", group.get("groupid"));
        params.put("name", group.get("groupname"));
        params.put("usertype", "2");
        // Success needs no action here; a failure still shows its toast through Answer.
        call("openNewPage", params, new Answer() {
            @Override
            public void onResponse(JsonObject data) {
            }
        });
    }

    @Override
    public void destroy() {
        // Replies that arrive later still update the lists, but show and Answer skip the view
        // because it is null.
        pageControl = null;
        view = null;
    }

    /**
     * Shared failure handling for plugin calls: it hides the refresh indicator and shows the error
     * text.
     */
    private abstract class Answer implements HttpCallback<JsonObject> {
        @Override
        public void onFailure(int errCode, String errDesc, JsonObject errData) {
            if (view != null) {
                view.hideRefresh();
                // pageControl is used under the view check because destroy clears both at once.
                pageControl.showToast(errDesc);
            }
        }
    }
}
