// Stand-in for the framework's logging interceptor: logs request and response bodies at BODY.
package com.quaralia.core.net;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class LogInterceptor implements Interceptor {
    public enum Level { NONE, BODY }

    private Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        Buffer buffer = new Buffer();
        if (request.body() != null) {
            request.body().writeTo(buffer);
        }
        Log.d("http", request.method() + " " + request.url() + " " + buffer.readUtf8());
        Response response = chain.proceed(request);
        Log.d("http", response.code() + " " + response.peekBody(1 << 20).string());
        return response;
    }
}
