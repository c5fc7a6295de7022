package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.FloatingDate;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.services.TaskAndProject;
import com.syrolix.afaire.datamodel.v1.services.UnableToCreateTaskException;
import com.syrolix.afaire.datamodel.v1.services.XtendedTask;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.components.autouieditors.FloatingDateEditorFactory;
import com.syrolix.afaire.gui.components.autouieditors.ProjectChooserFactory;
import com.syrolix.afaire.gui.components.autouieditors.TaskPanelIntegrityChecker;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.afaire.gui.views.tasks.XecutiveTableModel;
import com.syrolix.uitools.autoui.AutoDialog;
import com.syrolix.uitools.autoui.editors.ValueEditorsRegistry;
import com.syrolix.uitools.autoui.validators.DataValidationException;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * This action refers to the creation of a new task. It will be activated as
 * soon as we are in the tasks view.
 * <p>
 * It will be disabled only if the view panel is not the tasks panel or if no
 * project is defined.
 * <p>
 */
@SuppressWarnings("serial")
public class NewTaskAction extends AbstractAction {

	// start date proposed for the new task, may be null
	private Date date;

	/**
	 * Creates the action with no proposed start date.
	 */
	public NewTaskAction() {
		this(null);
	}

	/**
	 * Creates the action and registers the listeners on view and project
	 * selection changes.
	 * 
	 */
	public NewTaskAction(Date date) {
		super("New task", IconFactory.getInstance().getIcon("page_add.png"));
		putValue(Action.SHORT_DESCRIPTION,
				"Create a new task within the currently selected project");
		putValue("CUSTOM_ACCELERATOR", KeyStroke
				.getKeyStroke(KeyEvent.VK_INSERT, 0));
		this.date = date;
		// tasksPanelVisible has already been set to false by its initializer when this runs, so
		// the action starts disabled until a view selection includes the tasks view.
		setEnabled(validateActivation());

		// plug the action to the selection change notification
		SelectionManager.getInstance().addListener(View.class,
				new SelectionChangeListener() {

					@Override
					public void selectionChanged(Object selection) {
						// A null view selection means no view is shown; otherwise the selection is
						// taken to be a set of views.
						if (selection == null)
							tasksPanelVisible = false;
						else {
							TasksView tasksPanel = TasksView.getInstance();
							@SuppressWarnings("unchecked")
							Set<View> set = (Set<View>) selection;
							tasksPanelVisible = set.contains(tasksPanel);
						}
						setEnabled(validateActivation());
					}
				});
		SelectionManager.getInstance().addListener(Project.class,
				new SelectionChangeListener() {
					@Override
					public void selectionChanged(Object selection) {
						// The selection passed in is not inspected; validateActivation reads the
						// current project again.
						setEnabled(validateActivation());
					}
				});
	}

	// enabled only if the tab panel is visible and a project is defined
	private boolean tasksPanelVisible = false;

	private boolean validateActivation() {
		return tasksPanelVisible
				&& (SelectionManager.getCurrentProjectSelection() != null);
	}

	/**
	 * Displays the create task dialog and saves the new task if the user
	 * confirmed.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// When the restrictions check reports a violation, no dialog is opened and nothing is
		// created.
		if (Afaire.violatesRestrictions("Unable to create a new task.")) {
			return;
		}
		Project project = SelectionManager.getCurrentProjectSelection();
		// The enabled state is not relied on here; a missing project still gets a warning.
		if (project == null) {
			JOptionPane
					.showMessageDialog(
							MainFrame.getInstance(),
							"Unable to create a task because no project is currently defined. Please define a project and first.",
							"Unable to create a task",
							JOptionPane.WARNING_MESSAGE);
			return;
		}

		// register the UI editors
		ValueEditorsRegistry.getInstance().registerValueEditorFactory(
				FloatingDate.class, FloatingDateEditorFactory.class);
		// Both editor factories apply only while this dialog is open and are removed right after
		// setVisible returns, which relies on the dialog blocking until it is closed.
		ValueEditorsRegistry.getInstance().registerValueEditorFactory(
				SubProject.class, ProjectChooserFactory.class);

		// prepare the edited object
		TaskAndProject taskAndProject = new TaskAndProject();
		taskAndProject.setWorkCostType(project.getWorkCostType());
		taskAndProject.setProject(getSubProjectFromSelection(SelectionManager
				.getInstance().getSelection(SubProject.class)));
		if (date != null) {
			// A proposed date becomes the start date; without one, no start date is set here.
			taskAndProject.setStartDate(new FloatingDate(date));
		}
		AutoDialog autoDialog = new AutoDialog(MainFrame.getInstance(),
				taskAndProject, true, new HashMap<String, Boolean>(),
				"Create new ", new TaskPanelIntegrityChecker());
		autoDialog.setVisible(true);

		// remove the UI editors
		ValueEditorsRegistry.getInstance().unregisterValueEditorFactory(
				FloatingDate.class);
		ValueEditorsRegistry.getInstance().unregisterValueEditorFactory(
				SubProject.class);

		if (!autoDialog.wasCanceled()) {
			try {
				TaskAndProject taskAndProject2 = (TaskAndProject) autoDialog
						.getInstance();
				// The task goes into the sub-project chosen in the dialog, which may differ from
				// the preselected one, under the selected project.
				Task task = ProjectTaskManagementServiceImpl.getInstance()
						.createTask(taskAndProject2, null,
								taskAndProject2.getProject(), project);
				XtendedTask xTask = new XtendedTask(task, project,
						taskAndProject2.getProject(), null);

				// Failures below are printed to the error stream and shown to the user in a
				// message; the table is not refreshed.
				XecutiveTableModel.getInstance().refreshLater(xTask, true);
			} catch (DataValidationException e1) {
				// TODO report the user about the problem
				e1.printStackTrace();
				JOptionPane.showMessageDialog(MainFrame.getInstance(),
						"Unable to create the task: " + e1.getMessage(),
						"Unable to create a task", JOptionPane.ERROR_MESSAGE);
			} catch (UnableToCreateTaskException e1) {
				// TODO report the user about the problem
				e1.printStackTrace();
				JOptionPane.showMessageDialog(MainFrame.getInstance(),
						"Unable to create the task: " + e1.getMessage(),
						"Unable to create a task", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Accepts null, a single SubProject or a set of them. For a set, the first element in
	 * iteration order is used; an empty set or null gives null.
	 */
	private SubProject getSubProjectFromSelection(Object selection) {
		if (selection == null)
			return null;
		if (selection instanceof SubProject)
			return (SubProject) selection;
		Set<?> set = (Set<?>) selection;
		if (set.size() == 0)
			return null;
		return (SubProject) set.toArray()[0];
	}
}
