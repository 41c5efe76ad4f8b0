/*
 * Holds one per-user on/off setting and an organization sync action. The setting is stored in the
 * config under the current user's id as "1" or "0" and mirrored in fileOpened. Turning it on needs
 * the draw-over-other-apps permission on Android 6.0 and later; if that permission is missing, the
 * system settings screen opens and onActivityResult decides the outcome. The switch row works only
 * after a sync time is shown in tvSynTime, and synOrg refreshes that time after a successful sync.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.core.config.EpointConfig;
import com.quaralia.core.config.UserConfig;
import com.quaralia.core.net.HttpCallback;
import com.quaralia.core.util.common.DateUtil;
import com.quaralia.core.util.permission.PermissionUtil;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SwitchButton;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 来电推送界面
 */
public class ComingCallSettingActivity extends FrmBaseActivity {

    @BindView(R.id.tb_open_file)
    SwitchButton tbOpenFile;
    @BindView(R.id.tv_synTime)
    TextView tvSynTime;

    /**
     * Mirrors the saved value and changes only when a new state is actually stored. The switch
     * listener compares against it to ignore changes that match.
     */
    private boolean fileOpened;
    private String lastSynTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_comingcallset_activity);
        initView();
    }

    public void initView() {
        setTitle(getString(R.string.coming_call_title));
        // TextUtils.equals accepts null, so a user with no stored value starts with the switch
        // off.
        fileOpened = TextUtils.equals("1", EpointConfig.get(UserConfig.getUserId()));
        tbOpenFile.setChecked(fileOpened);
        tbOpenFile.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Programmatic setChecked calls also arrive here, and a state equal to fileOpened
                // makes them do nothing.
                if (isChecked == fileOpened) {
                    return;
                }
                if (isChecked) {
                    // If the permission is missing, the switch stays checked but nothing is saved
                    // until onActivityResult confirms the permission.
                    if (checkOverlayPermission()) {
                        fileOpened = true;
                        EpointConfig.set(UserConfig.getUserId(), "1");
                    }
                } else {
                    fileOpened = false;
                    EpointConfig.set(UserConfig.getUserId(), "0");
                }
            }
        });
        String lastSynTimeOri = EpointConfig.get("key_lastSynTime");
        if (!TextUtils.isEmpty(lastSynTimeOri)) {
            // Parsing and then formatting with the same pattern normalizes the stored text before
            // it is shown.
            lastSynTime = DateUtil.format(DateUtil.parse(lastSynTimeOri, DateUtil.DEFAULT_PATTERN), DateUtil.DEFAULT_PATTERN);
            tvSynTime.setText(lastSynTime);
        }
    }

    @OnClick(R.id.ll_switch)
    public void clickSwitch() {
        // An empty sync-time label means no sync has been recorded, so the switch cannot be used
        // yet.
        if (TextUtils.isEmpty(tvSynTime.getText().toString())) {
            showToast(getString(R.string.coming_call_no_syn));
            return;
        }

        // Missing runtime permissions are requested and this tap is dropped, so the user must tap
        // again after granting them.
        if (!PermissionUtil.checkPermissions(activityRef.get(), PermissionUtil.PERMISSION)) {
            // 申请相关权限
            PermissionUtil.requestPermissions(activityRef.get(), PermissionUtil.PERMISSION, PermissionUtil.REQUEST_CODE);
            return;
        }

        // Flipping the switch fires the listener above, which does the permission check and the
        // saving.
        tbOpenFile.setChecked(!tbOpenFile.isChecked());
    }

    @OnClick(R.id.ll_syn)
    public void synOrg() {
        // After the user confirms, the sync is invoked through the plugin manager. A loading
        // indicator stays up until either callback hides it.
        DialogUtil.showDialog(activityRef.get(), activityRef.get().getString(R.string.prompt), activityRef.get().getString(R.string.org_syn_now), true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoading(getString(R.string.org_issyning));
                Map<String, String> params = new HashMap<>();
                params.put("method", "synOrganization");
                PluginManager.getInstance().invoke(activityRef.get(), "contact.provider.serverOperation", params, new HttpCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject data) {
                        hideLoading();
                        showToast(getString(R.string.org_syn_success));
                        // The displayed time is reread from the config rather than taken from the
                        // response.
                        String lastSynTimeOri = EpointConfig.get("key_lastSynTime");
                        lastSynTime = DateUtil.format(DateUtil.parse(lastSynTimeOri, DateUtil.DEFAULT_PATTERN), DateUtil.DEFAULT_PATTERN);
                        tvSynTime.setText(lastSynTime);
                    }

                    @Override
                    public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject data) {
                        hideLoading();
                        // The server's message is shown when present; otherwise the generic
                        // failure text is shown.
                        showToast(TextUtils.isEmpty(errorMsg) ? getString(R.string.org_syn_fail) : errorMsg);
                    }
                });
            }
        }, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one used by checkOverlayPermission. Below Android 6.0 that screen
        // is never opened, so nothing is done here.
        if (requestCode == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                fileOpened = true;
                EpointConfig.set(UserConfig.getUserId(), "1");
            } else {
                // Unchecking fires the listener, which returns early because fileOpened is still
                // false.
                tbOpenFile.setChecked(false);
            }
        }
    }

    /**
     * Returns true when overlays are already allowed or the platform has no runtime overlay
     * permission. Otherwise it shows a hint, opens the settings screen with request code 0 and
     * returns false.
     */
    public boolean checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                return true;
            } else {
                showToast(getString(R.string.coming_call_permission));
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                startActivityForResult(intent, 0);
                return false;
            }
        } else {
            return true;
        }
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, ComingCallSettingActivity.class);
        context.startActivity(intent);
    }
}
