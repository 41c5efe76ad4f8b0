// Stand-in for the framework's user settings: the logged-in user's id and the keys named after it.
package com.quaralia.core.config;

import com.quaralia.core.util.common.EnvConfig;

public class UserConfig {
    /** The logged-in user's userguid; "" when there is none. */
    public static String getUserId() {
        return EnvConfig.getInstance().getUserInfo().optString("userguid");
    }

    public static String getPushTypeKey() {
        return "key_pushType_" + getUserId();
    }
}
