package com.syrolix.plugins.spi;

/**
 * This is an abstract factory interface to create plugin contexts.
 *
 * @see PluginContext
 */
public interface PluginContextFactory {

    /**
     * Implementations may return a subtype that matches a plugin's SpecializedContext.
     */
    PluginContext makePluginContext();
}
