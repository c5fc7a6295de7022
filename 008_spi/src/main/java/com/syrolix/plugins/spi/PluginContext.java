package com.syrolix.plugins.spi;

import javax.swing.JMenu;

/**
 * A plugin context is provided to each plugin during initialization. Specific applications may customize the
 * provided interface by implementing the method {@link PluginContextFactory#makePluginContext()}.
 *
 */
public interface PluginContext {

    /**
     * This method may be called by plugin on initialization to add their menu to the plugin. I.e. this method
     * should be called within {@link Plugin#init(PluginContext)} only.
     * @param position   The slot where a new menu should be placed.
     * @param menu  The new menu.
     * @return  The replaced menu of the specified position. If null, then the position has been vacant previously.
     */
    JMenu registerMenu(int position, JMenu menu);

    /**
     * This method may be called by plug-ins after initialization to fetch the menu at a specified position. I.e.
     * this method should be called to access menu previously added via {@link #registerMenu(int, JMenu)}.
     *
     * @param position  The slot where the menu to be fetched will be placed.
     * @return  The menu at the specified position, or null if no menu has previously been placed at that position.
     */
    JMenu getMenu(int position);

    /**
     * This method is called to implement actual loggin from plugins.
     *
     * @param level  The {@link LogCategory} of the log message.
     * @param logMessage The actual log message.
     * @param t An optional throwable. If this parameter is not null, the method {@link Throwable#printStackTrace()}
     *          should be called on the provided throwable.
     */
    void log(LogCategory level, String logMessage, Throwable t);

    /**
     * This method is called to issue a log message.
     *
     * @param level  The {@link LogCategory} of the log message.
     * @param logMessage The actual log message.
     */
    void log(LogCategory level, String logMessage);
}
