package com.syrolix.afaire.spi;

import com.syrolix.plugins.spi.Plugin;
import com.syrolix.plugins.spi.PluginDescriptor;

/**
 * Abstract implementation of a basic Afaire plugin.<br/>
 * They are thought at developing all sorts of plugins for the Afaire  application (documented or
 * undocumented features) as well as providing eventually different implementation of the functionalities
 * that Afaire provides.<br/>
 *
 */
public abstract class AfairePlugin extends Plugin<AfairePluginContext> {

	/**
	 * @param descriptor the descriptor of this plugin
	 */
	protected AfairePlugin(PluginDescriptor descriptor) {
		// The type parameter ties every Afaire plugin to AfairePluginContext; the descriptor is
		// passed up unchanged.
		super(descriptor);
	}

}
