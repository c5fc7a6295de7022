/*
 * Validates a task before it is accepted: the name must be 1 to 16 characters, and a fixed start
 * date must be a working, non-holiday day in the calendar of the currently selected project. Each
 * broken rule throws an IntegrityException with an HTML message and the name of the property at
 * fault. The first failure ends the check.
 */
package com.syrolix.afaire.gui.components.autouieditors;

import com.syrolix.afaire.datamodel.v1.objects.CalendarDescriptor;
import com.syrolix.afaire.datamodel.v1.services.TaskAndProject;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.datamodelimpl.xml.services.ReferenceDataServiceImpl;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.autoui.IntegrityException;
import com.syrolix.uitools.autoui.PanelIntegrityChecker;

public class TaskPanelIntegrityChecker implements PanelIntegrityChecker<TaskAndProject> {

	public void checkIntegrity(TaskAndProject task) throws IntegrityException {
		// check the task name : cannot be empty nor too long
		String shortDesc = task.getShortDescription();
		// A 16-character name passes, and 17 characters fail with the length message.
		if (shortDesc.length() == 0) {
			throw new IntegrityException("<html>A task must have a name. Please specify one.</html>",
					"shortDescription");
		} else if (shortDesc.length() > 16) {
			throw new IntegrityException("<html>A task name cannot be longer than 16 characters.</html>",
					"shortDescription");
		}
		// check that the start date is "workable"
		CalendarDescriptor calendar = ProjectTaskManagementServiceImpl.getInstance()
				.getCalendarDescriptor(SelectionManager.getCurrentProjectSelection());
		ReferenceDataServiceImpl ref = ReferenceDataServiceImpl.getInstance();
		// A floating start date skips both calendar checks, so only the name is validated.
		if (task.getStartDate().isFloatingDate()) {
			return;
		}
		long time = task.getStartDate().getDate().getTime();
		// Non-working days are tested before holidays, so a date that is both gets the
		// non-working-day message.
		if (ref.isNotWorkingDay(calendar, time)) {
			throw new IntegrityException(
					"<html>A task can not start during a week end day or on any other non working day. Please choose a different start date.</html>",
					"startDate");
		}
		if (ref.isHolliday(calendar, time)) {
			throw new IntegrityException(
					"<html>A task can not start on a holiday. Please choose a different start date.</html>",
					"startDate");
		}

	}

}
