/*
 * Creates a project inside the selected portfolio, through an AutoDialog form on a fresh
 * SubProject whose start date is today. The action enables itself only while exactly one portfolio
 * is selected, following the Project selection of SelectionManager. On confirmation it passes the
 * portfolio from getCurrentProjectSelection and the edited SubProject to createSubProject.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.autoui.AutoDialog;
import com.syrolix.uitools.autoui.IntegrityException;
import com.syrolix.uitools.autoui.PanelIntegrityChecker;
import com.syrolix.uitools.autoui.validators.DataValidationException;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Creates a new project in the current project portfolio.
 */
public class NewSubPRojectAction extends AbstractAction
{
	public NewSubPRojectAction()
	{
		super("New Project");
		putValue(Action.SHORT_DESCRIPTION, "Create a new project in the portfolio");
		SelectionManager.getInstance().addListener(Project.class, new SelectionChangeListener()
		{
			public void selectionChanged(Object selection)
			{
				// The Project selection arrives as a Set. A null selection or any size other than
				// one disables the action, so actionPerformed runs with a single portfolio.
				setEnabled(selection != null && ((Set) selection).size() == 1);
			}
		});
	}

	public void actionPerformed(ActionEvent e)
	{
		Project project = SelectionManager.getCurrentProjectSelection();
		SubProject sp = new SubProject();
		sp.setStartDate(new Date());
		AutoDialog<SubProject> autoDialog = new AutoDialog<SubProject>(MainFrame.getInstance(), sp, true, new HashMap<Class, Object>(), "Create new ", new PanelIntegrityChecker<SubProject>()
		{
			public void checkIntegrity(SubProject instance) throws IntegrityException
			{
				// A name made only of spaces counts as missing, and the exception names the field
				// "name".
				if (instance.getName() == null || instance.getName().trim().length() == 0)
					throw new IntegrityException("Please specify a name", "name");
			}
		});
		autoDialog.setVisible(true);
		// A canceled dialog creates nothing; otherwise the instance read back from the dialog is
		// the one created.
		if (autoDialog.wasCanceled())
			return;
		try
		{
			ProjectTaskManagementServiceImpl.getInstance().createSubProject(project, autoDialog.getInstance());
		} catch (DataValidationException x)
		{
			// A validation failure in the service is printed and shown, and the action ends
			// without a new project.
			x.printStackTrace();
			JOptionPane.showMessageDialog(MainFrame.getInstance(), "The project could not be created: " + x.getMessage(), "Create new project", JOptionPane.ERROR_MESSAGE);
		}
	}
}
