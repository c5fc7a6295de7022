package com.syrolix.plugins.spi;

/**
 * This abstract class defines a plugin for use in the plugin-architecture.
 *
 * <p>
 * Each plugin may customize its context, the plugin receives on initialization.
 *
 */
public abstract class Plugin<SpecializedContext extends PluginContext>{

    /**
     * Both fields are private, so subclasses reach them only through the getters.
     */
    private PluginDescriptor descriptor;
    /**
     * Status is package-private, so code in other packages can call getStatus() but cannot name
     * Plugin.Status.
     */
    private Status status;

    /**
     * Protected, so only subclasses and this package can construct a plugin; the descriptor is
     * stored as passed, with no null check.
     */
    protected Plugin(final PluginDescriptor descriptor) {
        this.descriptor = descriptor;
        // Every plugin begins UNBORN, before init has run.
        status = Status.UNBORN;
    }

    /**
     * Fetch the descriptor of this plugin.
     */
    public PluginDescriptor getDescriptor() {
        // This is the object passed to the constructor, and it is never reassigned, so it may be
        // null.
        return descriptor;
    }

    /**
     * Fetch the status of this plugin.
     */
    public Status getStatus() {
        return status;
    }

    /**
     * This methods initializes the plugin.
     *
     * <p>
     * Implementations of this method should acquire all required resources before the plugin is ready to be
     * started. At the end of this method, the plugin should be ready to be started.
     *
     * <p>If an exception is thrown in this method implementations should take care to release any resources
     * acquired.
     *
     * <p>Plugins shall be initialized using the plugin context, that is provided. This context may be customized
     * in any application specific way. At least, it is recommended to install an application specific logging
     * facade.
     *
     * @param context  The context provided to this plugin.
     * @throws PluginInitializationException
     */
    public abstract void init(SpecializedContext context) throws PluginInitializationException;

    /**
     * This method starts the plugin.
     *
     * <p> Implementations of this method should only be called after {@link #init(PluginContext)} has been
     * called.
     *
     * @throws PluginStartupException
     */
    public abstract void start() throws PluginStartupException;

    /**
     * This method shuts down the plugin.
     *
     * <p> Implementations shall cancel all resources held by this plugin, if any.
     *
     * @throws PluginShutdownException
     */
    public abstract void shutdown() throws PluginShutdownException;

    /**
     * An enumeration of possible plugin states.
     *
     */
    enum Status {
        /**
         * The plugin is in this state directly after construction.
         */
        UNBORN,
        /**
         * This is a transient state indicating that either {@link #init(PluginContext)} or {@link #start()} have been
         * called, but threw an exception.
         *
         */
        FAILED,
        /**
         * This is the stable state indicating that {@link #init(PluginContext)} has been called without a subsequent
         * call to {@link #start()} or that {@link #shutdown()} has been called.
         */
        STOPPED,
        /**
         * This is the stable state indicating that the plugin has been inited and started.
         */
        RUNNING
    };
}
