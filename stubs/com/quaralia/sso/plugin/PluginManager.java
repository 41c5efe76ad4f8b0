// Stand-in for the sso module's provider: init() registers its plugins as "sso.provider.<name>".
package com.quaralia.sso.plugin;

public class PluginManager {
    public void init() {
        registerPlugins();
    }

    /** The stand-in brings no plugins of its own; subclasses register theirs. */
    protected void registerPlugins() {
    }

    protected void register(String name, BasePlugin plugin) {
        com.quaralia.plugin.manager.PluginManager.getInstance().register("sso.provider." + name, plugin);
    }
}
