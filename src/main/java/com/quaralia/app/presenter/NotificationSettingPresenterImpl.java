/*
 * Lists message types with their do-not-disturb flags and sends changes to the message plugin.
 * loadMsgTypes turns the JSON types array into maps with typeid, typename and a Boolean nodisturb
 * and stores them in types, which the view receives and keeps showing. setMsgNoDisturb changes the
 * flag in that same map at once and then sends it, so the screen does not wait on the request.
 * onDestroy clears the view so later answers are ignored.
 */
package com.quaralia.app.presenter;

import com.quaralia.app.contract.NotificationSettingContract;
import com.quaralia.core.net.HttpCallback;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新消息通知：消息类型和各类型的免打扰设置来自消息模块
 */
public class NotificationSettingPresenterImpl implements NotificationSettingContract.NotificationSettingPresenter {
    private NotificationSettingContract.NotificationSettingView view;
    private PageControl pageControl;
    /**
     * The one list the view's adapter shows; each load refills it.
     */
    private final List<Map<String, Object>> types = new ArrayList<>();

    public NotificationSettingPresenterImpl(NotificationSettingContract.NotificationSettingView view, PageControl pageControl) {
        this.view = view;
        this.pageControl = pageControl;
    }

    private void call(Map<String, String> params, HttpCallback<JsonObject> callback) {
        PluginManager.getInstance().invoke(pageControl.getContext(), "message.provider.serverOperation", params, callback);
    }

    @Override
    public void loadMsgTypes() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getMsgTypes");
        call(params, new HttpCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (view == null) {
                    return;
                }
                types.clear();
                // Every entry needs typeid, typename and nodisturb; get returns null for a missing
                // one.
                for (JsonElement element : data.getAsJsonArray("types")) {
                    JsonObject type = element.getAsJsonObject();
                    Map<String, Object> item = new HashMap<>();
                    item.put("typeid", type.get("typeid").getAsString());
                    item.put("typename", type.get("typename").getAsString());
                    // The server flag is the string "1" for on; anything else, including "0", maps
                    // to false.
                    item.put("nodisturb", "1".equals(type.get("nodisturb").getAsString()));
                    types.add(item);
                }
                view.showMsgTypes(types);
            }

            @Override
            public void onFailure(int errCode, String errDesc, JsonObject errData) {
                if (pageControl != null) {
                    pageControl.showToast(errDesc);
                }
            }
        });
    }

    @Override
    public void setMsgNoDisturb(boolean noDisturb, int position) {
        // position indexes types as last loaded, which is the order the view shows.
        Map<String, Object> type = types.get(position);
        // The Boolean is updated before the request, so the switch and the map agree right away.
        type.put("nodisturb", noDisturb);
        Map<String, String> params = new HashMap<>();
        params.put("method", "setMsgNoDisturb");
        params.put("typeid", (String) type.get("typeid"));
        // The flag is sent back in the server's string form, "1" or "0".
        params.put("nodisturb", noDisturb ? "1" : "0");
        call(params, new HttpCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
            }

            @Override
            public void onFailure(int errCode, String errDesc, JsonObject errData) {
                pageControl.showToast(errDesc);
            }
        });
    }

    @Override
    public void onDestroy() {
        view = null;
        pageControl = null;
    }
}
