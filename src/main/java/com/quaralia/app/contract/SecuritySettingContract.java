/*
 * Declares the account security screen. The view shows on or off states for face login,
 * fingerprint login and the lock pattern. The presenter switches these, changes the password and
 * handles results from started activities by request code.
 */
package com.quaralia.app.contract;

import android.content.Intent;

/**
 * 账号安全
 */
public interface SecuritySettingContract {
    interface SecuritySettingView {
        void showFaceLogin(boolean isOpen);

        void showFingerLogin(boolean isOpen);

        void showLockPattern(boolean isOpen);
    }

    interface SecuritySettingPresenter {
        void start();

        void changePassword();

        void resetLockPattern();

        void switchLockPattern(boolean isOpen);

        void switchFingerLogin();

        void switchFaceLogin(boolean isOpen);

        void handleActivityResult(int requestCode, Intent data);

        void onDestroy();
    }
}
