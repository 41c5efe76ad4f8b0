/*
 * PwdUpdater compares versionCode with the installed one and resolves downloadUrl against the
 * business address.
 */
package com.quaralia.app.bean;

/**
 * 平台返回的最新版本信息
 */
public class UpdateBean {
    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public String updateLog;
}
