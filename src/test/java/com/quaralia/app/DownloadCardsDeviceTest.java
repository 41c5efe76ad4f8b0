/*
 * Drives the download page, the card editor, device verification and the navigation plugin under
 * Robolectric, all from a logged-in session and a plain host Activity made in setUp. The code
 * under test only records the intents it starts, so the helpers read them back through
 * shadowOf(host) and then build the target page from that intent. download goes through
 * DownloadActivity.go. navigate calls the navigation plugin and keeps its callback in a field, so
 * later checks on answer.code can be made. Asynchronous results such as progress text, toasts and
 * dialogs are awaited with TestEnv.waitFor rather than read at once.
 */
package com.quaralia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.app.bean.CardBean;
import com.quaralia.app.data.MenuDataManager;
import com.quaralia.app.project.view.WSSBMainActivity;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.DeviceCheckActivity;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.app.view.EditCardActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.widget.chooseperson.ChoosePersonActivity;
import com.quaralia.app.widget.modulecard.CardItemTouchCallback;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.core.config.EpointConfig;
import com.quaralia.core.receiver.MsgEvent;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.plugin.BasePlugin;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.stub.StubData;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadCardsDeviceTest {
    /**
     * Receives every intent started by the helpers; getNextStartedActivity pops them in order, so
     * each intent can be read back only once.
     */
    private Activity host;
    /**
     * Replaced on every navigate call, so a check on answer.code always refers to the most recent
     * invocation.
     */
    private TokenPluginTest.Answer answer;

    /**
     * Order matters: the environment is reset first, then the session is logged in, then the host
     * is made, so every test starts logged in with an empty intent queue.
     */
    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
        TestEnv.login("zhangsan", "123456");
        host = Robolectric.setupActivity(Activity.class);
    }

    /**
     * The flags reach go in the order again, open, start. go only queues an intent on the host,
     * and getNextStartedActivity both returns and consumes it, so each call builds exactly one new
     * page.
     */
    private DownloadActivity download(String url, String name, boolean again, boolean open, boolean start) {
        DownloadActivity.go(host, url, name, null, again, open, start);
        return Robolectric.buildActivity(DownloadActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Only View.VISIBLE counts; INVISIBLE and GONE both read as hidden.
     */
    private static boolean shown(Activity page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Arguments alternate key and value, so ("method", "goContactDetail", "userguid", "u-002")
     * gives a two-entry map; an odd count throws on the last key. Returns null when the plugin
     * started nothing.
     */
    private Intent navigate(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        answer = new TokenPluginTest.Answer();
        PluginManager.getInstance().invoke(host, "wssb.provider.navigation", params, answer);
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Pause, resume and open against a local server that sends half the body and then waits for
     * the test.
     */
    @Test
    public void downloadPausesResumesFinishesAndOpens() throws Exception {
        // Holds back the second half of the body until the test counts it down, so the first
        // request always stops at 10000 of the 20000 bytes.
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() when the url is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The full length of 20000 is declared up front, which lets the page show a total
            // before all bytes have arrived.
            exchange.sendResponseHeaders(200, 20000);
            exchange.getResponseBody().write(new byte[10000]);
            exchange.getResponseBody().flush();
            try {
                // Waits at most 5 seconds. If the client has gone, the write throws IOException,
                // which the catch swallows.
                release.await(5, TimeUnit.SECONDS);
                exchange.getResponseBody().write(new byte[10000]);
            } catch (InterruptedException | java.io.IOException ignored) {
                // the client went away
            }
            exchange.close();
        });
        // A pool lets a new request be served while the first handler is still blocked in await.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/form.pdf";
        DownloadActivity page = download(url, "表格.pdf", false, false, false);
        assertEquals("表格.pdf", ((TextView) page.findViewById(R.id.tv_file_name)).getText().toString());
        TestEnv.click(page.findViewById(R.id.ntv_start));
        // A non-empty percent label shows that the first bytes have arrived.
        TestEnv.waitFor(() -> !((TextView) page.findViewById(R.id.tv_download_percent)).getText().toString().isEmpty());
        // This event carries another url, so the page must ignore it and keep the open button
        // hidden.
        EventBus.getDefault().post(new MsgEvent(4101, Map.of("url", "http://other/x", "state", 3)));
        assertFalse(shown(page, R.id.ntv_open));
        TestEnv.click(page.findViewById(R.id.niv_stop));
        TestEnv.waitFor(() -> shown(page, R.id.ntv_start));
        // The sizes are byte counts divided by 1024 and rounded to two places: 10000/1024 = 9.765…
        // gives 9.77KB, and 20000/1024 = 19.53KB.
        assertTrue(((TextView) page.findViewById(R.id.ntv_start)).getText().toString().startsWith("继续下载(9.77KB/19.53KB)"));
        // Released before resuming; otherwise the resumed request would wait up to 5 seconds.
        release.countDown();
        TestEnv.click(page.findViewById(R.id.ntv_start));
        TestEnv.waitFor(() -> shown(page, R.id.ntv_open));
        // A length of 20000 proves the resumed part was joined to the first 10000 bytes. The file
        // is named after the display name given to go.
        File file = new File(FileManageActivity.getDownloadFolder(page), "表格.pdf");
        assertEquals(20000, file.length());
        TestEnv.click(page.findViewById(R.id.ntv_open));
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());

        // With the same url and name already on disk, the page offers open at once. Passing true
        // as again hides it, which forces a fresh download.
        DownloadActivity again = download(url, "表格.pdf", false, false, false);
        assertTrue(shown(again, R.id.ntv_open));
        assertFalse(shown(download(url, "表格.pdf", true, false, false), R.id.ntv_open));
        server.stop(0);
    }

    /**
     * start true begins the download without a tap and open true launches a viewer on completion;
     * a null name shows R.string.unknown.
     */
    @Test
    public void downloadStartsAtOnceOpensWhenDoneOrFails() {
        // The file url is made by swapping the "/h5/" segment of the configured entry url for
        // "/files/guide.txt".
        String url = EpointConfig.get("ejs_h5-enter-url").replace("/h5/", "/files/guide.txt");
        DownloadActivity page = download(url, null, false, true, true);
        assertEquals(page.getString(R.string.unknown), ((TextView) page.findViewById(R.id.tv_file_name)).getText().toString());
        TestEnv.waitFor(() -> shown(page, R.id.ntv_open));
        // The viewer is started some time after the open button appears, so the test waits for the
        // intent before reading its MIME type.
        TestEnv.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals("text/plain", shadowOf(page).getNextStartedActivity().getType());

        // When the file is missing, the page shows the failure toast and shows the start button
        // again so the download can be retried.
        DownloadActivity bad = download(url.replace("guide.txt", "none.txt"), "none.txt", false, false, true);
        TestEnv.waitFor(() -> bad.getString(R.string.download_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(bad, R.id.ntv_start));
    }

    /**
     * The menu data is seeded from StubData so the editor has cards; no card starts among the
     * favourites.
     */
    @Test
    public void editCardsMoveReorderSaveAndCancel() {
        MenuDataManager.save(StubData.load().toString());
        Activity cards = Robolectric.setupActivity(EditCardActivity.class);
        EditCardActivity page = (EditCardActivity) cards;
        RecyclerView fav = page.findViewById(R.id.rv_fav);
        RecyclerView other = page.findViewById(R.id.rv_other);
        assertEquals(0, page.favCards.size());
        // Position 0 is clicked each time because the list shifts after every move; two clicks
        // empty the other list, so it held exactly two cards.
        for (int i = 0; i < 2; i++) {
            TestEnv.click(other.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_action));
        }
        assertEquals(0, page.otherCards.size());
        // Moving the first favourite out and back puts it at the end, which swaps the two and
        // leaves "办件查询" at index 1.
        TestEnv.click(fav.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_action));
        TestEnv.click(other.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_action));
        assertEquals("办件查询", page.favCards.get(1).cardname);
        // Calls the drag callback directly to move favourite 0 onto position 1, in place of a
        // touch gesture.
        new CardItemTouchCallback(new ArrayList<CardBean>(), page.favCards, fav.getAdapter(), 2)
                .onMove(fav, fav.findViewHolderForAdapterPosition(0), fav.findViewHolderForAdapterPosition(1));
        // The first right nav button saves the order and ends with RESULT_OK.
        TestEnv.click(page.getNavBarHolder().rightButtons[0]);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // A fresh editor reads the saved order, in which the dragged card is now first.
        EditCardActivity reopened = Robolectric.setupActivity(EditCardActivity.class);
        assertEquals("办件查询", reopened.favCards.get(0).cardname);
        // The removal is followed by back, which returns RESULT_CANCELED and saves nothing, so a
        // third editor still holds two favourites.
        reopened.favCards.remove(0);
        TestEnv.click(reopened.getNavBarHolder().nbBack);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(reopened).getResultCode());
        assertEquals(2, Robolectric.setupActivity(EditCardActivity.class).favCards.size());
    }

    @Test
    public void deviceCheckByCodeAndByScan() {
        DeviceCheckActivity.start(host, "zhangsan", "123456");
        DeviceCheckActivity page = Robolectric.buildActivity(DeviceCheckActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        VerifyCodeView code = page.findViewById(R.id.verify_code_view);
        // An incorrect six-digit code brings up the error dialog; confirming it clears the input.
        code.setEditContent(page, "111111");
        AlertDialog wrong = (AlertDialog) TestEnv.waitForDialog();
        assertEquals(page.getString(R.string.device_verify_code_error), shadowOf(wrong).getTitle().toString());
        TestEnv.click(wrong.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("", code.getEditContent());

        TestEnv.click(page.findViewById(R.id.tv_scan));
        assertEquals(Manifest.permission.CAMERA, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        // -1 is PackageManager.PERMISSION_DENIED. A refusal makes the page explain the camera
        // permission in a dialog rather than open the scanner.
        page.onRequestPermissionsResult(1002, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        AlertDialog settings = (AlertDialog) TestEnv.waitForDialog();
        assertEquals(page.getString(R.string.permission_camera), shadowOf(settings).getMessage().toString());
        // Once camera access is granted, the next tap opens the scanner for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestEnv.click(page.findViewById(R.id.tv_scan));
        Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ScanCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The result comes back under SCAN_RESULT and completes verification: a success toast, the
        // login flag set to "1" and the main screen started.
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(ScanCaptureActivity.SCAN_RESULT, "1,3,5,7,9,0"));
        TestEnv.waitFor(() -> page.getString(R.string.device_add_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", EpointConfig.get("key_isLogin"));
        assertEquals(WSSBMainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The hint link opens an EJS page at the configured device verification url.
        TestEnv.click(page.findViewById(R.id.tv_hint));
        assertEquals(EpointConfig.get("deviceverification-page-url"), ((EJSBean) shadowOf(page).getNextStartedActivity().getSerializableExtra("bean")).pageUrl);
    }

    @Test
    public void navigationPluginMethods() {
        // redownload "1" sets reDownloaded, while autoopen "true" leaves openAfterComplete false,
        // as the assertion shows.
        Intent intent = navigate("method", "goDownloadFile", "url", "http://127.0.0.1/a.doc", "redownload", "1", "autoopen", "true");
        assertEquals(DownloadActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("reDownloaded", false) && !intent.getBooleanExtra("openAfterComplete", true));
        // Without a url the plugin starts nothing and answers with code -1; a missing contact id
        // and an unknown method do the same below.
        navigate("method", "goDownloadFile");
        assertEquals(-1, (int) answer.code);
        assertEquals("u-002", navigate("method", "goContactDetail", "userguid", "u-002").getStringExtra("userguid"));
        // A sequenceid alone is enough to open the contact page.
        assertEquals(ContactDetailActivity.class.getName(), navigate("method", "goContactDetail", "sequenceid", "1001").getComponent().getClassName());
        navigate("method", "goContactDetail");
        assertEquals(-1, (int) answer.code);
        assertEquals("附件", navigate("method", "goShowDownloadFile", "path", "/tmp", "title", "附件").getStringExtra("title"));
        // The request code arrives as the string "7" and reaches startActivityForResult as the int
        // 7.
        navigate("method", "goSelectDownloadFile", "requestcode", "7");
        assertEquals(7, shadowOf(host).getNextStartedActivityForResult().requestCode);
        navigate("method", "goNowhere");
        assertEquals(-1, (int) answer.code);

        // The plugin is taken from the map so invokeWithTarget can be given a fragment target. The
        // started intent is still recorded on the host.
        BasePlugin plugin = PluginManager.getInstance().getPluginMap().get("wssb.provider").get("navigation");
        android.app.Fragment target = new android.app.Fragment();
        // commitNow attaches the fragment at once, before the plugin uses it.
        host.getFragmentManager().beginTransaction().add(target, "t").commitNow();
        // Copied into a HashMap because the map from Map.of cannot be changed.
        Map<String, String> pick = new HashMap<>(Map.of("method", "goSelectPerson", "maxchoosecount", "2", "selectedusers", "u-001", "unableselectusers", "u-002", "requestcode", "9"));
        plugin.invokeWithTarget(host, pick, target, null);
        Intent choose = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ChoosePersonActivity.class.getName(), choose.getComponent().getClassName());
        ChoosePersonActivity picker = Robolectric.buildActivity(ChoosePersonActivity.class, choose).setup().get();
        ListView list = picker.findViewById(R.id.lv_person);
        // The preselected u-001 shows as checked in row 0, and u-002, which cannot be selected, is
        // disabled in row 1.
        assertTrue(list.isItemChecked(0) && !list.getAdapter().isEnabled(1));
        // With a maximum of 2 and u-001 already chosen, row 2 fills the second place and row 3 is
        // refused with the limit toast. The result therefore holds u-001 and u-003 but not u-004.
        shadowOf(list).performItemClick(2);
        shadowOf(list).performItemClick(3);
        assertEquals(picker.getString(R.string.choose_person_max, 2), ShadowToast.getTextOfLatestToast());
        TestEnv.click(picker.getNavBarHolder().rightButtons[0]);
        String users = shadowOf(picker).getResultIntent().getStringExtra("users");
        assertTrue(users.contains("u-001") && users.contains("u-003") && !users.contains("u-004"));
    }
}
