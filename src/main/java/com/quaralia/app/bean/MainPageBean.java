/*
 * Carries what one main tab needs. MainPagerAdapter reads fragment and title, and the other fields
 * describe the tab's icons, colours, login requirement and badge count.
 */
package com.quaralia.app.bean;

import android.support.v4.app.Fragment;

/**
 * 主页的一个页签：标题、图标、文字颜色、是否需要登录、角标数和页面
 */
public class MainPageBean {
    public String title;
    public Fragment fragment;
    public String isNeedLogin;
    public String fontColor;
    public String fontSelectedColor;
    public String selectedImageUrl;
    public String unselectedImageUrl;
    public int selectedImageId;
    public int unselectedImageId;
    public int tips;
}
