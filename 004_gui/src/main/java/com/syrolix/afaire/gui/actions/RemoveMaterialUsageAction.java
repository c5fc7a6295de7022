/*
 * Removes one material from the planning data of the single selected task, letting the user pick
 * it from the materials already assigned to that task. A task selection listener stores the
 * selected task set, and a view listener records whether the tasks view is visible. The action is
 * enabled only when that view is visible and exactly one task is selected. actionPerformed builds
 * the choice list, shows a selector dialog and asks the service to drop the chosen material. It
 * then refreshes the tasks table, reselects its first row and always queues a focus request back
 * to the table.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.MaterialUsage;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.uitools.autoui.ObjectSelector;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import org.jdesktop.swingx.JXTable;

public class RemoveMaterialUsageAction extends AbstractAction {

	/**
	 * Last task selection received from the selection manager, and null until one arrives.
	 */
	private Set<Task> tasks;
	JXTable parent;
	
	/**
	 * Kept in a field and registered for Task selections in the constructor.
	 */
	SelectionChangeListener tasksSelectionListener = new SelectionChangeListener() {
			@Override
			public void selectionChanged(Object arg) {
				tasks = (Set<Task>)arg;
				setEnabled(validateActivation());
			}
	};
	
	private boolean tasksPanelVisible = false;
	
	public RemoveMaterialUsageAction(JXTable parent){
		super("Remove material",IconFactory.getInstance().getIcon("brick_error.png"));
		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		// Evaluated before any listener is registered, while tasksPanelVisible is false and tasks
		// is null, so the action starts disabled.
		setEnabled(validateActivation());
		this.parent = parent;
		SelectionManager.getInstance().addListener(Task.class, this.tasksSelectionListener);
		SelectionManager.getInstance().addListener(View.class, new SelectionChangeListener() {
			@Override
			public void selectionChanged(Object arg) {
				if (arg == null)
					tasksPanelVisible = false;
				else{
					TasksView tv = TasksView.getInstance();
					Set<Object> views = (Set<Object>) arg;
					tasksPanelVisible = views.contains(tv);
				}
				setEnabled(validateActivation());
			}
		});
	}
	
	@Override
	public void actionPerformed(ActionEvent arg0) {

		try{
			// Enabling requires exactly one task, so the first array element is that task.
			Task task = (Task)this.tasks.toArray()[0];
			List<Material> assignedMaterials = new ArrayList<Material>();
			// The raw List cast lets the planning data's material list be iterated as
			// MaterialUsage elements, and each usage contributes its material, so the selector
			// offers only materials already on the task.
			for (MaterialUsage usage : (List<MaterialUsage>)(List)task.getPlaningData().getMaterials()){
				assignedMaterials.add(usage.getMaterial());
			}
			ObjectSelector dialog = new ObjectSelector(MainFrame.getInstance(), "Select Material", "Select the material you want to remove from the task.",assignedMaterials);
			dialog.setVisible(true);
			// A cancel leaves the task unchanged, and the finally block still restores focus.
			if (dialog.wasCancelled()) return;
			Material material = (Material)dialog.getSelectedOject();
			Project project = SelectionManager.getCurrentProjectSelection();
			// The whole selected set is passed, which here holds the one task.
			ProjectTaskManagementServiceImpl.getInstance().dropMaterial(project, this.tasks, material);
			TasksView.refreshTable(this.parent,false);
			// After the refresh the first row is selected again when the table still has rows, and
			// an empty table is left without a selection.
			if (this.parent.getRowCount() > 0){
				this.parent.getSelectionModel().setSelectionInterval(0, 0);
			}
		}
		finally{
			// Runs on every exit, including cancel and exceptions, queued so focus returns to the
			// table after the dialog has closed.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					parent.requestFocusInWindow();
				}
			});
		}
		
	}

	private boolean validateActivation(){
		return this.tasksPanelVisible && this.tasks != null && this.tasks.size() == 1;
	}
}
