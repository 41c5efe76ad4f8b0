// Stand-in for the framework's resource lookup by name, in the running app's package.
package com.quaralia.core.util.reflect;

import android.content.Context;

import com.quaralia.core.application.AppManager;

public class ResManager {
    /** The id of the string resource with that name, or 0. */
    public static int getStringInt(String name) {
        Context context = AppManager.getInstance().getApplication();
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /** The string resource with that name, or "". */
    public static String getString(String name) {
        int id = getStringInt(name);
        return id == 0 ? "" : AppManager.getInstance().getApplication().getString(id);
    }
}
