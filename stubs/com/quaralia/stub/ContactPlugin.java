// Stand-in for the contact module's "contact.provider.serverOperation": the organisation's units
// and users, the logged-in user's details, password and head photo, and the organisation sync,
// kept in the stub data file.
package com.quaralia.stub;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.quaralia.core.config.EpointConfig;
import com.quaralia.core.util.common.DateUtil;
import com.quaralia.core.util.common.EnvConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.function.Predicate;

class ContactPlugin extends DataPlugin {
    private static final String[] DETAILS = {"title", "sex", "mobile", "phone", "email"};

    @Override
    JsonObject answer(Context context, String method, Map<String, String> data, JsonObject root) {
        JsonObject result = new JsonObject();
        if ("synOrganization".equals(method)) {
            EpointConfig.set("key_lastSynTime", DateUtil.format(new Date(), DateUtil.DEFAULT_PATTERN));
            return result;
        }
        if ("getChildren".equals(method)) {
            String ouguid = data.getOrDefault("ouguid", "");
            JsonArray ous = new JsonArray();
            for (JsonElement e : root.getAsJsonArray("ous")) {
                if (str(e.getAsJsonObject(), "parentguid").equals(ouguid)) {
                    JsonObject ou = new JsonObject();
                    ou.addProperty("ouguid", str(e.getAsJsonObject(), "ouguid"));
                    ou.addProperty("ouname", str(e.getAsJsonObject(), "ouname"));
                    ous.add(ou);
                }
            }
            result.add("ous", ous);
            result.add("users", users(root, u -> str(u, "ouguid").equals(ouguid)));
            return result;
        } else if ("getUser".equals(method)) {
            String key = TextUtils.isEmpty(data.get("userguid")) ? "sequenceid" : "userguid";
            JsonArray found = users(root, u -> str(u, key).equals(data.get(key)));
            if (found.size() == 0) {
                throw new IllegalArgumentException("用户不存在");
            }
            return found.get(0).getAsJsonObject();
        } else if ("getOus".equals(method)) {
            result.add("ous", root.getAsJsonArray("ous"));
            return result;
        } else if ("searchUser".equals(method)) {
            String keyword = data.getOrDefault("keyword", "");
            result.add("users", users(root, u -> str(u, "displayname").contains(keyword) || str(u, "ouname").contains(keyword)));
            return result;
        }
        JsonObject user = StubData.findUser(root, "loginid", EnvConfig.getInstance().getUserInfo().optString("loginid"));
        if (user == null) {
            throw new IllegalArgumentException("用户未登录");
        }
        if ("getUserDetail".equals(method)) {
            for (String key : DETAILS) {
                result.addProperty(key, str(user, key));
            }
        } else if ("updateUserInfo".equals(method)) {
            user.addProperty(data.get("key"), data.get("value"));
        } else if ("editPersonalPwd".equals(method)) {
            if (!str(user, "password").equals(data.get("oldpwd"))) {
                throw new IllegalArgumentException("原密码错误");
            }
            user.addProperty("password", data.get("newpwd"));
        } else if ("uploadHeadPhoto".equals(method)) {
            File file = new File(context.getFilesDir(), "head/" + str(user, "userguid") + ".jpg");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(data.get("photo"), Base64.DEFAULT));
            } catch (IOException | IllegalArgumentException e) {
                throw new IllegalArgumentException("头像上传失败");
            }
            user.addProperty("photourl", "file://" + file.getAbsolutePath());
            result.addProperty("photourl", str(user, "photourl"));
        } else {
            throw new IllegalArgumentException("不支持的方法");
        }
        return result;
    }

    /** Copies of the users that pass the filter, without password and device code. */
    private static JsonArray users(JsonObject root, Predicate<JsonObject> filter) {
        JsonArray users = new JsonArray();
        for (JsonElement e : root.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            user.remove("password");
            user.remove("devicecode");
            if (filter.test(user)) {
                users.add(user);
            }
        }
        return users;
    }
}
