/*
 * Checked exception for a failed plugin shutdown, carrying a message, an optional cause and the
 * plugin involved.
 */
package com.syrolix.plugins.spi;

/**
 * This exception is thrown if {@link Plugin#shutdown()} fails.
 *
 */
public class PluginShutdownException extends Exception {


    private Plugin plugin;

    public PluginShutdownException(String message, Plugin plugin) {
        super(message);
        this.plugin = plugin;
    }

    public PluginShutdownException(String message, Throwable cause, Plugin plugin) {
        super(message, cause);
        this.plugin = plugin;
    }

    /**
     * Returns the plugin passed to the constructor, which is stored unchecked and so may be null.
     */
    public Plugin getPlugin() {
        return plugin;
    }
}
