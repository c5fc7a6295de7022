/*
 * Edits a task's end date with a date picker and refuses dates earlier than the task can finish.
 * When editing starts, the project and task are taken from SelectionManager, and the earliest end
 * date is counted in working days from the task's start. The picker opens on the later of the old
 * date and that earliest date. When the value is read, a non-working day or a holiday keeps the
 * old date and shows an error, and a date before the earliest end gives the earliest end with a
 * warning. Stopping or cancelling waits until the month view popup is closed.
 */
package com.syrolix.afaire.gui.views.tasks.celleditors;

import com.syrolix.afaire.datamodel.v1.objects.CalendarDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.datamodelimpl.xml.services.ReferenceDataServiceImpl;
import com.syrolix.afaire.gui.components.AfaireDatePicker;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.SelectionManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class TaskEndDatePicker extends AbstractCellEditor implements TableCellEditor  {


	private static final long serialVersionUID = 1L;
	private AfaireDatePicker datePicker;
	/**
	 * Cell value when editing started, returned whenever the chosen date is refused.
	 */
	private Date oldDate;
	private Project prj;
	private Task task;
	/**
	 * Set in getTableCellEditorComponent and used by getCellEditorValue, so an editor must be
	 * built before the value is read.
	 */
	private Date earliestEndDate;

	@Override
	public Object getCellEditorValue() {
		ProjectTaskManagementServiceImpl pmgtserv = ProjectTaskManagementServiceImpl.getInstance();
		CalendarDescriptor cd = pmgtserv.getCalendarDescriptor(prj);
		ReferenceDataServiceImpl refdataServ = ReferenceDataServiceImpl.getInstance();
		long time = datePicker.getDate().getTime();
		// The checks run in order: non-working day, then holiday, then the earliest end, and the
		// first one that matches decides. A date that is both a weekend and a holiday gets the
		// non-working-day message.
		if(refdataServ.isNotWorkingDay(cd, time)) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(),
					"<html>A task can not end during a weekend day or on any other non working day.<br>The selected end date will not be applied</html>",
					"Error", JOptionPane.ERROR_MESSAGE);
			return oldDate;
		} else if(refdataServ.isHolliday(cd, time)) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(),
					"<html>A task can not end on a holiday.<br>The selected end date will not be applied</html>",
					"Error", JOptionPane.ERROR_MESSAGE);
			return oldDate;
		}else if(time < earliestEndDate.getTime()) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(),
					"<html>The selected task which required a work effort of " + task.getPlaningData().getEstimatedWorkEffort() + " days cannot be completed by a worforce of " + task.getPlaningData().getWorkForce() +
					" <br>within the selected start date and end date. The earliest possible end date will be applied. <br>If the selected date is imperative, you should increase the work force allocated to the task and try again.</html>",
					"Warning", JOptionPane.WARNING_MESSAGE);
			return earliestEndDate;
		}


		return datePicker.getDate();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		oldDate = (Date) value;
		prj = SelectionManager.getCurrentProjectSelection();
		task = SelectionManager.getCurrentTaskSelection();
		// The minimum duration is rounded to whole days before counting, so 2.4 counts as 2 and
		// 2.5 as 3.
		double estimatedWorkEffort = ProjectTaskManagementServiceImpl.getInstance().computeMinimumTaskDuration(prj, task);
		CalendarDescriptor cd = ProjectTaskManagementServiceImpl.getInstance().getCalendarDescriptor(prj);
		// Uses the selected task and not the edited row, so the row being edited has to be the
		// current task selection.
		earliestEndDate = ReferenceDataServiceImpl.getInstance().countWorkingDays(cd, task.getStartDate().getDate(), (int)Math.round(estimatedWorkEffort), true);
		datePicker = new AfaireDatePicker(prj);
		datePicker.getMonthView().setShowingWeekNumber(true);
		// Every picker action goes through the overridden fireEditingStopped, which does nothing
		// while the month view popup is open.
		datePicker.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				fireEditingStopped();
			}
		});

		// Example: with an old date of the 10th and an earliest end of the 12th, the picker opens
		// on the 12th.
		datePicker.setDate(oldDate.after(earliestEndDate)?oldDate:earliestEndDate);
		// Gives the picker the same bound that getCellEditorValue checks again.
		datePicker.setEarliestDate(earliestEndDate);



		return datePicker;
	}

	@Override
	protected void fireEditingStopped() {
		// The month view's parent is its popup container. Events are ignored while it is visible,
		// and a null parent means the month view is not in a popup.
		Container parent = datePicker.getMonthView().getParent();
		if(parent == null || !parent.isVisible()) {
			// only once the month view popup is closed: commit the edit, then stop
			commitChange();
			super.fireEditingStopped();
		}
	}

	@Override
	protected void fireEditingCanceled() {
		// Typed text is committed even on cancel, so the picker's date matches what the user
		// entered.
		Container parent = datePicker.getMonthView().getParent();
		if(parent == null || !parent.isVisible()) {
			// only once the month view popup is closed: commit the edit, then cancel
			commitChange();
			super.fireEditingCanceled();
		}
	}

	/**
	 * commitEdit parses the picker's editor text into its date before the stop or cancel is passed
	 * on.
	 */
	protected void commitChange() {
		try {
			datePicker.commitEdit();
		} catch (ParseException e) {
			// unparsable text: the current date is kept
		}
	}


}
