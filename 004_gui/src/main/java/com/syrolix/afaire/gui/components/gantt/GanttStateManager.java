/*
 * Keeps one process-wide store of Gantt view settings in an XML file in the registry directory.
 * init must be called once before getInstance; it builds the instance, which loads the file at
 * once, and a second call throws. Callers change a GanttState fetched by chart id, then call save,
 * which rewrites the whole container.
 */
package com.syrolix.afaire.gui.components.gantt;

import com.syrolix.afaire.datamodel.v1.Registry;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GanttStateManager {

	private static final String PREFS_FILE_NAME = Registry.REGISTRY_DIR + "/gantt-state.xml";

	private static GanttStateManager INSTANCE;
	private static File file;
	private GanttStateContainer state;


	public static void init() {
		file = new File(PREFS_FILE_NAME);

		if (INSTANCE != null) throw new IllegalStateException ("GanttStateManager already initialized");
		INSTANCE = new GanttStateManager();
	}

	public static GanttStateManager getInstance() {
		if (INSTANCE == null) throw new IllegalStateException ("GanttStateManager was not initialized");
		return INSTANCE;
	}

	private GanttStateManager() {
		load();
	}

	/**
	 * If the file can't be opened for writing, the settings stay in memory only and no error
	 * reaches the caller.
	 */
	public void save() {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			getXStream().toXML(state, fos);
		}
		catch (FileNotFoundException ignored) {}
		finally {
			if (fos != null) try {fos.close();}catch(IOException ig){}
		}
	}

	/**
	 * A missing file yields fresh defaults for both charts.
	 */
	public void load() {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			state = (GanttStateContainer) getXStream().fromXML(fis);
		}
		catch (FileNotFoundException e) {
			state = new GanttStateContainer();
		}
		finally {
			if (fis!=null) try {fis.close();}catch(IOException ig){}
		}
	}

	/**
	 * A new XStream is built per call; processing the container's annotations maps the aliased
	 * element names onto these classes.
	 */
	private static XStream getXStream() {
    	XStream xstream = new XStream();
    	xstream.processAnnotations(GanttStateContainer.class);
    	return xstream;
    }

	public GanttState getState(String ganttId) {
		return state.getState(ganttId);
	}


	@XStreamAlias("gantt-preferences")
	public static class GanttStateContainer {
		@XStreamAlias("projects")
		private GanttState projectsGanttState;
		@XStreamAlias("tasks")
		private GanttState tasksGanttState;

		public GanttStateContainer() {
			tasksGanttState = new GanttState();
			projectsGanttState = new GanttState();
		}

		/**
		 * Only "tasks" and "projects" are accepted; any other id throws IllegalStateException.
		 */
		public GanttState getState (String ganttId) {
			if (ganttId.equals("tasks")) return tasksGanttState;
			else if (ganttId.equals("projects")) return projectsGanttState;
			else throw new IllegalStateException();
		}
	}
}
