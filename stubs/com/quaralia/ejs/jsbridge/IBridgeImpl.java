// Stand-in for the EJS bridge's marker for API classes, whose public static methods
// (IEJSView, EJSWebView, JSONObject, Callback) pages can call by name.
package com.quaralia.ejs.jsbridge;

public interface IBridgeImpl {
}
