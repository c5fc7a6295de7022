/*
 * Checked exception for plugin loading failures, built from any mix of message and cause.
 */
package com.syrolix.plugins;

public class PluginLoadingException extends Exception {

    /**
     * Message and cause both stay null.
     */
    public PluginLoadingException() {
    }

    public PluginLoadingException(String message) {
        super(message);
    }

    public PluginLoadingException(String message, Throwable cause) {
        super(message, cause);
    }

    public PluginLoadingException(Throwable cause) {
        super(cause);
    }
}
