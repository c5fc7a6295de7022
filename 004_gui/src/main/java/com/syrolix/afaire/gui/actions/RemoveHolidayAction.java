/*
 * Deletes the holiday selected in the calendar table from the current project, then reschedules
 * the project and refreshes the calendar and task tables. The table's row-selection listener
 * stores the chosen holiday descriptor, and a view-selection listener tracks whether the calendar
 * management panel is shown. Both feed validateActivation, which also needs the inherited project
 * check and a selected row. After a removal, the first remaining holiday row is selected again.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.HolidayDescriptor;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateProjectException;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.calendars.CalendarManagementPanel;
import com.syrolix.afaire.gui.views.calendars.CalendarTableModel;
import com.syrolix.afaire.gui.views.tasks.TasksView;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXTable;

@SuppressWarnings("serial")
public class RemoveHolidayAction extends AbstractProjectSelectionAction implements ListSelectionListener {

	private JXTable table;

	// the descriptor of the holiday to remove
	private HolidayDescriptor holidayDescriptor;

	public RemoveHolidayAction(JXTable parent) {
		super(parent, "Delete holiday", IconFactory.getInstance().getIcon("date_delete.png"));
		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		this.table = parent;
		holidayDescriptor = null;
		table.getSelectionModel().addListSelectionListener(this);
		
		SelectionManager.getInstance().addListener(View.class, new SelectionChangeListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void selectionChanged(Object selection) {
				if (selection == null) {
					calendarPanelVisible = false;
				} else {
					CalendarManagementPanel calendarPanel = CalendarManagementPanel.getInstance();
					Set<View> set = (Set<View>) selection;
					calendarPanelVisible = set.contains(calendarPanel);
				}
				setEnabled(validateActivation());
			}
		});
	}

	// active only when the calendar panel is visible
	private boolean calendarPanelVisible;

	@Override
	public void actionPerformed(ActionEvent e) {
		// The descriptor is set only by valueChanged, so acting with no row selected is treated as
		// a programming error.
		if (holidayDescriptor == null) {
			throw new IllegalStateException();
		}
		String holidayName = holidayDescriptor.getName();
		int result = JOptionPane.showConfirmDialog(getParent(), "Are you sure you want to remove holiday " + holidayName, "Please confirm",
				JOptionPane.YES_NO_OPTION);
		if (result != JOptionPane.YES_OPTION) return;
		// The holiday is removed and the calendar model refreshed before rescheduling, so a
		// reschedule failure leaves the holiday deleted and only reports the error.
		ProjectTaskManagementServiceImpl.getInstance().removeHoliday(getProject(), holidayDescriptor);
		CalendarTableModel.getInstance().refresh(null, true);

		// reschedule the project
		try {
			ProjectTaskManagementServiceImpl.getInstance().rescheduleProject(getProject());
			TasksView.refreshTable(null, false);
		} catch (UnableToUpdateProjectException e1) {
			JOptionPane.showMessageDialog(getParent(), "Unable to reschedule the project following thr removal of the holiday", "Unable to reschedule",
					JOptionPane.ERROR_MESSAGE);
		}

		// select the first row again
		if (CalendarTableModel.getInstance().getRowCount() != 0) {
			// Deferred to the event queue so the selection is set after the events from the
			// refresh and reschedule are handled; clearing first makes row 0 a new selection, so
			// valueChanged runs and stores that row's descriptor.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					table.getSelectionModel().clearSelection();
					table.getSelectionModel().addSelectionInterval(0, 0);
				}
			});
		}
	}

	@Override
	protected boolean validateActivation() {
		// Returns false until the constructor assigns table, which happens only after the
		// superclass constructor has run.
		if (table == null)
			return false;
		return calendarPanelVisible && super.validateActivation() && table.getSelectedRow() != -1;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting())
			return;
		int view = table.getSelectedRow();
		// With no selected row the descriptor is cleared, so a stale holiday cannot be removed.
		if (view == -1) {
			holidayDescriptor = null;
			setEnabled(false);
			return;
		}
		// The view row is mapped to a model row before indexing getContent, which matters when the
		// table is sorted.
		int model = table.convertRowIndexToModel(view);
		try {
			holidayDescriptor = (HolidayDescriptor) CalendarTableModel.getInstance().getContent().get(model);
			setEnabled(validateActivation());
		} catch (Exception e1) {
			// Any failure reading the row, such as an index outside the content or an entry that
			// is not a holiday, disables the action; the previously stored descriptor is kept.
			setEnabled(false);
		}
	}
}
