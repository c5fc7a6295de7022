package com.syrolix.afaire.gui.views.tasks;

import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
 * Tabellenmodell zur Anzeige der Aufgaben, die zur aktuell ausgewaehlten Aufgabe in einer abhaengigkeit stehen.
 * 
 * 
 */
public class DependentTasksTableModel extends AbstractTableModel {

	/**
	 * Singleton
	 */
	private static final DependentTasksTableModel INSTANCE = new DependentTasksTableModel();
	
	/**
	 * Spaltennamen
	 */
	final String[] COLUMN_NAMES = {"#", "Work Type", "Start date" };
	
	/**
	 * IDs
	 */
	public static final int COLUMN_ID =0;
	/**
	 * These indexes must match the order of COLUMN_NAMES and the cases in getValueAt.
	 */
	public static final int COLUMN_PROFILE = 1;
	public static final int COLUMN_STARTDATE =2; 
	
	/**
	 * Die aktuelle Master-Aufgabe
	 */
	private Task masterTask;
	
	/**
	 * Alle abhaengigen Aufgaben
	 */
	private List<Task> dependentTasks = new ArrayList<Task>();
	

	private DependentTasksTableModel() {
		
	}

	/**
	 * Spalten-Name
	 */
	public String getColumnName(int column) {
		// There is no bounds check: a column outside 0..2 throws ArrayIndexOutOfBoundsException.
		return COLUMN_NAMES[column];
	}
	
	/**
	 * Anzahl Zeilen
	 */
	public int getRowCount() {
		return dependentTasks.size();
	}

	/**
	 * Anzahl der Spalten
	 */
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}
	
	/**
	 * Get the value of a particular cell.
	 * 
	 * @param row
	 * @param column
	 * @return Object
	 */
	public Object getValueAt(int row, int column) {
		// Rows index dependentTasks directly, and a row past its size throws. A column past 2
		// yields null.
		Task task = dependentTasks.get(row);
		switch (column) {
		case COLUMN_ID:
			return task.getId();
		case COLUMN_PROFILE:
			return task.getPlaningData().getProfile();
		case COLUMN_STARTDATE:
			return task.getStartDate().getDate();
		default:
			return null;
		}
	}

	/**
	 * Lege die Aufgabe fest, fuer die die abhaengigen Aufgaben angezeigt werden.
	 * 
	 * @param task
	 */
	public void setMasterTask(Task task) {
		// Passing null clears the table, since refresh then loads no tasks.
		this.masterTask = task;
		refresh();
	}

	/**
	 * Lade die Daten neu
	 * 
	 */
	public void refresh() {
		// The list is refilled in place. One fireTableDataChanged after the fill makes listeners
		// reread all rows, including the table's select-first-row listener.
		dependentTasks.clear();
		List<Task> refreshedTasks;
		if (masterTask != null) {
			refreshedTasks = ProjectTaskManagementServiceImpl.getInstance().
				getDependentTasks(masterTask);			
		} else {
			refreshedTasks = new ArrayList<Task>();
		}
		dependentTasks.addAll(refreshedTasks);
		fireTableDataChanged();
	}

	/**
	 * Gibt die Aufgaben zurueck, die durch die angezeigten Zeilen repraesentiert
	 * werden
	 * 
	 * @param rows sind zeilenindizes
	 * @return Set
	 */
	public Set<Task> getTasks(int[] rows) {
		// Row indexes are model indexes. Duplicate indexes collapse to one task, and the set keeps
		// no row order.
		Set<Task> set = new HashSet<Task>();
		for (int i : rows) {
			Task task = dependentTasks.get(i);
			set.add(task);
		}
		return set;
	}
	
	/**
	 * Hole die Instanz.
	 * 
	 * @return DependentTasksTableModel
	 */
	public static DependentTasksTableModel getInstance() {
		return INSTANCE;
	}

	

}
