/*
 * Robolectric tests for the about page and the configuration page, run as real activities against
 * stub server data held in StubData and settings held in EpointConfig. Each test first runs
 * TestEnv.setUp. Where a test needs a different state, it edits the stub JSON or a config key
 * before it creates the activity, because these pages read those values when they are set up. Taps
 * only record the next activity through the Robolectric shadow. A test checks that recorded Intent
 * and, to carry a flow further, either builds the target activity from it or feeds a result back
 * with receiveResult.
 */
package com.quaralia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.app.common.AppConstants;
import com.quaralia.app.project.view.SettingChangeActivity;
import com.quaralia.app.project.view.WSSBMainActivity;
import com.quaralia.app.project.view.WSSBWebActivity;
import com.quaralia.app.view.AboutActivity;
import com.quaralia.app.view.ConfigActivity;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.core.config.EpointConfig;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.stub.StubData;
import com.quaralia.ui.widget.SwitchButton;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AboutConfigTest {
    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    /**
     * Creates the about page and waits until the version check has shown either the update tip or
     * the no-update label. The check finishes after setup, so asserting visibility straight away
     * could see neither state.
     */
    private static AboutActivity about() {
        AboutActivity page = Robolectric.setupActivity(AboutActivity.class);
        TestEnv.waitFor(() -> page.findViewById(R.id.tv_tips).getVisibility() == View.VISIBLE
                || page.findViewById(R.id.tv_noupdate).getVisibility() == View.VISIBLE);
        return page;
    }

    /**
     * Rewrites versionCode inside the stub's "version" object and saves the whole document back,
     * so the next version check compares against this code. Call it before about(), because the
     * check runs while the page is being set up.
     */
    private static void serveVersion(int code) {
        JsonObject root = StubData.load();
        root.getAsJsonObject("version").addProperty("versionCode", code);
        StubData.save(root);
    }

    @Test
    public void aboutShowsVersionProvisionAndANewerVersion() {
        // Uses the default stub data, which offers a newer version. The tip is visible, the update
        // row opens a dialog with the release notes, and confirming starts DownloadActivity.
        AboutActivity page = about();
        assertEquals("V1.0.0", ((TextView) page.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("政务服务版权所有", ((TextView) page.findViewById(R.id.tv_provision)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_tips).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_noupdate).getVisibility());

        TestEnv.click(page.findViewById(R.id.rl_update));
        AlertDialog dialog = (AlertDialog) TestEnv.waitForDialog();
        assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
        TestEnv.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        // The shadow only records the download intent. Building the activity from it is what runs
        // the download, and the test then waits for app-1.1.0.apk to appear in the download
        // folder.
        Robolectric.buildActivity(DownloadActivity.class, download).setup();
        File apk = new File(FileManageActivity.getDownloadFolder(page), "app-1.1.0.apk");
        TestEnv.waitFor(apk::isFile);
    }

    @Test
    public void sameVersionSaysNoUpdate() {
        // Version code 1 is not treated as newer, so the page shows the no-update label and a tap
        // on the update row only gives a toast.
        serveVersion(1);
        AboutActivity page = about();
        assertEquals(View.GONE, page.findViewById(R.id.tv_tips).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_noupdate).getVisibility());
        TestEnv.click(page.findViewById(R.id.rl_update));
        // The toast comes after another asynchronous check, so the test polls for it instead of
        // asserting once.
        TestEnv.waitFor(() -> page.getString(R.string.about_noupdate).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutRowsAndIconTaps() {
        AboutActivity page = about();
        // With no secret_url set, the privacy row opens WSSBWebActivity on a bundled asset page.
        // After the key is set, the same page and the same tap pass the configured url, so the url
        // is read at tap time and not when the page is created.
        TestEnv.click(page.findViewById(R.id.rl_xieyi));
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WSSBWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("file:///android_asset/secret.html", web.getStringExtra("url"));
        assertEquals("隐私协议", web.getStringExtra("title"));
        EpointConfig.set("secret_url", "http://127.0.0.1/policy.html");
        TestEnv.click(page.findViewById(R.id.rl_xieyi));
        assertEquals("http://127.0.0.1/policy.html", shadowOf(page).getNextStartedActivity().getStringExtra("url"));

        // With the default platform version, the update-log row is visible and opens EJSWebLoader
        // on the platform base address plus UPDATE_LOG_PATH.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_updateLogs).getVisibility());
        TestEnv.click(page.findViewById(R.id.rl_updateLogs));
        Intent logs = shadowOf(page).getNextStartedActivity();
        assertEquals(EJSWebLoader.class.getName(), logs.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/EMP7" + AppConstants.UPDATE_LOG_PATH, ((EJSBean) logs.getSerializableExtra("bean")).pageUrl);

        // Ten taps on the icon are expected to have started ConfigActivity by the end of the loop.
        for (int i = 0; i < 10; i++) {
            TestEnv.click(page.findViewById(R.id.iv_icon));
        }
        assertEquals(ConfigActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Only a newly created about page sees the changed platform_version, which is why the
        // check uses a fresh about() and not the existing page.
        EpointConfig.set("platform_version", "7.1");
        assertEquals(View.GONE, about().findViewById(R.id.rl_updateLogs).getVisibility());
    }

    @Test
    public void configListsCopiesAndTheTestTool() {
        // The platform list has four rows, and row 2 holds the interface address. The plugin list
        // holds four fixed rows and then one per entry in PluginManager's map, so its count
        // follows the registered plugins.
        ConfigActivity page = Robolectric.setupActivity(ConfigActivity.class);
        ListView platform = page.findViewById(R.id.lv_platform);
        ListView plugins = page.findViewById(R.id.lv_plugin);
        assertEquals(4, platform.getAdapter().getCount());
        assertEquals("中间平台接口地址：\nhttp://127.0.0.1:8089/EMP7/rest/", platform.getAdapter().getItem(2));
        // client, core, plugin, ui, then the registered providers' groups
        assertEquals("组件名：ccim\n版本号：  ", plugins.getAdapter().getItem(4));
        assertEquals(4 + PluginManager.getInstance().getPluginMap().size(), plugins.getAdapter().getCount());

        // The first nav-bar button copies the text of both lists at once. The check looks for one
        // platform label and one plugin name in the clip.
        TestEnv.click(page.getNavBarHolder().rightButtons[0]);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied.contains("中间平台appkey") && copied.contains("组件名：testtool"));
        // A long press on plugin row 1 asks for confirmation, and confirming copies exactly that
        // row's text.
        plugins.getOnItemLongClickListener().onItemLongClick(plugins, null, 1, 1);
        AlertDialog dialog = (AlertDialog) TestEnv.waitForDialog();
        TestEnv.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(plugins.getAdapter().getItem(1), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        SwitchButton tool = page.findViewById(R.id.tb_debug);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_debug).getVisibility());
        // Each btn_debug click flips the switch. After the third click the stub's testtool value
        // is 1, and a new ConfigActivity shows the switch on, so the state outlives the activity.
        TestEnv.click(page.findViewById(R.id.btn_debug));
        assertTrue(tool.isChecked());
        TestEnv.click(page.findViewById(R.id.btn_debug));
        assertFalse(tool.isChecked());
        TestEnv.click(page.findViewById(R.id.btn_debug));
        assertEquals(1, StubData.load().get("testtool").getAsInt());
        assertTrue(((SwitchButton) Robolectric.setupActivity(ConfigActivity.class).findViewById(R.id.tb_debug)).isChecked());

        // With modules emptied, a new config page hides the whole debug section.
        EpointConfig.set("modules", "");
        assertEquals(View.GONE, Robolectric.setupActivity(ConfigActivity.class).findViewById(R.id.ll_debug).getVisibility());
    }

    @Test
    public void platformOverrideRoundTrip() {
        // Keeps the currently saved platform address without its trailing slash, to type back in
        // later. The saved address is then cleared and the override flag set before the page is
        // created, so the override section shows with its switch off.
        String served = EpointConfig.get("ejs_save_platform_url").replaceAll("/$", "");
        EpointConfig.set("ejs_save_platform_url", "");
        EpointConfig.set("ejs_set_platform_url", "1");
        ConfigActivity page = Robolectric.setupActivity(ConfigActivity.class);
        SwitchButton override = page.findViewById(R.id.tb_setting);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_setting).getVisibility());
        assertFalse(override.isChecked());
        ListView platform = page.findViewById(R.id.lv_platform);
        // While the override is off, tapping a platform row starts nothing.
        shadowOf(platform).performItemClick(2);
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        // Once the override is on, row 2 opens SettingChangeActivity for a result with the current
        // value. The returned "data" extra replaces the address, and row 3 does the same for the
        // app key, which is stored under ejs_save_project_guid.
        TestEnv.click(page.findViewById(R.id.btn_setting));
        shadowOf(platform).performItemClick(2);
        Intent edit = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(SettingChangeActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/EMP7/rest/", edit.getStringExtra("value"));
        shadowOf(page).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("data", served));
        shadowOf(platform).performItemClick(3);
        Intent key = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("wssb-demo-appkey", key.getStringExtra("value"));
        shadowOf(page).receiveResult(key, Activity.RESULT_OK, new Intent().putExtra("data", "key-2"));
        assertEquals("中间平台接口地址：\n" + served, platform.getAdapter().getItem(2));
        assertEquals("key-2", EpointConfig.get("ejs_save_project_guid"));

        // after a restart the platform requests go to the saved address
        WSSBMainActivity main = Robolectric.setupActivity(WSSBMainActivity.class);
        // Polls until the main page reports its module request succeeded. Both pages are finished
        // before the config page is used again.
        TestEnv.waitFor(() -> "1".equals(EpointConfig.get("ejs_key_modules_success")));
        main.finish();
        about().finish();

        // Turning the override off clears both saved values, and the key row falls back to the
        // default app key.
        TestEnv.click(page.findViewById(R.id.btn_setting));
        assertFalse(override.isChecked());
        assertEquals("", EpointConfig.get("ejs_save_platform_url"));
        assertEquals("", EpointConfig.get("ejs_save_project_guid"));
        assertEquals("中间平台appkey：wssb-demo-appkey", platform.getAdapter().getItem(3));
    }
}
