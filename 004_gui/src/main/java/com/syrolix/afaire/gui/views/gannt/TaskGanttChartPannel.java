/*
 * Shows the selected project's tasks as bars on a Gantt chart and turns clicks on the chart into
 * task selection, editing and creation. fetchGanttTasks reads the project's extended tasks,
 * filters them through the inherited filterTasks, wraps each one in an AfaireGanttTask adapter and
 * sorts the result by start date. The tooltip builder formats those adapters as hover text. The
 * interaction listener sends clicks on bars to the tasks table and the edit action, and double
 * clicks on days to the new-task action. getEntityBounds maps a Task, or a set holding one, back
 * to the rectangle of its bar.
 */
package com.syrolix.afaire.gui.views.gannt;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.LocalDate;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.objects.TaskStatus;
import com.syrolix.afaire.datamodel.v1.objects.WorkUnit;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadTaskException;
import com.syrolix.afaire.datamodel.v1.services.XtendedTask;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.actions.EditTaskAction;
import com.syrolix.afaire.gui.actions.NewTaskAction;
import com.syrolix.afaire.gui.components.gantt.DayType;
import com.syrolix.afaire.gui.components.gantt.GanttTask;
import com.syrolix.afaire.gui.components.gantt.GanttTaskInteractionListener;
import com.syrolix.afaire.gui.components.gantt.TaskTooltipBuilder;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.tasks.TasksView;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class TaskGanttChartPannel extends AbstractGanttChartPanel<Task> {

	/**
	 * Medium date style of the default locale, used for the start and end dates in tooltips.
	 */
	private final static DateFormat SIMPLE_DATE_FORMAT = DateFormat.getDateInstance(DateFormat.MEDIUM);

	/**
	 * Static fields initialize in textual order, so this builder must stay above INSTANCE and
	 * PRINTABLE_INSTANCE; if it were moved below them, the constructor would be handed null.
	 */
	private static final TaskTooltipBuilder TASK_TOOLTIP_BUILDER = new TaskTooltipBuilder() {

		@Override
		public StringBuffer makeToolTip(GanttTask task, int completion) {
			int pcd = task.getPostCompletionDelay();
			int late = task.getLate();

			StringBuffer toolTipBuilder = new StringBuffer();
			toolTipBuilder.append("<html><table>");
			toolTipBuilder.append("<tr><td><b>Task: </b></td><td>");
			toolTipBuilder.append(task.getLabel());
			toolTipBuilder.append("</td></tr><tr><td><b>Start date: </td><td>");
			toolTipBuilder.append(SIMPLE_DATE_FORMAT.format(task.getStartDate()));
			toolTipBuilder.append("</td></tr><tr><td><b>End date: </td><td>");
			toolTipBuilder.append(SIMPLE_DATE_FORMAT.format(task.getEndDate()));
			toolTipBuilder.append("</td></tr><tr><td><b>Status: </td><td>");
			toolTipBuilder.append(task.getStatus());
			toolTipBuilder.append("</td></tr><tr><td><b>PCD: </td><td>");
			toolTipBuilder.append(pcd);
			// Unit suffix: 0 shows as a bare "0", 1 as "1 day" and 3 as "3 days".
			toolTipBuilder.append(pcd == 0 ? "" : pcd > 1 ? " days" : " day");
			toolTipBuilder.append("</td></tr><tr><td><b>Late: </td><td>");
			toolTipBuilder.append(late);
			toolTipBuilder.append(late == 0 ? "" : late > 1 ? " days" : " day");
			toolTipBuilder.append("</td></tr><tr><td><b>Completion: </td><td>");
			// completion arrives already as a percentage, so only the percent sign is added after
			// it.
			toolTipBuilder.append(completion);
			toolTipBuilder.append("%</td></tr></table>");
			toolTipBuilder.append("<hr><b>Manager:</b> ");
			toolTipBuilder.append(task.getManager());
			toolTipBuilder.append("<hr>Click to select in table.");
			toolTipBuilder.append("<br>Double click to edit.</html>");
			return toolTipBuilder;
		}
	};

	/**
	 * Two separate panels built the same way, so the one handed out for printing keeps its own
	 * state apart from the one on screen.
	 */
	private static final TaskGanttChartPannel INSTANCE = new TaskGanttChartPannel();
	
	private static final TaskGanttChartPannel PRINTABLE_INSTANCE = new TaskGanttChartPannel();

	public static TaskGanttChartPannel getInstance() {
		return INSTANCE;
	}
	
	public static TaskGanttChartPannel getPrintableInstance() {
		return PRINTABLE_INSTANCE;
	}

	public static final String GANTT_CHART_ID = "tasks";

	private TaskGanttChartPannel() {
		super(GANTT_CHART_ID, "Tasks", Task.class, TASK_TOOLTIP_BUILDER);
	}

	@Override
	protected GanttTaskInteractionListener getInteractionListener() {
		return new GanttTaskInteractionListener() {

			@Override
			public void taskRolledOver(GanttTask task, MouseEvent e) {

			}

			@Override
			public void taskDragged(GanttTask task, MouseEvent e) {
			}

			// Swing reports a double click as a click with count 1 and then count 2, so the first
			// click already selects the task. The tasks table hands a new selection on only after
			// its delay, so a double click publishes the bar's task itself before the edit runs.
			@Override
			public void taskClicked(GanttTask task, MouseEvent e) {

				// The cast expects the bar to be an AfaireGanttTask, the only GanttTask type that
				// fetchGanttTasks builds.
				TasksView.selectTask(((AfaireGanttTask) task).getTask());

				if (e.getClickCount() == 2) {
					// double click
					SelectionManager.getInstance().publishSelection(Task.class, Collections.singleton(((AfaireGanttTask) task).getTask()));
					// The edit action is run with a null event, straight after the selection above
					// has been published.
					new EditTaskAction().actionPerformed(null);
				}
			}

			@Override
			public void dayClicked(Date date, DayType dayType, MouseEvent e) {

				// Single clicks on the day grid do nothing; only the second click of a double
				// click acts.
				if (e.getClickCount() != 2) {
					return;
				}

				// Any day type other than WEEK_DAY gets a warning dialog instead of a new task.
				if (dayType != DayType.WEEK_DAY) {
					JOptionPane.showMessageDialog(MainFrame.getInstance(), "A task can only start on a working day.",
							"Unable to create a task", JOptionPane.WARNING_MESSAGE);
					return;
				}

				// The clicked date goes to the new-task action, and the check above keeps it to
				// working days.
				new NewTaskAction(date).actionPerformed(null);
			}
		};

	}

	@Override
	protected Rectangle getEntityBounds(Object entity) {
		// Accepts null, a Task, or a Set whose first element is a Task; null and an empty set have
		// no bar and give null.
		if (entity == null)
			return null;

		if (entity instanceof Set<?>) {
			if (((Set<?>) entity).size() == 0) {
				return null;
			}
		}

		// For a set with several members only the element that toArray puts first is used, and the
		// Set's iteration order decides which one that is.
		Task task = (entity instanceof Task) ? (Task) entity : (Task) ((Set<?>) entity).toArray()[0];

		// A throwaway adapter around the task in the current project, built only so the panel can
		// look up where that task's bar is drawn.
		AfaireGanttTask tshape = new AfaireGanttTask(new XtendedTask(task, SelectionManager
				.getCurrentProjectSelection(), null, null));
		return getGanttPanel().getTaskBounds(tshape);
	}

	@Override
	public String getName() {
		return "Tasks Gantt chart";
	}

	@Override
	public Icon getIcon() {
		return IconFactory.getInstance().getIcon("chart_bar.png");
	}

	@Override
	public JTable getTableToPrint() {
		return null;
	}

	/**
	 * Builds a list of gantt tasks.
	 * @return the list of gantt task of the project. Never null.
	 */
	@Override
	protected List<GanttTask> fetchGanttTasks() {
		// This list stays empty if reading fails, so callers always receive a list.
		List<GanttTask> out = new ArrayList<GanttTask>();
		// put the tasks sorted by start date
		List<XtendedTask> xTasks = null;
		try {
			xTasks = ProjectTaskManagementServiceImpl.getInstance().getAllExtendedTasks(
					SelectionManager.getCurrentProjectSelection());
			xTasks = filterTasks(xTasks);

			// Wrapping happens after filtering, so a task that is filtered out never gets a bar.
			for (XtendedTask xTask : xTasks)
				out.add(new AfaireGanttTask(xTask));
			// Earliest start date comes first; the sort is stable, so tasks with the same start
			// date keep the order the filter returned.
			Collections.sort(out, new Comparator<GanttTask>() {
				@Override
				public int compare(GanttTask o1, GanttTask o2) {
					return o1.getStartDate().compareTo(o2.getStartDate());
				}
			});
		} catch (UnableToReadTaskException e) {
			// The failure is only logged, and the method still returns normally with out.
			Logger.getLogger(TaskGanttChartPannel.class.getName()).log(Level.WARNING,
					"Unable to read the tasks of the selected project", e);
		}
		return out;
	}

	/**
	 * Ganttchart representation for tasks.
	 */
	private static class AfaireGanttTask implements GanttTask {

		/**
		 * Holds the task together with its computed schedule; every getter of the adapter reads
		 * from it.
		 */
		private final XtendedTask task;

		public AfaireGanttTask(XtendedTask task) {
			this.task = task;
		}

		@Override
		public Date getStartDate() {
			return this.task.getStartDate();
		}

		@Override
		public Date getEndDate() {
			return this.task.getEndDate();
		}

		@Override
		public String getLabel() {
			HumanResource mgr = this.task.getManager();
			// Short description with the manager's nickname appended in brackets, e.g.
			// "Design[jd]"; without a manager the label is the bare description.
			return this.task.getTask().getShortDescription() + (mgr == null ? "" : ("[" + mgr.getNickName() + "]"));
		}

		@Override
		public String getTooltip() {
			return this.task.getTask().getDescription();
		}

		@Override
		public String getManager() {
			HumanResource mgr = this.task.getManager();
			// "None" is returned when no manager is set, and it is what the tooltip's Manager line
			// then shows.
			return mgr == null ? "None" : mgr.getNickName();
		}

		@Override
		public String getId() {
			return "" + this.task.getId();
		}

		@Override
		public int getCompletion() {
			// Converts the fraction to a whole percent, truncated: 0.456 gives 45.
			return (int) (100.0 * this.task.getCompletion());
		}

		@Override
		public String getStatus() {
			return this.task.getStatus().toString();
		}

		@Override
		public boolean isCompleted() {
			return this.task.getStatus() == TaskStatus.COMPLETED;
		}

		@Override
		public Icon getIcon() {
			return null;
		}

		@Override
		public List<GanttTask> getDependents() {
			return null;
		}

		@Override
		public int getPostCompletionDelay() {
			return this.task.getPostCompletionDelay();
		}

		@Override
		public int getNotLateDaysCount() {
			// Splits the bar's calendar days between on-time and late in the ratio of estimated
			// effort to effort plus days late; with 0 days late the whole span counts as on time.
			final int days = countDatys();
			final WorkUnit eff = task.getEstimatedDuration();
			final int late = task.getDaysLate();
			return (int) (eff.getAmount() / (eff.getAmount() + late) * days);
		}

		private int countDatys() {
			// Counts calendar days from start to end with both ends included: a
			// Monday-to-Wednesday task gives 3, and an end before the start gives 0.
			int days = 0;

			Calendar c = Calendar.getInstance();
			c.setTime(task.getStartDate());

			while (LocalDate.asOf(c.getTime()).beforeOrSame(LocalDate.asOf(task.getEndDate()))) {
				c.add(Calendar.DAY_OF_YEAR, 1);
				days++;
			}

			return days;
		}

		@Override
		public int getLateDaysCount() {
			final int days = countDatys();
			final WorkUnit eff = task.getEstimatedDuration();
			final int late = task.getDaysLate();
			// Computed as the remainder of the same split, so late and not-late days always add up
			// to countDatys().
			return days - (int) (eff.getAmount() / (eff.getAmount() + late) * days);
		}

		@Override
		public int getLate() {
			return this.task.getDaysLate();
		}

		/**
		 * @return the task
		 */
		public Task getTask() {
			return this.task.getTask();
		}

	}
}
