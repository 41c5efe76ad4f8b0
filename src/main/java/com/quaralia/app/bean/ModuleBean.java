/*
 * A configured module. MenuDataManager.getModules picks modules by an exact, case-sensitive match
 * on group, so a module with a null group never matches.
 */
package com.quaralia.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台配置的模块，group 为模块所属分组
 */
public class ModuleBean {
    public String modulename;
    public String group;
    public List<ParamBean> params = new ArrayList<>();
    public LoadBean loadBean = new LoadBean();
}
