/*
 * Backs the account security page: start() shows the gesture lock, fingerprint login and face
 * login switches only when their module is present, and for the last two only when the device
 * reports the matching hardware feature. Each switch state lives in EpointConfig under its key, as
 * "1" for on and anything else for off. Turning the gesture lock on is asynchronous: setPattern()
 * asks the lock pattern plugin to start its setup with REQUEST_SET_PATTERN. The page must then
 * forward the result to handleActivityResult(), which stores "1" and shows the switch on.
 */
package com.quaralia.app.presenter;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.quaralia.app.contract.SecuritySettingContract;
import com.quaralia.app.view.ChangePwdActivity;
import com.quaralia.core.config.EpointConfig;
import com.quaralia.core.net.HttpCallback;
import com.quaralia.core.util.common.EnvConfig;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号安全：手势密码（手势模块）、指纹登录和刷脸登录（模块和设备都具备时），开关状态保存在配置中
 */
public class SecuritySettingPresenterImpl implements SecuritySettingContract.SecuritySettingPresenter {
    /**
     * Package-visible config keys, each holding its switch as "1" or "0".
     */
    static final String KEY_LOCK_PATTERN = "key_lockPattern";
    static final String KEY_FINGER_LOGIN = "key_fingerLogin";
    static final String KEY_FACE_LOGIN = "key_faceLogin";
    /**
     * Passed to the plugin as a string and matched in handleActivityResult(), so the hosting
     * activity's other request codes must not reuse it.
     */
    private static final int REQUEST_SET_PATTERN = 11;

    private PageControl pageControl;
    private SecuritySettingContract.SecuritySettingView view;

    public SecuritySettingPresenterImpl(PageControl pageControl, SecuritySettingContract.SecuritySettingView view) {
        this.pageControl = pageControl;
        this.view = view;
    }

    @Override
    public void start() {
        PackageManager pm = pageControl.getContext().getPackageManager();
        if (EnvConfig.getInstance().hasModule("lockpattern")) {
            view.showLockPattern(isOpen(KEY_LOCK_PATTERN));
        }
        if (EnvConfig.getInstance().hasModule("fingerprint") && pm.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            view.showFingerLogin(isOpen(KEY_FINGER_LOGIN));
        }
        if (EnvConfig.getInstance().hasModule("facelogin") && pm.hasSystemFeature(PackageManager.FEATURE_FACE)) {
            view.showFaceLogin(isOpen(KEY_FACE_LOGIN));
        }
    }

    /**
     * A missing key also counts as off, since only the exact string "1" is on.
     */
    private static boolean isOpen(String key) {
        return "1".equals(EpointConfig.get(key));
    }

    @Override
    public void changePassword() {
        ChangePwdActivity.go(pageControl.getContext());
    }

    /**
     * Turning the lock on goes through setting a pattern; turning it off takes effect at once.
     */
    @Override
    public void switchLockPattern(boolean isOpen) {
        // isOpen is the switch state before the tap, so true turns the lock off.
        if (isOpen) {
            EpointConfig.set(KEY_LOCK_PATTERN, "0");
            view.showLockPattern(false);
        } else {
            setPattern();
        }
    }

    @Override
    public void resetLockPattern() {
        setPattern();
    }

    private void setPattern() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "setPattern");
        // The plugin receives the code as text; the activity result comes back with 11.
        params.put("requestcode", String.valueOf(REQUEST_SET_PATTERN));
        PluginManager.getInstance().invoke(pageControl.getActivity(), "lockpattern.provider.operation", params, new HttpCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
            }

            @Override
            public void onFailure(int errCode, String errDesc, JsonObject errData) {
                pageControl.showToast(errDesc);
            }
        });
    }

    @Override
    public void handleActivityResult(int requestCode, Intent data) {
        if (requestCode == REQUEST_SET_PATTERN) {
            // The lock counts as on once the pattern setup reports back under this code.
            EpointConfig.set(KEY_LOCK_PATTERN, "1");
            view.showLockPattern(true);
        }
    }

    @Override
    public void switchFingerLogin() {
        // Unlike the other switches, the new state comes from the stored value and not from a
        // caller argument: a stored "1" becomes "0", and anything else becomes "1".
        boolean open = !isOpen(KEY_FINGER_LOGIN);
        EpointConfig.set(KEY_FINGER_LOGIN, open ? "1" : "0");
        view.showFingerLogin(open);
    }

    @Override
    public void switchFaceLogin(boolean isOpen) {
        // isOpen is the state before the tap: true stores "0" and shows the switch off.
        EpointConfig.set(KEY_FACE_LOGIN, isOpen ? "0" : "1");
        view.showFaceLogin(!isOpen);
    }

    @Override
    public void onDestroy() {
        pageControl = null;
        view = null;
    }
}
