/*
 * Serves token requests from the "serverOperation" plugin by dispatching on the case-insensitive
 * "method" parameter to the TokenManager singleton. Methods are getToken (needs loginid and
 * password), refreshToken, cancelToken and refreshAuthCode; any other value is answered through
 * unsupported. Each early return follows a BasePlugin check reporting false.
 */
package com.quaralia.app.project.util;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.core.net.HttpCallback;
import com.quaralia.sso.plugin.BasePlugin;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 用户认证相关的接口
 */
public class TokenPlugin extends BasePlugin
{

    @Override
    public void handleRequest(Context context, Map<String, String> parameters, HttpCallback<JsonObject> caller)
    {
        if (!checkData(parameters, caller))
        {
            return;
        }

        String method = parameters.get("method");
        String loginid = parameters.get("loginid");
        String password = parameters.get("password");
        String autoLogoutStr = parameters.get("isautologout");
        String forceRefreshStr = parameters.get("isforce");

        // 获取新的getToken临时票据
        if ("getToken".equalsIgnoreCase(method))
        {
            // 获取新的getToken临时票据
            if (!checkNotEmpty(loginid, caller))
            {
                return;
            }
            if (!checkNotEmpty(password, caller))
            {
                return;
            }

            TokenManager.getInstance().login(context, loginid, password, caller);
        }
        // 刷新token
        else if ("refreshToken".equalsIgnoreCase(method))
        {
            // isautologout stays true unless the parameter is exactly "0".
            boolean isautologout = true;
            if (!TextUtils.isEmpty(autoLogoutStr) && TextUtils.equals(autoLogoutStr, "0"))
            {
                isautologout = false;
            }
            // Only the exact value "1" forces a refresh. Anything else, including a missing value,
            // refreshes only when isTokenExpired reports true.
            boolean isForced = TextUtils.equals(forceRefreshStr, "1");
            if (isForced)
            {
                TokenManager.getInstance().refreshToken(context, isautologout, caller);
            }
            else
            {
                TokenManager.getInstance().refreshTokenIfExpired(context, isautologout, caller);
            }
        }
        // 作废指定token
        else if ("cancelToken".equalsIgnoreCase(method))
        {
            TokenManager.getInstance().cancelToken(context, caller);
        }
        else if ("refreshAuthCode".equalsIgnoreCase(method))
        {
            //刷新获取认证码的sessionId
            TokenManager.getInstance().refreshAuthCode(context, caller);
        }
        else
        {
            unsupported(caller);
        }
    }
}
