/*
 * Asks for a portfolio name, builds a Project model from it and the preferences, picks its file,
 * and hands both to ProjectTaskManagementServiceImpl.createProject. The project that call returns
 * is the one installProject loads. Each early return (a canceled name, a canceled file chooser, or
 * a refused or failed overwrite) happens before anything is created. The file is recorded as
 * recent only after creation and installation both succeed. Either caught exception ends in an
 * error dialog.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.services.UnableToCreateProjectException;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.prefs.Preferences;
import com.syrolix.afaire.gui.prefs.PreferencesManager;
import com.syrolix.afaire.gui.recent.RecentFilesManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Currency;
import java.util.Date;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Creates a new project portfolio in a new .aprjx file, with the currency, hours per day and cost
 * of work of the preferences. The file goes into the preferences' repository under the
 * portfolio's name, unless the preferences ask to confirm it.
 */
public class NewProjectAction extends AbstractProjectLoadingAction
{
	public NewProjectAction()
	{
		this("New...");
	}

	public NewProjectAction(String name)
	{
		super(name, null);
		putValue(Action.SHORT_DESCRIPTION, "Create a new project portfolio");
		// The key is N with the platform's command modifier, so the combination follows the
		// platform's own convention.
		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_N, Afaire.getPlatformCommandModifier()));
	}

	public void actionPerformed(ActionEvent e)
	{
		String name = JOptionPane.showInputDialog(MainFrame.getInstance(), "Name of the new project portfolio:",
				"New project portfolio", JOptionPane.QUESTION_MESSAGE);
		// showInputDialog answers null when canceled or closed, which ends the action before
		// anything is built.
		if (name == null)
			return;
		Preferences preferences = PreferencesManager.getPreferences();
		Project model = new Project();
		model.setName(name);
		// The start date is the moment of creation and the other settings come from the
		// preferences. getDefaultCurrency must give a code that Currency.getInstance knows.
		model.setStartDate(new Date());
		model.setCurrency(Currency.getInstance(preferences.getDefaultCurrency()));
		model.setHoursPerDay(preferences.getHoursPerDay());
		model.setWorkCostType(preferences.getWorkCostType());
		// Only the file name is trimmed and the portfolio keeps the name as typed: " Mill " gives
		// the name " Mill " and the file Mill.aprjx in the repository.
		File file = new File(preferences.getRepository(), name.trim() + ".aprjx");
		if (preferences.isConfirmProjectFileName())
		{
			JFileChooser chooser = new JFileChooser(preferences.getRepository());
			chooser.setSelectedFile(file);
			if (chooser.showSaveDialog(MainFrame.getInstance()) != JFileChooser.APPROVE_OPTION)
				return;
			// The chosen file is used as it is, so it may lie outside the repository or lack the
			// .aprjx extension.
			file = chooser.getSelectedFile();
		}
		// an existing file is replaced, after the same question as Save as asks, or kept
		if (file.exists() && (JOptionPane.showConfirmDialog(MainFrame.getInstance(), "<html>File " + file.getName()
				+ " already exists.<br>Are you sure you want to overrite it?</html>", "Please confirm",
				JOptionPane.YES_NO_CANCEL_OPTION) != JOptionPane.YES_OPTION || !file.delete()))
			return;
		try
		{
			// The project is installed only once its file is created, and the path is touched in
			// the recent files only after both steps pass, so a failure leaves the recent list as
			// it was.
			Project project = ProjectTaskManagementServiceImpl.getInstance().createProject(model, file);
			installProject(project);
			RecentFilesManager.getInstace().touchFile(file.getAbsolutePath());
		} catch (UnableToCreateProjectException ex)
		{
			JOptionPane.showMessageDialog(MainFrame.getInstance(), ex.getMessage(), "Unable to create project", JOptionPane.ERROR_MESSAGE);
		} catch (IOException ex)
		{
			JOptionPane.showMessageDialog(MainFrame.getInstance(), ex.getMessage(), "Unable to create project", JOptionPane.ERROR_MESSAGE);
		}
	}
}
