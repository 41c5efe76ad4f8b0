/*
 * Declares editing one personal field: the view shows a key and its text, and the presenter saves
 * the new text.
 */
package com.quaralia.app.contract;

/**
 * 个人信息编辑
 */
public interface PersonalInfoEditContract {
    interface PersonalInfoEditView {
        void showText(String key, String content);
    }

    interface PersonalInfoEditPresenter {
        void start();

        void save(String text);

        void onDestroy();
    }
}
