/*
 * Logs the user in with a mobile number and an SMS code. The code button checks the number and
 * requests a code through AuthRequests; unless the reply carries code 0, it starts a 60-second
 * countdown that keeps the button disabled. The login button checks the number and the code, then
 * hands them to the sso plugin with method getToken. The plugin answers through this activity's
 * own onResponse and onFailure, which either store the login flags and finish with RESULT_OK or
 * show the error.
 */
package com.quaralia.app.project.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.app.project.login.AuthRequests;
import com.quaralia.app.project.util.AuthUtil;
import com.quaralia.core.config.EpointConfig;
import com.quaralia.core.net.HttpCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.EnvConfig;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.toast.ToastUtil;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 手机号验证码登录
 */
public class WSSBMobileLoginActivity extends FrmBaseActivity implements HttpCallback {

    @BindView(R.id.wssb_mobile_login_et)
    EditText loginEt;
    @BindView(R.id.wssb_login_yzm_et)
    EditText codeEt;
    @BindView(R.id.wssb_yzm_btn)
    DrawableText codeBtn;
    @BindView(R.id.wssb_btn_login)
    Button loginBtn;

    /**
     * Delay between countdown ticks, in milliseconds.
     */
    private int resendIntervalMs = 1000;
    /**
     * Seconds shown on the next tick. It counts down to 0 and is then reset to 60 for the next
     * request.
     */
    private int countdownSeconds = 60;
    /**
     * Posts countdown ticks on the thread that created the activity; onDestroy sets it to null.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_wssbmobile_login);
        initViews();
    }

    private void initViews() {
        pageControl.getNavBar().setTitle(getResources().getString(R.string.message_code_login));
        codeEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // An IME Go action or an Enter key-down on the code field submits as if the login
                // button were tapped. The event is consumed whatever it was.
                if (actionId == EditorInfo.IME_ACTION_GO || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    onViewClicked(loginBtn);
                }
                return true;
            }
        });
    }

    @OnClick(value = {R.id.wssb_yzm_btn, R.id.wssb_btn_login})
    public void onViewClicked(View view) {
        // Only the code branch assigns this, for the code request.
        Call<ResponseBody> request;
        switch (view.getId()) {
            case R.id.wssb_yzm_btn: {
                String loginid = loginEt.getText().toString().trim();
                if (TextUtils.isEmpty(loginid)) {
                    showToast(getString(R.string.mobile_no_empty));
                    break;
                }
                if (!AuthUtil.isPhoneNumber(loginid)) {
                    showToast(getString(R.string.mobile_error));
                    break;
                }
                showLoading();
                request = AuthRequests.sendRegisterCode(loginid);
                new SimpleRequest(this, request, new HttpCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject object) {
                        hideLoading();
                        // A "code" of 0 shows the server's "text" and leaves the button as it is.
                        // Any other code, or no code at all, counts as sent and starts the
                        // countdown.
                        if (object.has("code") && object.get("code").getAsInt() == 0) {
                            showToast(object.get("text").getAsString());
                        } else {
                            // Starting only when the button is enabled keeps a second countdown
                            // from being posted while one runs, and none starts once the page is gone.
                            if (handler != null && codeBtn.isEnabled()) {
                                handler.postDelayed(countdownRunnable, resendIntervalMs);
                                codeBtn.setEnabled(false);
                                codeBtn.setAlpha(0.5f);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject errorObject) {
                        hideLoading();
                        ToastUtil.show(WSSBMobileLoginActivity.this, errorMsg);
                    }
                }).call();
                break;
            }
            case R.id.wssb_btn_login: {

                String mobile = loginEt.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    showToast(getString(R.string.mobile_no_empty));
                    break;
                }
                if (!AuthUtil.isPhoneNumber(mobile)) {
                    showToast(getString(R.string.mobile_error));
                    break;
                }
                if (TextUtils.isEmpty(codeEt.getText().toString())) {
                    showToast(getString(R.string.verification_code_no_empty));
                    break;
                }
                showLoading();

                Map<String, String> params = new HashMap<>();
                params.put("loginid", mobile);
                // The SMS code is sent as the password, prefixed with the environment's password
                // flag.
                params.put("password", EnvConfig.getInstance().getPasswordFlag() + codeEt.getText().toString());
                params.put("method", "getToken");
                // The result comes back to this activity's onResponse or onFailure.
                PluginManager.getInstance().invoke(this, "sso.provider.serverOperation", params, this);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Each tick reposts itself, shows the current count and then decrements it. Starting from 60,
     * the button reads (60s) down to (1s), and the next tick re-enables it, about 61 seconds after
     * the request.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (countdownSeconds == 0) {
                    countdownSeconds = 60;
                    codeBtn.setText(getString(R.string.get_verification_code));
                    codeBtn.setEnabled(true);
                    codeBtn.setAlpha(1.0f);
                } else {
                    handler.postDelayed(this, resendIntervalMs);
                    codeBtn.setText(getString(R.string.reset_send) + "(" + Integer.toString(countdownSeconds--) + "s)");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed before the handler is dropped, so no tick reaches the
        // destroyed views.
        handler.removeCallbacks(countdownRunnable);
        countdownRunnable = null;
        handler = null;
    }

    @Override
    public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject object) {
        hideLoading();
        ToastUtil.show(this, errorMsg);
    }

    @Override
    public void onResponse(Object object) {
        // Both login flags are set; "key_isLogin" is the one WSSBMainActivity.switchTab checks.
        // The entered number is also stored, trimmed as at submit.
        EpointConfig.set("key_isLogin", "1");
        EpointConfig.set("ejs_key_isLogin", "1");
        EpointConfig.set("ejs_WSSB_LoginId", loginEt.getText().toString().trim());
        // RESULT_OK tells a caller that started this activity for a result that login succeeded.
        setResult(RESULT_OK);
        finish();
    }
}
