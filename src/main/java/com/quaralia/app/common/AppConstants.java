package com.quaralia.app.common;

/**
 * 常量
 */
public class AppConstants {
    /**
     * 更新日志页面，接在平台地址的 EMP7 之后
     */
    public static final String UPDATE_LOG_PATH = "/frame/pages/updatelog.html";
}
