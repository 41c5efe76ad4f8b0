// Stand-in for the framework's application manager: sets up the framework stand-ins for the app.
package com.quaralia.core.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.quaralia.core.config.EpointConfig;
import com.quaralia.core.util.common.EnvConfig;
import com.quaralia.stub.StubPlugins;

public class AppManager {
    private static final AppManager instance = new AppManager();
    private Application application;

    public static AppManager getInstance() {
        return instance;
    }

    /** Opens the settings store and registers the stand-ins of the outside modules' plugins. */
    public void init(Application application) {
        this.application = application;
        EpointConfig.init(application);
        StubPlugins.register();
    }

    public Application getApplication() {
        return application;
    }

    /** Forgets the user and opens the login page named by the "login_activity" setting as a fresh task. */
    public void logout(Activity activity) {
        EnvConfig.getInstance().clearUser();
        String name = EpointConfig.get("login_activity");
        activity.startActivity(new Intent().setClassName(activity, name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }
}
