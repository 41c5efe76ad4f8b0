/*
 * One bottom menu entry read by Gson in MenuDataManager. params and loadBean start non-null unless
 * the JSON sets them to null.
 */
package com.quaralia.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页底部菜单
 */
public class MenuBean {
    public String menuname;
    public List<ParamBean> params = new ArrayList<>();
    public LoadBean loadBean = new LoadBean();
}
