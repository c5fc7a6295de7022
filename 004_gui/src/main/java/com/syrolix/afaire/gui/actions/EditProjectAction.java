/*
 * Opens a dialog on the single selected project so its properties can be edited, with a currency
 * editor registered while the dialog is shown. It then saves the result through updateProject and
 * refreshes the task table. Enablement combines the project selection, which the action receives
 * as its own listener, with whether the sub projects view is among the shown views. A cancelled
 * dialog saves nothing, and each of the two failure kinds shows its own error message.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.RepositoryDescriptor;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateProjectException;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.components.autouieditors.CurrencyEditorFactory;
import com.syrolix.afaire.gui.components.autouieditors.ProjectPanelIntegrityChecker;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.project.SubProjectsView;
import com.syrolix.afaire.gui.views.tasks.XecutiveTableModel;
import com.syrolix.uitools.autoui.AutoDialog;
import com.syrolix.uitools.autoui.editors.ValueEditorsRegistry;
import com.syrolix.uitools.autoui.validators.DataValidationException;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Currency;
import java.util.HashMap;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Open a dialog for editing the properties of a project
 *
 */
public class EditProjectAction extends AbstractAction implements SelectionChangeListener
{

	// shall the action be enabled ?
	private Set<Project> selectedProjects;

	/**
	 * Set by the view listener when the sub projects view singleton is in the view selection;
	 * false until one arrives.
	 */
	private boolean projectsPaneVisible = false;


	public EditProjectAction()
	{
		super("Edit project portfolio", IconFactory.getInstance().getIcon("building_edit.png") );
		putValue(Action.SHORT_DESCRIPTION, "Edit the current project portfolio.");
		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, (Afaire.getPlatformCommandModifier()|InputEvent.SHIFT_DOWN_MASK)));
		// Project selections arrive at selectionChanged below and view selections at the anonymous
		// listener. Both recompute enablement through validateActivation.
		SelectionManager.getInstance().addListener( Project.class, this);
		SelectionManager.getInstance().addListener( View.class, new SelectionChangeListener()
		{

			public void selectionChanged(Object selection)
			{
				if (selection==null)
					projectsPaneVisible = false;
				else
				{
					SubProjectsView tv = SubProjectsView.getInstance();
					@SuppressWarnings("unchecked")
					Set sel = (Set)selection;
					projectsPaneVisible = sel.contains(tv);
				}
				setEnabled( validateActivation() );
			}
		});
	}



	public void actionPerformed(ActionEvent e)
	{
		// Enablement requires exactly one selected project, so the first array element is that
		// project.
		final Project selectedProject  = (Project)selectedProjects.toArray()[0];
		// Registered before the dialog is built, which happens in setVisible. The unregister calls
		// follow the modal dialog, so this registration is in effect only while it is open.
		ValueEditorsRegistry.getInstance().registerValueEditorFactory(Currency.class, CurrencyEditorFactory.class);
		AutoDialog<Project> autoDialog = new AutoDialog<Project>(MainFrame.getInstance(), selectedProject, false, new HashMap<Class, Object>(), "Edit ",new ProjectPanelIntegrityChecker());
		autoDialog.setVisible(true);
		// Both unregister calls run whether the dialog was confirmed or cancelled, before the
		// result is checked.
		ValueEditorsRegistry.getInstance().unregisterValueEditorFactory(RepositoryDescriptor.class);
		ValueEditorsRegistry.getInstance().unregisterValueEditorFactory(Currency.class);
		if (!autoDialog.wasCanceled())
		{
			try
			{
				// The dialog's instance is what gets saved. A DataValidationException raised
				// anywhere in this block is reported as a validation error rather than a technical
				// one.
				Project instance = autoDialog.getInstance();
				ProjectTaskManagementServiceImpl.getInstance().updateProject(instance);
				// The task table is refreshed only after a successful save; either failure skips
				// it.
				XecutiveTableModel.getInstance().refresh(null,false);
			} catch (DataValidationException x)
			{
				JOptionPane.showMessageDialog(MainFrame.getInstance(), "A data validation error made it impossible to update the project: " + x.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			} catch (UnableToUpdateProjectException x)
			{
				JOptionPane.showMessageDialog(MainFrame.getInstance(), "A technical error made it impossible to update the project: " + x.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public void selectionChanged(Object selection)
	{
		// Kept as given, null included, and validateActivation treats null as no project selected.
		selectedProjects = (Set<Project>)selection;
		setEnabled( validateActivation() );
	}

	private boolean validateActivation()
	{
		return projectsPaneVisible && selectedProjects!=null && selectedProjects.size()==1;
	}


}
