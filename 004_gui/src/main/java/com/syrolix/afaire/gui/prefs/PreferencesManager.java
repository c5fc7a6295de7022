/*
 * Keeps one cached Preferences object and stores it as XML in preferences.xml under the registry
 * directory. getPreferences reads the file the first time it is called and returns the cached
 * object after that; save replaces the cache and then rewrites the file.
 */
package com.syrolix.afaire.gui.prefs;

import com.syrolix.afaire.datamodel.v1.Registry;
import com.thoughtworks.xstream.XStream;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class PreferencesManager {

	private static final String PREFS_FILE_NAME = Registry.REGISTRY_DIR + "/preferences.xml";
	private static Preferences preferences;
	
	public static void save(Preferences prefs) throws IOException {
		// The cache is replaced before writing, so getPreferences returns prefs even if the write
		// below throws.
		preferences = prefs;
		XStream xStream = getXStream();		
		try (FileWriter writer = new FileWriter(PREFS_FILE_NAME)) {
			xStream.toXML(preferences,writer);
		}
	}

	public static Preferences getPreferences() {
		if (preferences == null) 
			try (FileReader reader = new FileReader(PREFS_FILE_NAME)) {
				preferences = (Preferences) getXStream().fromXML(reader);
			} catch (FileNotFoundException e) {
				// A missing file gives default preferences; no file is written until save is
				// called.
				preferences = new Preferences();
			} catch (IOException e) {
				// raised only when closing; the contents have already been read
			}
		return preferences;
	}

	private static XStream getXStream() {
		XStream xStream = new XStream();
		// Registers the @XStreamAlias names so both reading and writing use the element names
		// declared on Preferences.
		xStream.processAnnotations(Preferences.class);
		return xStream ;
	}
	
	
}
