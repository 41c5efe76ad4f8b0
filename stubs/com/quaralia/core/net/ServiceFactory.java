// Stand-in for the framework's Retrofit factory. Its default client sends the kept token.
package com.quaralia.core.net;

import com.google.gson.JsonObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Retrofit;

public class ServiceFactory {
    public static <T> T createService(String baseUrl, Class<T> service) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            String authorization = NetConfig.getAuthorization();
            if (!authorization.isEmpty()) {
                request = request.newBuilder().header("Authorization", authorization).build();
            }
            return chain.proceed(request);
        }).build();
        return createServiceWithClient(baseUrl, service, client);
    }

    public static <T> T createServiceWithClient(String baseUrl, Class<T> service, OkHttpClient client) {
        return new Retrofit.Builder().baseUrl(baseUrl).client(client).build().create(service);
    }

    public static RequestBody createJsonBody(JsonObject json) {
        return RequestBody.create(NetConfig.MEDIA_TYPE, json.toString());
    }
}
