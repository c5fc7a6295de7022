/*
 * Edits a task's start date with a date picker and checks the choice against the project calendar
 * when the value is read. An empty picker cancels and keeps the old date, and non-working days and
 * holidays are refused with an error. Otherwise the earliest end date from the new start is
 * counted. If the task's current end date falls before it, the user confirms whether to keep the
 * new start. Stopping or cancelling waits until the month view popup is closed, and typed text is
 * committed first.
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
import java.text.ParseException;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.jdesktop.swingx.JXDatePicker;

public class TaskStartDatePicker extends AbstractCellEditor implements TableCellEditor  {


	private static final long serialVersionUID = 1L;
	private JXDatePicker datePicker;
	private Date oldDate;
	private Project prj;
	/**
	 * Counted again each time the value is read, from the newly chosen start.
	 */
	private Date earliestEndDate;
	private Task task;

	@Override
	public Object getCellEditorValue() {
		ProjectTaskManagementServiceImpl pmgtserv = ProjectTaskManagementServiceImpl.getInstance();
		CalendarDescriptor cd = pmgtserv.getCalendarDescriptor(prj);
		ReferenceDataServiceImpl refdataServ = ReferenceDataServiceImpl.getInstance();
		Date selectedDate = datePicker.getDate();
		// The picker is empty when the cell had no date and the user picked none.
		if(selectedDate == null) {
			// no date selected: cancel and keep the old date
			cancelCellEditing();
			return oldDate;
		}
		long time = selectedDate.getTime();
		if(refdataServ.isNotWorkingDay(cd, time)) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(),
					"<html>A task can not start during a week end day or on any other non working day.<br> Therefore, the selected start date will not be applied</html>",
					"Error", JOptionPane.ERROR_MESSAGE);
			return oldDate;
		} else if(refdataServ.isHolliday(cd, time)) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(),
					"<html>A task can not start on a holiday. Therefore<br>the selected start date will not be applied.</html>",
					"Error", JOptionPane.ERROR_MESSAGE);
			return oldDate;
		}
		// check if the resulting task's length from the entered start date will 
		// outreach the current end date
		double estimatedWorkEffort = pmgtserv.computeMinimumTaskDuration(prj,task);
		Date d = datePicker.getDate();
		earliestEndDate = ReferenceDataServiceImpl.getInstance().countWorkingDays(cd, d, (int)Math.round(estimatedWorkEffort), true);
		// Example: if the task ends on the 10th and the new start gives an earliest end of the
		// 12th, the user is asked to confirm.
		if(task.getEndDate().before(earliestEndDate)) {
			int ret = JOptionPane.showConfirmDialog(MainFrame.getInstance(),
					"<html><center>The start date you have selected for is too close or after the current end date." +
							"<br>Please specify if you want the end date to be adjusted automatically.</center></html>", "Please confirm", JOptionPane.YES_NO_OPTION);
			// Yes keeps the new start; No, or closing the dialog, keeps the old date.
			if(ret == JOptionPane.YES_OPTION)
				return d;
			return oldDate;
		}
		return d;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		oldDate = (Date) value;
		prj = SelectionManager.getCurrentProjectSelection();
		task = SelectionManager.getCurrentTaskSelection();
		datePicker = new AfaireDatePicker(prj);
		datePicker.getMonthView().setShowingWeekNumber(true);
		// A null cell value leaves the picker empty.
		if(value != null) {
			datePicker.setDate((Date)value);
		}

		return datePicker;
	}

	@Override
	protected void fireEditingStopped() {
		Container parent = datePicker.getMonthView().getParent();
		// The month view's parent is its popup container. Events are ignored while it is visible,
		// and a null parent means the month view is not in a popup.
		if(parent == null || !parent.isVisible()) {
			// only once the month view popup is closed: commit the edit, then stop
			commitChange();
			super.fireEditingStopped();
		}
	}

	@Override
	protected void fireEditingCanceled() {
		Container parent = datePicker.getMonthView().getParent();
		if(parent == null || !parent.isVisible()) {
			// only once the month view popup is closed: commit the edit, then cancel
			commitChange();
			super.fireEditingCanceled();
		}
	}

	protected void commitChange() {
		// commitEdit parses the picker's editor text into its date before the stop or cancel is
		// passed on.
		try {
			datePicker.commitEdit();
		} catch (ParseException e) {
			// unparsable text: the current date is kept
		}
	}


}
