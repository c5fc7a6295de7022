/*
 * Saves the project to a file picked in a native AWT FileDialog, asks before overwriting an
 * existing file, and puts the file name into the main window title after a successful save. The
 * action is its own Project selection listener and stays enabled only while exactly one project is
 * selected. The demo flag changes only the menu label.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.prefs.PreferencesManager;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class SaveProjectAsAction extends AbstractAction implements SelectionChangeListener {

	/**
	 * Menu labels; TITLE_SAVE_DEFAULT is used when the action is built for the demo project.
	 */
	public static final String TITLE_SAVE_AS="Save as...";
	public static final String TITLE_SAVE_DEFAULT="Save demo project as...";

	public SaveProjectAsAction() {
		// The no-argument constructor builds the regular, non-demo action.
		this(false);
	}

	public SaveProjectAsAction(boolean demo) {
		super(demo ? TITLE_SAVE_DEFAULT : TITLE_SAVE_AS, IconFactory.getInstance().getIcon("disk.png"));
		putValue(SHORT_DESCRIPTION, "Save project to another file file.");
		// Shortcut is Insert with the platform command modifier and Shift.
		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, Afaire.getPlatformCommandModifier()|InputEvent.SHIFT_DOWN_MASK));
		SelectionManager.getInstance().addListener(Project.class, this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		File dest=null;
		try {
			// The dialog starts in the repository directory from preferences, with a name built
			// from the current project, e.g. project "Alpha" suggests "Alpha.aprjx".
			String defaultDir=PreferencesManager.getPreferences().getRepository();
			FileDialog chooser = new FileDialog(MainFrame.getInstance(), "Save project portfolio as...", FileDialog.SAVE);
			chooser.setDirectory(defaultDir);
			chooser.setFile(SelectionManager.getCurrentProjectSelection().getName()+".aprjx");
			// FileDialog is modal, so setVisible blocks until the user closes it, and the file and
			// directory can be read right after.
			chooser.setVisible(true);
			String filename=chooser.getFile();
			String dirname=chooser.getDirectory( );
			// getFile() returns null when the dialog is cancelled. dest is still null at that
			// point, so the finally block leaves the title untouched.
			if (filename==null)
				return;
			dest=new File(new File(dirname), filename);
			if (dest.exists()) {
				// confirm
				int rc=JOptionPane.showConfirmDialog(
						MainFrame.getInstance(), 
						"<html>File "+dest.getName()+" already exists.<br>Are you sure you want to overrite it?</html>", 
						"Please confirm", JOptionPane.YES_NO_CANCEL_OPTION);
				// Any answer other than Yes (No, Cancel or closing the dialog) returns without
				// saving.
				if (rc!=JOptionPane.YES_OPTION) {
					dest=null;
					return;
				}
				ProjectTaskManagementServiceImpl.getInstance().saveProject(dest);
			} else {
				ProjectTaskManagementServiceImpl.getInstance().saveProject(dest);
			}
		} catch (IOException ioup) {
			dest=null;
			JOptionPane.showMessageDialog(
					MainFrame.getInstance(), 
					ioup.getMessage(), 
					"Unable to save project", JOptionPane.ERROR_MESSAGE);
		} finally {
			// The destination is kept only when the project was saved to it; a declined overwrite
			// or a failed save clears it.
			if (dest!=null) {
				// For example, saving to "Alpha.aprjx" sets the title to the product title
				// followed by - "Alpha.aprjx".
				MainFrame.getInstance().setTitle(Afaire.getProductInfo().getTitle()+"- \""+dest.getName()+"\"");
			}
		}
	}

	@Override
	public void selectionChanged(Object newSelection) {
		Set newS=(Set)newSelection;
		// Enabled only for exactly one selected project, because the suggested file name comes
		// from the single current project; null or several projects disable it.
		setEnabled(newS!=null && newS.size()==1);
	}
}
