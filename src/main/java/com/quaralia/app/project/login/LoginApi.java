package com.quaralia.app.project.login;

import b.a.d;
import b.a.e;
import b.a.o;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface LoginApi {
    /**
     * Both calls post to the same token path. Only the grant_type the caller puts in the map tells
     * them apart.
     */
    @e
    @o(a = "oauth2/token")
    b.b_2<ResponseBody> login(@d Map<String, String> data);

    @e
    @o(a = "oauth2/token")
    b.b_2<ResponseBody> refreshToken(@d Map<String, String> data);

    @o(a = "zwdtRegister/sendCode")
    b.b_2<ResponseBody> sendRegisterCode(@b.a.a_2 RequestBody params);
}
