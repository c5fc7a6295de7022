/*
 * Hooks the plugin into the Mac OS X application menu. On init it adds and enables the About and
 * Preferences items, then registers one listener that forwards About, Preferences and Quit events
 * to the plugin context; start and shutdown do nothing.
 */
package com.syrolix.afaire.macosxfeatures;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.syrolix.afaire.spi.AfairePlugin;
import com.syrolix.afaire.spi.AfairePluginContext;
import com.syrolix.plugins.spi.PluginDescriptor;
import com.syrolix.plugins.spi.PluginInitializationException;
import com.syrolix.plugins.spi.PluginShutdownException;
import com.syrolix.plugins.spi.PluginStartupException;

public class MacOSXFeaturesPlugin extends AfairePlugin {

	public MacOSXFeaturesPlugin(PluginDescriptor descriptor) {
		super(descriptor);
	}

	@Override
	public void init(final AfairePluginContext afairePluginContext)
			throws PluginInitializationException {
		
		Application.getApplication().addAboutMenuItem();
		Application.getApplication().setEnabledAboutMenu(true);
		
		Application.getApplication().addPreferencesMenuItem();
		Application.getApplication().setEnabledPreferencesMenu(true);

		// listen for the required events
		Application.getApplication().addApplicationListener(new ApplicationAdapter() {
			public void handleAbout(ApplicationEvent event) {
				afairePluginContext.showAboutBox();
				// Marking the event handled keeps the system's default About box from also
				// appearing.
				event.setHandled(true);
			}

			public void handlePreferences(ApplicationEvent event) {
				afairePluginContext.showSettings();
				event.setHandled(true);
			}

			public void handleQuit(ApplicationEvent event) {
				afairePluginContext.quitApplication();
				// Leaving the event unhandled refuses the system's own quit, so exiting is left to
				// quitApplication.
				event.setHandled(false);
			}
		});

		
		
	}

	public void shutdown() throws PluginShutdownException {
	}

	public void start() throws PluginStartupException {
	}

}
