/*
 * Builds the personal info page from two sources: the logged-in user stored in EnvConfig for
 * photo, name and unit, and a getUserDetail request to the contact plugin for the rest, cached in
 * details. refreshItems renders one row per editable field from that cache. updateUserInfo sends
 * one field and, on success, writes it into details and redraws the rows. uploadHeadPhoto sends
 * the photo, stores the returned photourl in the saved user and redraws. Every request shares the
 * Answer failure handling, which hides loading and shows a toast unless the page has closed.
 */
package com.quaralia.app.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.contract.PersonalInfoContract;
import com.quaralia.core.application.AppManager;
import com.quaralia.core.net.HttpCallback;
import com.quaralia.core.util.common.EnvConfig;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息：头像、姓名、部门来自登录用户，其余详细信息来自通讯录模块；手机、办公电话、邮箱可编辑
 */
public class PersonalInfoPresenterImpl implements PersonalInfoContract.PersonalInfoPresenter {
    /**
     * EDIT_KEYS and EDIT_TITLES are parallel: index i pairs a field with its row title, so both
     * must keep the same length and order.
     */
    private static final String[] EDIT_KEYS = {"mobile", "phone", "email"};
    private static final int[] EDIT_TITLES = {R.string.user_mobile, R.string.user_phone, R.string.user_email};

    private PageControl pageControl;
    private PersonalInfoContract.PersonalInfoView view;
    private final Map<String, String> details = new HashMap<>();

    public PersonalInfoPresenterImpl(PageControl pageControl, PersonalInfoContract.PersonalInfoView view) {
        this.pageControl = pageControl;
        this.view = view;
    }

    private void call(Map<String, String> params, HttpCallback<JsonObject> callback) {
        PluginManager.getInstance().invoke(pageControl.getContext(), "contact.provider.serverOperation", params, callback);
    }

    /**
     * Pairs consecutive arguments into a map: params("method", "x", "key", "k") gives {method=x,
     * key=k}; an odd count throws on the missing value.
     */
    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    @Override
    public void start() {
        showUser();
        call(params("method", "getUserDetail"), new Answer() {
            @Override
            public void onResponse(JsonObject data) {
                // Each value goes through getAsString, so every field in the answer must be a JSON
                // primitive.
                for (String key : data.keySet()) {
                    details.put(key, data.get(key).getAsString());
                }
                view.showDetails(details);
            }
        });
    }

    private void showUser() {
        JSONObject user = EnvConfig.getInstance().getUserInfo();
        view.showUserInfo(user.optString("photourl"), user.optString("displayname"), user.optString("ouname"));
    }

    /**
     * One row per editable field; a row opens the edit page with its title, key and text.
     */
    @Override
    public void refreshItems(LinearLayout container, Map<String, String> details) {
        Context context = pageControl.getContext();
        container.removeAllViews();
        for (int i = 0; i < EDIT_KEYS.length; i++) {
            String key = EDIT_KEYS[i];
            // A missing map or field shows as an empty row rather than "null".
            String text = details == null || details.get(key) == null ? "" : details.get(key);
            View row = LayoutInflater.from(context).inflate(R.layout.wpl_card_item_adapter, container, false);
            ((TextView) row.findViewById(R.id.tv_text)).setText(EDIT_TITLES[i]);
            ((TextView) row.findViewById(R.id.tv_tips)).setText(text);
            row.setTag(key);
            // editParams and text are captured per row, so a click opens the editor with the value
            // that was shown when the rows were built.
            final Map<String, String> editParams = params("KEY_TITLE", context.getString(EDIT_TITLES[i]), "KEY_TAG", key);
            row.setOnClickListener(v -> view.openEditPage(editParams, text));
            container.addView(row);
        }
    }

    @Override
    public void updateUserInfo(final LinearLayout container, final String key, final String content) {
        // details changes only after the server accepts, so a failed update leaves the old value
        // on screen.
        call(params("method", "updateUserInfo", "key", key, "value", content), new Answer() {
            @Override
            public void onResponse(JsonObject data) {
                details.put(key, content);
                refreshItems(container, details);
            }
        });
    }

    @Override
    public void uploadHeadPhoto(String base64) {
        // An empty string counts as a failed image conversion: loading is hidden and a message
        // shown without any request.
        if (base64.isEmpty()) {
            pageControl.hideLoading();
            pageControl.showToast(pageControl.getContext().getString(R.string.user_head_fail));
            return;
        }
        call(params("method", "uploadHeadPhoto", "photo", base64), new Answer() {
            @Override
            public void onResponse(JsonObject data) {
                pageControl.hideLoading();
                JSONObject user = EnvConfig.getInstance().getUserInfo();
                try {
                    // Only photourl is replaced; the rest of the stored user is saved back
                    // unchanged.
                    user.put("photourl", data.get("photourl").getAsString());
                } catch (JSONException ignored) {
                    // a string key and value always go in
                }
                EnvConfig.getInstance().setUserInfo(user);
                // showUser reads the user again from EnvConfig, so it picks up the new photo just
                // saved.
                showUser();
                view.showDetails(details);
            }
        });
    }

    @Override
    public void logout() {
        AppManager.getInstance().logout(pageControl.getActivity());
    }

    @Override
    public void onDestroy() {
        pageControl = null;
        view = null;
    }

    /**
     * A failure hides the loading and shows its text; answers after the page closed are dropped.
     */
    private abstract class Answer implements HttpCallback<JsonObject> {
        @Override
        public void onFailure(int errCode, String errDesc, JsonObject errData) {
            if (pageControl != null) {
                pageControl.hideLoading();
                pageControl.showToast(errDesc);
            }
        }
    }
}
