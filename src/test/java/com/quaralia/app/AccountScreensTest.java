/*
 * Robolectric tests for the account screens: the settings menu, security, password change,
 * notifications, incoming-call and personal info. Every test logs a stub user in first, so these
 * screens read the login id and the user record from stub data. Each test drives a screen by
 * tapping, then reads the Intent the shadow recorded. It either builds the target activity from
 * that intent or sends a result back with receiveResult, as if the child screen had returned. To
 * check that a state persists, a test creates a second instance of the same activity, which can
 * only show what the first one saved.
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
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.project.view.WSSBLoginActivity;
import com.quaralia.app.view.AboutActivity;
import com.quaralia.app.view.ChangePwdActivity;
import com.quaralia.app.view.ComingCallSettingActivity;
import com.quaralia.app.view.NotificationSettingActivity;
import com.quaralia.app.view.PersonalInfoActivity;
import com.quaralia.app.view.PersonalInfoEditActivity;
import com.quaralia.app.view.SecuritySettingActivity;
import com.quaralia.app.view.SettingActivity;
import com.quaralia.core.config.EpointConfig;
import com.quaralia.core.config.UserConfig;
import com.quaralia.core.util.common.EnvConfig;
import com.quaralia.stub.PatternActivity;
import com.quaralia.stub.StubData;
import com.quaralia.ui.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
        TestEnv.login("zhangsan", "123456");
    }

    /**
     * Takes the intent `from` recorded as its next start, asserts that it targets `type`, and
     * builds and sets up that activity with the same intent so its extras arrive. If nothing was
     * started the intent is null and getComponent throws.
     */
    private static <T extends Activity> T open(Class<T> type, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Reads a SwitchButton's checked state. The cast fails if `id` belongs to another kind of
     * view.
     */
    private static boolean checked(Activity page, int id) {
        return ((SwitchButton) page.findViewById(id)).isChecked();
    }

    @Test
    public void settingsMenuRowsOpenTheirScreens() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // SettingActivity.go only starts the page from host, and open() then builds it from the
        // recorded intent.
        SettingActivity.go(host);
        SettingActivity page = open(SettingActivity.class, host);
        LinearLayout cards = page.findViewById(R.id.ll_container);
        assertEquals(3, cards.getChildCount());
        // notification, divider, incoming call
        assertEquals(3, ((ViewGroup) cards.getChildAt(1)).getChildCount());
        // tags and pages are parallel arrays, so index i of one must match index i of the other.
        // Rows are found by tag, so the layout order inside the cards does not matter.
        String[] tags = {"security", "notification", "comingcall", "about"};
        Class<?>[] pages = {SecuritySettingActivity.class, NotificationSettingActivity.class, ComingCallSettingActivity.class, AboutActivity.class};
        for (int i = 0; i < tags.length; i++) {
            TestEnv.click(cards.findViewWithTag(tags[i]));
            assertEquals(pages[i].getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void securityRowsFollowModulesAndSaveTheirState() {
        // The fingerprint feature must be reported before the page is created, since the test
        // expects the fingerprint row to be visible. The face-login row is hidden, and the
        // reset-pattern row stays hidden while no pattern is set.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        SecuritySettingActivity page = Robolectric.setupActivity(SecuritySettingActivity.class);
        assertEquals("zhangsan", ((TextView) page.findViewById(R.id.tv_loginid)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_lockpattern).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_lockfinger).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_facelogin).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_resetlockpattern).getVisibility());
        TestEnv.click(page.findViewById(R.id.rl_pwd));
        assertEquals(ChangePwdActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Tapping the pattern switch's button opens PatternActivity for a result. The switch stays
        // off until RESULT_OK comes back, and only then does it turn on and show the reset row.
        TestEnv.click(page.findViewById(R.id.tb_lockpattern_btn));
        Intent setPattern = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(PatternActivity.class.getName(), setPattern.getComponent().getClassName());
        assertFalse(checked(page, R.id.tb_lockpattern));
        shadowOf(page).receiveResult(setPattern, Activity.RESULT_OK, null);
        assertTrue(checked(page, R.id.tb_lockpattern));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_resetlockpattern).getVisibility());
        // The fingerprint switch turns on directly, with no child screen.
        TestEnv.click(page.findViewById(R.id.tb_lockfinger_btn));
        assertTrue(checked(page, R.id.tb_lockfinger));

        // A second instance shows both switches on, so both were saved. Turning the pattern off
        // there hides the reset row again.
        SecuritySettingActivity again = Robolectric.setupActivity(SecuritySettingActivity.class);
        assertTrue(checked(again, R.id.tb_lockpattern) && checked(again, R.id.tb_lockfinger));
        TestEnv.click(again.findViewById(R.id.rl_resetlockpattern));
        assertEquals(PatternActivity.class.getName(), shadowOf(again).getNextStartedActivityForResult().intent.getComponent().getClassName());
        TestEnv.click(again.findViewById(R.id.tb_lockpattern_btn));
        assertFalse(checked(again, R.id.tb_lockpattern));
        assertEquals(View.GONE, again.findViewById(R.id.rl_resetlockpattern).getVisibility());

        // With modules emptied, a new page hides the pattern section entirely.
        EpointConfig.set("modules", "");
        assertEquals(View.GONE, Robolectric.setupActivity(SecuritySettingActivity.class).findViewById(R.id.ll_lockpattern).getVisibility());
    }

    @Test
    public void changePasswordChecksThenLogsOut() {
        ChangePwdActivity page = Robolectric.setupActivity(ChangePwdActivity.class);
        // FLAG_SECURE is checked with a bitmask because the window flags hold other bits too.
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        EditText old = page.findViewById(R.id.et_oldPwd);
        EditText fresh = page.findViewById(R.id.et_newPwd);
        EditText confirm = page.findViewById(R.id.et_confirmNewPwd);
        // Row i of tries fills the old, new and confirm fields, and refusals[i] is the toast
        // expected for it. The rows trigger, in order: old empty, new empty, confirm empty, 654321
        // against 654320 (mismatch), and a new password equal to the old one.
        String[][] tries = {{"", "", ""}, {"123456", "", ""}, {"123456", "654321", ""}, {"123456", "654321", "654320"}, {"123456", "123456", "123456"}};
        int[] refusals = {R.string.pwd_input_old, R.string.pwd_input_new, R.string.pwd_confirm_new, R.string.pwd_notsame_error, R.string.pwd_same_error};
        for (int i = 0; i < tries.length; i++) {
            old.setText(tries[i][0]);
            fresh.setText(tries[i][1]);
            confirm.setText(tries[i][2]);
            TestEnv.click(page.getNavBarHolder().rightButtons[0]);
            assertEquals(page.getString(refusals[i]), ShadowToast.getTextOfLatestToast());
            // The empty-confirm refusal also moves focus to the confirm field.
            if (i == 2) {
                assertTrue(confirm.hasFocus());
            }
        }
        // A wrong old password passes every local check, so the rejection toast only comes from
        // the stub server, after a delay.
        old.setText("000000");
        fresh.setText("654321");
        confirm.setText("654321");
        TestEnv.click(page.getNavBarHolder().rightButtons[0]);
        TestEnv.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Only the old field changes, so new and confirm still hold 654321. On success the stub
        // record already holds the new password before the dialog is confirmed.
        old.setText("123456");
        TestEnv.click(page.getNavBarHolder().rightButtons[0]);
        AlertDialog dialog = (AlertDialog) TestEnv.waitForDialog();
        assertEquals("654321", StubData.findUser(StubData.load(), "loginid", "zhangsan").get("password").getAsString());
        // Confirming the dialog logs out: it starts the login page, sets key_isLogin to "0" and
        // clears loginid from the user info.
        TestEnv.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(WSSBLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("0", EpointConfig.get("key_isLogin"));
        assertEquals("", EnvConfig.getInstance().getUserInfo().optString("loginid"));
    }

    @Test
    public void notificationSwitchesAndNoDisturb() {
        // Voice and vibrate start on. Voice off stores "2", vibrate off then stores "0", and
        // notifications off stores "-1" and hides both sections. Turning notifications back on
        // stores "3", because voice and vibrate come back with it.
        NotificationSettingActivity page = Robolectric.setupActivity(NotificationSettingActivity.class);
        assertTrue(checked(page, R.id.tb_voice) && checked(page, R.id.tb_vibrate));
        ((SwitchButton) page.findViewById(R.id.tb_voice)).setChecked(false);
        assertEquals("2", EpointConfig.get(UserConfig.getPushTypeKey()));
        ((SwitchButton) page.findViewById(R.id.tb_vibrate)).setChecked(false);
        assertEquals("0", EpointConfig.get(UserConfig.getPushTypeKey()));
        ((SwitchButton) page.findViewById(R.id.tb_notification)).setChecked(false);
        assertEquals("-1", EpointConfig.get(UserConfig.getPushTypeKey()));
        assertEquals(View.GONE, page.findViewById(R.id.ll_set).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_msgtype).getVisibility());
        ((SwitchButton) page.findViewById(R.id.tb_notification)).setChecked(true);
        assertEquals("3", EpointConfig.get(UserConfig.getPushTypeKey()));

        // The stub has two message types. The second row's switch carries tag 1. Turning it on is
        // saved, so a new page shows row 1 on and row 0 still off.
        RecyclerView types = page.findViewById(R.id.rv_msgtype);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_msgtype).getVisibility());
        assertEquals(2, types.getAdapter().getItemCount());
        SwitchButton second = types.getChildAt(1).findViewById(R.id.tb_msg_nodisturb);
        assertEquals(1, second.getTag());
        second.setChecked(true);
        NotificationSettingActivity again = Robolectric.setupActivity(NotificationSettingActivity.class);
        RecyclerView reopened = again.findViewById(R.id.rv_msgtype);
        assertTrue(((SwitchButton) reopened.getChildAt(1).findViewById(R.id.tb_msg_nodisturb)).isChecked());
        assertFalse(((SwitchButton) reopened.getChildAt(0).findViewById(R.id.tb_msg_nodisturb)).isChecked());
    }

    @Test
    public void incomingCallNeedsASyncThenPermissions() {
        ComingCallSettingActivity page = Robolectric.setupActivity(ComingCallSettingActivity.class);
        // Before any contact sync, the switch refuses with a toast. Syncing through the dialog
        // fills the sync-time label from key_lastSynTime.
        TestEnv.click(page.findViewById(R.id.ll_switch));
        assertEquals(page.getString(R.string.coming_call_no_syn), ShadowToast.getTextOfLatestToast());
        TestEnv.click(page.findViewById(R.id.ll_syn));
        TestEnv.click(((AlertDialog) TestEnv.waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(EpointConfig.get("key_lastSynTime"), ((TextView) page.findViewById(R.id.tv_synTime)).getText().toString());
        assertEquals(page.getString(R.string.org_syn_success), ShadowToast.getTextOfLatestToast());

        // After the sync, the switch first asks for READ_PHONE_STATE. Once that is granted but
        // overlays are not allowed, it opens the overlay settings screen for a result and leaves
        // key "u-001" empty.
        TestEnv.click(page.findViewById(R.id.ll_switch));
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(false);
        TestEnv.click(page.findViewById(R.id.ll_switch));
        Intent overlay = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("", EpointConfig.get("u-001"));
        // Overlays must be allowed before the result arrives, because the result only stores "1"
        // then. The next tap turns it back to "0".
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(page).receiveResult(overlay, Activity.RESULT_OK, null);
        assertEquals("1", EpointConfig.get("u-001"));
        TestEnv.click(page.findViewById(R.id.ll_switch));
        assertEquals("0", EpointConfig.get("u-001"));
    }

    @Test
    public void personalInfoEditsHeadAndLogout() throws Exception {
        PersonalInfoActivity page = Robolectric.setupActivity(PersonalInfoActivity.class);
        LinearLayout rows = page.findViewById(R.id.ll_parent);
        // The title loads after the page opens, so the test waits for it before reading the name,
        // department and head text. The head text shows the name from its second character on.
        TestEnv.waitFor(() -> "科员".equals(((TextView) page.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("张三", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("办公室", ((TextView) page.findViewById(R.id.tv_dept)).getText().toString());
        assertEquals("三", ((TextView) page.findViewById(R.id.tv_head)).getText().toString().substring(1));
        // The mobile row opens the editor for a result, with the current number filled in, phone
        // input type and the mobile title.
        TestEnv.click(rows.findViewWithTag("mobile"));
        Intent edit = shadowOf(page).getNextStartedActivityForResult().intent;
        PersonalInfoEditActivity editor = Robolectric.buildActivity(PersonalInfoEditActivity.class, edit).setup().get();
        EditText field = editor.findViewById(R.id.et);
        assertEquals("13800000001", field.getText().toString());
        assertEquals(InputType.TYPE_CLASS_PHONE, field.getInputType());
        assertEquals(page.getString(R.string.user_mobile), editor.getTitle().toString());
        // The editor trims the spaces before putting the number into its "text" result. Delivering
        // that result updates the row and the stub user's mobile.
        field.setText(" 13900000009 ");
        TestEnv.click(editor.getNavBarHolder().rightButtons[0]);
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals("13900000009", result.getStringExtra("text"));
        shadowOf(page).receiveResult(edit, Activity.RESULT_OK, result);
        TestEnv.waitFor(() -> "13900000009".equals(((TextView) rows.findViewWithTag("mobile").findViewById(R.id.tv_tips)).getText().toString()));
        assertEquals("13900000009", StubData.findUser(StubData.load(), "loginid", "zhangsan").get("mobile").getAsString());
        TestEnv.click(rows.findViewWithTag("email"));
        EditText mail = Robolectric.buildActivity(PersonalInfoEditActivity.class, shadowOf(page).getNextStartedActivityForResult().intent).setup().get().findViewById(R.id.et);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, mail.getInputType());

        // Writes a real 400x300 PNG into the cache, so the album result points at a readable file.
        File picked = new File(page.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TestEnv.click(page.findViewById(R.id.rl_head));
        // Item 1 of the head dialog is the album, which starts ACTION_PICK for a result.
        shadowOf((AlertDialog) TestEnv.waitForDialog()).clickOnItem(1);
        Intent album = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The new photo url arrives after the upload. It becomes the head view's tag, it points at
        // a non-empty file, and by then the progress dialog is closed and the mobile row still
        // shows the edited number.
        TestEnv.waitFor(() -> !EnvConfig.getInstance().getUserInfo().optString("photourl").isEmpty());
        String photo = EnvConfig.getInstance().getUserInfo().optString("photourl");
        assertEquals(photo, ((View) page.findViewById(R.id.iv_head)).getTag());
        assertTrue(new File(Uri.parse(photo).getPath()).length() > 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("13900000009", ((TextView) rows.findViewWithTag("mobile").findViewById(R.id.tv_tips)).getText().toString());

        // Logout starts the login page and finishes this one.
        TestEnv.click(page.findViewById(R.id.btn_logout));
        assertEquals(WSSBLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
