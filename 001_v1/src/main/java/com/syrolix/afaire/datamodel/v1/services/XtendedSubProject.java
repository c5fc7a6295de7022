/*
 * Wraps a sub-project together with its end date, status, completion and costs, so that a table
 * framework can read each column through the annotated getters. The framework matches each getter
 * to a column by its COLUMN_ index. Name and start date are also editable, and their setters write
 * straight through to the wrapped sub-project. The other values are fixed when the object is
 * built. Equality and hashing both rely only on the sub-project's pk.
 */
package com.syrolix.afaire.datamodel.v1.services;

import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.objects.TaskStatus;
import com.syrolix.uitools.tables.TableColumnGetter;
import com.syrolix.uitools.tables.TableColumnSetter;
import com.syrolix.uitools.tables.TabularObject;

import java.util.Date;

/**
 * A sub-project decorated with progress and cost attributes, for tabular display
 * 
 * 
 */
@TabularObject (names = { "<html><center>Name</center></html>", // TODO: perform a real i18n
		"<html><center>Start<br>Date</center></html>", "<html><center>End<br>Date</center></html>",
		"<html><center>Status</center></html>", "<html><center>Completion</center></html>",
		"<html><center>Budgeted<br>Cost</center></html>",
		"<html><center>Running<br>Cost</center></html>" })
public class XtendedSubProject {

	// Each index must match the position of its header in the TabularObject names array; for
	// example, 3 points to the fourth header, Status.
	public static final int	COLUMN_NAME					= 0;
	public static final int	COLUMN_START_DATE			= 1;
	public static final int	COLUMN_END_DATE				= 2;
	public static final int	COLUMN_STATUS				= 3;
	public static final int	COLUMN_COMPLETION			= 4;
	public static final int	COLUMN_BUDGETED_COST		= 5;
	public static final int	COLUMN_RUNNING_COST			= 6;

	/**
	 * The encapsulated sub-project
	 */
	private SubProject subProject;

	/**
	 * The end date
	 */
	private Date 								endDate;

	/**
	 * The current status
	 */
	private TaskStatus					taskStatus;

	/**
	 * the current completion
	 */
	private double							completion;

	/**
	 * the budgeted cost
	 */
	private double								budgetedCost;

	/**
	 * The running cost
	 */
	private double							runningCost;

	/**
	 * @param sub			The encapsulated sub-project
	 * @param end			The end date
	 * @param status		The current status
	 * @param completion	The current completion
	 * @param budgetedCost	The budgeted cost
	 * @param runningCost	The running cost
	 */
	public XtendedSubProject(SubProject sub, Date end, TaskStatus status, double completion, double budgetedCost, double runningCost) {
		// Stored by reference, so the column setters below change the caller's sub-project.
		this.subProject = sub;
		this.endDate = end;
		this.taskStatus = status;
		this.completion = completion;
		this.budgetedCost = budgetedCost;
		this.runningCost = runningCost;
	}

	@TableColumnGetter(columnNdx = COLUMN_NAME)
	public String getName() {
		return subProject.getName();
	}

	@TableColumnSetter(columnNdx = COLUMN_NAME)
	public void setName(String name) {
		subProject.setName(name);
	}

	@TableColumnGetter(columnNdx = COLUMN_START_DATE)
	public Date getStartDate() {
		final Date stdate = subProject.getStartDate();
		if (stdate != null) {
			return stdate;
		}
		// A missing start date is shown as the current time. A new Date is created on each call,
		// so two reads can differ.
		return new Date();
	}

	@TableColumnSetter(columnNdx = COLUMN_START_DATE)
	public void setStartDate(Date date) {
		subProject.setStartDate(date);
	}

	// Has no column annotation, so it is not exposed as a table column.
	public String getDescription() {
		return subProject.getDescription();
	}

	@TableColumnGetter(columnNdx = COLUMN_END_DATE)
	public Date getEndDate() {
		// With no end date, the end falls back to getStartDate. It therefore also becomes the
		// current time when the start date is null.
		return endDate == null ? getStartDate() : endDate;
	}

	@TableColumnGetter(columnNdx = COLUMN_STATUS)
	public TaskStatus getTaskStatus() {
		return taskStatus;
	}

	@TableColumnGetter (columnNdx = COLUMN_COMPLETION)
	public double getCompletion() {
		return completion;
	}

	@TableColumnGetter(columnNdx = COLUMN_BUDGETED_COST)
	public double getBudgetedCost() {
		return budgetedCost;
	}

	@TableColumnGetter(columnNdx = COLUMN_RUNNING_COST)
	public double getRunningCost() {
		return runningCost;
	}

	public SubProject getSubProject() {
		return subProject;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof XtendedSubProject)) {
			return false;
		}
		// Only the pks are compared. Two wrappers of the same sub-project with different costs or
		// status are still equal.
		return ((XtendedSubProject)obj).getSubProject().getPk ().equals(subProject.getPk());
	}

	@Override
	public int hashCode() {
		// Built from the same pk as equals, so equal objects always produce equal hashes.
		return (XtendedSubProject.class.getName()+"_"+subProject.getPk()).hashCode();
	}
}
