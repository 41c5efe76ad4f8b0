// Stand-in for the sso module's requests: the auth-code session is asked of the platform.
package com.quaralia.sso.api;

import com.quaralia.core.net.NetConfig;
import com.quaralia.core.net.ServiceFactory;
import com.quaralia.core.util.common.EnvConfig;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class SsoRequests {
    interface Api {
        @POST("refreshAuthCode")
        Call<ResponseBody> refreshAuthCode(@Body RequestBody body);
    }

    /** Null when no token is kept, since the platform needs one. */
    public static Call<ResponseBody> refreshAuthCode() {
        if (NetConfig.getAuthorization().isEmpty()) {
            return null;
        }
        return ServiceFactory.createService(EnvConfig.getInstance().getBusinessUrl(), Api.class)
                .refreshAuthCode(ServiceFactory.createJsonBody(new JsonObject()));
    }
}
