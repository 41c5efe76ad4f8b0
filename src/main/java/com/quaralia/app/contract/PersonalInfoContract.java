/*
 * Declares the personal info screen. The presenter loads user data, fills and updates rows by key
 * in a container layout, uploads a head photo given as Base64 text and logs out. The view shows
 * the user and the details and opens an edit page.
 */
package com.quaralia.app.contract;

import android.widget.LinearLayout;

import java.util.Map;

/**
 * 个人信息
 */
public interface PersonalInfoContract {
    interface PersonalInfoView {
        void openEditPage(Map<String, String> params, String text);

        void showUserInfo(String photo, String username, String deptname);

        void showDetails(Map<String, String> details);
    }

    interface PersonalInfoPresenter {
        void start();

        void logout();

        void refreshItems(LinearLayout container, Map<String, String> details);

        void updateUserInfo(LinearLayout container, String key, String content);

        void uploadHeadPhoto(String base64);

        void onDestroy();
    }
}
