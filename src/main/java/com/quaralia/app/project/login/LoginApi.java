/*
 * Retrofit interface whose paths resolve against the base URL given to ServiceFactory; login and
 * refreshToken post form fields to the same token path and differ only in the fields sent.
 */
package com.quaralia.app.project.login;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginApi {
    @FormUrlEncoded
    @POST("oauth2/token")
    Call<ResponseBody> login(@FieldMap Map<String, String> data);

    @FormUrlEncoded
    @POST("oauth2/token")
    Call<ResponseBody> refreshToken(@FieldMap Map<String, String> data);

    /**
     * Takes an already built body instead of form fields, so the caller controls the JSON
     * encoding.
     */
    @POST("zwdtRegister/sendCode")
    Call<ResponseBody> sendRegisterCode(@Body RequestBody params);
}
