package com.syrolix.afaire.datamodel.v1.services;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.MaterialUsage;
import com.syrolix.afaire.datamodel.v1.objects.ParticipationDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.PlaningData;
import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.objects.TaskStatus;
import com.syrolix.afaire.datamodel.v1.objects.WorkRate;
import com.syrolix.afaire.datamodel.v1.objects.WorkUnit;
import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.tables.TableColumnGetter;
import com.syrolix.uitools.tables.TableColumnSetter;
import com.syrolix.uitools.tables.TabularObject;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The header order must match the COLUMN_ constants: entry 0 is the flag column and entry 25 the
 * project. Columns 8–14 hold estimated values and 19–24 hold reported values, so several headers
 * repeat and are told apart only by their position.
 */
@AutoUIEditable(uiName = "Task", orderBase = 0)
@TabularObject(names = { "<html><center>!</center></html>",// $NON-NLS-1$
	"<html><center>#</center></html>",// $NON-NLS-1$
	"<html><center>Task</center></html>",// $NON-NLS-1$
	"<html><center>Project</center></html>",// $NON-NLS-1$
	"<html><center>Manager</center></html>",// $NON-NLS-1$
	"<html><center>Work Type</center></html>",// $NON-NLS-1$
	"<html><center>Status</center></html>",// $NON-NLS-1$
	"<html><center>%</center></html>",// $NON-NLS-1$
	"<html><center>Work<br>Effort</center></html>",// $NON-NLS-1$
	"<html><center>Work<br>force</center></html>",// $NON-NLS-1$
	"<html><center>Work<br>Duration</center></html>",// $NON-NLS-1$
	"<html><center>Cost of<br>Work</center></html>",// $NON-NLS-1$
	"<html><center>Cost of<br>Materials</center></html>", //$NON-NLS-1$
	"<html><center>Expenses</center></html>",// $NON-NLS-1$
	"<html><center>Total Task<br>Cost</center></html>",// $NON-NLS-1$
	"<html><center>Start date</center></html>", //$NON-NLS-1$
	"<html><center>Late</center></html>", //$NON-NLS-1$
	"<html><center>End date</center></html>", // $NON-NLS-1$
	"<html><center>Task<br>PCD</center></html>", // $NON-NLS-1$
	"<html><center>Work<br>effort</center></html>",// $NON-NLS-1$
	"<html><center>Work<br>duration</center></html>",// $NON-NLS-1$
	"<html><center>Cost of<br>Work</center></html>",// $NON-NLS-1$
	"<html><center>Cost of<br>Materials</center></html>", //$NON-NLS-1$
	"<html><center>Expenses</center></html>",// $NON-NLS-1$
	"<html><center>Total Task<br>Cost</center></html>",// $NON-NLS-1$
	"<html><center>Project</center></html>", //$NON-NLS-1$
})
public class XtendedTask {

	// Each value is a position in the names array of the TabularObject annotation. Renumbering a
	// constant without reordering that array puts data under the wrong header.
	public static final int COLUMN_FLAG = 0;
	public static final int COLUMN_TASK_ID = 1;
	public static final int COLUMN_TASK = 2;
	public static final int COLUMN_SUBPROJECT = 3;
	public static final int COLUMN_MANAGER = 4;
	public static final int COLUMN_PROFILE = 5;
	public static final int COLUMN_STATUS = 6;
	public static final int COLUMN_COMPLETION = 7;
	public static final int COLUMN_ESTIMATED_WORK_EFFORT = 8;
	public static final int COLUMN_WORK_FORCE = 9;
	public static final int COLUMN_ESTIMATED_DURATION = 10;
	public static final int COLUMN_ESTIMATED_COST_OF_WORK = 11;
	public static final int COLUMN_ESTIMATED_COST_OF_MATERIALS = 12;
	public static final int COLUMN_ESTIMATED_EXPENSES = 13;
	public static final int COLUMN_ESTIMATED_TOTAL_COST = 14;
	public static final int COLUMN_START_DATE = 15;
	public static final int COLUMN_DAYS_LATE = 16;
	public static final int COLUMN_END_DATE = 17;
	public static final int COLUMN_PCD = 18;
	public static final int COLUMN_REPORTED_WORK_EFFORT = 19;
	public static final int COLUMN_REPORTED_DURATION = 20;
	public static final int COLUMN_REPORTED_COST_OF_WORK = 21;
	public static final int COLUMN_RREPORTED_COST_OF_MATERIALS = 22;
	public static final int COLUMN_REPORTED_EXPENSES = 23;
	public static final int COLUMN_REPORTED_TOTAL_COST = 24;
	public static final int COLUMN_PROJECT = 25;

	@AutoUIEditorLabel(uiLabel = "Project: ")
	@AutoUIEditorConstraints(gridwidth = 0)
	private Project project;

	@AutoUIEditorLabel(uiLabel = "Sub Project: ")
	@AutoUIEditorConstraints(gridwidth = 0)
	private SubProject subProject;

	@AutoUIEditorLabel(uiLabel = "Task: ")
	@AutoUIEditorConstraints(gridwidth = 0)
	private Task task;

	// The manager is kept in this wrapper, not taken from the task, so the manager column setter
	// changes only this object.
	private HumanResource manager;
	// The flag is not written to the task; it exists only on this wrapper.
	private boolean flagged;

	// When above zero, this replaces the planning data's estimated duration in
	// getEstimatedDuration. That also changes getRealDuration and the hours used by
	// getEstimatedWorkCost. Zero or less falls back to the planning data.
	private double workforceEstimatedDuration;

	// The references are stored without checks. Almost every method dereferences task, and the
	// work-cost column dereferences project, so both must be non-null before the row is shown.
	public XtendedTask(Task task, Project project, SubProject subProject,
			HumanResource manager) {
		this.task = task;
		this.project = project;
		this.subProject = subProject;
		this.manager = manager;
	}

	@TableColumnGetter(columnNdx = XtendedTask.COLUMN_TASK_ID)
	public int getId() {
		return task.getId();
	}

	@TableColumnGetter(columnNdx = XtendedTask.COLUMN_TASK)
	public Task getTask() {
		return task;
	}

	@TableColumnGetter(columnNdx = XtendedTask.COLUMN_SUBPROJECT)
	public SubProject getSubProject() {
		return subProject;
	}

	public void setSubProject(SubProject subProject) {
		this.subProject = subProject;
	}

	@TableColumnGetter(columnNdx = XtendedTask.COLUMN_MANAGER)
	public HumanResource getManager() {
		return manager;
	}

	@TableColumnSetter(columnNdx = XtendedTask.COLUMN_MANAGER)
	public void setManager(HumanResource manager) {
		this.manager = manager;
	}

	@TableColumnSetter(columnNdx = XtendedTask.COLUMN_TASK)
	public void setTask(Task task) {
		this.task = task;
	}

	@TableColumnGetter(columnNdx = XtendedTask.COLUMN_FLAG)
	public boolean isFlagged() {
		return flagged;
	}

	@TableColumnSetter(columnNdx = XtendedTask.COLUMN_FLAG)
	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	@TableColumnGetter(columnNdx = XtendedTask.COLUMN_PROFILE)
	public Profile getProfile() {
		return task.getPlaningData().getProfile();
	}

	// The profile is stored first. Then the estimated duration is reset to the amount of
	// CALCULATED_WORK_UNIT, and both estimated and reported work effort are set to the amount that
	// WorkUnit.getCalculatedWorkEffortUnit gives for the new profile. Only the amounts are kept,
	// because the setters store wu.getAmount().
	@TableColumnSetter(columnNdx = XtendedTask.COLUMN_PROFILE)
	public void setProfile(Profile profile) {
		task.getPlaningData().setProfile(profile);
		setEstimatedDuratoin(WorkUnit.CALCULATED_WORK_UNIT);
		setEstimatedWorkEffort(WorkUnit
				.getCalculatedWorkEffortUnit(profile));
		setRealWorkEffort(WorkUnit
				.getCalculatedWorkEffortUnit(profile));
	}

	@TableColumnSetter(columnNdx = COLUMN_DAYS_LATE)
	public void setDaysLate(int daysLate) {
		task.setDaysLate(daysLate);
	}

	@TableColumnGetter(columnNdx = COLUMN_DAYS_LATE)
	public int getDaysLate() {
		return task.getDaysLate();
	}
	
	

	public double getWorkforceEstimatedDuration() {
		return workforceEstimatedDuration;
	}

	public void setWorkforceEstimatedDuration(double workforceEstimatedDuration) {
		this.workforceEstimatedDuration = workforceEstimatedDuration;
	}

	// The amount comes from the planning data and the label from the profile's unit short label.
	// The label is an empty string when the task has no profile.
	@TableColumnGetter(columnNdx = COLUMN_ESTIMATED_WORK_EFFORT)
	public WorkUnit getEstimatedWorkEffort() {
		PlaningData pd = task.getPlaningData();
		Profile p = pd.getProfile();
		return new WorkUnit((pd == null ? 0 : pd.getEstimatedWorkEffort()),
				(pd == null ? "" //$NON-NLS-1$
						: (p == null ? "" : p.getUnit().getShortLabel())), //$NON-NLS-1$
				false,// not needed for work effort
				false);
	}

	@TableColumnSetter(columnNdx = COLUMN_ESTIMATED_WORK_EFFORT)
	public void setEstimatedWorkEffort(WorkUnit wu) {
		task.getPlaningData().setEstimatedWorkEffort(wu.getAmount());
		task.getPlaningData().setEstimatedWorkEffort(wu.getAmount());
	}
	
	@TableColumnSetter(columnNdx = COLUMN_ESTIMATED_DURATION)
	public void setEstimatedDuratoin(WorkUnit wu) {
		task.getPlaningData().setEstimatedDuration(wu.getAmount());
	}

	// With workforceEstimatedDuration at 3.5, this returns 3.5 "d" marked true and ignores the
	// planning data. At 0 it returns the planning data's duration, with its calculated-duration
	// state as the third argument.
	@TableColumnGetter(columnNdx = COLUMN_ESTIMATED_DURATION)
	public WorkUnit getEstimatedDuration() {
		PlaningData pd = task.getPlaningData();
		if (workforceEstimatedDuration > 0)
			return new WorkUnit(workforceEstimatedDuration, "d", //$NON-NLS-1$
					true, false);
		return new WorkUnit(pd.getEstimatedDuration(), "d", //$NON-NLS-1$
				pd.isCalculatedDuration(),
				false);
	}

	// Reported duration is the estimated duration plus the task's days late. For example, 5 d
	// estimated with 2 days late gives 7 d. Days late is not range-checked here, so a negative
	// value shortens the result.
	@TableColumnGetter(columnNdx = COLUMN_REPORTED_DURATION)
	public WorkUnit getRealDuration() {
		WorkUnit estimmated = getEstimatedDuration();
		int daysLate = task.getDaysLate();
		return new WorkUnit(estimmated.getAmount() + daysLate, "d", //$NON-NLS-1$
				false, false);
	}

	@TableColumnGetter(columnNdx = COLUMN_WORK_FORCE)
	public int getWorkForce() {
		return task.getPlaningData().getWorkForce();
	}

	@TableColumnSetter(columnNdx = COLUMN_WORK_FORCE)
	public void setWorkForce(int nbr) {
		task.getPlaningData().setWorkForce(nbr);
	}

	// Returns 0 at once when there is neither a profile nor any participant. Otherwise the result
	// depends on the task's work cost type, and every rate is looked up at the task's start date.
	// The work-force map is read before any null check, so it must not be null.
	@TableColumnGetter(columnNdx = COLUMN_ESTIMATED_COST_OF_WORK)
	public double getEstimatedWorkCost() {
		Profile p = getProfile();
		Map<HumanResource, ParticipationDescriptor> forces = task
				.getWorkForce();
		if (p == null && forces.size() == 0)
			return 0;
		int hoursPerDay = project.getHoursPerDay();
		Date startDate = getStartDate();
		// The duration in days is turned into hours with the project's hours per day. For example,
		// 4 d at 8 h/day gives 32 h.
		double hoursWorked = getEstimatedDuration().getAmount()
				* project.getHoursPerDay();
		switch (task.getWorkCostType()) {
		// The cost is work effort times the profile rate. For example, 10 units at 50 gives 500.
		// Without a profile the result is 0.
		case WORK_UNIT: {
			return p == null ? 0 : getEstimatedWorkEffort()
					.getAmount() * p.getRate(startDate);
		}
		// Each participant adds either its flat cost, or its hours times its hourly rate. With no
		// profile, the hours are the task-wide hoursWorked: 32 h at 20/h adds 640 per participant.
		// With a profile, the hours are the descriptor's own working hours.
		case PER_PARTICIPANT: {
			double result = 0;
			for (Map.Entry<HumanResource, ParticipationDescriptor> entry : forces
					.entrySet()) {
				ParticipationDescriptor pd = entry.getValue();
				WorkRate wr = entry.getKey().getRate(startDate);
				if (pd.isFlatCost())
					result += pd.getFlatCost();
				else
					result += (p == null ? hoursWorked : pd
							.getWorkingnHours())
							* wr.getRate(WorkRate.Unit.HOUR, hoursPerDay);
			}
			return result;
		}
		// Any other work cost type counts as no work cost.
		default:
			return 0;
		}
	}

	// Adds each material usage's estimated cost, priced at the task's start date. An empty
	// materials list gives 0.
	@TableColumnGetter(columnNdx = COLUMN_ESTIMATED_COST_OF_MATERIALS)
	public double getEstimatedMaterialCost() {
		double sum = 0;
		Date date = task.getStartDate().getDate();
		List<MaterialUsage> materials = task.getPlaningData().getMaterials();
		for (MaterialUsage mu : materials)
			sum += mu.getEstimatedCost(date);
		return sum;
	}

	@TableColumnGetter(columnNdx = COLUMN_ESTIMATED_EXPENSES)
	public double getEstimatedExpenses() {
		return task.getPlaningData().getEstimatedExpenses();
	}

	@TableColumnSetter(columnNdx = COLUMN_ESTIMATED_EXPENSES)
	public void setEstimatedExpenses(double expenses) {
		task.getPlaningData().setEstimatedExpenses(expenses);
	}

	@TableColumnGetter(columnNdx = COLUMN_REPORTED_EXPENSES)
	public double getRealExpenses() {
		return task.getPlaningData().getRealExpenses();
	}

	@TableColumnSetter(columnNdx = COLUMN_REPORTED_EXPENSES)
	public void setRealExpenses(double expenses) {
		task.getPlaningData().setRealExpenses(expenses);
	}

	// Each part is computed again on every call, so this reflects the current planning data, rates
	// and workforce duration.
	@TableColumnGetter(columnNdx = COLUMN_ESTIMATED_TOTAL_COST)
	public double getEstimatedTotalCost() {
		return getEstimatedWorkCost() + getEstimatedMaterialCost()
				+ getEstimatedExpenses();
	}

	// The task's start date is an object wrapping a Date. setStartDate changes that object in
	// place rather than replacing it.
	@TableColumnGetter(columnNdx = COLUMN_START_DATE)
	public Date getStartDate() {
		return task.getStartDate().getDate();
	}

	@TableColumnSetter(columnNdx = XtendedTask.COLUMN_START_DATE)
	public void setStartDate(Date startDate) {
		task.getStartDate().setDate(startDate);
	}

	@TableColumnGetter(columnNdx = COLUMN_END_DATE)
	public Date getEndDate() {
		return task.getEndDate();
	}

	// Builds the unit label in the same way as the estimated work effort, but passes true as the
	// last flag, where the estimated work effort passes false.
	@TableColumnGetter(columnNdx = COLUMN_REPORTED_WORK_EFFORT)
	public WorkUnit getRealWorkEffort() {
		PlaningData pd = task.getPlaningData();
		Profile p = pd.getProfile();
		return new WorkUnit(pd == null ? 0 : pd.getRealWorkEffort(),
				(pd == null ? "" //$NON-NLS-1$
						: (p == null ? "" : p.getUnit().getShortLabel())), false, true); //$NON-NLS-1$
	}

	@TableColumnSetter(columnNdx = XtendedTask.COLUMN_REPORTED_WORK_EFFORT)
	public void setRealWorkEffort(WorkUnit wu) {
		task.getPlaningData().setRealWorkEffort(wu.getAmount());
	}

	// Unlike the estimated cost, this ignores the work cost type and the participants. It is
	// always reported effort times the profile rate at the start date, and 0 when there is no
	// profile.
	@TableColumnGetter(columnNdx = COLUMN_REPORTED_COST_OF_WORK)
	public double getRealWorkCost() {
		Profile p = getProfile();
		if (p == null)
			return 0;
		Date date = task.getStartDate().getDate();
		return getRealWorkEffort().getAmount()
				* p.getRate(date);

	}

	// Same as the estimated material cost, but adds each usage's used cost instead of its
	// estimated cost.
	@TableColumnGetter(columnNdx = COLUMN_RREPORTED_COST_OF_MATERIALS)
	public double getRealMaterialCost() {
		double sum = 0;
		Date date = task.getStartDate().getDate();
		List<MaterialUsage> materials = task.getPlaningData().getMaterials();
		for (MaterialUsage mu : materials)
			sum += mu.getUsedCost(date);
		return sum;
	}

	// Sums the three reported cost columns, each computed again on this call.
	@TableColumnGetter(columnNdx = COLUMN_REPORTED_TOTAL_COST)
	public double getRealTotalCost() {
		return getRealWorkCost() + getRealMaterialCost()
				+ getRealExpenses();
	}

	@TableColumnGetter(columnNdx = COLUMN_STATUS)
	public TaskStatus getStatus() {
		return task.getStatus();
	}

	@TableColumnSetter(columnNdx = COLUMN_STATUS)
	public void setStatus(TaskStatus status) {
		task.setStatus(status);
	}

	// Completion is passed straight to the task, and no range is enforced here.
	@TableColumnGetter(columnNdx = COLUMN_COMPLETION)
	public double getCompletion() {
		return task.getCompletion();
	}

	@TableColumnSetter(columnNdx = COLUMN_COMPLETION)
	public void setCompletion(double completion) {
		task.setCompletion(completion);
	}

	@TableColumnGetter(columnNdx = COLUMN_PROJECT)
	public Project getProject() {
		return project;
	}
	
	// The post-completion delay is stored in the planning data and shown in the "Task PCD" column.
	@TableColumnGetter(columnNdx=COLUMN_PCD)
	public int getPostCompletionDelay() {
		return task.getPlaningData().getPostCompletionDelay();
	}

	@TableColumnSetter(columnNdx=COLUMN_PCD)
	public void setPostCompletionDelay(int delay) {
		task.getPlaningData().setPostCompletionDelay(delay);
	}
}
