/*
 * Builds one per-user directory path, from the user.home system property, when the class loads.
 */
package com.syrolix.afaire.datamodel.v1;

public class Registry {
	
	public static final String REGISTRY_DIR = System.getProperty("user.home")+"/.altiproject-1.0.x";
	
	
}
