package com.syrolix.plugins.spi;

/**
 * This is an interface describing basic information that each plugin should be able to provide about itself.
 *
 */
public interface PluginDescriptor {

    /**
     * The name of the plugin.
     */
    String getName();

    /**
     * The version of the plugin.
     */
    String getVersion();

    /**
     * A description of the platform, this plugin runs on.
     */
    String getPlatform();

    /**
     * The publisher of this plugin.
     */
    String getPublisher();
}
