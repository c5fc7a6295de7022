package com.syrolix.afaire.gui.views.calendars;

import com.syrolix.afaire.datamodel.v1.objects.HolidayDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateProjectException;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.uitools.tables.ObjectTableModel;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * the table model for the table listing the free days of a calendar
 * 
 *
 */
@SuppressWarnings("serial")
public class CalendarTableModel extends ObjectTableModel<HolidayDescriptor> {

	private static CalendarTableModel instance;

	private HolidaysTable holidaysTable;

	/** column number of the date field */
	public static final int COLUMN_DATE = 0;
	/** column number of the day type field */
	public static final int COLUMN_TYPE = 1;
	/** column number of the name field */
	public static final int COLUMN_NAME = 2;

	private Project project;

	/**
	 * get the singleton instantiated this way.
	 * 
	 * @param holidaysTable
	 *            the table on which the model will be applied
	 * @return the holidays table model
	 * 
	 * @throws IllegalStateException
	 *             if the instance was already set
	 */
	public static CalendarTableModel getInstance(HolidaysTable holidaysTable) {
		// May be called only once. HolidaysTable calls it from its constructor, so a second
		// HolidaysTable makes this throw.
		if (instance != null)
			throw new IllegalStateException(
					"CalendarTableModel was already initialized");
		instance = new CalendarTableModel(holidaysTable);
		return instance;
	}

	/**
	 * get the singleton
	 * 
	 * @return the singleton
	 * @throws IllegalStateException
	 *             if the instance was not yet initialized
	 */
	public static CalendarTableModel getInstance() {
		// Fails until a HolidaysTable has been constructed.
		if (instance == null)
			throw new IllegalStateException(
					"CalendarTableModel must be initialized first");
		return instance;
	}

	/**
	 * constructor
	 * 
	 * @param holidaysTable
	 *            the table on which the model will be applied
	 */
	private CalendarTableModel(HolidaysTable holidaysTable) {
		super(HolidayDescriptor.class);
		this.holidaysTable = holidaysTable;
	}

	/**
	 * With no project the table is empty. Each row is a new HolidayDescriptor built from the
	 * calendar entry, not the entry object itself.
	 */
	public List<HolidayDescriptor> fetchContent() {
		if (project == null)
			return new ArrayList<HolidayDescriptor>();

		List<HolidayDescriptor> result = new ArrayList<HolidayDescriptor>();
		for (HolidayDescriptor descriptor : ProjectTaskManagementServiceImpl
				.getInstance().getCalendarDescriptor(project).getHolydays())
			result.add(new HolidayDescriptor(descriptor));
		return result;
	}

	@Override
	protected boolean updateBackendData(HolidayDescriptor modelObject,
			int rowIndex) {
		// Editing a row requires a current project.
		if (project == null)
			throw new IllegalStateException();
		try {
			// The order is: save the holiday, redraw the row, reschedule, then refresh the task
			// table. If rescheduling fails, the holiday stays saved, the error dialog is shown and
			// false is returned.
			ProjectTaskManagementServiceImpl.getInstance().updateHoliday(
					project, modelObject);
			refresh(modelObject, false);
			ProjectTaskManagementServiceImpl.getInstance().rescheduleProject(
					project);
			TasksView.refreshTable(null, false);
			return true;
		} catch (UnableToUpdateProjectException e) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(),
					"There was a data validation problem: " + e.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * set the current project
	 * 
	 * @param project
	 *            the project holding the current calendar
	 */
	public void setProject(Project project) {
		this.project = project;
		refresh(null, true);
		// With no rows there is nothing to select.
		if (getContent().size() == 0)
			return;
		// Runs later on the event queue, so the first row is selected after the table has handled
		// the refresh.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				holidaysTable.getSelectionModel().clearSelection();
				holidaysTable.getSelectionModel().addSelectionInterval(0, 0);
			}
		});
	}
}
