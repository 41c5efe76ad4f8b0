// Stand-in for the message module's "message.provider.serverOperation": message types and each
// type's do-not-disturb choice, kept in the stub data file.
package com.quaralia.stub;

import android.content.Context;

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
        } else {
            throw new IllegalArgumentException("不支持的方法");
        }
        return result;
    }
}
