/*
 * Provides a date picker as the editor for date cells, built fresh for the selected project with
 * week numbers shown. Editing starts on a double click. Stop or cancel is held back while the
 * month popup is open; once it closes, typed text is committed into the picker before listeners
 * are told.
 */
package com.syrolix.afaire.gui.views.tasks.celleditors;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.gui.components.AfaireDatePicker;
import com.syrolix.afaire.gui.uiservices.SelectionManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.Date;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.jdesktop.swingx.JXDatePicker;

/**
 * 
 * @ClassName: DateCellEditor
 * @Description: Date picker cell editor
 * @Filename: DateCellEditor
 *
 */
public class DateCellEditor extends AbstractCellEditor implements TableCellEditor {
	
	private static final long serialVersionUID = 1L;

	private JXDatePicker datePicker;
	
	private Date oldDate;
	
	/**
	 * reference to the project
	 */
	private Project project;
	
	/**
	 * earliest end date of a task
	 */
	private Date earliestEndDate;
	
	/**
	 * reference the the selected task
	 */
	private Task task;
	
	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue() {
		// The table reads this after editing stops, when commitChange has already pushed any typed
		// text into the picker.
		return datePicker.getDate();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		oldDate = (Date)value;
		// get the currently selected items
		project = SelectionManager.getCurrentProjectSelection();
		task = SelectionManager.getCurrentTaskSelection();
		
		
		datePicker = new AfaireDatePicker(project);
		// display weeks
		datePicker.getMonthView().setShowingWeekNumber(true);
		// Only a non-null value can be cast and shown; otherwise the picker keeps the date it was
		// built with.
		if ( value!=null) {
			datePicker.setDate((Date)value);
		}
		return datePicker;
	}
	

	@Override
	public boolean isCellEditable(EventObject anEvent) {  
		// A mouse start needs a double click, so a single click only selects; keyboard and
		// programmatic starts go to the base class.
		if ( anEvent instanceof MouseEvent) {
			return ((MouseEvent) anEvent).getClickCount()==2;
		} 
		return super.isCellEditable(anEvent);
		
	}  
	
	@Override
	protected void fireEditingCanceled() {
		// The month view's parent is its popup; while that shows, the user is still choosing, so
		// the stop or cancel is dropped and editing continues.
		Container popup = datePicker.getMonthView().getParent();
		if ( ( popup==null) || ( ! popup.isVisible())) {
			commitChange();
			super.fireEditingCanceled();
		}
	}
	
	@Override
	protected void fireEditingStopped() {
		Container popup = datePicker.getMonthView().getParent();
		if ( ( popup==null) || ( ! popup.isVisible())) {
			commitChange();
			super.fireEditingStopped();
		}
	}
	
	protected void commitChange() {
		try {
			// Turns the typed text into the picker's date; unparsable text is ignored and the last
			// valid date stays.
			datePicker.commitEdit();
		} catch (ParseException e) {
			// invalid input is ignored
		}

	}
	
}
