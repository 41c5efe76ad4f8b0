/*
 * Shows the security settings for the logged-in account. A password row always shows, while the
 * lock-pattern, fingerprint and face-login rows appear only when the presenter calls the matching
 * show method. One click listener compares the tapped view with the stored views and passes the
 * action to the presenter, often with a switch's current state. Results from screens the presenter
 * opens come back through onActivityResult and reach the presenter only when they succeed.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.contract.SecuritySettingContract;
import com.quaralia.app.presenter.SecuritySettingPresenterImpl;
import com.quaralia.core.util.common.EnvConfig;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SwitchButton;

public class SecuritySettingActivity extends FrmBaseActivity implements View.OnClickListener, SecuritySettingContract.SecuritySettingView {

    private RelativeLayout pwdLayout;
    private RelativeLayout resetPatternLayout;

    private SwitchButton lockPatternSwitch;
    private View lockPatternBtn;
    private SecuritySettingContract.SecuritySettingPresenter presenter;
    private LinearLayout fingerLayout;
    private View fingerBtn;
    private SwitchButton fingerSwitch;
    private SwitchButton faceSwitch;
    private View faceBtn;
    private LinearLayout faceLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_securityset_activity);
        initViews();
        presenter = new SecuritySettingPresenterImpl(pageControl, this);
        presenter.start();
    }

    public void initViews() {

        setTitle(getString(R.string.set_account_save));
        // The login id comes from the environment's stored user info and is only displayed here.
        String loginid = EnvConfig.getInstance().getUserInfo().optString("loginid");
        TextView loginIdView = findViewById(R.id.tv_loginid);
        loginIdView.setText(loginid);

        pwdLayout = findViewById(R.id.rl_pwd);
        pwdLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views that have not been shown yet are still null here, so they never match a tapped
        // view.
        if (v == pwdLayout) {
            presenter.changePassword();
        } else if (v == resetPatternLayout) {
            presenter.resetLockPattern();
        } else if (v == lockPatternBtn) {
            presenter.switchLockPattern(lockPatternSwitch.isChecked());
        } else if (v == fingerBtn) {
            // Unlike the lock-pattern and face rows, the fingerprint row passes no checked state.
            presenter.switchFingerLogin();

        } else if (v == faceBtn) {
            presenter.switchFaceLogin(faceSwitch.isChecked());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here and never reach the presenter.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        presenter.handleActivityResult(requestCode, data);
    }

    @Override
    public void showFaceLogin(boolean isOpen) {
        // The face views are looked up on the first call only, but the listener and the checked
        // state are set on every call.
        if (faceLayout == null) {
            faceBtn = findViewById(R.id.tb_facelogin_btn);
            faceLayout = findViewById(R.id.ll_facelogin);
            faceSwitch = findViewById(R.id.tb_facelogin);
        }
        faceLayout.setVisibility(View.VISIBLE);
        faceBtn.setOnClickListener(this);
        faceSwitch.setChecked(isOpen);
    }

    @Override
    public void showFingerLogin(boolean isOpen) {
        // The fingerprint views use the same lazy lookup as the face views.
        if (fingerLayout == null) {
            fingerBtn = findViewById(R.id.tb_lockfinger_btn);
            fingerLayout = findViewById(R.id.ll_lockfinger);
            fingerSwitch = findViewById(R.id.tb_lockfinger);
        }
        fingerLayout.setVisibility(View.VISIBLE);
        fingerBtn.setOnClickListener(this);
        fingerSwitch.setChecked(isOpen);
    }

    @Override
    public void showLockPattern(boolean isOpen) {
        // The lock-pattern views are looked up, shown and given listeners only once. Later calls
        // just update the switch and the reset row.
        if (resetPatternLayout == null) {
            lockPatternBtn = findViewById(R.id.tb_lockpattern_btn);
            resetPatternLayout = findViewById(R.id.rl_resetlockpattern);
            lockPatternSwitch = findViewById(R.id.tb_lockpattern);
            findViewById(R.id.ll_lockpattern).setVisibility(View.VISIBLE);
            lockPatternBtn.setOnClickListener(this);
            resetPatternLayout.setOnClickListener(this);
        }
        lockPatternSwitch.setChecked(isOpen);
        // The reset row is visible only while the lock pattern is on.
        resetPatternLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, SecuritySettingActivity.class);
        context.startActivity(intent);
    }
}
