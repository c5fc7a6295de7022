/*
 * Swing action labelled "Clear recent files" that hands the work to the table model, which wipes
 * the stored list and reloads itself.
 */
package com.syrolix.afaire.gui.welcome;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * 
 * Allows to clear recent files from persistence.
 *
 */

public class ClearRecentFilesAction extends AbstractAction {

    private RecentFilesTableModel recentFilesTableModel;
	
	public ClearRecentFilesAction(RecentFilesTableModel recentFilesTableModel) {
	    super("Clear recent files");
        this.recentFilesTableModel = recentFilesTableModel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
        // The model shows its own error dialog and refreshes either way.
        recentFilesTableModel.clearRecentFiles();
	}

}
