/*
 * Exercises the settings screens under Robolectric: the settings cards and the pages their rows
 * open, cache clearing behind a confirm dialog, the file list in its browse, pick and
 * custom-folder modes, feedback sent to the StubServer, the web page and the one-value setting
 * editor. Every test begins with TestEnv.setUp, which points the app's base URLs at the StubServer
 * and gives it a fresh copy of the stub data, so no test sees another's writes. Taps go through
 * TestEnv.click so that posted work runs before the asserts, and asynchronous results are awaited
 * with TestEnv.waitFor or waitForDialog.
 */
package com.quaralia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.app.project.view.SettingChangeActivity;
import com.quaralia.app.project.view.WSSBSettingActivity;
import com.quaralia.app.project.view.WSSBWebActivity;
import com.quaralia.app.view.AboutActivity;
import com.quaralia.app.view.FeedbackActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.core.config.EpointConfig;
import com.quaralia.stub.StubData;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each one starts with fresh stub data, a fresh TokenManager and
        // cleared debounce and file-provider state.
        TestEnv.setUp();
    }

    /**
     * Creates the folder and its parents if they are missing, then writes size zero bytes under
     * name, replacing any existing file; only the byte count matters to the size assertions.
     */
    private static File write(File folder, String name, int size) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /**
     * Takes the next intent the activity started and returns its target class; Robolectric gives
     * null when nothing was started, so the call then throws and fails the test.
     */
    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsRowsOpenTheirPages() {
        WSSBSettingActivity page = Robolectric.setupActivity(WSSBSettingActivity.class);
        LinearLayout cards = page.findViewById(R.id.ll_container);
        // Two cards: the first holds the navigation rows and the second holds the version row,
        // whose tips text is checked below.
        assertEquals(2, cards.getChildCount());
        ViewGroup first = (ViewGroup) cards.getChildAt(0);
        // row, divider, row
        assertEquals(3, first.getChildCount());
        // The row height is 48 dp in pixels, so at density 1.0 it is 48 px and at 2.0 it is 96 px;
        // the 0.5 delta absorbs rounding.
        assertEquals(48 * page.getResources().getDisplayMetrics().density, first.getChildAt(0).getHeight(), 0.5);
        assertEquals("V1.0.0", ((TextView) cards.getChildAt(1).findViewById(R.id.tv_tips)).getText().toString());
        String[] rows = {"我的文件", "关于", "意见反馈"};
        Class<?>[] pages = {FileManageActivity.class, AboutActivity.class, FeedbackActivity.class};
        // Rows are found by their tag text and each must open the page at the same index;
        // nextStarted consumes each intent, so the next click is read on its own.
        for (int i = 0; i < rows.length; i++) {
            TestEnv.click(cards.findViewWithTag(rows[i]));
            assertEquals(pages[i].getName(), nextStarted(page));
        }
    }

    @Test
    public void clearCacheAsksWithTheSizesThenClears() throws Exception {
        WSSBSettingActivity page = Robolectric.setupActivity(WSSBSettingActivity.class);
        // The image loader's disk cache folder is one of the places that clearing must empty.
        File images = ImageLoader.getInstance().getDiskCache().getDirectory();
        // The sizes make the message predictable: 2048 image bytes give 2.00KB, and 1024 in
        // cacheDir plus 1024 in files/cache give 2.00KB of data.
        write(images, "a.png", 2048);
        File cached = write(page.getCacheDir(), "page.tmp", 1024);
        write(new File(page.getFilesDir(), "cache"), "data.bin", 1024);
        File webDb = page.getDatabasePath("webview.db");
        // A file at the WebView database path, written only to check that clearing deletes it too.
        write(webDb.getParentFile(), webDb.getName(), 10);
        TestEnv.click(((LinearLayout) page.findViewById(R.id.ll_container)).findViewWithTag("清除缓存"));
        AlertDialog dialog = (AlertDialog) TestEnv.waitForDialog();
        // The confirm text reports the image cache and data cache sizes separately, each in KB
        // with two decimals.
        assertEquals("图片缓存 2.00KB，数据缓存 2.00KB，确定清除吗？", shadowOf(dialog).getMessage().toString());
        // Nothing is deleted until the positive button is pressed; every file written above must
        // then be gone.
        TestEnv.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(cached.exists());
        assertFalse(new File(images, "a.png").exists());
        assertFalse(new File(page.getFilesDir(), "cache/data.bin").exists());
        assertFalse(webDb.exists());
        assertEquals(page.getString(R.string.set_clear_cache_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myFilesListsOpensAndPicks() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // getDownloadFolder names the folder that go(host) with no other arguments lists.
        File folder = FileManageActivity.getDownloadFolder(host);
        File guide = write(folder, "guide.pdf", 1536);
        write(folder, "form.txt", 10);
        FileManageActivity.go(host);
        FileManageActivity page = Robolectric.buildActivity(FileManageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = page.findViewById(R.id.lv_file);
        // Both files are listed, with guide.pdf expected at position 1 after form.txt.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("guide.pdf", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // The size line comes from the byte count: 1536 / 1024 = 1.50KB.
        assertEquals("1.50KB", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        // In browse mode a click opens the file with ACTION_VIEW and a MIME type taken from its
        // extension.
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());

        // The request code makes go start the page for a result, which switches it to pick mode: a
        // click returns the absolute path in the "path" extra and finishes the page.
        FileManageActivity.go(host, 5);
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        page = Robolectric.buildActivity(FileManageActivity.class, pick).setup().get();
        shadowOf((ListView) page.findViewById(R.id.lv_file)).performItemClick(1);
        assertEquals(guide.getAbsolutePath(), shadowOf(page).getResultIntent().getStringExtra("path"));
        assertTrue(page.isFinishing());

        // An empty custom folder shows no rows and makes tv_empty visible; the third argument of
        // go becomes the page title.
        File empty = new File(host.getFilesDir(), "empty");
        empty.mkdirs();
        FileManageActivity.go(host, empty.getPath(), "附件");
        page = Robolectric.buildActivity(FileManageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("附件", page.getTitle().toString());
        assertEquals(0, ((ListView) page.findViewById(R.id.lv_file)).getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_empty).getVisibility());

        // a folder outside download/, a name with Chinese characters and a space
        write(new File(host.getFilesDir(), "files/attachments"), "办事 指南.docx", 10);
        // The folder path is built by string concatenation, so the page must accept a plain path
        // string.
        FileManageActivity.go(host, host.getFilesDir() + "/files/attachments", "附件");
        page = Robolectric.buildActivity(FileManageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf((ListView) page.findViewById(R.id.lv_file)).performItemClick(0);
        // A .docx file must map to the OOXML word-processing MIME type.
        assertTrue(shadowOf(page).getNextStartedActivity().getType().contains("wordprocessingml"));
    }

    @Test
    public void feedbackGoesToThePlatform() {
        FeedbackActivity page = Robolectric.setupActivity(FeedbackActivity.class);
        // With an empty field, submitting only shows the feedback_empty toast and sends nothing.
        TestEnv.click(page.findViewById(R.id.btn_submit));
        assertEquals(page.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.et_feedback)).setText("办事指南能否更详细");
        TestEnv.click(page.findViewById(R.id.btn_submit));
        // Submitting is asynchronous, and the page finishes only after the server accepts the
        // text.
        TestEnv.waitFor(page::isFinishing);
        assertEquals(page.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        // The StubServer stores each submission in the "feedback" array of the stub data file,
        // read back here.
        assertEquals("办事指南能否更详细", StubData.load().getAsJsonArray("feedback").get(0).getAsJsonObject().get("content").getAsString());

        // The test expects requests to port 1 to fail; the error toast then names the host, and
        // the page must stay open so the text is not lost.
        EpointConfig.set("ejs_save_platform_url", "http://127.0.0.1:1/EMP7/rest/");
        FeedbackActivity offline = Robolectric.setupActivity(FeedbackActivity.class);
        ((EditText) offline.findViewById(R.id.et_feedback)).setText("再试一次");
        TestEnv.click(offline.findViewById(R.id.btn_submit));
        TestEnv.waitFor(() -> ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertFalse(offline.isFinishing());
    }

    @Test
    public void webPageShowsTheUrlUnderTheTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WSSBWebActivity.class)
                .putExtra("url", "file:///android_asset/secret.html").putExtra("title", "隐私协议");
        WSSBWebActivity page = Robolectric.buildActivity(WSSBWebActivity.class, intent).setup().get();
        // The url extra is loaded unchanged, and the title extra is shown in the nav bar.
        assertEquals("file:///android_asset/secret.html", shadowOf((WebView) page.findViewById(R.id.wssb_wv)).getLastLoadedUrl());
        assertEquals("隐私协议", page.getNavBarHolder().title.getText().toString());
    }

    @Test
    public void editOneSetting() {
        // The value extra fills the field; saving an empty value is refused with a toast, and a
        // non-empty value asks for confirmation first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingChangeActivity.class).putExtra("value", "http://a/EMP7/rest/");
        SettingChangeActivity page = Robolectric.buildActivity(SettingChangeActivity.class, intent).setup().get();
        EditText value = page.findViewById(R.id.value_et);
        assertEquals("http://a/EMP7/rest/", value.getText().toString());
        value.setText("");
        TestEnv.click(page.getNavBarHolder().rightButtons[0]);
        assertEquals("数据不能为空", ShadowToast.getTextOfLatestToast());
        value.setText("http://b/EMP7/rest/");
        TestEnv.click(page.getNavBarHolder().rightButtons[0]);
        AlertDialog dialog = (AlertDialog) TestEnv.waitForDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("修改移动管理平台地址"));
        TestEnv.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Only after confirmation does the page set RESULT_OK with the new value in the "data"
        // extra.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("http://b/EMP7/rest/", shadowOf(page).getResultIntent().getStringExtra("data"));
    }
}
