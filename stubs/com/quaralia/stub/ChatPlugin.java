// Stand-in for the chat modules ("qim" and "ccim" providers): opened chats are recorded in the
// stub data file's "chats", and the groups are read from its "chatgroups".
package com.quaralia.stub;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

class ChatPlugin extends DataPlugin {
    @Override
    JsonObject answer(Context context, String method, Map<String, String> data, JsonObject root) {
        JsonObject result = new JsonObject();
        if ("goChatting".equals(method)) {
            JsonObject chat = new JsonObject();
            for (String key : new String[]{"sequenceid", "name", "usertype"}) {
                chat.addProperty(key, data.getOrDefault(key, ""));
            }
            if (!root.has("chats")) {
                root.add("chats", new JsonArray());
            }
            root.getAsJsonArray("chats").add(chat);
        } else if ("getGroups".equals(method)) {
            result.add("groups", root.getAsJsonArray("chatgroups"));
        } else {
            throw new IllegalArgumentException("不支持的方法");
        }
        return result;
    }
}
