// Stand-in for the framework's configuration store: SharedPreferences, with defaults read from
// the app's assets/config.properties.
package com.quaralia.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class EpointConfig {
    private static SharedPreferences prefs;
    private static final Properties defaults = new Properties();

    public static void init(Context context) {
        prefs = context.getSharedPreferences("epoint_config", Context.MODE_PRIVATE);
        defaults.clear();
        try (InputStream in = context.getAssets().open("config.properties")) {
            defaults.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // no settings file: every default is ""
        }
    }

    /** The stored value, else the settings file's, else "" (never null). */
    public static String get(String key) {
        String value = prefs.getString(key, null);
        return value != null ? value : defaults.getProperty(key, "");
    }

    public static void set(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }
}
