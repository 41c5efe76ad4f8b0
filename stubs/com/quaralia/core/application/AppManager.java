// Stand-in for the framework's application manager: sets up the framework stand-ins for the app.
package com.quaralia.core.application;

import android.app.Application;

import com.quaralia.core.config.EpointConfig;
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
}
