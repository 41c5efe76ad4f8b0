/*
 * Tests the main screen: its default and served tabs, the login gate on the personal tab, the
 * agreement dialog, back-to-exit, nav bar theming and the EJS bridge calls that switch tabs or log
 * out. setUp marks the agreement as accepted so no dialog blocks a launch. launch waits until
 * ejs_key_modules_success is "1", so tab clicks see loaded modules. The helpers read tab views and
 * page urls straight from the activity's fields. callFromPage drives the bridge the way page
 * script would and returns the script evaluated in reply.
 */
package com.quaralia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.bean.MainPageBean;
import com.quaralia.app.project.view.EjsPageFragment;
import com.quaralia.app.project.view.WSSBH5LoginActivity;
import com.quaralia.app.project.view.WSSBLoginActivity;
import com.quaralia.app.project.view.WSSBMainActivity;
import com.quaralia.core.config.EpointConfig;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.stub.StubData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The entry url from config; expected page urls are this plus a relative path.
     */
    private String h5;

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
        // "1" skips the agreement dialog; the agreement tests overwrite it.
        EpointConfig.set("secretagree", "1");
        h5 = EpointConfig.get("ejs_h5-enter-url");
    }

    private WSSBMainActivity launch() {
        WSSBMainActivity activity = Robolectric.setupActivity(WSSBMainActivity.class);
        // Module loading is asynchronous; clicks on the login tab depend on its outcome.
        TestEnv.waitFor(() -> "1".equals(EpointConfig.get("ejs_key_modules_success")));
        return activity;
    }

    private static View tab(WSSBMainActivity activity, int index) {
        return ((LinearLayout) activity.findViewById(R.id.wssb_ll_tab)).getChildAt(index);
    }

    private static String url(MainPageBean page) {
        // Only valid when the page's fragment is an EjsPageFragment, as the default pages are.
        return ((EjsPageFragment) page.fragment).getBean().pageUrl;
    }

    /** Calls the EJS bridge as a page's script would, and returns what the script is answered. */
    private static String callFromPage(WSSBMainActivity activity, String method, String params) throws Exception {
        EJSWebView webView = TestEnv.find(activity.pageList.get(0).fragment.getView(), EJSWebView.class);
        Object bridge = shadowOf(webView).getJavascriptInterface("ejs");
        // The bridge's type is known only at runtime, so its call method is looked up by
        // reflection; setAccessible allows the call even when the class is not public.
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "wssbejsapi", method, params, "7");
        // The reply is evaluated asynchronously, so the test waits for evaluated script to appear.
        TestEnv.waitFor(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void defaultTabsSwitchAndKeepTheIndex() {
        WSSBMainActivity activity = launch();
        assertEquals(3, activity.pageList.size());
        String[] titles = {"首页", "我要办", "我的"};
        String[] pages = {"home/home_index.html", "mattercenter/matter_enjoyservice_main.html", "personcenter/my_index.html"};
        String[] needLogin = {"0", "0", "1"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) tab(activity, i).findViewById(R.id.tv_tab)).getText().toString());
            assertEquals(h5 + pages[i], url(activity.pageList.get(i)));
            assertEquals(needLogin[i], activity.pageList.get(i).isNeedLogin);
        }
        // getCount() - 3 + currentTab is 0 only for a page count of 3 with tab 0, e.g. 3 - 3 + 0 =
        // 0.
        assertEquals(0, activity.pagerAdapter.getCount() - 3 + activity.currentTab);
        TestEnv.click(tab(activity, 1));
        assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.wssb_vp)).getCurrentItem());
        // The chosen index is also stored in config as a string.
        assertEquals("1", EpointConfig.get("ejs_WSSB_Current_Tab_Index"));
        assertEquals(View.VISIBLE, tab(activity, 1).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.GONE, tab(activity, 0).findViewById(R.id.iv_selected).getVisibility());
    }

    /**
     * Port 1 makes the module request fail, so the login tab shows module_get_error, stays on tab
     * 0 and starts nothing.
     */
    @Test
    public void loginTabWaitsForTheModules() {
        EpointConfig.set("ejs_save_platform_url", "http://127.0.0.1:1/EMP7/rest/");
        WSSBMainActivity activity = Robolectric.setupActivity(WSSBMainActivity.class);
        TestEnv.click(tab(activity, 2));
        assertEquals(activity.getString(R.string.module_get_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.currentTab);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Logged out, the personal tab opens the login page and the current tab stays 0. Once
     * key_isLogin is "1", the tab switches and nothing is started.
     */
    @Test
    public void loginTabOpensTheLoginPageUntilLoggedIn() {
        WSSBMainActivity activity = launch();
        TestEnv.click(tab(activity, 2));
        assertEquals(WSSBLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, activity.currentTab);

        EpointConfig.set("key_isLogin", "1");
        TestEnv.click(tab(activity, 2));
        assertEquals(2, activity.currentTab);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /**
     * A module named "登录" in group "1" makes the personal tab open the H5 login page at its
     * h5Enter.
     */
    @Test
    public void namedLoginModuleOpensTheH5LoginPage() throws Exception {
        JsonObject root = StubData.load();
        root.getAsJsonArray("modules").add(JsonParser.parseString(
                "{\"modulename\": \"登录\", \"group\": \"1\", \"loadBean\": {\"h5Enter\": \"login/login.html\"}}"));
        StubData.save(root);
        WSSBMainActivity activity = launch();
        TestEnv.click(tab(activity, 2));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WSSBH5LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(h5 + "login/login.html", intent.getStringExtra("pageUrl"));
    }

    /**
     * Served menus are stored on one launch and rendered on the next, which is why the first
     * launch is finished straight away.
     */
    @Test
    public void servedMenusShowOnTheNextLaunch() {
        JsonObject root = StubData.load();
        JsonArray menus = root.getAsJsonArray("mainmenus");
        for (int i = 0; i < 3; i++) {
            // Sets colours "#101010", "#101011" and "#101012". The first menu keeps its colour in
            // params entry 2, the others in entry 0.
            menus.get(i).getAsJsonObject().getAsJsonArray("params").get(i == 0 ? 2 : 0).getAsJsonObject().addProperty("value", "#10101" + i);
        }
        StubData.save(root);
        launch().finish();
        WSSBMainActivity activity = launch();
        for (int i = 0; i < 3; i += 2) {
            // Tabs 0 and 2 are checked: "#101010" and "#101012" become 0xFF101010 and 0xFF101012.
            assertEquals(0xFF101010 + i, ((TextView) tab(activity, i).findViewById(R.id.tv_tab)).getCurrentTextColor());
        }
        assertEquals("办事", activity.pageList.get(1).title);
        MainPageBean home = activity.pageList.get(0);
        assertEquals(h5 + "img/home.png", home.unselectedImageUrl);
        assertEquals(h5 + "img/home_sel.png", home.selectedImageUrl);
        assertEquals("#0385EF", home.fontSelectedColor);
        assertEquals(h5 + "home/home_index.html", url(home));
        assertEquals("1", activity.pageList.get(2).isNeedLogin);
        // the menu marked default is the one shown
        assertEquals(1, activity.currentTab);
        assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.wssb_vp)).getCurrentItem());
        assertEquals("1", EpointConfig.get("ejs_WSSB_Current_Tab_Index"));
    }

    /**
     * With a single served menu, the bottom tab bar is hidden.
     */
    @Test
    public void onePageHasNoTabBar() throws Exception {
        JsonObject root = StubData.load();
        JsonArray menus = root.getAsJsonArray("mainmenus");
        while (menus.size() > 1) {
            menus.remove(1);
        }
        StubData.save(root);
        launch().finish();
        WSSBMainActivity activity = launch();
        assertEquals(1, activity.pageList.size());
        assertEquals(View.GONE, activity.findViewById(R.id.wssb_ll_bottom).getVisibility());
    }

    /**
     * The first back press only warns with app_exit; a second within the window finishes the
     * activity.
     */
    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        WSSBMainActivity activity = launch();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    /**
     * "#123456" becomes the opaque colour 0xFF123456 on each tab page's nav bar. The personal
     * page, at index 2, hides its bar.
     */
    @Test
    public void headColourThemesTheNavBarExceptOnThePersonalPage() {
        EpointConfig.set("ejs_key_head_bg", "#123456");
        WSSBMainActivity activity = launch();
        View homeBar = ((ViewGroup) activity.pageList.get(0).fragment.getView()).getChildAt(0);
        View mineBar = ((ViewGroup) activity.pageList.get(2).fragment.getView()).getChildAt(0);
        assertEquals(View.VISIBLE, homeBar.getVisibility());
        assertEquals(0xFF123456, ((ColorDrawable) homeBar.getBackground()).getColor());
        // a tab page is the root of the main screen: no back arrow
        assertEquals(View.GONE, ((ViewGroup) homeBar).getChildAt(0).getVisibility());
        assertEquals(View.GONE, mineBar.getVisibility());
    }

    /**
     * An empty flag shows the agreement, loaded from the bundled asset page. Commit stores "1", so
     * the next launch shows no new dialog.
     */
    @Test
    public void agreementShowsUntilAgreed() {
        EpointConfig.set("secretagree", "");
        WSSBMainActivity activity = launch();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("file:///android_asset/secret.html", shadowOf((android.webkit.WebView) dialog.findViewById(R.id.wv_secret)).getLastLoadedUrl());
        TestEnv.click(dialog.findViewById(R.id.bt_commit));
        assertFalse(dialog.isShowing());
        assertEquals("1", EpointConfig.get("secretagree"));
        launch();
        assertFalse(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog() != dialog);
    }

    /**
     * "0" also shows the agreement, which loads secret_url when one is set. Cancel keeps "0" and
     * finishes the main screen.
     */
    @Test
    public void refusingTheAgreementClosesTheApp() {
        EpointConfig.set("secretagree", "0");
        EpointConfig.set("secret_url", "http://127.0.0.1/policy.html");
        WSSBMainActivity activity = launch();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("http://127.0.0.1/policy.html", shadowOf((android.webkit.WebView) dialog.findViewById(R.id.wv_secret)).getLastLoadedUrl());
        TestEnv.click(dialog.findViewById(R.id.bt_cancel));
        assertEquals("0", EpointConfig.get("secretagree"));
        assertTrue(activity.isFinishing());
    }

    /**
     * An index of "1" answers code 1 and switches tab. Empty or non-numeric indexes leave tab 1 in
     * place, while a missing index answers code 0 with data_error.
     */
    @Test
    public void pageScriptChangesTheTab() throws Exception {
        WSSBMainActivity activity = launch();
        assertTrue(callFromPage(activity, "changeMainTab", "{\"index\": \"1\"}").contains("\"code\":1"));
        TestEnv.waitFor(() -> activity.currentTab == 1);
        callFromPage(activity, "changeMainTab", "{\"index\": \"\"}");
        callFromPage(activity, "changeMainTab", "{\"index\": \"x\"}");
        assertEquals(1, activity.currentTab);
        assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.wssb_vp)).getCurrentItem());
        String answer = callFromPage(activity, "changeMainTab", "{}");
        assertTrue(answer.contains("\"code\":0") && answer.contains(activity.getString(R.string.data_error)));
    }

    /**
     * quitUser clears the stored login id, so the personal tab then sends the user to the login
     * page.
     */
    @Test
    public void pageScriptLogsOut() throws Exception {
        EpointConfig.set("key_isLogin", "1");
        EpointConfig.set("ejs_key_isLogin", "1");
        EpointConfig.set("ejs_WSSB_LoginId", "zhangsan");
        WSSBMainActivity activity = launch();
        assertTrue(callFromPage(activity, "quitUser", "{}").contains("\"code\":1"));
        assertEquals("", EpointConfig.get("ejs_WSSB_LoginId"));
        TestEnv.click(tab(activity, 2));
        assertEquals(WSSBLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
