/*
 * One name and value pair that travels with a menu or a module.
 */
package com.quaralia.app.bean;

/**
 * 菜单或模块的一个参数
 */
public class ParamBean {
    public String name;
    public String value;
}
