// Stand-in data store for the stand-in server and stand-in plugins: one small JSON file
// (path from the setting "stub_data_file"), read fresh on every load and written back on save.
package com.quaralia.stub;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.core.config.EpointConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StubData {
    private static Path file() {
        return Paths.get(EpointConfig.get("stub_data_file"));
    }

    public static synchronized JsonObject load() {
        try {
            String text = new String(Files.readAllBytes(file()), StandardCharsets.UTF_8);
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void save(JsonObject root) {
        String text = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(root);
        try {
            Files.write(file(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The first object in "users" whose string member key equals value, or null. */
    public static JsonObject findUser(JsonObject root, String key, String value) {
        if (value == null || !root.has("users")) {
            return null;
        }
        for (JsonElement e : root.getAsJsonArray("users")) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject user = e.getAsJsonObject();
            JsonElement v = user.get(key);
            if (v != null && v.isJsonPrimitive() && value.equals(v.getAsString())) {
                return user;
            }
        }
        return null;
    }
}
