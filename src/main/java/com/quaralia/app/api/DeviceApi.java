/*
 * Builds a JSON body with the "userguid" and "code" properties and creates a Retrofit service for
 * the business base address. It returns the verify call without running it, so the caller decides
 * whether to execute or enqueue it and reads the raw response body.
 */
package com.quaralia.app.api;

import com.quaralia.core.net.ServiceFactory;
import com.quaralia.core.util.common.EnvConfig;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 设备校验接口
 */
public class DeviceApi {
    interface Api {
        @POST("verifyDevice")
        Call<ResponseBody> verifyDevice(@Body RequestBody body);
    }

    public static Call<ResponseBody> verifyDevice(String userguid, String code) {
        JsonObject body = new JsonObject();
        body.addProperty("userguid", userguid);
        body.addProperty("code", code);
        return ServiceFactory.createService(EnvConfig.getInstance().getBusinessUrl(), Api.class).verifyDevice(ServiceFactory.createJsonBody(body));
    }
}
