/*
 * Declares the contact detail screen. The view hands the presenter its name, head and info widgets
 * and a menu container to fill, and either side can trigger going back.
 */
package com.quaralia.app.impl;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ui.widget.DrawableText;

/**
 * 联系人详情
 */
public interface IContactDetail {
    interface IView {
        void showInfo();

        void showMenu();

        void goBack();
    }

    interface IPresenter {
        void start();

        void initInfo(DrawableText tvName, ImageView ivHead, TextView tvHead, LinearLayout infoContainer);

        void initMenu(LinearLayout menuContainer);

        void goBack();

        void onDestroy();
    }
}
