/*
 * An action that opens a .aprjx file that the user picks in the repository folder from
 * preferences. It loads the file through the inherited openProject and is bound to O with the
 * platform's command modifier. openProject is overridden to turn an IndexOutOfBoundsException into
 * an IOException with a readable message. actionPerformed shows any IOException or
 * RuntimeException in an error dialog naming the file.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.prefs.PreferencesManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Opens a project portfolio file (.aprjx) chosen by the user.
 */
public class LoadProjectAction extends AbstractProjectLoadingAction
{
	public LoadProjectAction()
	{
		// Default label "Open...".
		this("Open...");
	}

	public LoadProjectAction(String name)
	{
		super(name, null);
		putValue(Action.SHORT_DESCRIPTION, "Open a project portfolio");
		// The accelerator is stored under the custom key "CUSTOM_ACCELERATOR" rather than
		// Action.ACCELERATOR_KEY, with the modifier chosen per platform.
		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_O, Afaire.getPlatformCommandModifier()));
	}

	/**
	 * A file that holds no portfolio, as a deleted one, cannot be opened: IOException.
	 */
	@Override
	public void openProject(File file) throws IOException
	{
		try
		{
			super.openProject(file);
		} catch (IndexOutOfBoundsException ex)
		{
			// The original exception is kept as the cause, and the message appears in the dialog
			// below.
			throw new IOException("It holds no project portfolio.", ex);
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		JFileChooser chooser = new JFileChooser(PreferencesManager.getPreferences().getRepository());
		chooser.setFileFilter(new FileNameExtensionFilter("Project portfolios (*.aprjx)", "aprjx"));
		if (chooser.showOpenDialog(MainFrame.getInstance()) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		try
		{
			// On failure the dialog joins the file name with the exception's message, e.g. "It
			// holds no project portfolio."
			openProject(file);
		} catch (IOException | RuntimeException ex)
		{
			// an unreadable or foreign file leaves the current portfolio open
			JOptionPane.showMessageDialog(MainFrame.getInstance(),
					"<html>The project portfolio " + file.getName() + " could not be opened.<br>" + ex.getMessage() + "</html>",
					"Unable to load project", JOptionPane.ERROR_MESSAGE);
		}
	}
}
