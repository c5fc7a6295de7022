/*
 * Swing action that assigns one human resource to the first selected task. Two selection listeners
 * on SelectionManager keep the task set and the available-resource summary current, and the action
 * is enabled only while at least one task is selected. When triggered, it filters candidates by
 * the task's profile and current workforce, lets the user pick one, and lets the user edit the
 * participation in an AutoDialog. It then simulates the assignment for confirmation and assigns;
 * if the overtime check fails it removes the resource again, otherwise it reschedules the project.
 * Finally it refreshes the resource and task tables and returns focus to the parent component.
 */
package com.syrolix.afaire.gui.actions;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;
import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.ParticipationDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.ParticipationInfo;
import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.objects.WorkCostType;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.hr.AvailableHumanResourcesTableModel;
import com.syrolix.afaire.gui.views.hr.HumanResourceSummary;
import com.syrolix.afaire.gui.views.hr.HumanResourcesTable;
import com.syrolix.afaire.gui.views.hr.HumanResourcesTableModel;
import com.syrolix.afaire.gui.views.hr.ItemChooserDialog;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.uitools.autoui.AutoDialog;
import com.syrolix.uitools.autoui.validators.DataValidationException;
import com.syrolix.uitools.selectors.ItemSelector;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Display a dialog allowing to chose a participant and add her to the task
 * 
 *
 */
public class AddWorkerToTaskAction extends AbstractAction {

	// the selected tasks
	private Set<Task> tasks;
	/**
	 * Last HumanResourceSummary published by SelectionManager; it is handed to the
	 * available-resources table refresh after an assignment.
	 */
	private HumanResourceSummary availableHumanResource;
	private JComponent parent;
	
	/**
	 * Stores the selected task set and recomputes enablement; the cast relies on SelectionManager
	 * publishing a Set<Task> for Task.class.
	 */
	SelectionChangeListener tasksSelectionListener = new SelectionChangeListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void selectionChanged(Object selection) {
			tasks = (Set<Task>)selection;
			configure();
		}
	};
	
	/**
	 * Tracks the selected resource summary; it does not change enablement, but configure() is
	 * still called on each event.
	 */
	SelectionChangeListener hrSelectionListener = new SelectionChangeListener()
	{
		@Override
		public void selectionChanged(Object selection) {
			availableHumanResource = (HumanResourceSummary)selection;
			configure();
		}
	};

	private static final String MATERIAL_USAGE_TEXT = "Material usage";

	/**
	 * Constructor
	 * @param parent
	 */
	public AddWorkerToTaskAction(JComponent parent)
	{
		super("Assign to task", (IconFactory.getInstance().getIcon("user_add.png")));
		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
		putValue(SHORT_DESCRIPTION, "Assign the selected participant to work on the selected task");
		// Runs before the listeners are registered, while tasks is still null, so the action
		// starts disabled.
		configure();
		this.parent = parent;
		SelectionManager.getInstance().addListener(Task.class, tasksSelectionListener);
		SelectionManager.getInstance().addListener(HumanResourceSummary.class, hrSelectionListener);
	}
	
	@Override
	public void actionPerformed(ActionEvent p0) {
		Container topContainer = parent.getParent();
		
		// Walks up from the parent's parent to the nearest Frame or Dialog, and falls back to
		// MainFrame when the hierarchy contains neither.
		while (!(topContainer instanceof Frame) && !(topContainer instanceof Dialog) && topContainer != null)
			topContainer = topContainer.getParent();
		
		if (topContainer == null)
			topContainer = MainFrame.getInstance();
		
		Frame parentFrame = null;
		Dialog parentDialog = null;
		if (topContainer instanceof Frame)
		{
			parentFrame = (Frame)topContainer;
		}
		else
		{
			parentDialog = (Dialog)topContainer;
		}
		
		final Project currentProject = SelectionManager.getCurrentProjectSelection();
		
		// Only the first element of the selection set is used, so with several tasks selected the
		// choice follows the set's iteration order; enablement guarantees the set is not empty.
		final Task task = (Task)tasks.toArray()[0];
		
		// A task that has no profile and whose work cost is counted in work units cannot take a
		// participant, so the action stops here with an error.
		if (task.getPlaningData().getProfile() == null &&
			task.getWorkCostType() == WorkCostType.WORK_UNIT)
		{
			JOptionPane.showMessageDialog(MainFrame.getInstance(), "<html>You cannot assign a participant to a task with an undefined work type<br>and cost of work calculated in work units</html>", "Unable to assign participant", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// Display-only converter for ItemSelector: it shows each HumanResource by nickname,
		// returns null for null, and never parses text back into an object.
		ObjectConverter objectConverter = new ObjectConverter()
		{
			@Override
			public String toString(Object p0, ConverterContext p1) {
				if (p0 == null)
					return null;
				return ((HumanResource)p0).getNickName();
			}
			@Override
			public boolean supportToString(Object p0, ConverterContext p1) {
				return true;
			}
			@Override
			public Object fromString(String p0, ConverterContext p1) {
				return null;
			}
			@Override
			public boolean supportFromString(String p0, ConverterContext p1) {
				return false;
			}
		};
		
		// Candidates are the resources with the skills of the task's profile, minus those already
		// in the task's workforce. For example, three skilled resources with one already assigned
		// leave two choices; an empty result ends the action with a warning.
		List<HumanResource> validCandidates = ProjectTaskManagementServiceImpl.getInstance().getResourcesWithSkills(currentProject, task.getPlaningData().getProfile());
		validCandidates.removeAll(task.getWorkForce().keySet());
		if (validCandidates.size() == 0)
		{
			JOptionPane.showMessageDialog(MainFrame.getInstance(), "There there are no potential participants for this task", "Participants", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// A null result means the user closed the selector without choosing.
		HumanResource selectedHumanResource = (HumanResource)ItemSelector.select(MainFrame.getInstance(), validCandidates,
	    		objectConverter, "Participants", "Please select a participant to assign to the selected task");
		if (selectedHumanResource == null)
			return;
		
		final ParticipationInfo participationInfo = new ParticipationInfo();
		participationInfo.setHumanResource(selectedHumanResource);
		// Participation defaults to 1.0 before the user edits it in the dialog.
		participationInfo.setParticipation(1.0d);
		
		// Context objects for AutoDialog, keyed by type; here this is the currency of the current
		// project.
		HashMap<Class<?>, Object> objects = new HashMap<Class<?>, Object>();
		objects.put(Currency.class, SelectionManager.getCurrentProjectSelection().getCurrency());
		String title = "";
		AutoDialog autoDialog = new AutoDialog(MainFrame.getInstance(), participationInfo, false, objects, title);
		autoDialog.setVisible(true);
		
		// Cancelling, or failing validation when the edited instance is read back, ends the action
		// without changing the project.
		if (autoDialog.wasCanceled())
			return;
		
		ParticipationInfo editedParticipationInfo;
		try {
			editedParticipationInfo = (ParticipationInfo)autoDialog.getInstance();
		} catch (DataValidationException e) {
			return;
		}
		
		// The descriptor carries the edited participation as availability, along with the
		// flat-cost values from the dialog.
		final ParticipationDescriptor participationDescriptor = new ParticipationDescriptor();
		participationDescriptor.setAvailability(editedParticipationInfo.getParticipation());
		participationDescriptor.setFlatCost(editedParticipationInfo.isFlatCost());
		participationDescriptor.setFlatCost(editedParticipationInfo.getFlatCost());
		
		// simulate the participation and let the user confirm any reported issue
		String simulationInfo = 
			ProjectTaskManagementServiceImpl.getInstance().simulateParticipation(currentProject, task, selectedHumanResource, participationDescriptor);
		// A non-null simulation report lists issues to confirm. Only Yes proceeds, because
		// OK_OPTION has the same value as YES_OPTION; No, Cancel or closing the dialog abort
		// before anything is assigned.
		if (simulationInfo != null)
		{
			int confirmation = JOptionPane.showConfirmDialog(MainFrame.getInstance(), simulationInfo, "Please confirm", JOptionPane.YES_NO_CANCEL_OPTION);
			if (confirmation != JOptionPane.OK_OPTION)
				return;
		}
		
		// The assignment uses the resource from the edited info, while the simulation and the
		// overtime check use the resource picked in the selector.
		ProjectTaskManagementServiceImpl.getInstance().assignHumanResourceToTask(currentProject, task, 
				editedParticipationInfo.getHumanResource(), participationDescriptor);
		
		// The overtime check runs after the assignment, so a failure is undone by removing the
		// resource again. Only an assignment that is kept triggers the project reschedule, which
		// receives the same action event.
		if (ProjectTaskManagementServiceImpl.getInstance().checkOvertime(currentProject, task, selectedHumanResource))
		{
			JOptionPane.showMessageDialog(MainFrame.getInstance(), "<html>" + selectedHumanResource.getNickName() + " cannot be assigned to the selected task as<br>the required amount of work would exceed acceptable daily limits.</html>",
					"Unable to assign", JOptionPane.ERROR_MESSAGE);
			ProjectTaskManagementServiceImpl.getInstance().removeHumanResourceFromTask(currentProject, task, 
					selectedHumanResource, task.getPlaningData().getWorkForce());
		}
		else
		{
			RescheduleProjectAction rescheduleAction = new RescheduleProjectAction();
			rescheduleAction.actionPerformed(p0);
		}
			
		
		AvailableHumanResourcesTableModel.getInstance().refresh(availableHumanResource, true);
		// Converts the chosen resource's model row to its view row, which can differ when the
		// table is sorted or filtered, and selects it on a later event-queue pass.
		int rowNdx = HumanResourcesTableModel.getInstance().getIndexOfObject(selectedHumanResource);
		final int tableNdx = HumanResourcesTable.getInstance().convertRowIndexToView(rowNdx);
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run() {
				HumanResourcesTable.getInstance().getSelectionModel().setSelectionInterval(tableNdx, tableNdx);
			}
		});
		
		// Focus is requested now and again after queued events, so it ends on the parent once the
		// table refresh and the selection change have run.
		TasksView.refreshTable(parent, false);
		parent.requestFocusInWindow();
		
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run() {
				parent.requestFocusInWindow();
			}
		});
		
	}
	
	
	/**
	 * Shows an ItemChooserDialog of the current project's resources that have the given profile's
	 * skills, with the already attached resources passed alongside. Returns an empty list when the
	 * dialog is cancelled, otherwise the chosen items.
	 */
	private List<HumanResource> selectHumanResourceWithSkill(Profile profile, List<HumanResource> alreadyAttachedResources)
	{
		List<HumanResource> candidates = ProjectTaskManagementServiceImpl.getInstance().getResourcesWithSkills(SelectionManager.getCurrentProjectSelection(), profile);
		ItemChooserDialog<HumanResource> chooser = new ItemChooserDialog<HumanResource>(candidates, alreadyAttachedResources);
		chooser.setVisible(true);
		if (chooser.isCancelled())
			return Collections.emptyList();
		
		return chooser.getSelectedItems();
	}
	
	
	/**
	 * A null or empty task set disables the action; one or more selected tasks enable it.
	 */
	private void configure()
	{
		setEnabled(tasks != null && tasks.size() > 0);
	}
}
