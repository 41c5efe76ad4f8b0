/*
 * Builds unexecuted Retrofit calls for the token endpoint and the SMS-code endpoint on a base URL
 * read from the app config. Each method creates a new LoginApi service. login and refreshToken
 * send form fields for the password and refresh_token grants. sendRegisterCode posts a JSON body
 * through an HTTP client supplied by AuthUtil. Callers must execute or enqueue the returned Call
 * themselves.
 */
package com.quaralia.app.project.login;

import com.quaralia.app.project.util.AuthUtil;
import com.quaralia.core.config.EpointConfig;
import com.quaralia.core.net.ServiceFactory;
import com.quaralia.core.util.common.EnvConfig;
import com.google.gson.JsonObject;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class AuthRequests {
    /**
     * Retrofit resolves relative paths against a base ending in "/", so ".../rest" becomes
     * ".../rest/" and "oauth2/token" lands under it instead of replacing the last segment; a null
     * config value is returned unchanged.
     */
    private static String getBaseUrl() {
        String url = EpointConfig.get( "ejs_zwdt-rest-url");

        if (url != null && !url.endsWith("/")) {
            url += "/";
        }

        return url;
    }

    public static Call<ResponseBody> login(String username, String password) {
        LoginApi service = ServiceFactory.createService(getBaseUrl(), LoginApi.class);

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("client_id", "YOUR_CLIENT_ID");
        data.put("client_secret", "YOUR_CLIENT_SECRET");
        data.put("grant_type", "password");
        data.put("scope", "zwdt");
        data.put("username", username);
        // If the password contains the marker from EnvConfig, the marker is removed, the rest is
        // sent as is, and loadtype "2" is added; otherwise the MD5 hex of the password is sent. A
        // null password throws NullPointerException here.
        if (password.contains(EnvConfig.getInstance().getPasswordFlag())){
            data.put("password", password.replace(EnvConfig.getInstance().getPasswordFlag(), ""));
            data.put("loadtype", "2");
        } else {
            data.put("password", AuthUtil.md5Hex( password, false));
        }


        return service.login(data);
    }

    public static Call<ResponseBody> refreshToken(String refreshToken) {
        LoginApi service = ServiceFactory.createService(getBaseUrl(), LoginApi.class);

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("client_id", "YOUR_CLIENT_ID");
        data.put("client_secret", "YOUR_CLIENT_SECRET");
        // Uses the same client credentials as login but sends no scope.
        data.put("grant_type", "refresh_token");
        data.put("refresh_token", refreshToken);

        return service.refreshToken(data);
    }

    public static Call<ResponseBody> sendRegisterCode(String mobile) {
        // Unlike the token requests, this one goes through the HTTP client built by
        // AuthUtil.createHttpClient.
        LoginApi service = ServiceFactory.createServiceWithClient(getBaseUrl(), LoginApi.class, AuthUtil.createHttpClient());

        JsonObject secretObject = new JsonObject();
        secretObject.addProperty("mobile", mobile);
        secretObject.addProperty("type", "4");
        // The posted JSON has the shape {"params":{"mobile":...,"type":"4"},"token":...}.
        JsonObject data = new JsonObject();
        data.add("params", secretObject);
        data.addProperty("token", "YOUR_WEBSERVICE_TOKEN");


        return service.sendRegisterCode(ServiceFactory.createJsonBody(data));
    }
}
