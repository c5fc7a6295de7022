/*
 * Deletes the selected tasks one at a time after a single confirmation. When a deletion leaves a
 * task's project with no tasks, the user is also asked whether to delete that project; if they
 * agree, the default project is opened. Every exception is stored against its task and shown
 * together in one error dialog. The class listens to the Task selection itself, and an anonymous
 * listener tracks whether the Tasks view is visible; both update the enabled state through
 * validateActivation.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.services.UnableToDeleteProjectException;
import com.syrolix.afaire.datamodel.v1.services.UnableToDeleteTaskException;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadProjectException;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadTaskException;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.afaire.gui.views.tasks.XecutiveTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class DeleteTaskAction extends AbstractAction implements SelectionChangeListener {
	
	// The tasks that are currently selected in the tasks table
	private Set <Task> selectedTasks;
	// Is the Task View currently visible
	private boolean tasksPanelVisible = false; 

	
	public DeleteTaskAction() {
        super("Delete task",IconFactory.getInstance().getIcon("page_delete.png"));
        putValue(Action.SHORT_DESCRIPTION, "Delete the task that is currently selected in the table bellow.");
    	putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE ,0));
    	SelectionManager.getInstance().addListener(Task.class, this);
		SelectionManager.getInstance().addListener(View.class, new SelectionChangeListener () {

			public void selectionChanged(Object selectedObject) {
				if (selectedObject == null) {
					tasksPanelVisible = false;
				} else {
					View tasksView = TasksView.getInstance();
					tasksPanelVisible = ((Set) selectedObject).contains(tasksView);
				}
	    		setEnabled (validateActivation());				
			}
			
		});
		
	}

	public void actionPerformed(ActionEvent evt) {
    	// Guards invocation with nothing selected by showing a warning and deleting nothing.
    	if (selectedTasks==null || selectedTasks.size()==0) {
    		JOptionPane.showMessageDialog(MainFrame.getInstance(), "Unable to delete tasks because none is selected. Please select the task(s) you want to delete and try again!", "An error has occured", JOptionPane.WARNING_MESSAGE);
    		return;
    	}
    	// Keyed by task, so each failing task appears once, with the first exception that stopped
    	// its processing.
    	Map <Task, Exception> errorsCatched = new HashMap <Task, Exception> ();
    	String question = "Are you sure you want to delete the selected task"+(selectedTasks.size()>1 ? "s" : "")+"?";
    	if (JOptionPane.showConfirmDialog(MainFrame.getInstance(), question, "Please confirm", JOptionPane.YES_NO_OPTION)==0) {
    		for (Task task:selectedTasks) {
        		try {
        			// The project is read before the task is deleted, so it is still known for the
        			// empty-project check that follows.
        			Project project = ProjectTaskManagementServiceImpl.getInstance().readProject(task);
        			ProjectTaskManagementServiceImpl.getInstance().deleteTask(task);
        			// Counted after the deletion: a project whose only task was just deleted
        			// yields 0 and triggers the extra question.
        			if (ProjectTaskManagementServiceImpl.getInstance().getAllTasks(project).size()==0) {
        				if (JOptionPane.showConfirmDialog(MainFrame.getInstance(), "Project "+project.getName()+" has no tasks. Should it be deleted as well?", "Please confirm", JOptionPane.YES_NO_OPTION)==0) {
        					// A failure here is recorded against the task, even though that task
        					// was already deleted.
        					ProjectTaskManagementServiceImpl.getInstance().deleteProject(project);
        					Afaire.openDefaultProject();
        				}
        			}
        		} catch (UnableToDeleteTaskException e) {
        			errorsCatched.put(task, e);
        		} catch (UnableToReadTaskException e) {
        			errorsCatched.put(task, e);
				} catch (UnableToDeleteProjectException e) {
					errorsCatched.put(task, e);
				} catch (UnableToReadProjectException e) {
					errorsCatched.put(task, e);
				}
        	}
    	}
    	// The map stays empty when the user declines, so no error dialog appears then.
    	if (errorsCatched .size()>0) {
			boolean hasItems = errorsCatched.size()>1;
			String title = "An error has occured";
			String message = "It was not possible to delete the following task"+(hasItems ? "s due the following errors:" : "");
			// Each error is also printed as a stack trace; the order follows the HashMap, not the
			// selection.
			for (Task task: errorsCatched.keySet()) {
				message= message+"\n"+task.getDescription()+" - "+(errorsCatched.get(task)).getMessage();  
				errorsCatched.get(task).printStackTrace();
			}
			JOptionPane.showMessageDialog(MainFrame.getInstance(), message , title, JOptionPane.ERROR_MESSAGE);
    	}
		// Runs in every path after the initial guard, including when the user declines.
		XecutiveTableModel.getInstance().refresh(null, true);
    }

	@SuppressWarnings("unchecked")
	public void selectionChanged(Object selectedObject) {
		// A null selection disables the action and leaves the current name unchanged.
		selectedTasks = (Set) selectedObject;
		setEnabled(validateActivation());
		if (selectedTasks!=null) {
			// Any size other than 1, including 0, gives the plural name.
			putValue(Action.NAME, selectedTasks.size()==1 ? "Delete task" : "Delete tasks") ;
		}
	}

	/**
	 * Needs both the Tasks view visible and at least one selected task.
	 */
	private boolean validateActivation () {
		return tasksPanelVisible && (selectedTasks!=null && selectedTasks.size()>0);
	}

}
