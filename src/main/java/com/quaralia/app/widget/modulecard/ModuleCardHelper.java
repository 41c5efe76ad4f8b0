/*
 * Fetches the home menu and module data from the business server, stores the response text through
 * MenuDataManager, and then hands the same JSON to the listener. Set the listener before calling
 * start, because the response is delivered only to whichever listener is set when it arrives.
 */
package com.quaralia.app.widget.modulecard;

import android.content.Context;

import com.quaralia.app.data.MenuDataManager;
import com.quaralia.core.net.HttpCallback;
import com.quaralia.core.net.ResultListener;
import com.quaralia.core.net.ServiceFactory;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.EnvConfig;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 从平台获取主页菜单和模块，保存到 MenuDataManager 后通知 ResultListener
 */
public class ModuleCardHelper {
    interface ModuleApi {
        @POST("getModules")
        Call<ResponseBody> getModules(@Body RequestBody body);
    }

    /**
     * Optional; when it is null the data is still saved, and nobody is told.
     */
    private ResultListener resultListener;

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * A failed request keeps what was saved before and tells the listener nothing.
     */
    public void start(Context context) {
        Call<ResponseBody> call = ServiceFactory.createService(EnvConfig.getInstance().getBusinessUrl(), ModuleApi.class)
                .getModules(ServiceFactory.createJsonBody(new JsonObject()));
        new SimpleRequest(context, call, new HttpCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // The save happens before the listener is called, so the listener can read the
                // stored menu data.
                MenuDataManager.save(String.valueOf(data));
                if (resultListener != null) {
                    // onLoginSuccess is used as the success callback here, even though this is a
                    // module request.
                    resultListener.onLoginSuccess(data);
                }
            }

            @Override
            public void onFailure(int errCode, String errDesc, JsonObject errData) {
            }
        }).call();
    }
}
