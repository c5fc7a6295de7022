/*
 * Checked exception that reports a plugin deployment failure, carrying a message, an optional
 * cause and, where known, the plugin file involved.
 */
package com.syrolix.plugins;

import java.io.File;

/**
 * Custom exception type used when a deployment error happens
 */
public class PluginDeploymentException extends Exception {

    /**
     * Stays null when the message-only or message-and-cause constructor is used, so getPluginFile
     * may return null.
     */
    private File pluginFile;


    public PluginDeploymentException(String message){
        super(message);
    }

    public PluginDeploymentException(String message, File pluginFile){
        super(message);
        this.pluginFile= pluginFile;
    }

    public PluginDeploymentException(String message, Throwable cause, File pluginFile) {
        super(message, cause);
        this.pluginFile= pluginFile;
    }

    public PluginDeploymentException(String message, Throwable cause) {
        super(message, cause);
    }

    public File getPluginFile(){
        return this.pluginFile;
    }
}
