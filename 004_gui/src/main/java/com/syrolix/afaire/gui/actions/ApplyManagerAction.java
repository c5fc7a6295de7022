/*
 * Swing action that makes a chosen human resource the manager of the currently selected task. It
 * listens to Project and View selections and is enabled only while a project is selected and the
 * active views include the tasks view. When triggered, it lists the project's human resources in
 * an ObjectSelector and sets the manager through the task management service. On later event-queue
 * passes it returns focus to the parent and refreshes the matching row of the executive table.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.services.XtendedTask;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.afaire.gui.views.tasks.XecutiveTableModel;
import com.syrolix.uitools.autoui.ObjectSelector;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class ApplyManagerAction extends AbstractAction
{
	private JComponent parent;
	
	/**
	 * Whether the tasks view is among the active views, updated on each View selection event.
	 */
	private boolean tasksPanelVisible = false;

	public ApplyManagerAction(JComponent parent)
	{
		super("Assign manager", (IconFactory.getInstance().getIcon("phone_add.png")));
		this.parent = parent;
		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_G, Afaire.getPlatformCommandModifier()));
		putValue(SHORT_DESCRIPTION, "Assign the selected participant as a manager of the selected task.");
		
		// The initial state checks only the project, so the action can start enabled before any
		// View event arrives; the listeners below then apply the full rule.
		setEnabled(SelectionManager.getCurrentProjectSelection() != null);
		SelectionManager.getInstance().addListener(Project.class, new SelectionChangeListener()
		{
			@Override
			public void selectionChanged(Object selection) {
				setEnabled(validateActivation());
			}
		});
		
		SelectionManager.getInstance().addListener(View.class, new SelectionChangeListener()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void selectionChanged(Object selection) {
				// A null View selection means there are no active views; otherwise the selection
				// is treated as a Set<View>.
				if (selection == null)
				{
					tasksPanelVisible = false;
				}
				else
				{
					TasksView panel = TasksView.getInstance();
					Set<View> activeViews = (Set<View>)selection;
					tasksPanelVisible = activeViews.contains(panel);
				}
				setEnabled(validateActivation());
			}
		});
	}
	
	private boolean validateActivation()
	{
		return tasksPanelVisible && SelectionManager.getCurrentProjectSelection() != null;
	}
	
	@Override
	public void actionPerformed(ActionEvent p0) {
		
		// Every human resource of the current project is offered, not only those already tied to
		// the task.
		List<HumanResource> managers = 
			ProjectTaskManagementServiceImpl.getInstance().findHumanResources(SelectionManager.getCurrentProjectSelection());
		
		ObjectSelector participantSelector = 
    		new ObjectSelector(parent, "Participants", "Designate a perticipant to be the manager of the selected task.", managers);
    	participantSelector.setVisible(true);
    	if (participantSelector.wasCancelled())
    		return;
    	
    	final HumanResource applyingManager = (HumanResource)participantSelector.getSelectedOject();
		
		// The task is read after the selector closes, so with no task selected the user picks a
		// manager before being told to select a task.
		final Task task = SelectionManager.getCurrentTaskSelection();

		if (task == null)
		{
			JOptionPane.showMessageDialog(parent, "Please select a task before assigning a manager", "Unable to assign manager", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		ProjectTaskManagementServiceImpl taskService = ProjectTaskManagementServiceImpl.getInstance();
		
    	taskService.setTaskManager(SelectionManager.getCurrentProjectSelection(), task, applyingManager);
    	
    	// The sub-project is looked up now so that the deferred table refresh can build its row
    	// object.
    	final SubProject sp = taskService.getSubProject(SelectionManager.getCurrentProjectSelection(), task);
		
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run() {
				ApplyManagerAction.this.parent.requestFocusInWindow();
			}
		});
		// Wraps the task, project, sub-project and new manager in an XtendedTask and passes it to
		// the executive table model's refresh.
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run() {
				XtendedTask selectedMagaer = new XtendedTask(task, SelectionManager.getCurrentProjectSelection(), sp, applyingManager);
				XecutiveTableModel.getInstance().refresh(selectedMagaer, false);
			}
		});
	}
}
