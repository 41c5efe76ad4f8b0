// Stand-in for the framework's request callback.
package com.quaralia.core.net;

import com.google.gson.JsonObject;

public interface HttpCallback<T> {
    void onResponse(T data);

    void onFailure(int errCode, String errDesc, JsonObject errData);
}
