/*
 * Device verification step after login. The user types or scans a code into VerifyCodeView, and
 * each completed, non-empty code is sent through DeviceApi.verifyDevice together with the stored
 * userguid. On success a toast is shown and tryPluginLogin gets the chance to log in through a
 * plugin. If the plugin does not take over, the session is marked logged in and WSSBMainActivity
 * replaces this screen. Scanning needs the camera permission and returns its result through
 * onActivityResult. The login id and password passed in by start() are used only for the plugin
 * login.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.app.api.DeviceApi;
import com.quaralia.app.project.view.WSSBLoginActivity;
import com.quaralia.app.project.view.WSSBMainActivity;
import com.quaralia.app.util.ModuleLauncher;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.core.config.EpointConfig;
import com.quaralia.core.net.HttpCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.EnvConfig;
import com.quaralia.core.util.permission.PermissionUtil;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.quaralia.ui.widget.toast.ToastUtil;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 设备校验
 */
public class DeviceCheckActivity extends FrmBaseActivity {
    @BindView(R.id.verify_code_view)
    VerifyCodeView verifyCodeView;

    private ModuleLauncher presenter;
    private String loginId;
    private String password;
    private String userGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_checkdev_activity);
        setTitle(getString(R.string.device_hint_code));

        // Here ModuleLauncher only starts the scanner and opens the hint page.
        if (presenter == null) {
            presenter = new ModuleLauncher(pageControl);
        }
        initData();
    }

    private void initData() {
        loginId = getIntent().getStringExtra("loginid");
        password = getIntent().getStringExtra("");
        // The userguid comes from the stored user info, not from the intent, so it must already be
        // saved when this screen opens.
        userGuid = EnvConfig.getInstance().getUserInfo().optString("userguid");
        verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Each completion with a non-empty code sends a new request, so entering the code
                // again after an error retries the check.
                if (!TextUtils.isEmpty(verifyCodeView.getEditContent())) {
                    verifyCodeView(verifyCodeView.getEditContent());
                }
            }

            @Override
            public void deleteContent() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, and requestCode is not checked. Any OK result carrying the
        // scan extra fills the code. Commas are stripped, e.g. a scanned "12,34,56" becomes
        // "123456".
        if (resultCode == RESULT_OK) {
            String response = data.getStringExtra(ScanCaptureActivity.SCAN_RESULT);
            if (!TextUtils.isEmpty(response)) {
                String qrcodeResults = response.replace(",", "");
                verifyCodeView.setEditContent(this, qrcodeResults);
            }
        }
    }

    @OnClick(R.id.tv_scan)
    public void scan() {
        // Without camera permission this asks for it first. The scan then starts from
        // onRequestPermissionsResult once the permission is granted.
        if (!PermissionUtil.checkPermissions(getContext(), PermissionUtil.PERMISSION_CAMERA)) {
            PermissionUtil.requestPermissions(getContext(),
                    PermissionUtil.PERMISSION_CAMERA,
                    PermissionUtil.REQUEST_SCAN_CODE);
        } else {
            presenter.startScan();
        }
    }

    @OnClick(R.id.tv_hint)
    public void getVerifyCodeHint() {
        // The help page opens only when the config key holds a non-empty URL; otherwise the tap
        // does nothing.
        String url = EpointConfig.get("deviceverification-page-url");
        if (!TextUtils.isEmpty(url)) {
            presenter.openUrl(url, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtil.REQUEST_SCAN_CODE) {
            // The permission is checked again instead of reading grantResults. If it is still
            // refused, both dialog buttons finish the activity, and the confirm button first opens
            // the system settings. An IllegalArgumentException from this block is logged and
            // swallowed.
            try {
                if (PermissionUtil.checkPermissions(getContext(),
                        PermissionUtil.PERMISSION_CAMERA)) {
                    presenter.startScan();
                } else {
                    DialogUtil.showConfirm(getContext(), getString(R.string.permission_camera),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PermissionUtil.openPermissionSettings(getActivity());
                                    finish();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 输入校验码
     */
    private void verifyCodeView(String verifyCode) {

        // The loading view stays until a response path hides it. On success it is hidden here only
        // when no plugin login took over; otherwise the plugin callback hides it.
        showLoading();
        final Call<ResponseBody> call = DeviceApi.verifyDevice(userGuid, verifyCode);

        SimpleRequest simpleRequest = new SimpleRequest(pageControl.getContext(),
                call, new HttpCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject bean) {
                ToastUtil.show(pageControl.getContext(),
                        getString(R.string.device_add_success));
                // A true result from tryPluginLogin means the plugin callback now owns navigation,
                // so nothing else happens here.
                if (!tryPluginLogin()) {
                    hideLoading();
                    // The login flag is set only after verification succeeds. The main screen then
                    // replaces this one with a fade.
                    EnvConfig.getInstance().setLogin(true);
                    startActivity(new Intent(pageControl.getContext(), WSSBMainActivity.class));
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }

            @Override
            public void onFailure(int errorCode, String message, @Nullable JsonObject object) {
                hideLoading();
                // The error dialog appears only when there is a non-empty message, and its confirm
                // button clears the entered code for a retry. Otherwise only the loading view is
                // hidden.
                if (!TextUtils.isEmpty(message)) {
                    DialogUtil.showDialog(pageControl.getContext(),
                            getString(R.string.device_verify_code_error), "",
                            false, getString(R.string.confirm), "",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    verifyCodeView.setEditContent(getActivity(), "");
                                }
                            }, null);
                }
            }
        });
        simpleRequest.call();
    }

    /**
     * 尝试插件登录
     */
    private boolean tryPluginLogin() {
        // 获取插件登录id
        String moduleId = "";
        if (EnvConfig.getInstance().hasModule("ccim")) {
            moduleId = "";
        } else if (EnvConfig.getInstance().hasModule("")) {
            moduleId = "";
        } else {
            moduleId = "";
        }

        // A non-empty moduleId sends a login call to that plugin's provider, with the login id and
        // password passed in. Plugin success follows the same path as a direct login. Plugin
        // failure shows the message, or a generic one if none is given, and goes back to
        // WSSBLoginActivity. Returning true tells the caller to leave navigation to this callback.
        if (!TextUtils.isEmpty(moduleId)) {
            Map<String, String> map = new HashMap<>();
            map.put("method", "login");
            map.put("loginid", loginId);
            map.put("password", password);
            PluginManager.getInstance().invoke(this, moduleId, "provider",
                    "serverOperation", map, new HttpCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject bean) {
                            hideLoading();
                            EnvConfig.getInstance().setLogin(true);
                            startActivity(new Intent(pageControl.getContext(), WSSBMainActivity.class));
                            finish();
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }

                        @Override
                        public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject object) {
                            hideLoading();
                            showToast(TextUtils.isEmpty(message) ?
                                    getString(R.string.login_fail) :
                                    message);
                            startActivity(new Intent(getActivity(), WSSBLoginActivity.class));
                            finish();
                        }
                    });
            return true;
        } else {
            return false;
        }
    }

    /**
     * The login id and password travel with the intent so that a plugin login can reuse them after
     * verification.
     */
    public static void start(Activity activity, String loginid, String pwd) {
        Intent intent = new Intent(activity, DeviceCheckActivity.class);
        intent.putExtra("loginid", loginid);
        intent.putExtra("", pwd);
        activity.startActivity(intent);
    }
}
