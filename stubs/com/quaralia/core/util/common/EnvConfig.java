// Stand-in for the framework's environment: the user, the token and the login state kept in
// EpointConfig, the modules the settings name, and the platform address.
package com.quaralia.core.util.common;

import android.text.TextUtils;

import com.quaralia.core.config.EpointConfig;
import com.quaralia.core.util.reflect.ResManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class EnvConfig {
    private static final EnvConfig instance = new EnvConfig();

    public static EnvConfig getInstance() {
        return instance;
    }

    /** Marks a password that is really an SMS code, so the token request sends it raw. */
    public String getPasswordFlag() {
        return "#smscode#";
    }

    public void setToken(JSONObject token) {
        EpointConfig.set("key_userToken", token.toString());
    }

    public JSONObject getToken() {
        return read("key_userToken");
    }

    /** The logged-in user's details; empty, never null, when there is none. */
    public JSONObject getUserInfo() {
        return read("key_userInfo");
    }

    public void setUserInfo(JSONObject user) {
        EpointConfig.set("key_userInfo", user.toString());
    }

    public void setLogin(boolean login) {
        EpointConfig.set("key_isLogin", login ? "1" : "0");
    }

    public void clearUser() {
        EpointConfig.set("key_userInfo", "");
        EpointConfig.set("key_userToken", "");
        EpointConfig.set("key_isLogin", "0");
    }

    private JSONObject read(String key) {
        try {
            String value = EpointConfig.get(key);
            return TextUtils.isEmpty(value) ? new JSONObject() : new JSONObject(value);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** The platform version from the settings, e.g. "7.3". */
    public String getVersion() {
        return EpointConfig.get("platform_version");
    }

    /** The platform address: ejs_save_platform_url when set, else the app's platform_url string. */
    public String getBusinessUrl() {
        String url = EpointConfig.get("ejs_save_platform_url");
        url = url.isEmpty() ? ResManager.getString("platform_url") : url;
        return url.endsWith("/") ? url : url + "/";
    }

    /** Whether the settings' comma-separated "modules" list names the module. */
    public boolean hasModule(String module) {
        return Arrays.asList(EpointConfig.get("modules").split(",")).contains(module);
    }
}
