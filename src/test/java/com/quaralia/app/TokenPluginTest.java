/*
 * Drives the "sso.provider.serverOperation" plugin through PluginManager with getToken,
 * refreshToken, refreshAuthCode, cancelToken and an unsupported method, and checks the answers
 * against what EnvConfig, EpointConfig and TokenManager hold afterwards. send fires a request and
 * returns its Answer at once, while call also waits until a callback has arrived. Failure codes
 * seen here: -1 for missing input, 0 once network retries are spent, and 1001 while another
 * request is running. The retry tests step the main looper one posted failure at a time to count
 * attempts.
 */
package com.quaralia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quaralia.app.project.util.TokenManager;
import com.quaralia.app.project.view.WSSBLoginActivity;
import com.quaralia.core.config.EpointConfig;
import com.quaralia.core.net.HttpCallback;
import com.quaralia.core.util.common.EnvConfig;
import com.quaralia.plugin.manager.PluginManager;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TokenPluginTest {
    /**
     * A plain Activity serves as the plugin's context, and the login-expired dialog and login page
     * start from it.
     */
    private Activity activity;

    /** What a call was answered: data, or the failure's code and text. */
    static class Answer implements HttpCallback<JsonObject> {
        /**
         * Set by either callback, so it stays false only while no answer has arrived.
         */
        boolean done;
        JsonObject data;
        /**
         * Boxed, so null means no failure was reported.
         */
        Integer code;
        String text;

        @Override
        public void onResponse(JsonObject data) {
            done = true;
            this.data = data;
        }

        @Override
        public void onFailure(int errCode, String errDesc, JsonObject errData) {
            done = true;
            code = errCode;
            text = errDesc;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Sends the request and runs the main looper until an answer arrives or 5 s pass.
     */
    private Answer call(String... keysAndValues) {
        Answer answer = send(keysAndValues);
        TestEnv.waitFor(() -> answer.done);
        return answer;
    }

    /**
     * Arguments are key/value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    private Answer send(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        Answer answer = new Answer();
        PluginManager.getInstance().invoke(activity, "sso.provider.serverOperation", params, answer);
        return answer;
    }

    private String accessToken() {
        // optString gives an empty string when no token is held.
        return EnvConfig.getInstance().getToken().optString("access_token");
    }

    @Test
    public void getTokenNeedsLoginIdAndPassword() {
        // Leaving out either the login id or the password fails with -1.
        assertEquals(-1, (int) call("method", "getToken", "loginid", "zhangsan").code);
        assertEquals(-1, (int) call("method", "getToken", "password", "123456").code);
        Answer answer = call("method", "getToken", "loginid", "zhangsan", "password", "123456");
        assertEquals(answer.data.get("access_token").getAsString(), accessToken());
    }

    @Test
    public void refreshIsForcedOrWaitsForExpiry() {
        call("method", "getToken", "loginid", "lisi", "password", "abc123");
        String first = accessToken();
        // A fresh token is not refreshed unless forced: the answer arrives without running the
        // looper, carries no data and leaves the token unchanged.
        Answer unforced = send("method", "refreshToken");
        assertTrue(unforced.done);
        assertNull(unforced.data);
        assertEquals(first, accessToken());

        // isforce "1" fetches a new token even though the current one is still valid.
        assertNotNull(call("method", "refreshToken", "isforce", "1").data);
        assertNotEquals(first, accessToken());
    }

    @Test
    public void keptTokenIsRestoredAndRefreshedTenSecondsEarly() throws Exception {
        call("method", "getToken", "loginid", "lisi", "password", "abc123");
        String kept = accessToken();
        // a later launch, 7195 s after the token (valid 7200 s) was fetched
        EpointConfig.set("key_userGetTokenTime", String.valueOf(System.currentTimeMillis() - 7195_000L));
        // The new manager reads the fetch time set above, as it would at a launch.
        TestEnv.restartTokenManager();
        assertTrue(TokenManager.getInstance().isTokenExpired());
        assertNotNull(call("method", "refreshToken").data);
        assertNotEquals(kept, accessToken());
        // The refresh resets the fetch time, so the new token is no longer expired.
        assertFalse(TokenManager.getInstance().isTokenExpired());
    }

    @Test
    public void expiredRefreshTokenLogsOutAndOffersTheLoginPage() {
        call("method", "getToken", "loginid", "zhangsan", "password", "123456");
        EpointConfig.set("ejs_WSSB_LoginId", "zhangsan");
        EpointConfig.set("key_isLogin", "1");
        // the server forgets the session
        com.google.gson.JsonObject root = com.quaralia.stub.StubData.load();
        // Empty tokens in the stub data, so the server no longer knows the refresh token.
        root.add("tokens", new JsonObject());
        com.quaralia.stub.StubData.save(root);
        Answer answer = send("method", "refreshToken", "isforce", "1");
        AlertDialog dialog = (AlertDialog) TestEnv.waitForDialog();
        // No callback is called; instead the plugin logs out, clearing the login id and setting
        // key_isLogin to "0", and shows the login_expired dialog.
        assertFalse(answer.done);
        assertEquals("", EpointConfig.get("ejs_WSSB_LoginId"));
        assertEquals("0", EpointConfig.get("key_isLogin"));
        assertEquals(activity.getString(R.string.login_expired), shadowOf(dialog).getMessage().toString());
        // Confirming the dialog opens the login page from the calling activity.
        TestEnv.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(WSSBLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshRetriesOnNetworkFailureThenFails() {
        call("method", "getToken", "loginid", "zhangsan", "password", "123456");
        // The test expects requests to port 1 to fail, so every retry fails and the answer is code
        // 0.
        EpointConfig.set("ejs_zwdt-rest-url", "http://127.0.0.1:1/rest/");
        assertEquals(0, (int) call("method", "refreshToken", "isforce", "1").code);
        // the retries are spent and the flag is down: a new request goes out again
        assertEquals(0, (int) call("method", "refreshToken", "isforce", "1").code);
    }

    @Test
    public void aRefreshThatGetsThroughGivesTheNextOneAllItsRetries() throws Exception {
        call("method", "getToken", "loginid", "zhangsan", "password", "123456");
        String server = EpointConfig.get("ejs_zwdt-rest-url");
        EpointConfig.set("ejs_zwdt-rest-url", "http://127.0.0.1:1/rest/");
        Answer answer = send("method", "refreshToken", "isforce", "1");
        // The first attempt fails; its failure is posted to the main looper and run here.
        runFailure();
        // the second retry reaches the server
        EpointConfig.set("ejs_zwdt-rest-url", server);
        runFailure();
        TestEnv.waitFor(() -> answer.done);
        // After one failure and one success, the answer carries data.
        assertNotNull(answer.data);

        EpointConfig.set("ejs_zwdt-rest-url", "http://127.0.0.1:1/rest/");
        Answer later = send("method", "refreshToken", "isforce", "1");
        int failures = 0;
        // Each pass runs one posted failure, and the count stops when the final answer arrives.
        while (!later.done) {
            runFailure();
            failures++;
        }
        // Four failed attempts before the answer shows that the earlier success reset the retry
        // count instead of carrying over the one already spent.
        assertEquals(4, failures);
    }

    /** Waits for the next failed request's answer on the main thread and runs it. */
    private static void runFailure() throws InterruptedException {
        // runOneTask runs exactly one task, so the count of failures stays exact.
        TestEnv.waitForPost();
        shadowOf(getMainLooper()).runOneTask();
    }

    @Test
    public void secondRequestWhileOneRunsIsRefused() {
        // The looper is not run, so the first request is still in flight when the second arrives.
        Answer first = send("method", "getToken", "loginid", "zhangsan", "password", "123456");
        Answer second = send("method", "refreshToken", "isforce", "1");
        // The refusal comes synchronously with code 1001, and the first request still completes
        // normally afterwards.
        assertEquals(1001, (int) second.code);
        TestEnv.waitFor(() -> first.done);
        assertNotNull(first.data);
    }

    @Test
    public void cancelAuthCodeAndUnknownMethods() {
        // Without a login, refreshAuthCode fails with -1; after getToken it answers with a
        // sessionid.
        assertEquals(-1, (int) call("method", "refreshAuthCode").code);
        call("method", "getToken", "loginid", "zhangsan", "password", "123456");
        assertTrue(call("method", "refreshAuthCode").data.has("sessionid"));
        assertTrue(call("method", "cancelToken").done);
        assertFalse(TokenManager.getInstance().isTokenExpired());
        // cancelToken empties the kept token in config.
        assertEquals("", EpointConfig.get("key_userToken"));
        // Any method the plugin does not handle fails with the text "不支持的方法".
        assertEquals("不支持的方法", call("method", "deleteToken").text);
    }

    /**
     * Delegates to JUnit, because assertNotNull is not among this class's static imports.
     */
    private static void assertNotNull(Object value) {
        org.junit.Assert.assertNotNull(value);
    }
}
