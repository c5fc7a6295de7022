/*
 * Table model showing the recent-file list as rows of name, last-opened date and open count. The
 * list is fetched from the recent-files manager at construction and again on refresh, which also
 * notifies listeners. Clearing goes through the manager and ends in a refresh. A read failure
 * leaves an empty table instead of an error.
 */
package com.syrolix.afaire.gui.welcome;

import com.syrolix.afaire.gui.recent.RecentFile;
import com.syrolix.afaire.gui.recent.RecentFilesManager;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * TableModel handling the list of {@link RecentFile} entities.
 *
 */

public class RecentFilesTableModel extends AbstractTableModel {

	/**
	 * Column indices used by getValueAt; they must match positions in COL_NAMES.
	 */
	public static final int COLUMN_NAME		= 0;
	public static final int COLUMN_LAST		= 1;
	public static final int COLUMN_COUNT	= 2;
	
	public static final String[] COL_NAMES 	= { "Name", "Last Opened", "Times opened" };
	
	private List<RecentFile> recentFiles;
	
	public RecentFilesTableModel() {
		try {
			recentFiles = RecentFilesManager.getInstace().getRecentFiles();
		} catch (IOException e) {
			recentFiles = Collections.emptyList();
		}
	}
	
	@Override
	public int getRowCount() {
		return recentFiles.size();
	}

	@Override
	public int getColumnCount() {
		return COL_NAMES.length;
	}

	@Override
    public String getColumnName(int columnIndex) {
	    return COL_NAMES[columnIndex];
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		RecentFile recentFile = recentFiles.get(rowIndex);
		switch (columnIndex) {
		case COLUMN_NAME:
			return recentFile.getFile();

		case COLUMN_LAST:
		    return recentFile.getLast();
		    
		case COLUMN_COUNT:
		    return recentFile.getCount();

		default:
			// Any column index outside 0..2 ends here.
			throw new IllegalStateException();
		}
	}

	/**
	 * Refreshes the list of recent files.
	 */
	public void refresh() {
		try {
			recentFiles = RecentFilesManager.getInstace().getRecentFiles();
		} catch (IOException e) {
			recentFiles = Collections.emptyList();
		}
		fireTableDataChanged();
	}
	
	/**
	 * Clears all recent files from persistence.
	 */
	public void clearRecentFiles() {
	    try {
            RecentFilesManager.getInstace().clear();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "Could not clear recent files: " + e.getMessage(),
                    "Error", JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            // Runs even after the early return, so after a failed clear the table still reflects
            // what the manager now holds.
            refresh();
        }
	}
}
