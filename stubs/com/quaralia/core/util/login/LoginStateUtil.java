// Stand-in for the framework's login-state hook: on a login it loads the user's details from the
// platform with the kept token into EnvConfig.
package com.quaralia.core.util.login;

import android.content.Context;

import com.quaralia.core.net.HttpCallback;
import com.quaralia.core.net.ServiceFactory;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.EnvConfig;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class LoginStateUtil {
    interface Api {
        @POST("getUserInfo")
        Call<ResponseBody> getUserInfo(@Body RequestBody body);
    }

    /** State "1" is a login. */
    public static void notifyLoginState(Context context, String state) {
        if (!"1".equals(state)) {
            return;
        }
        Call<ResponseBody> call = ServiceFactory.createService(EnvConfig.getInstance().getBusinessUrl(), Api.class)
                .getUserInfo(ServiceFactory.createJsonBody(new JsonObject()));
        new SimpleRequest(context, call, new HttpCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                try {
                    EnvConfig.getInstance().setUserInfo(new JSONObject(String.valueOf(data)));
                } catch (JSONException ignored) {
                    // the platform answered no object
                }
            }

            @Override
            public void onFailure(int errCode, String errDesc, JsonObject errData) {
            }
        }).call();
    }
}
