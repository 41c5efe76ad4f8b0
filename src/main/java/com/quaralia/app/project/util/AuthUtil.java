/*
 * Helpers for the project's login flow: clearing the stored login state, opening the native or H5
 * login page, hashing and phone-number checks, and building an OkHttp client. That client stamps
 * each request with the configured Authorization header and resends its URL-decoded body as a
 * POST. The H5 login page is chosen from the module list only when a module named "登录" or "login"
 * exists.
 */
package com.quaralia.app.project.util;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.data.MenuDataManager;
import com.quaralia.app.project.view.WSSBH5LoginActivity;
import com.quaralia.app.project.view.WSSBLoginActivity;
import com.quaralia.core.config.EpointConfig;
import com.quaralia.core.net.LogInterceptor;
import com.quaralia.core.net.NetConfig;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.EnvConfig;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 项目认证功能类
 */

public class AuthUtil
{

    public static void logout()
    {
        //清除用户信息
        EpointConfig.set("ejs_WSSB_LoginId", "");
        // Only the login id, the login flag and the EnvConfig user are cleared here; the token
        // saved under "key_userToken" stays until TokenManager.cancelToken clears it.
        EpointConfig.set("ejs_key_isLogin", "");
        EnvConfig.getInstance().clearUser();
    }

    /**
     * 打开登录页面,配置了H5登录模块时打开H5登录页
     */
    public static void startLoginActivity(Context context)
    {
        // The first matching module wins. If no module matches, loginUrl stays empty and the
        // native login activity opens.
        List<ModuleBean> list = MenuDataManager.getModules("1");
        String loginUrl = "";
        for (ModuleBean bean : list)
        {
            if (bean.modulename.equals("登录") || bean.modulename.equals("login"))
            {
                loginUrl = bean.loadBean.h5Enter;
                break;
            }
        }
        if (loginUrl.isEmpty())
        {
            context.startActivity(new Intent(context, WSSBLoginActivity.class));
        }
        else
        {
            // A relative entry gets the configured "ejs_h5-enter-url" prefix. Any entry starting
            // with "http" is used as it is.
            if (!loginUrl.startsWith("http"))
            {
                loginUrl = EpointConfig.get("ejs_h5-enter-url") + loginUrl;
            }
            Intent intent = new Intent(context, WSSBH5LoginActivity.class);
            intent.putExtra("pageUrl", loginUrl);
            context.startActivity(intent);
        }
    }

    /**
     * MD5
     */
    public static String md5Hex(String sourceStr, boolean toUpperCase)
    {
        char[] upperDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] lowerDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try
        {
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            byte[] bytes = sourceStr.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte messageDigestByte[] = messageDigest.digest();
            int len = messageDigestByte.length;
            char str[] = new char[len * 2];
            int k = 0;
            for (int i = 0; i < len; i++)
            {
                byte b = messageDigestByte[i];
                if (toUpperCase)
                {
                    // b is a signed byte, so b >>> 4 works on the sign-extended int. The 0xf mask
                    // keeps only the high nibble: for byte 0xA3 (-93) this gives index 10 ('A' or
                    // 'a'), and the next line gives 3, producing "A3".
                    str[k++] = upperDigits[b >>> 4 & 0xf];
                    str[k++] = upperDigits[b & 0xf];
                }
                else
                {
                    str[k++] = lowerDigits[b >>> 4 & 0xf];
                    str[k++] = lowerDigits[b & 0xf];
                }
            }
            return new String(str);
        }
        catch (Exception e)
        {
            // A missing MD5 algorithm, or any other exception including null input, yields null
            // rather than a hash.
            return null;
        }
    }

    public static boolean isPhoneNumber(String phoneString)
    {
        // matches() must cover the whole string, so this accepts exactly 11 digits starting with
        // 1. "13800000000" passes; "1380000000" (10 digits) and "+8613800000000" fail.
        Pattern pattern = Pattern.compile("1[0-9]{10}");
        Matcher matcher = pattern.matcher(phoneString);
        if (matcher.matches())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 创建Token过滤请求
     */
    public static OkHttpClient createHttpClient()
    {
        OkHttpClient.Builder builder = createClientBuilder();
        builder.addInterceptor(new Interceptor()
        {
            @Override
            public Response intercept(@NonNull Interceptor.Chain chain) throws IOException
            {
                Request request = chain.request();
                Request.Builder requestBuilder = request.newBuilder();
                // header() replaces any existing Authorization or Accept value rather than adding
                // a second one.
                requestBuilder.header("Authorization", NetConfig.getAuthorization());
                requestBuilder.header("Accept", "*/*");
                //将请求体URL解码后重新设置
                RequestBody requestBody = request.body();
                String body = requestBodyToString(requestBody);
                // Reverses URL encoding of the whole body: "a%3D1+b" becomes "a=1 b". A null body
                // arrives here as "".
                body = URLDecoder.decode(body, "UTF-8");
                requestBody = RequestBody.create(NetConfig.MEDIA_TYPE, body);
                // The request is always rebuilt as a POST with NetConfig.MEDIA_TYPE, whatever
                // method and content type it had.
                request = requestBuilder.post(requestBody).build();
                return chain.proceed(request);
            }
        });
        return builder.build();
    }

    /**
     * 创建OkHttpClient.Builder
     */
    private static OkHttpClient.Builder createClientBuilder()
    {
        // 20 s to connect and 30 s to read before the call fails.
        OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder().connectTimeout(20, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS);
        if (SimpleRequest.NEED_LOG)
        {
            LogInterceptor interceptor = new LogInterceptor();
            interceptor.setLevel(LogInterceptor.Level.BODY);
            // Added before the token interceptor in createHttpClient, so it runs first and
            // receives the request before the header and body are rewritten.
            builder.addInterceptor(interceptor);
        }
        return builder;
    }

    private static String requestBodyToString(final RequestBody requestBody)
    {
        try
        {
            final okio.Buffer buffer = new okio.Buffer();
            if (requestBody != null)
            {
                requestBody.writeTo(buffer);
                return buffer.readUtf8();
            }
            else
            {
                return "";
            }
        }
        catch (final IOException e)
        {
            // On a write failure, the exception text is returned in place of the body and goes on
            // to be decoded and sent.
            return e.toString();
        }
    }
}
