/*
 * Lazily created singleton that holds the most recent OAuth-style token and the time it was
 * fetched. It restores both from EpointConfig when constructed and saves them again after each
 * successful fetch. login and refreshToken both send their call through requestToken. The shared
 * refreshing flag makes either of them fail at once while another token request is in flight. Only
 * refresh failures are retried, and they share one retry counter.
 */
package com.quaralia.app.project.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.project.login.AuthRequests;
import com.quaralia.core.config.EpointConfig;
import com.quaralia.core.net.HttpCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.EnvConfig;
import com.quaralia.sso.api.SsoRequests;
import com.quaralia.sso.bean.TokenBean;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Token管理类
 */
public class TokenManager {

    /**
     * Created on the first getInstance call and reused for the life of the process.
     */
    private static TokenManager instance;
    /**
     * Set to true just before a token call is sent. It is cleared first thing in either callback,
     * so a new request started from a callback is not rejected.
     */
    private boolean refreshing = false;

    private HttpCallback<JsonObject> callback;
    private Context context;

    // 最后一次获取到的令牌信息
    private TokenBean tokenBean;
    // token上一次最后刷新时间,用于判断Token过期
    private String lastTokenTime;

    // 刷新等处理出错重试时重试次数
    private int retryCount = 3;
    // 刷新时传入的标志,失败重试时沿用
    private boolean forceRefresh = false;

    private boolean pendingRefresh = false;

    /**
     * If the stored token string is not valid JSON, the exception is printed and tokenBean stays
     * null, so isTokenExpired reports false until a token is fetched.
     */
    private TokenManager() {
        lastTokenTime = EpointConfig.get("key_userGetTokenTime");

        String userTokenStr = EpointConfig.get("key_userToken");
        if (!TextUtils.isEmpty(userTokenStr)) {
            try {
                JSONObject json = new JSONObject(userTokenStr);
                EnvConfig.getInstance().setToken(json);
                tokenBean = new Gson().fromJson(userTokenStr, TokenBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    /**
     * 用于首次登陆或者切换用户时,获取Token
     */
    public void login(Context ctx, String loginid, String password, HttpCallback<JsonObject> c) {
        if (rejectIfRefreshing(c)) {
            return;
        }
        this.context = ctx;
        this.callback = c;

        // An empty login id falls back to the one saved under "ejs_WSSB_LoginId".
        if (TextUtils.isEmpty(loginid)) {
            loginid = EpointConfig.get("ejs_WSSB_LoginId");
        }
        Call<ResponseBody> call = AuthRequests.login(loginid, password);
        // retry is false, so a failed login is reported straight away and never retried.
        requestToken(ctx, call, false, c);
    }

    /**
     * 刷新Token
     */
    public void refreshToken(Context ctx, boolean forceRefresh, HttpCallback c) {
        if (rejectIfRefreshing(c)) {
            return;
        }
        this.context = ctx;
        this.callback = c;
        // Kept on the instance so that the retry in requestToken's onFailure reuses the same flag.
        this.forceRefresh = forceRefresh;

        // With no stored token, an empty refresh token is sent.
        String refreshToken = tokenBean == null ? "" : tokenBean.refresh_token;
        Call<ResponseBody> call = AuthRequests.refreshToken(refreshToken);
        requestToken(ctx, call, true, c);
    }

    /**
     * 如果Token过期,自动刷新
     */
    public void refreshTokenIfExpired(Context ctx, boolean forceRefresh, HttpCallback c) {
        if (isTokenExpired()) {
            refreshToken(ctx, forceRefresh, c);
        } else {
            if (c != null) {
                // When no refresh is needed, the caller gets onResponse with a null result instead
                // of new token data.
                c.onResponse(null);
            }
        }
    }


    /**
     * 刷新认证码sessionId
     */
    public void refreshAuthCode(Context ctx, final HttpCallback callback) {
        // No refreshing check is made here, so this can run while a token request is pending.
        Call<ResponseBody> call = SsoRequests.refreshAuthCode();
        if (call != null) {
            SimpleRequest request = new SimpleRequest(ctx, call, callback).setAutoRefreshToken(false);
            request.call();
        } else {
            if (callback != null) {
                // A null call is reported as onFailure with code -1.
                callback.onFailure(-1, null, null);
            }
        }
    }

    /**
     * 判断Token是否过期,提前10s
     */
    public boolean isTokenExpired() {
        // Without a fetch time, a token or a positive lifetime, the token counts as valid, so no
        // automatic refresh happens.
        if (TextUtils.isEmpty(lastTokenTime)
                || tokenBean == null
                || tokenBean.expires_in < 1) {
            return false;
        }

        long deltaTime = System.currentTimeMillis() - Long.parseLong(lastTokenTime);
        // With expires_in 7200 the token counts as expired once more than (7200 - 10) * 1000 =
        // 7,190,000 ms have passed since lastTokenTime.
        return deltaTime > (tokenBean.expires_in - 10L) * 1000L;
    }

    /**
     * 同时请求刷新则拒绝当前请求
     *
     * @return true 拒绝当前请求
     */
    private boolean rejectIfRefreshing(HttpCallback c) {
        // 正在刷新Token拒绝当前请求
        if (refreshing) {
            if (c != null) {
                // A rejected call is reported with code 1001 and an empty message.
                c.onFailure(1001, "", null);
            }
            return true;
        }
        return false;
    }

    /**
     * 发送Token请求并刷新数据缓存,结束后重置刷新标志
     *
     * @param ctx          上下文
     * @param call         请求
     * @param retry        是否在失败后重试,防止循环重试
     * @param resultCaller 请求结果回调
     */
    private void requestToken(final Context ctx, Call<ResponseBody> call, final boolean retry, final HttpCallback<JsonObject> resultCaller) {
        if (call == null) {
            // Returns before refreshing is set, so the flag stays false.
            resultCaller.onFailure(0, null, null);
            return;
        }

        refreshing = true;
        SimpleRequest request = new SimpleRequest(ctx, call, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                refreshing = false;

                int httpCode = response.code();
                ResponseBody body = response.body();
                if (body == null) {
                    // Retrofit leaves body() null for non-2xx codes, so the error body is read
                    // instead. Only a 200 response is parsed below, though.
                    body = response.errorBody();
                }
                String rawData = null;
                try {
                    rawData = body != null ? body.string() : null;
                } catch (IOException exp) {
                    exp.printStackTrace();
                }

                JsonObject result = null;
                String errMsg = "";
                // 成功获得Token数据
                if (httpCode == 200 && rawData != null) {
                    try {
                        result = new JsonParser().parse(rawData).getAsJsonObject();
                        if (!result.has("error")) {
                            if (!result.has("access_token")) {
                                // A JSON object with neither "error" nor "access_token" is
                                // reported as a data error.
                                errMsg = ctx.getResources().getString(R.string.data_error);
                            } else {
                                TokenBean bean = new Gson().fromJson(result, TokenBean.class);
                                //缓存数据
                                if (bean != null) {
                                    // The fetch time is stored as epoch milliseconds in string
                                    // form and is read back by isTokenExpired. It is saved
                                    // together with the token so both survive a restart.
                                    lastTokenTime = String.valueOf(System.currentTimeMillis());
                                    tokenBean = bean;
                                    retryCount = 3;
                                    EpointConfig.set("key_userToken", result.toString());
                                    EpointConfig.set("key_userGetTokenTime", lastTokenTime);
                                    JSONObject json = new JSONObject(result.toString());
                                    EnvConfig.getInstance().setToken(json);
                                    if (resultCaller != null) {
                                        resultCaller.onResponse(result);
                                    }
                                    // Returning here skips the failure callback at the end.
                                    return;
                                }
                            }
                        } else {
                            // 读取返回的错误信息
                            errMsg = result.get("error").getAsString();
                            // An expired refresh token logs the user out and shows a dialog whose
                            // button opens the login page. resultCaller gets no callback on this
                            // path.
                            if (errMsg.equals("expired_refreshtoken")) { //重新登录
                                AuthUtil.logout();
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        AuthUtil.startLoginActivity(ctx);
                                    }
                                };
                                DialogUtil.showDialog(ctx, ctx.getString(R.string.prompt), ctx.getString(R.string.login_expired), true, listener);
                                return;
                            } else if (result.has("error_description")) {
                                // A server description replaces the bare error code as the message
                                // passed to onFailure.
                                errMsg = result.get("error_description").getAsString();
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors are swallowed. The request then falls through to onFailure
                        // with whatever errMsg and result were set before the exception.
                        e.printStackTrace();
                    }
                }

                // 返回失败结果
                if (resultCaller != null) {
                    resultCaller.onFailure(httpCode, errMsg, result);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                refreshing = false;

                // Only refresh requests retry. retryCount is shared and starts at 3, so three
                // retries run and the fourth failure resets it and reports onFailure(0). A token
                // that arrives resets it too.
                if (retry) {
                    // retry max n times
                    if (retryCount-- >= 1) {
                        // The retry goes back through refreshToken, which passes the refreshing
                        // check because the flag was just cleared.
                        refreshToken(ctx, forceRefresh, resultCaller);
                        return;
                    } else {
                        retryCount = 3;
                    }
                }

                if (resultCaller != null) {
                    resultCaller.onFailure(0, "", null);
                }
            }
        });
        // Turns off the request's own automatic token refresh for token calls.
        request.setAutoRefreshToken(false).call();
    }


    /**
     * 作废本地保存的令牌
     */
    public void cancelToken(Context ctx, HttpCallback c) {
        // Only local state is cleared; no server request is made here.
        tokenBean = null;
        lastTokenTime = "";
        EpointConfig.set("key_userToken", "");
        EpointConfig.set("key_userGetTokenTime", "");
        if (c != null) {
            c.onResponse(null);
        }
    }


}
