/*
 * Login screen that signs a user in with an id and password through a plugin call and records the
 * logged-in state. The login button and the keyboard's go or enter key call login, which validates
 * the fields and invokes "sso.provider.serverOperation" with this activity as callback. onResponse
 * stores the login flags, notifies the login state, starts WSSBMainActivity when the screen was
 * opened with from="main", then finishes. Mobile login runs as a separate activity, and its
 * RESULT_OK comes back through onActivityResult to the same exit path. Other views open H5 pages
 * for registering and password recovery, the settings screen, or the config screen after ten quick
 * taps on the header.
 */
package com.quaralia.app.project.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.app.view.ConfigActivity;
import com.quaralia.core.config.EpointConfig;
import com.quaralia.core.net.HttpCallback;
import com.quaralia.core.util.login.LoginStateUtil;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.menu.OptionMenu;
import com.quaralia.ui.widget.toast.ToastUtil;
import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页
 */
public class WSSBLoginActivity extends FrmBaseActivity implements HttpCallback {

    @BindView(R.id.iv_head)
    RoundedImageView ivHead;
    @BindView(R.id.wssb_login_et)
    EditText loginEt;
    @BindView(R.id.wssb_login_psd)
    EditText loginPsd;

    /**
     * Read once in initView. Null becomes "", so the equals("main") checks later never see null.
     */
    private String fromPage;//判断从哪里跳转过来，main-登录后进入主页;

    /**
     * debug调试模式
     */
    private int clickCount = 0;
    /**
     * Each header tap reschedules message 0 one second ahead, so the count only returns to 0 after
     * a full second with no tap.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            clickCount = 0;
        }
    };

    private  OptionMenu moreMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_wssblogin);
        initView();
    }

    private void initView() {
        fromPage = getIntent().getStringExtra("from");
        fromPage = fromPage == null ? "" : fromPage;
        pageControl.getNavBar().setTitle(getResources().getString(R.string.login_title));
        // This right nav button opens the settings screen through onNbRight.
        getNavBarHolder().rightButtons[0].setText(getResources().getString(R.string.set_title));
        getNavBarHolder().rightButtons[0].setVisibility(View.VISIBLE);

        loginPsd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Starts login for the IME go action, or for the enter key's down event; enter's
                // up event does not match. Returning true consumes every editor action, including
                // ones that did not log in.
                if (actionId == EditorInfo.IME_ACTION_GO ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    login();
                }
                return true;
            }
        });
    }

    @OnClick(R.id.ll_head)
    public void showDebug() {
        // Trace: ten taps, each under a second apart, leave clickCount at 9 when the tenth
        // arrives, so that tap opens ConfigActivity. Later taps push the count past 9 and do
        // nothing until a one-second pause resets it.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
        if (clickCount == 9) {
            ConfigActivity.go(getContext());
        }
        clickCount++;
    }

    @Override
    public void onNbRight(View v, int position) {
        super.onNbRight(v, position);
        startActivity(new Intent(this, WSSBSettingActivity.class));
    }

    private void login() {
        // Both values are trimmed, so input made only of spaces counts as empty and shows the
        // matching toast.
        String userName = loginEt.getText().toString().trim();
        String password = loginPsd.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showToast(getString(R.string.login_id_empty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.login_pwd_empty));
            return;
        }
        // The loading indicator is shown only after both checks pass, so an early return never
        // leaves it showing.
        showLoading();

        Map<String, String> params = new HashMap<>();
        params.put("loginid", userName);
        params.put("password", password);
        params.put("method", "getToken");
        // This activity is the callback. onResponse and onFailure below hide the loading
        // shown above.
        PluginManager.getInstance().invoke(this, "sso.provider.serverOperation", params, this);
    }

    @OnClick({R.id.wssb_btn_login, R.id.wssb_dx_tv, R.id.wssb_regist_tv, R.id.wssb_login_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.wssb_btn_login://登录
                login();
                break;
            case R.id.wssb_dx_tv://手机登录
                Intent intent = new Intent(WSSBLoginActivity.this, WSSBMobileLoginActivity.class);
                // Request code 0 is the code that onActivityResult checks for.
                startActivityForResult(intent, 0);
                break;
            case R.id.wssb_regist_tv://用户注册
                Map<String, String> params = new HashMap<>();
                // The url is the configured H5 entry url plus a fixed relative page. The success
                // callback does nothing, and a failure shows its message.
                params.put("pageurl", EpointConfig.get("ejs_h5-enter-url") + "login/login_register.html");
                PluginManager.getInstance().invoke(getContext(), "ejs.provider.openNewPage", params, new HttpCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject result) {

                    }

                    @Override
                    public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject data) {
                        showToast(errorMsg);
                    }
                });

                break;
            case R.id.wssb_login_more://其它
                // The menu is built on the first tap and reused on later taps.
                if (moreMenu == null) {
                    //展示其它菜单，找回密码
                    moreMenu = new OptionMenu(getActivity());
                    moreMenu.addItem(getResources().getString(R.string.fogot_psd));
                    moreMenu.setOnItemClickListener(new OptionMenu.OnItemClickListener() {
                        @Override
                        public void onItemClick(int id, View v) {
                            switch (id) {
                                // Case 0, the forgotten-password item, is the only entry added. It
                                // falls through into default, which only breaks.
                                case 0:
                                    Map<String, String> params = new HashMap<>();
                                    params.put("pageurl", EpointConfig.get("ejs_h5-enter-url") + "login/login_findpassword1.html");
                                    PluginManager.getInstance().invoke(getContext(), "ejs.provider.openNewPage", params, new HttpCallback<JsonObject>() {
                                        @Override
                                        public void onResponse(JsonObject result) {

                                        }

                                        @Override
                                        public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject data) {
                                            showToast(errorMsg);
                                        }
                                    });
                                default:
                                    break;
                            }
                        }
                    });
                }
                moreMenu.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(Object result) {
        // The loading indicator shown in login is hidden here and in onFailure.
        hideLoading();
        // Sets both login flags to "1". The stored login id is the field text trimmed as at submit.
        EpointConfig.set("key_isLogin", "1");
        EpointConfig.set("ejs_key_isLogin", "1");
        EpointConfig.set("ejs_WSSB_LoginId", loginEt.getText().toString().trim());
        LoginStateUtil.notifyLoginState(this, "1");
        // From any other source the screen just closes and returns to whatever launched it.
        if (fromPage.equals("main")) {
            Intent intent = new Intent(WSSBLoginActivity.this, WSSBMainActivity.class);
            // CLEAR_TOP closes any activities above an existing WSSBMainActivity in the task
            // instead of stacking another copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject data) {
        // Hiding the loading indicator frees the form, and the fields keep their text for a retry.
        hideLoading();
        ToastUtil.show(this, errorMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the mobile-login result the same way as onResponse, except the login flags
        // and login id are not written here.
        if (resultCode == RESULT_OK && requestCode == 0) {
            LoginStateUtil.notifyLoginState(this, "1");
            if (fromPage.equals("main")) {
                Intent intent = new Intent(WSSBLoginActivity.this, WSSBMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        }
    }
}
