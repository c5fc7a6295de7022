/*
 * A single shared instance keeps the user's named sort configurations as an XML list, written with
 * XStream to sorters.xml in the registry directory. A built-in "Disabled" configuration serves as
 * the default and is never stored in that list. Whichever configuration is current, default or
 * saved, is what the combo model reports as selected. The combo model lists the default at index 0
 * and the saved list after it. saveAs and deleteCurrent change the list, write the file, and only
 * then notify the combo's listeners.
 */
package com.syrolix.afaire.gui.views.tasks;

import com.syrolix.afaire.datamodel.v1.Registry;
import com.syrolix.afaire.datamodel.v1.objects.SortingConfiguration;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class XecutiveSorter {

	private static final String SORTERS_FILE_PATH = Registry.REGISTRY_DIR+"/sorters.xml";
	
	private static final XecutiveSorter INSTACE = new XecutiveSorter();
	
	/**
	 * Created on first use by getXStream and reused afterwards.
	 */
	private XStream XSTREAM;
	
	private SortingConfiguration defaultConfiguration;
	
	private SortingConfiguration currentConfiguration;
	
	private List<SortingConfiguration> predefinedConfigurations;
	
	private SorterChooserComboModel sorterChooserComboModel;
	
	public static XecutiveSorter getInstace() {
		return INSTACE;
	}
	
	/**
	 * If loading fails, for instance because the file does not exist yet, the list starts empty
	 * and the constructor tries to write it. A second failure is ignored. The default
	 * configuration is set up after this step whether the load worked or not.
	 */
	private XecutiveSorter() {
		try {
			load();
		} catch (IOException ex) {
			predefinedConfigurations = new ArrayList<SortingConfiguration>();
			try {
				save();
			} catch (IOException x) {
				// unrecoverable...
			}
		}
		defaultConfiguration = new SortingConfiguration();
		defaultConfiguration.setName("Disabled");
		currentConfiguration = defaultConfiguration;
		sorterChooserComboModel = new SorterChooserComboModel();
	}

	public SortingConfiguration getDefaultConfiguration() {
		return defaultConfiguration;
	}
	
	public SortingConfiguration getCurrentConfiguration() {
		return currentConfiguration;
	}
	
	/**
	 * Exact, case-sensitive match against the saved list only, so the default's name "Disabled" is
	 * not checked here.
	 */
	public boolean isNameAvailable(String name) {
		for (int i =0; i < predefinedConfigurations.size(); ++i) {
			if (predefinedConfigurations.get(i).getName().equals(name) ) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Logs each configuration to standard output, then overwrites the file with the whole list.
	 * The writer is closed in the finally block even when serialization throws.
	 */
	public void save() throws IOException {
		for (SortingConfiguration c : predefinedConfigurations) {
			System.out.println("saving configuration = "+c.getFirstColumn()+"/"+c.getFirstDirection()+":"+c.getSecondColumn()+"/"+c.getSecondDirection());
		}
		File f = new File(SORTERS_FILE_PATH);
		FileWriter w = new FileWriter(f);
		try {
			getXStream().toXML(predefinedConfigurations,w);
		} finally {
			w.close();
		}
	}
	
	/**
	 * Saves a copy of the current configuration under the new name. If writing the file fails, the
	 * copy is removed again so the list matches the file, the exception is rethrown, and listeners
	 * are not notified.
	 */
	public SortingConfiguration saveAs(String name) throws IOException {
		if (!isNameAvailable(name)) {
			throw new IllegalStateException("Sorting configuration name already in use");
		}
		SortingConfiguration c = new SortingConfiguration(currentConfiguration);
		c.setName(name);
		predefinedConfigurations.add(c);
		try {
			save();
		} catch (IOException ex) {
			predefinedConfigurations.remove(c);
			throw ex;
		}
		sorterChooserComboModel.notifyChange();
		return c;
	}
	
	public SorterChooserComboModel getSorterChooserComboModel() {
		return sorterChooserComboModel;
	}
	
	/**
	 * Refuses to delete the default configuration. Otherwise the current entry is removed, the
	 * default becomes current, and the file is rewritten before listeners hear of the change.
	 */
	public void deleteCurrent() throws IOException {
		if (currentConfiguration == defaultConfiguration ) {
			throw new IllegalStateException("it is not possible to delete the default configuration. the UI should not permit such actions");
		}
		predefinedConfigurations.remove(currentConfiguration);
		currentConfiguration = defaultConfiguration;
		save();
		sorterChooserComboModel.notifyChange();
	}
	
	/**
	 * FileReader throws an IOException when the file is missing, and the constructor handles that
	 * case. The unchecked cast assumes the file holds a list of SortingConfiguration.
	 */
	private void load() throws IOException {
		File f = new File(SORTERS_FILE_PATH);
		FileReader r = new FileReader(f);
		try {
			predefinedConfigurations = (List<SortingConfiguration>) getXStream().fromXML(r);
		} finally {
			r.close();
		}
	}
	
	/**
	 * The aliases give the XML element names for the class and its fields. load and save both use
	 * this one instance, so the file written can be read back.
	 */
	private XStream getXStream() {
		if (XSTREAM!=null) {
			return XSTREAM;
		}
		XSTREAM = new XStream();
		XSTREAM.alias("sorting-configuration", SortingConfiguration.class);
		XSTREAM.aliasField("name", SortingConfiguration.class, "name");
		XSTREAM.aliasField("first-criteria", SortingConfiguration.class, "firstColumn");
		XSTREAM.aliasField("second-criteria", SortingConfiguration.class, "secondColumn");
		XSTREAM.aliasField("first-criteria-direction", SortingConfiguration.class, "firstDirection");
		XSTREAM.aliasField("second-criteria-direction", SortingConfiguration.class, "secondDirection");
		return XSTREAM;
	}

	class SorterChooserComboModel implements ComboBoxModel {
		
		List<ListDataListener> listeners = new ArrayList<ListDataListener>();
		
		
		public void setSelectedItem(Object o) {
			throw new IllegalStateException("uncomment he code bellow");
		}

		public Object getSelectedItem() {
			return currentConfiguration;
		}

		public int getSize() {
			// + 1 for the default configuration
			return predefinedConfigurations.size()+1;
		}

		/**
		 * Index 0 is the default, and index i is saved entry i-1. With two saved entries, the size
		 * is 3 and index 2 returns the second saved entry.
		 */
		public Object getElementAt(int index) {
			if (index==0) {
				return defaultConfiguration;
			} else {
				return predefinedConfigurations.get(index-1);
			}
		}

		public void addListDataListener(ListDataListener listener) {
			listeners.add(listener);
			
		}

		public void removeListDataListener(ListDataListener listener) {
			listeners.remove(listener);
		}
		
		/**
		 * The event covers indices 0 to the saved count. Since the combo size is the saved count
		 * plus one, that range is every row, including the default.
		 */
		public void notifyChange() {
			for (ListDataListener l : listeners ) {
				l.contentsChanged(new ListDataEvent(this,ListDataEvent.CONTENTS_CHANGED,0, predefinedConfigurations.size()));			}
		}
		
	}
	
}
