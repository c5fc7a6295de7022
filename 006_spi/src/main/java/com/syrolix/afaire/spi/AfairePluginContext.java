package com.syrolix.afaire.spi;

import com.syrolix.plugins.spi.LogCategory;
import com.syrolix.plugins.spi.PluginContext;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JMenu;

/**
 * Contextual information that plugins can acquire about the Afaire application that they are "plugged"
 * on.<br/>
 * The principle is indeed quite simple and allows plugin developers to have "hooks" in their plugins
 * in order to acquire additional feature that they may need. 
 * 
 *
 */
public class AfairePluginContext implements PluginContext {
	
	/**
	 * Positions used as keys for registerMenu and getMenu. The map does not check range, so any
	 * other int is accepted as well.
	 */
	public static final int MENU_FILE = 0;
	public static final int MENU_PROJECTS = 1;
	public static final int MENU_TASKS = 2;
	public static final int MENU_HR = 3;
	public static final int MENU_PROFILES = 4;
	public static final int MENU_MATERIALS = 5;
	public static final int MENU_CALENDAR = 6;
	public static final int MENU_UNITS = 7;
	public static final int MENU_VIEW = 8;
	public static final int MENU_HELP = 9;

	private Action aboutAction;
	private Action settingsAction;
	private Action exitAction;
	/**
	 * Holds one menu per position; a later registration at the same position replaces the earlier
	 * one.
	 */
	private Map<Integer, JMenu> menus;
	
	
	/**
	 * Creates a plugin context
	 * @param aboutAction action triggered by the application to show the <b>about</b> box
	 * @param settingsAction action triggered by the application to show the <b>settings</b> box
	 * @param exitAction action to exit the application
	 */
	public AfairePluginContext(Action aboutAction, Action settingsAction, Action exitAction) {
		this.aboutAction = aboutAction;
		this.settingsAction  = settingsAction;
		this.exitAction = exitAction;
		this.menus = new HashMap<Integer, JMenu>();
	}

	/* (non-Javadoc)
	 * @see com.syrolix.plugins.spi.PluginContext#log(com.syrolix.plugins.spi.LogCategory, java.lang.String)
	 */
	@Override
	public void log(LogCategory category, String message) {
		// Writes to standard output only; category must not be null, or toString throws a
		// NullPointerException.
		System.out.println(category.toString() + ":" + message);
	}

	/* (non-Javadoc)
	 * @see com.syrolix.plugins.spi.PluginContext#log(com.syrolix.plugins.spi.LogCategory, java.lang.String, java.lang.Throwable)
	 */
	@Override
	public void log(LogCategory category, String message, Throwable t) {
		System.out.println(category.toString() + ":" + message);
		// t must not be null; its stack trace follows the message on standard output.
		t.printStackTrace(System.out);
	}
	
	/**
	 * triggers the action that show the about box
	 */
	public void showAboutBox() {
		// Does nothing when no action was supplied; the action receives a null event, so it must
		// cope without one.
		if (aboutAction != null) aboutAction.actionPerformed(null);
	}
	
	/**
	 * triggers the action that show the settings box
	 */
	public void showSettings() {
		if (settingsAction != null) settingsAction.actionPerformed(null);
	}
	
	/**
	 * Allows the plugin to register as a {@link ProjectClient}<br/>
	 * <b>To Be Implemented</b>
	 * @param client implementation of the {@link ProjectClient} interface
	 */
	public void registerProjectClient(ProjectClient client) {
		// TODO implement 
	}
	
	/**
	 * Triggers the action that quits the application 
	 */
	public void quitApplication() {
		if (exitAction != null) exitAction.actionPerformed(null);
	}

	/**
	 * Registers a menu at the given position
	 * @return the menu previously registered at that position, or null
	 */
	public JMenu registerMenu(int position, JMenu extensionMenu) {
		// Returns the replaced menu, or null if the position was empty. A null menu is stored too,
		// since HashMap allows null values.
		return menus.put(position, extensionMenu);
	}
	
	
	/**
	 * @return the menu registered at the given position, or null
	 */
	public JMenu getMenu(int position) {
		return menus.get(position);
	}
}
