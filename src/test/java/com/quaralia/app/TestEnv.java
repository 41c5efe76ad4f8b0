/*
 * Shared setup and waiting helpers for the Robolectric tests. setUp clears static state that would
 * outlive a test (the TokenManager singleton, ButterKnife's debounce flag and FileProvider's root
 * cache), copies stubs/stubdata.json to a temp file, starts one StubServer per JVM and points the
 * app's three base URLs at it. The waiting helpers drive the main looper themselves, because
 * posted work, including answers that network threads post back, runs only when a test idles it.
 */
package com.quaralia.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.app.project.util.TokenManager;
import com.quaralia.core.config.EpointConfig;
import com.quaralia.core.net.HttpCallback;
import com.quaralia.core.util.common.EnvConfig;
import com.quaralia.core.util.login.LoginStateUtil;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.stub.StubServer;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Points the app at the stand-in server over a fresh copy of the stub data. */
public class TestEnv {
    /**
     * One server for the whole JVM: started by the first setUp, reused by later tests and never
     * stopped here.
     */
    private static StubServer server;

    public static void setUp() throws Exception {
        restartTokenManager();
        // and no click of an earlier test is still being debounced
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        // nor does the file provider keep the folders of an earlier test
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Each call gets its own copy, so writes one test makes to the stub data never reach the
        // next; the copy is removed when the JVM exits.
        Path data = Files.createTempFile("stubdata", ".json");
        Files.copy(Paths.get("stubs/stubdata.json"), data, StandardCopyOption.REPLACE_EXISTING);
        data.toFile().deleteOnExit();
        EpointConfig.set("stub_data_file", data.toString());
        if (server == null) {
            // Port 0 lets the system pick a free port, which server.port() reports.
            server = StubServer.start(0);
        }
        String base = "http://127.0.0.1:" + server.port();
        EpointConfig.set("ejs_zwdt-rest-url", base + "/rest/");
        EpointConfig.set("ejs_h5-enter-url", base + "/h5/");
        EpointConfig.set("ejs_save_platform_url", base + "/EMP7/rest/");
    }

    /** Logs in through the token plugin, as the login page does, and waits for the user's details. */
    public static void login(String loginid, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getToken");
        params.put("loginid", loginid);
        params.put("password", password);
        // A one-element array, so the anonymous callback can set a flag the lambda below reads.
        boolean[] done = new boolean[1];
        Context app = RuntimeEnvironment.getApplication();
        PluginManager.getInstance().invoke(app, "sso.provider.serverOperation", params, new HttpCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                done[0] = true;
            }

            @Override
            public void onFailure(int errCode, String errDesc, JsonObject errData) {
                // Throws when the looper runs the failure callback, which fails the test from
                // inside waitFor.
                throw new AssertionError(errDesc);
            }
        });
        waitFor(() -> done[0]);
        // Marks the login in config and notifies listeners; the user's details then arrive
        // asynchronously, hence the second wait.
        EpointConfig.set("key_isLogin", "1");
        LoginStateUtil.notifyLoginState(app, "1");
        waitFor(() -> loginid.equals(EnvConfig.getInstance().getUserInfo().optString("loginid")));
    }

    /** As at a new launch, the token manager starts again from what is kept. */
    public static void restartTokenManager() throws Exception {
        // Clears the static singleton, so the next getInstance builds a new manager from the
        // values kept in config.
        Field instance = TokenManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Taps the view and lets the main thread run what the tap posted. */
    public static void click(View view) {
        view.performClick();
        // Idling runs everything the tap posted, such as dialogs, started activities and toasts,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the type in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and pre-order: the view itself is checked first, then each child subtree
        // from left to right.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a dialog other than the loading one to show and returns it. */
    public static android.app.Dialog waitForDialog() {
        // ProgressDialog is excluded because a loading dialog often shows before the one the test
        // waits for.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    /** Waits up to 5 s, without running it, for a task that another thread posts to the main looper. */
    public static void waitForPost() throws InterruptedException {
        // Sleeps in 10 ms steps while the looper has nothing queued and the 5 s have not passed; a
        // timeout does not throw, and the queued task is left for the caller to run.
        for (long end = System.currentTimeMillis() + 5000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the condition holds; fails after 5 s. */
    public static void waitFor(BooleanSupplier condition) {
        // Each pass idles the looper, then checks the condition, then the deadline, so the
        // condition is tested at least once; the 20 ms sleep gives background threads time to
        // post.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 5 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
