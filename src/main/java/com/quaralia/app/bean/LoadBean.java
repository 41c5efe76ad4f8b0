/*
 * Holds only the page address used to open a menu or a module.
 */
package com.quaralia.app.bean;

/**
 * 菜单或模块的加载信息，h5Enter 为页面地址，相对地址拼接 H5 入口地址
 */
public class LoadBean {
    public String h5Enter;
}
