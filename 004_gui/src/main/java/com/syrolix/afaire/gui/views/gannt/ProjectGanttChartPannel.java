/*
 * Shows the sub-projects of the selected project as Gantt bars. Class loading builds two panels,
 * one for display and one for printing, and each registers its own listeners through the
 * superclass constructor. fetchGanttTasks wraps every extended sub-project in SubProjectGanttTask
 * and sorts the bars by start date. getEntityBounds maps a selected sub-project, or the first one
 * in a selected set, to its bar by matching primary keys. A click selects the sub-project in the
 * sub-projects view, and a double click opens its editor.
 */
package com.syrolix.afaire.gui.views.gannt;

import com.syrolix.afaire.datamodel.v1.objects.LocalDate;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.objects.TaskStatus;
import com.syrolix.afaire.datamodel.v1.services.XtendedSubProject;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.actions.EditSubProjectAction;
import com.syrolix.afaire.gui.components.gantt.DayType;
import com.syrolix.afaire.gui.components.gantt.GanttTask;
import com.syrolix.afaire.gui.components.gantt.GanttTaskInteractionListener;
import com.syrolix.afaire.gui.components.gantt.TaskTooltipBuilder;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.project.SubProjectsView;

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

import javax.swing.Icon;
import javax.swing.JTable;

/**
 * Gannt chart panel displaying the sub-projects of the current project.
 * 
 */
public class ProjectGanttChartPannel extends AbstractGanttChartPanel<SubProject> {

	/**
	 * A medium-style date shared by every tooltip the builder produces.
	 */
	private static final DateFormat SIMPLE_DATE_FORMAT = DateFormat.getDateInstance(DateFormat.MEDIUM);
	/**
	 * The builder receives completion as a whole percentage and appends the percent sign itself;
	 * the label, dates and status come from the task.
	 */
	private static final TaskTooltipBuilder TASK_TOOLTIP_BUILDER = new TaskTooltipBuilder() {
		public StringBuffer makeToolTip(GanttTask task, int completion) {
			StringBuffer buf = new StringBuffer();
			buf.append("<html><table>");
			buf.append("<tr><td><b>Project: </b></td><td>");
			buf.append(task.getLabel());
			buf.append("</td></tr>");
			buf.append("<tr><td><b>Start date: </td><td>");
			buf.append(SIMPLE_DATE_FORMAT.format(task.getStartDate()));
			buf.append("</td></tr>");
			buf.append("<tr><td><b>End date: </td><td>");
			buf.append(SIMPLE_DATE_FORMAT.format(task.getEndDate()));
			buf.append("</td></tr>");
			buf.append("<tr><td><b>Status: </td><td>");
			buf.append(task.getStatus());
			buf.append("</td></tr>");
			// completion percence 
			buf.append("<tr><td><b>Completion: </td><td>");
			buf.append(completion);
			buf.append("%</td></tr>");
			buf.append("</table>");
			buf.append("<hr>Click to select in table.");
			buf.append("<br>Double click to edit.");
			buf.append("</html>");
			return buf;
		}
	};

	/**
	 * The tooltip builder and date format are declared above, so both are already set when these
	 * constructors run. GANTT_CHART_ID is a compile-time constant and is inlined.
	 */
	private final static ProjectGanttChartPannel PRINTABLE_INSTANCE = new ProjectGanttChartPannel();
	private final static ProjectGanttChartPannel INSTANCE = new ProjectGanttChartPannel();

	public static final String GANTT_CHART_ID = "projects";

	public static ProjectGanttChartPannel getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns a separate instance used for printing.
	 */
	public static ProjectGanttChartPannel getPrintableInstance() {
		return PRINTABLE_INSTANCE;
	}

	private ProjectGanttChartPannel() {
		super(GANTT_CHART_ID, "Projects", SubProject.class, TASK_TOOLTIP_BUILDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("synthetic-access")
	protected GanttTaskInteractionListener getInteractionListener() {
		return new GanttTaskInteractionListener() {
			/**
			 * {@inheritDoc}
			 */
			public void taskRolledOver(GanttTask task, MouseEvent e) {
			}

			/**
			 * {@inheritDoc}
			 */
			public void taskDragged(GanttTask task, MouseEvent e) {
			}

			/**
			 * {@inheritDoc}
			 */
			public void taskClicked(GanttTask task, MouseEvent e) {
				// The cast holds because every bar in this chart comes from fetchGanttTasks, which
				// creates only SubProjectGanttTask instances.
				XtendedSubProject prj = ((SubProjectGanttTask)task).getProject();
				SubProjectsView.selectProject(prj);
				// Each click selects the project first, so by the time the click count reaches 2
				// the clicked sub-project is already the selection.
				if (e.getClickCount() == 2) {
					new EditSubProjectAction().actionPerformed(null);
				}
			}

			public void dayClicked(Date date, DayType type, MouseEvent e) { 
			}
		};
	}
	
	@Override
	protected Rectangle getEntityBounds(Object o) {
		if (o == null) {
			return null;
		}
		// An empty selection set has no element to scroll to.
		if (o instanceof Set && ((Set) o).size() == 0) {
			return null;
		}
		SubProject p = null;
		if (o instanceof SubProject) {
			p = (SubProject) o;
		} else { // a set of selected sub-projects
			// For a set, the element that comes first in toArray order decides where the view
			// scrolls.
			p = (SubProject) (((Set) o).toArray())[0];
		}
		// find the matching extended sub-project
		List<XtendedSubProject> xprojects = (List<XtendedSubProject>) (List) ProjectTaskManagementServiceImpl.getInstance()
				.getExtendedSubProjects(SelectionManager.getCurrentProjectSelection());
		XtendedSubProject theOne = null;
		// The loop does not stop at the first match, so if two keys are equal the last one wins.
		for (XtendedSubProject cprj : xprojects) {
			if (cprj.getSubProject().getPk().equals(p.getPk())) {
				theOne = cprj;
			}
		}
		if (theOne == null) {
			return null;
		}	
		// A new wrapper is built only to ask the panel for the bar's rectangle. A null result
		// leaves the view unscrolled.
		GanttTask gt = new SubProjectGanttTask(theOne);
		return getGanttPanel().getTaskBounds(gt);
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("synthetic-access")
	public String getName() {
		return ("Gantt chart");
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("synthetic-access")
	public Icon getIcon() {
		return IconFactory.getInstance().getIcon("chart_bar.png");
	}

	/**
	 * {@inheritDoc}
	 */
	public JTable getTableToPrint() {
		// gantt chart has no table
		return null;
	}

	@SuppressWarnings("unchecked")
	protected List<GanttTask> fetchGanttTasks() {
		List<GanttTask> gtasks = new ArrayList();
		List<XtendedSubProject> xprojetcs = (List<XtendedSubProject>) (List) ProjectTaskManagementServiceImpl.getInstance()
				.getExtendedSubProjects(SelectionManager.getCurrentProjectSelection());
		for (XtendedSubProject xproject : xprojetcs) {
			gtasks.add(new SubProjectGanttTask(xproject));
		}
		// Sorts by ascending start date. Collections.sort is stable, so sub-projects with equal
		// start dates keep the order the service returned.
		Collections.sort(gtasks, new Comparator<GanttTask>() {
			public int compare(GanttTask o1, GanttTask o2) {
				return o1.getStartDate().compareTo(o2.getStartDate());
			}
		});
		return gtasks;
	}

	/**
	 * Adapts an extended sub-project to the chart's task interface. It has no icon, dependents,
	 * manager or lateness.
	 */
	private static class SubProjectGanttTask implements GanttTask {
		private final XtendedSubProject project;

		public SubProjectGanttTask(XtendedSubProject subProject) {
			this.project = subProject;
		}
		
		public XtendedSubProject getProject() {
			return project;
		}

		/**
		 * {@inheritDoc}
		 */
		public Date getStartDate() {
			return project.getStartDate();
		}

		/**
		 * {@inheritDoc}
		 */
		public Date getEndDate() {
			// An end date earlier than the start is drawn as ending at the start. For example,
			// start day 10 and end day 8 gives a bar that ends on day 10.
			Date edate = project.getEndDate();
			Date sdate = project.getStartDate();
			if (edate.before(sdate)) {
				return sdate;
			}
			return edate;
		}

		/**
		 * {@inheritDoc}
		 */
		public String getLabel() {
			return project.getName();
		}

		/**
		 * {@inheritDoc}
		 */
		public String getTooltip() {
			return project.getDescription();
		}

		/**
		 * {@inheritDoc}
		 */
		public String getManager() {
			return "";
		}

		/**
		 * {@inheritDoc}
		 */
		public String getId() {
			return project.getSubProject().getPk();
		}

		/**
		 * {@inheritDoc}
		 */
		public int getCompletion() {
			// Scales the fraction by 100 and truncates the result, so 0.456 becomes 45.
			return (int)(100.0 * project.getCompletion());
		}

		/**
		 * {@inheritDoc}
		 */
		public String getStatus() {
			return project.getTaskStatus().toString();
		}

		/**
		 * {@inheritDoc}
		 */
		public boolean isCompleted() {
			return project.getTaskStatus() == TaskStatus.COMPLETED;
		}

		/**
		 * {@inheritDoc}
		 */
		public Icon getIcon() {
			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		public List<GanttTask> getDependents() {
			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		public int getPostCompletionDelay() {
			return 0;
		}

		/**
		 * {@inheritDoc}
		 */
		public int getNotLateDaysCount() {
			// Every day from start to end counts as not late, since the late count is always 0.
			return countDatys();
		}

		/* (non-Javadoc)
		 * @see com.syrolix.afaire.gui.components.gantt.GanttTask#getLateDaysCount()
		 */
		public int getLateDaysCount() {
			return 0;
		}

		/**
		 * Counts calendar days from start to end, both ends included, comparing whole days through
		 * LocalDate. Start day 3 and end day 5 loop on days 3, 4 and 5, giving 3. An end before
		 * the start gives 0.
		 */
		private int countDatys() {
			Calendar gc = Calendar.getInstance();
			gc.setTime(project.getStartDate());
			int count = 0;
			while (LocalDate.asOf(gc.getTime()).beforeOrSame(LocalDate.asOf(project.getEndDate()))) {
				gc.add(Calendar.DAY_OF_YEAR, 1);
				count++;
			}
			return count;
		}
		
		/**
		 * {@inheritDoc}
		 */
		public int getLate() {
			return 0;
		}

		public SubProject getTask() {
			return project.getSubProject();
		}
	}
}
