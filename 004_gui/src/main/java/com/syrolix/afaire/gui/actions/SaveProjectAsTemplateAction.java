/*
 * Saves the current project as a template file chosen in a Swing JFileChooser that opens in the
 * user's home directory. When the chosen file exists, it loops on a confirmation: Yes overwrites,
 * Cancel aborts, and No reopens the chooser for another file. The action is its own Project
 * selection listener and is enabled only while a single project is selected.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class SaveProjectAsTemplateAction extends AbstractAction implements SelectionChangeListener {

	public SaveProjectAsTemplateAction() {
		// No icon is given for this action.
		super("Save template", null);
		putValue(SHORT_DESCRIPTION, "Save a project template.");
		// Shortcut is Insert with the platform command modifier and Shift.
		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, Afaire.getPlatformCommandModifier()|InputEvent.SHIFT_DOWN_MASK));
		SelectionManager.getInstance().addListener(Project.class, this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		File dest=null;
		try {
			JFileChooser chooser = new JFileChooser((String)System.getProperties().get("user.home"));
			// The suggested name is the project name plus "-template.aprjx", e.g.
			// "Alpha-template.aprjx" for project "Alpha".
			chooser.setSelectedFile(new File(SelectionManager.getCurrentProjectSelection().getName()+"-template.aprjx"));
			int rc=chooser.showSaveDialog(MainFrame.getInstance());
			if (rc==JFileChooser.APPROVE_OPTION) {
				dest=chooser.getSelectedFile();
				if (dest.exists()) {
					int confirm;
					// The loop repeats while the current file exists, the user has not answered
					// Yes, and the last chooser was approved. Answering No and then picking a new,
					// absent file leaves the loop to be saved below. Answering No and then
					// cancelling the chooser leaves the loop with nothing saved.
					do {
						// confirm
						confirm=JOptionPane.showConfirmDialog(
								MainFrame.getInstance(), 
								"<html>File "+dest.getName()+" already exists.<br>Are you sure you want to overrite it?</html>", 
								"Please confirm", JOptionPane.YES_NO_CANCEL_OPTION);
						// Cancel leaves at once, without saving and without reopening the chooser.
						if (confirm==JOptionPane.CANCEL_OPTION)
							return;
						else if (confirm==JOptionPane.YES_OPTION)
							ProjectTaskManagementServiceImpl.getInstance().saveProjectAsTemplate(dest);
						else {
							// declined : choose another file
							rc=chooser.showSaveDialog(MainFrame.getInstance());
							// If this chooser is not approved, dest keeps the old existing file,
							// but the loop ends because rc is no longer APPROVE_OPTION.
							if (rc==JFileChooser.APPROVE_OPTION) {
								dest=chooser.getSelectedFile();
							}
						}
					} while ((dest.exists()) && (confirm!=JOptionPane.YES_OPTION) && (rc==JFileChooser.APPROVE_OPTION));
					// a newly chosen file that does not exist yet is saved without confirmation
					if (!dest.exists() && confirm!=JOptionPane.YES_OPTION && rc==JFileChooser.APPROVE_OPTION)
						ProjectTaskManagementServiceImpl.getInstance().saveProjectAsTemplate(dest);
				} else {
					ProjectTaskManagementServiceImpl.getInstance().saveProjectAsTemplate(dest);
				}
			}
		} catch (IOException ioup) {
			JOptionPane.showMessageDialog(
					MainFrame.getInstance(), 
					ioup.getMessage(), 
					"Unable to save project", JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public void selectionChanged(Object newSelection) {
		Set newS=(Set)newSelection;
		// Null, an empty selection or several projects disable the action, because the template
		// name comes from a single current project.
		setEnabled(newS!=null && newS.size()==1);
	}
}
