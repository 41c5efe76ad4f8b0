// Stand-in for the EJS module's page description.
package com.quaralia.ejs.bean;

import java.io.Serializable;

public class EJSBean implements Serializable {
    public String pageUrl;

    public EJSBean(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
