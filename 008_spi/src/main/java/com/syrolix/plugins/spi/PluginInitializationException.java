package com.syrolix.plugins.spi;

/**
 * This class is used to indicate problems during initialization of a plugin. See also
 * {@link Plugin#init(PluginContext)}.
 *
 */
public class PluginInitializationException extends Exception {

    /**
     * This is the plugin that failed. The raw Plugin type accepts any context specialization, and
     * it is stored with no null check.
     */
    private Plugin plugin;

    public PluginInitializationException(String message, Plugin plugin) {
        super(message);
        this.plugin = plugin;
    }

    /**
     * The cause stays reachable through getCause().
     */
    public PluginInitializationException(String message, Throwable cause, Plugin plugin) {
        super(message, cause);
        this.plugin = plugin;
    }

    public Plugin getPlugin() {
        return plugin;
    }
}
