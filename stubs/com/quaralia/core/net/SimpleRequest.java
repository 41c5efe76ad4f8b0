// Stand-in for the framework's request runner: runs a Retrofit call, parses the body with Gson
// and answers on the main thread.
package com.quaralia.core.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SimpleRequest {
    /** Turns on body logging in clients that honour it. */
    public static boolean NEED_LOG = false;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Call<ResponseBody> call;
    private final Callback<ResponseBody> callback;
    /** Kept for the framework's token refresh on 401, which this stand-in leaves out. */
    private boolean autoRefreshToken = true;

    public SimpleRequest(Context context, Call<ResponseBody> call, Callback<ResponseBody> callback) {
        this.call = call;
        this.callback = callback;
    }

    /** 2xx answers go to onResponse with the body's JSON object; others to onFailure with its "text". */
    public SimpleRequest(Context context, Call<ResponseBody> call, final HttpCallback<JsonObject> callback) {
        this(context, call, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> c, Response<ResponseBody> response) {
                JsonObject json = parse(response.isSuccessful() ? response.body() : response.errorBody());
                if (response.isSuccessful()) {
                    callback.onResponse(json);
                } else {
                    String text = json != null && json.has("text") ? json.get("text").getAsString() : response.message();
                    callback.onFailure(response.code(), text, json);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> c, Throwable t) {
                callback.onFailure(0, t.getMessage(), null);
            }
        });
    }

    private static JsonObject parse(ResponseBody body) {
        try {
            JsonElement element = body == null ? null : JsonParser.parseString(body.string());
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public SimpleRequest setAutoRefreshToken(boolean autoRefreshToken) {
        this.autoRefreshToken = autoRefreshToken;
        return this;
    }

    public void call() {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> c, final Response<ResponseBody> response) {
                MAIN.post(() -> callback.onResponse(c, response));
            }

            @Override
            public void onFailure(final Call<ResponseBody> c, final Throwable t) {
                MAIN.post(() -> callback.onFailure(c, t));
            }
        });
    }
}
