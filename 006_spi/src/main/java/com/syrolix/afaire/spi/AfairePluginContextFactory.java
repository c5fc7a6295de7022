package com.syrolix.afaire.spi;

import com.syrolix.plugins.spi.PluginContext;
import com.syrolix.plugins.spi.PluginContextFactory;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JMenu;

/**
 * Creates the {@link AfairePluginContext} attached to an {@link AfairePlugin}.<br/>
 * Since the plugin may interact with Afaire, context has to be attached to it.
 * 
 *
 */
public class AfairePluginContextFactory implements PluginContextFactory {

	private Action aboutAction;
	private Action settingsAction;
	private Action exitAction;
	private Map<Integer, JMenu> menus;

	/**
	 * Allows to create a plugin context
	 * @param aboutAction action triggered by the application to show the <b>about</b> box
	 * @param settingsAction action triggered by the application to show the <b>settings</b> box
	 * @param exitAction action to exit the application
	 */
	public AfairePluginContextFactory(Action aboutAction, Action settingsAction, Action exitAction) {
		this.aboutAction = aboutAction;
		this.settingsAction  = settingsAction;
		this.exitAction = exitAction;
		this.menus = new HashMap<Integer, JMenu>();
	}

	
	/* (non-Javadoc)
	 * @see com.syrolix.plugins.spi.PluginContextFactory#makePluginContext()
	 */
	@Override
	public PluginContext makePluginContext() {
		AfairePluginContext context;
		// Every context made by this factory gets the same three actions.
		context= new AfairePluginContext(aboutAction, settingsAction, exitAction);
		// Copies only the menus registered so far; later registrations reach only contexts made
		// afterwards. The JMenu objects themselves are shared between contexts, not copied.
		for (int i : menus.keySet()) {
			context.registerMenu(i, menus.get(i));
		}
		return context;
	}
	
	/**
	 * Registers a menu that every created context will receive at the given position
	 */
	public void registerMenu(int position, JMenu extensionMenu) {
		// Replaces any menu already held at this position for contexts made from now on.
		menus.put(position, extensionMenu);		
	}


}
