/*
 * Copies the selected sub project into the current project through the task management service,
 * refreshes the task table, and then opens the edit dialog on the copy so it can be adjusted at
 * once. The action is enabled only while the sub projects view leads the view selection and a sub
 * project is selected. Two selection listeners recompute that condition. Each of the three failure
 * kinds from the copy prints its stack trace and shows the same error dialog, and in that case no
 * copy is opened for editing.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadException;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateException;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateProjectException;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.project.SubProjectsView;
import com.syrolix.afaire.gui.views.tasks.XecutiveTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Duplicate a project configuration
 *
 */
public class DuplicateSubProjectAction  extends AbstractAction
{
	
	// shall the action be enabled ?
	private boolean panelVisible;
	
	
	/**
	 * Enablement follows two selections. A change of sub project or a change of view
	 * recomputes the full condition through validateActivation.
	 */
	public DuplicateSubProjectAction()
	{
		super("Copy Project", IconFactory.getInstance().getIcon("folder_go.png") );
		putValue(Action.SHORT_DESCRIPTION, "Create a new project and copy the work breakdown structure and configured materials from the selected one");
		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_D, Afaire.getPlatformCommandModifier()));
		SelectionManager.getInstance().addListener( SubProject.class, new SelectionChangeListener()
				{
					
					public void selectionChanged(Object selection)
					{
						setEnabled( validateActivation() );
					}
				});
		
		// panelVisible still holds its default false here, so this evaluates to false and the
		// action starts disabled until a view selection arrives.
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
					// Only the first element in the set's iteration order is tested, so the sub
					// projects view counts as shown only when it is that element.
					panelVisible = which.toArray()[0] instanceof SubProjectsView;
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
		// The sub project is read from the selection manager when the action runs rather than kept
		// in a field, which is the same source validateActivation checks.
		SubProject oldProject = (SubProject)SelectionManager.getInstance().getSelection(SubProject.class);
		try
		{
			SubProject newProject = ProjectTaskManagementServiceImpl.getInstance().cloneSubProject(SelectionManager.getCurrentProjectSelection(), oldProject);
			// The refresh is requested right after the copy is made and before the edit dialog
			// opens. Editing the copy then goes through the static method shared with the edit
			// action.
			XecutiveTableModel.getInstance().refreshLater(null,true);
			// open the newly created project to edit
			EditSubProjectAction.doEditSubProject(newProject);
		} catch (UnableToReadException x)
		{
			x.printStackTrace();
			JOptionPane.showMessageDialog(null, "Unable to copy the project: " + x.getMessage(), "Copy Project", JOptionPane.ERROR_MESSAGE);
		} catch (UnableToUpdateException x)
		{
			x.printStackTrace();
			JOptionPane.showMessageDialog(null, "Unable to copy the project: " + x.getMessage(), "Copy Project", JOptionPane.ERROR_MESSAGE);
		} catch (UnableToUpdateProjectException x)
		{
			x.printStackTrace();
			JOptionPane.showMessageDialog(null, "Unable to copy the project: " + x.getMessage(), "Copy Project", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	
}
