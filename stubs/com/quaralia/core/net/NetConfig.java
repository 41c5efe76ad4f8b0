// Stand-in for the framework's network settings: the JSON media type and the bearer header.
package com.quaralia.core.net;

import com.quaralia.core.util.common.EnvConfig;

import okhttp3.MediaType;

public class NetConfig {
    public static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /** "Bearer " and the kept access token, or "" when there is none. */
    public static String getAuthorization() {
        String token = EnvConfig.getInstance().getToken().optString("access_token");
        return token.isEmpty() ? "" : "Bearer " + token;
    }
}
