/*
 * Tests account login, SMS-code login, the H5 login page and the choice between them, judging each
 * by the EpointConfig keys written, the intents started and the toasts shown. loginPage builds the
 * native login page with an optional "from" extra. login fills the id and password fields and taps
 * the button. nextStarted pops the next started intent and returns its class name. Server replies
 * arrive asynchronously, so results that depend on them are awaited with TestEnv.waitFor, while
 * input checks made before any request are read at once.
 */
package com.quaralia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.app.project.util.AuthUtil;
import com.quaralia.app.project.view.WSSBH5LoginActivity;
import com.quaralia.app.project.view.WSSBLoginActivity;
import com.quaralia.app.project.view.WSSBMainActivity;
import com.quaralia.app.project.view.WSSBMobileLoginActivity;
import com.quaralia.app.project.view.WSSBSettingActivity;
import com.quaralia.app.data.MenuDataManager;
import com.quaralia.app.view.ConfigActivity;
import com.quaralia.core.config.EpointConfig;
import com.quaralia.core.util.common.EnvConfig;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.stub.StubData;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Every test starts from a reset environment that is not logged in.
     */
    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    /**
     * "from" may be null. With "main" the page opens the main screen after logging in.
     */
    private static WSSBLoginActivity loginPage(String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WSSBLoginActivity.class).putExtra("from", from);
        return Robolectric.buildActivity(WSSBLoginActivity.class, intent).setup().get();
    }

    /**
     * The fields are filled before the tap, which reads them at click time.
     */
    private static void login(Activity page, String id, String password) {
        ((EditText) page.findViewById(R.id.wssb_login_et)).setText(id);
        ((EditText) page.findViewById(R.id.wssb_login_psd)).setText(password);
        TestEnv.click(page.findViewById(R.id.wssb_btn_login));
    }

    /**
     * Returns null when nothing was started; each call consumes one intent.
     */
    private static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * The id has a trailing space on purpose: the stored login id lacks it, so the id is trimmed
     * before it is sent or saved.
     */
    @Test
    public void accountLoginKeepsTheTokenAndLoadsTheUser() {
        WSSBLoginActivity page = loginPage("main");
        login(page, "zhangsan ", "123456");
        TestEnv.waitFor(page::isFinishing);
        assertTrue(EpointConfig.get("key_userToken").contains("access_token"));
        assertFalse(EpointConfig.get("key_userGetTokenTime").isEmpty());
        assertEquals("1", EpointConfig.get("key_isLogin"));
        assertEquals("1", EpointConfig.get("ejs_key_isLogin"));
        assertEquals("zhangsan", EpointConfig.get("ejs_WSSB_LoginId"));
        Intent main = shadowOf(page).getNextStartedActivity();
        assertEquals(WSSBMainActivity.class.getName(), main.getComponent().getClassName());
        // Masking tests the CLEAR_TOP bit alone, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The user profile is loaded after the page has finished, so the display name has to be
        // awaited.
        TestEnv.waitFor(() -> "张三".equals(EnvConfig.getInstance().getUserInfo().optString("displayname")));
    }

    /**
     * Both blank fields count as empty, so they are trimmed before the check. These toasts appear
     * without waiting because no request is made.
     */
    @Test
    public void accountLoginChecksTheFieldsAndShowsRefusals() {
        WSSBLoginActivity page = loginPage(null);
        login(page, "  ", "123456");
        assertEquals(page.getString(R.string.login_id_empty), ShadowToast.getTextOfLatestToast());
        login(page, "zhangsan", " ");
        assertEquals(page.getString(R.string.login_pwd_empty), ShadowToast.getTextOfLatestToast());
        login(page, "zhangsan", "654321");
        // A refusal from the server shows its message, closes the progress dialog, keeps the page
        // open and leaves key_isLogin empty.
        TestEnv.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.isFinishing());
        assertEquals("", EpointConfig.get("key_isLogin"));
    }

    @Test
    public void answerWithoutTokenIsADataError() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The length of 2 matches the two bytes of "{}": a valid JSON reply with no token in
            // it.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        server.start();
        // Points the login request at this server instead of the configured service.
        EpointConfig.set("ejs_zwdt-rest-url", "http://127.0.0.1:" + server.getAddress().getPort() + "/rest");
        WSSBLoginActivity page = loginPage(null);
        login(page, "zhangsan", "123456");
        TestEnv.waitFor(() -> page.getString(R.string.data_error).equals(ShadowToast.getTextOfLatestToast()));
        server.stop(0);
    }

    /**
     * The SMS link opens the mobile page for a result. When that page returns RESULT_OK, the login
     * page opened with "main" finishes and starts the main screen.
     */
    @Test
    public void smsCodeLogin() {
        WSSBLoginActivity login = loginPage("main");
        TestEnv.click(login.findViewById(R.id.wssb_dx_tv));
        Intent forCode = shadowOf(login).getNextStartedActivityForResult().intent;
        WSSBMobileLoginActivity page = Robolectric.buildActivity(WSSBMobileLoginActivity.class, forCode).setup().get();
        ((EditText) page.findViewById(R.id.wssb_mobile_login_et)).setText("13800000001");
        TextView codeButton = page.findViewById(R.id.wssb_yzm_btn);
        TestEnv.click(codeButton);
        // The button is disabled once the code has been sent and the countdown has started.
        TestEnv.waitFor(() -> !codeButton.isEnabled());
        // The valid code for the number comes from the StubData "smscodes" table.
        String code = StubData.load().getAsJsonObject("smscodes").get("13800000001").getAsString();
        ((EditText) page.findViewById(R.id.wssb_login_yzm_et)).setText(code);
        TestEnv.click(page.findViewById(R.id.wssb_btn_login));
        TestEnv.waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("1", EpointConfig.get("key_isLogin"));
        assertEquals("13800000001", EpointConfig.get("ejs_WSSB_LoginId"));

        shadowOf(login).receiveResult(forCode, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(WSSBMainActivity.class.getName(), nextStarted(login));
    }

    /**
     * Input checks run in order: an empty number fails on the code button, a short number fails on
     * login, and an unregistered number gets a server refusal that leaves the button enabled.
     */
    @Test
    public void smsCodeChecksAndCountdown() throws Exception {
        WSSBMobileLoginActivity page = Robolectric.setupActivity(WSSBMobileLoginActivity.class);
        EditText mobile = page.findViewById(R.id.wssb_mobile_login_et);
        TextView codeButton = page.findViewById(R.id.wssb_yzm_btn);
        TestEnv.click(codeButton);
        assertEquals(page.getString(R.string.mobile_no_empty), ShadowToast.getTextOfLatestToast());
        mobile.setText("123");
        TestEnv.click(page.findViewById(R.id.wssb_btn_login));
        assertEquals(page.getString(R.string.mobile_error), ShadowToast.getTextOfLatestToast());
        mobile.setText("13900000000");
        TestEnv.click(codeButton);
        TestEnv.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(codeButton.isEnabled());

        mobile.setText("13800000002");
        TestEnv.click(page.findViewById(R.id.wssb_btn_login));
        // With a valid number but no code, the login tap is refused before any request is made.
        assertEquals(page.getString(R.string.verification_code_no_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.wssb_login_yzm_et)).setText("000000");
        TestEnv.click(page.findViewById(R.id.wssb_btn_login));
        TestEnv.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        TestEnv.click(codeButton);
        TestEnv.waitFor(() -> !codeButton.isEnabled());
        // One second after sending, the label reads reset_send plus "(60s)"; 60 seconds later it
        // returns to get_verification_code and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(page.getString(R.string.reset_send) + "(60s)", codeButton.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(page.getString(R.string.get_verification_code), codeButton.getText().toString());
        assertTrue(codeButton.isEnabled());

        // the page is left while a code is on its way
        ActivityController<WSSBMobileLoginActivity> left = Robolectric.buildActivity(WSSBMobileLoginActivity.class).setup();
        ((EditText) left.get().findViewById(R.id.wssb_mobile_login_et)).setText("13800000002");
        // performClick is used so this page's click is handled directly, without TestEnv.
        left.get().findViewById(R.id.wssb_yzm_btn).performClick();
        // The page is destroyed before the reply arrives. There is no assertion: the test fails
        // only if delivering the reply to the destroyed page throws.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        TestEnv.waitForPost();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A relative pageUrl is resolved against ejs_h5-enter-url.
     */
    @Test
    public void h5LoginPage() {
        String h5 = EpointConfig.get("ejs_h5-enter-url");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WSSBH5LoginActivity.class).putExtra("pageUrl", "login/login.html");
        WSSBH5LoginActivity page = Robolectric.buildActivity(WSSBH5LoginActivity.class, intent).setup().get();
        // The null guard turns a missing WebView into a failed comparison instead of an exception.
        assertEquals(h5 + "login/login.html", TestEnv.find(page.getWindow().getDecorView(), android.webkit.WebView.class) == null ? null
                : shadowOf(TestEnv.find(page.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl());

        // On recreation, a bean saved under "bean" wins over the intent's pageUrl.
        Bundle saved = new Bundle();
        saved.putSerializable("bean", new EJSBean("http://127.0.0.1/saved.html"));
        page = Robolectric.buildActivity(WSSBH5LoginActivity.class, intent).create(saved).get();
        assertEquals("http://127.0.0.1/saved.html", shadowOf(TestEnv.find(page.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl());

        // Without a pageUrl extra the page shows status_data_error and finishes.
        page = Robolectric.setupActivity(WSSBH5LoginActivity.class);
        assertEquals(page.getString(R.string.status_data_error), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    /**
     * With no login module saved, the native login page opens. A saved module named "login" in
     * group "1" switches to the H5 page, with its h5Enter appended to the entry url.
     */
    @Test
    public void startLoginActivityPrefersTheH5LoginModule() {
        Activity host = Robolectric.setupActivity(Activity.class);
        AuthUtil.startLoginActivity(host);
        assertEquals(WSSBLoginActivity.class.getName(), nextStarted(host));
        MenuDataManager.save("{\"modules\": [{\"modulename\": \"login\", \"group\": \"1\", \"loadBean\": {\"h5Enter\": \"login/h5.html\"}}]}");
        AuthUtil.startLoginActivity(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WSSBH5LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(EpointConfig.get("ejs_h5-enter-url") + "login/h5.html", intent.getStringExtra("pageUrl"));
    }

    /**
     * Registration and password recovery both open EJSWebLoader with a login page url resolved
     * against the entry url.
     */
    @Test
    public void registerAndForgotPasswordPages() {
        String h5 = EpointConfig.get("ejs_h5-enter-url");
        WSSBLoginActivity page = loginPage(null);
        TestEnv.click(page.findViewById(R.id.wssb_regist_tv));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(EJSWebLoader.class.getName(), intent.getComponent().getClassName());
        assertEquals(h5 + "login/login_register.html", ((EJSBean) intent.getSerializableExtra("bean")).pageUrl);

        TestEnv.click(page.findViewById(R.id.wssb_login_more));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.fogot_psd), menu.getListView().getAdapter().getItem(0));
        shadowOf(menu).clickOnItem(0);
        intent = shadowOf(page).getNextStartedActivity();
        assertEquals(h5 + "login/login_findpassword1.html", ((EJSBean) intent.getSerializableExtra("bean")).pageUrl);
        EJSWebLoader loader = Robolectric.buildActivity(EJSWebLoader.class, intent).setup().get();
        assertEquals(h5 + "login/login_findpassword1.html", shadowOf(TestEnv.find(loader.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl());

        // With the provider plugin removed, the same tap shows a toast naming the missing provider
        // and method instead of starting a page.
        PluginManager.getInstance().getPluginMap().remove("ejs.provider");
        TestEnv.click(page.findViewById(R.id.wssb_regist_tv));
        assertEquals("未找到插件: ejs.provider.openNewPage", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Nine taps, then a 1100 ms gap, then a tenth tap opens nothing, so a gap that long resets the
     * count. The tap after the gap counts as the first of a new run, and nine more make ten, which
     * opens the config page.
     */
    @Test
    public void tenHeaderTapsOpenConfigAndTheButtonOpensSettings() {
        WSSBLoginActivity page = loginPage(null);
        for (int i = 0; i < 9; i++) {
            TestEnv.click(page.findViewById(R.id.ll_head));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TestEnv.click(page.findViewById(R.id.ll_head));
        assertEquals(null, nextStarted(page));
        for (int i = 0; i < 9; i++) {
            TestEnv.click(page.findViewById(R.id.ll_head));
        }
        assertEquals(ConfigActivity.class.getName(), nextStarted(page));

        // The first right nav button, labelled set_title, opens the settings page.
        TestEnv.click(page.getNavBarHolder().rightButtons[0]);
        assertEquals(page.getString(R.string.set_title), page.getNavBarHolder().rightButtons[0].getText().toString());
        assertEquals(WSSBSettingActivity.class.getName(), nextStarted(page));
    }
}
