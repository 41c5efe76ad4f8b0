// Stand-in for the message module's "message.provider.serverOperation": message types and each
// type's do-not-disturb choice, and the messages with their read state, kept in the stub data file.
package com.quaralia.stub;

import android.content.Context;

import com.quaralia.core.util.common.ConvertUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class MessagePlugin extends DataPlugin {
    @Override
    JsonObject answer(Context context, String method, Map<String, String> data, JsonObject root) {
        JsonObject result = new JsonObject();
        if ("getMsgTypes".equals(method)) {
            result.add("types", root.getAsJsonArray("msgtypes"));
        } else if ("setMsgNoDisturb".equals(method)) {
            for (JsonElement type : root.getAsJsonArray("msgtypes")) {
                if (str(type.getAsJsonObject(), "typeid").equals(data.get("typeid"))) {
                    type.getAsJsonObject().addProperty("nodisturb", data.get("nodisturb"));
                }
            }
        } else if ("getMessages".equals(method)) {
            int index = ConvertUtil.parseInt(data.get("pageindex"), 1), size = ConvertUtil.parseInt(data.get("pagesize"), 20), total = 0;
            JsonArray page = new JsonArray();
            for (JsonElement message : root.getAsJsonArray("messages")) {
                if (str(message.getAsJsonObject(), "typeid").equals(data.get("typeid"))) {
                    if (total >= (index - 1) * size && total < index * size) {
                        page.add(message);
                    }
                    total++;
                }
            }
            result.add("messages", page);
            result.addProperty("total", total);
        } else if ("setRead".equals(method)) {
            for (JsonElement message : root.getAsJsonArray("messages")) {
                if (str(message.getAsJsonObject(), "msgid").equals(data.get("msgid"))) {
                    message.getAsJsonObject().addProperty("isread", "1");
                }
            }
        } else {
            throw new IllegalArgumentException("不支持的方法");
        }
        return result;
    }
}
