/*
 * Opens an edit dialog on the selected sub project and, when it is confirmed, saves the sub
 * project into the current project and requests a task table refresh. The dialog work lives in the
 * static doEditSubProject, so it can also be started on a sub project created elsewhere, as the
 * copy action does. Enablement needs both a selected sub project and the sub projects view among
 * the shown views. panelVisible carries the view part between listener calls.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.project.SubProjectsView;
import com.syrolix.afaire.gui.views.tasks.XecutiveTableModel;
import com.syrolix.uitools.autoui.AutoDialog;
import com.syrolix.uitools.autoui.IntegrityException;
import com.syrolix.uitools.autoui.PanelIntegrityChecker;
import com.syrolix.uitools.autoui.validators.DataValidationException;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Edit a project configuration
 *
 */
public class EditSubProjectAction  extends AbstractAction
{

	// shall the action be enabled ?
	private boolean panelVisible;


	/**
	 * Enablement follows two selections. A change of sub project enables the action when
	 * something is selected and the view is shown. A change of view recomputes the full condition.
	 */
	public EditSubProjectAction()
	{
		super("Edit Project", IconFactory.getInstance().getIcon("folder_edit.png") );
		putValue(Action.SHORT_DESCRIPTION, "Edit the selected project");
		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, Afaire.getPlatformCommandModifier()));
		SelectionManager.getInstance().addListener( SubProject.class, new SelectionChangeListener()
				{

					public void selectionChanged(Object selection)
					{
						// Uses the selection passed in rather than querying the selection manager,
						// so a null selection disables the action even while the view is shown.
						setEnabled(panelVisible && selection != null);
					}
				});

		// panelVisible is still false, so the action starts disabled.
		setEnabled( validateActivation() );

		SelectionManager.getInstance().addListener( View.class, new SelectionChangeListener()
		{

			public void selectionChanged(Object selection)
			{
				if (selection==null)
					panelVisible = false;
				else
				{
					@SuppressWarnings("unchecked")
					Set	which = (Set)selection;
					// Every element of the view set is tested; an empty set means hidden.
					panelVisible = false;
					// The view may sit at any position. For example, a set holding another view
					// and the sub projects view marks the panel visible.
					for (Object o : which)
						if (o instanceof SubProjectsView)
							panelVisible = true;
				}
				setEnabled( validateActivation() );
			}
		});
	}

	private boolean validateActivation()
	{
		return panelVisible && SelectionManager.getInstance().getSelection(SubProject.class)!=null;
	}



	public void actionPerformed(ActionEvent e)
	{
		SubProject sp = (SubProject)SelectionManager.getInstance().getSelection(SubProject.class);
		doEditSubProject(sp);
	}

	/**
	 * Opens the dialog to edit the provided sub project
	 * @param sp the sub project to edit
	 */
	public static void doEditSubProject(SubProject sp)
	{
		
		// The sub project itself is handed to the dialog, and the confirmed instance from
		// getInstance is what gets saved.
		AutoDialog<SubProject> autoDialog = new AutoDialog<SubProject>(MainFrame.getInstance(), sp, true, new HashMap<Class, Object>(), "Edit ", new PanelIntegrityChecker<SubProject>()
		{

			public void checkIntegrity(SubProject instance) throws IntegrityException
			{
				// A missing or blank name is refused; for example "  " trims to length zero and is
				// reported against the name field.
				if (instance.getName()==null || instance.getName().trim().length()==0)
					throw new IntegrityException("Please specify a name", "name");
			}
		});
		autoDialog.setVisible(true);
		if (!autoDialog.wasCanceled())
		{
			try
			{
				SubProject selectedSP = (SubProject)autoDialog.getInstance();
				ProjectTaskManagementServiceImpl.getInstance().updateSubProject(SelectionManager.getCurrentProjectSelection(), selectedSP);
				// Saving comes before the refresh request. A DataValidationException skips both
				// and is shown in a dialog with its message.
				XecutiveTableModel.getInstance().refreshLater(null, true);
			} catch (DataValidationException x1)
			{
				//TODO handle exceptions
				x1.printStackTrace();
				JOptionPane.showMessageDialog(null, x1.getMessage(), "Edit Project", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

}
