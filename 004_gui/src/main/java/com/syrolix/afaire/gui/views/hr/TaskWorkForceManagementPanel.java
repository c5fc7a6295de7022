/*
 * Task work-force view. On top it shows the table of people assigned to the current task, labelled
 * and with a toolbar holding that table's add and remove actions. Below it shows a horizontal bar
 * chart of the task's workload per date. The chart's dataset finds the task through
 * SelectionManager. It rebuilds itself when the task selection changes, when lifecycle events
 * arrive for the selected task, and when all objects change, so the chart follows the table
 * without explicit calls from the panel.
 */
package com.syrolix.afaire.gui.views.hr;

import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleListener;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleTracker;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.Date;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

public class TaskWorkForceManagementPanel extends View {

	public final static TaskWorkForceManagementPanel INSTANCE = new TaskWorkForceManagementPanel();

	public static TaskWorkForceManagementPanel getInstance() {
		return INSTANCE;
	}

	public TaskWorkForceManagementPanel() {
		// The three trailing true flags turn on the chart's legend, tooltips and URLs, and the
		// dataset builds itself for the current task at construction.
		JFreeChart chart = ChartFactory.createBarChart("Work load", "Date", "Price", new TaskWorkLoadDataSet(), PlotOrientation.HORIZONTAL, true, true, true);
		ChartPanel panel = new ChartPanel(chart);
		panel.setMinimumSize(new Dimension(150, 150));
		panel.setPreferredSize(new Dimension(150, 150));

		setLayout(new GridBagLayout());
		JComponent toolBar = Afaire.makeToolBar(TaskWorkForceTable.getInstance().getAddWorkerToTaskAction(),
				TaskWorkForceTable.getInstance().getRemoveWorkerFromTaskAction());
		JLabel label = new JLabel("Assigned perticipants");
		label.setIcon(IconFactory.getInstance().getIcon("group_link.png"));
		// This BorderLayout replaces the GridBagLayout set a few lines earlier, so the table fills
		// the centre and the chart takes the bottom strip.
		setLayout(new BorderLayout());
		add(MainFrame.verticalLabeledComponent(label, toolBar, new JScrollPane(TaskWorkForceTable.getInstance())), BorderLayout.CENTER);
		add(panel, BorderLayout.SOUTH);
		
		
	}

	/**
	 * Category dataset with a single row key, "Series", and one column per date. Each value is the
	 * workload returned by the service for that date.
	 */
	private static class TaskWorkLoadDataSet extends DefaultCategoryDataset {
		private TaskWorkLoadDataSet() {
			Task task = SelectionManager.getCurrentTaskSelection();
			buildChart(task);
			DataLifecycleTracker.getInstance().addDataLifeCycleListener(Task.class, new DataLifecycleListener<Task>() {
				public void objectCreated(Task object, boolean skipSave) {
					refresh(object, skipSave);
				}
				public void objectRemoved(Task object, boolean skipSave) {
					refresh(object, skipSave);
				}
				public void objectUpdated(Task object, boolean skipSave) {
					refresh(object, skipSave);
				}
				public void allObjectsChanged() {
					buildChart(SelectionManager.getCurrentTaskSelection());
				}
				private void refresh(Task task, boolean skipSave) {
					// Events flagged skipSave are ignored, so the chart is not rebuilt for them.
					if (skipSave) return;
					Task currentTaskSelection = SelectionManager.getCurrentTaskSelection();
					// Rebuilds only when the changed task is the one currently selected, matched
					// with equals; changes to other tasks leave the chart alone.
					if ((currentTaskSelection != null) && currentTaskSelection.equals(task))
						buildChart(currentTaskSelection);
				}
			});
			
			SelectionManager.getInstance().addListener(Task.class, new SelectionChangeListener()  {
				public void selectionChanged(Object object) {
					buildChart(SelectionManager.getCurrentTaskSelection());
				}
			});
		}
		

		private void buildChart(Task task) {
			// The dataset is cleared first, so dates from the previously shown task do not remain.
			// The workload is read for the current project selection combined with the given task.
			clear();
			Map<Date, Double> result = ProjectTaskManagementServiceImpl.getInstance().getTaskWorkLoad(SelectionManager.getCurrentProjectSelection(), task);
			for (Map.Entry<Date, Double> entry : result.entrySet()) {
				addValue(entry.getValue(), "Series", entry.getKey());
			}
		}

	}

	@Override
	public String getName() {
		return "Task work force";
	}

	@Override
	public Icon getIcon() {
		return IconFactory.getInstance().getIcon("group.png");
	}

	@Override
	public JTable getTableToPrint() {
		// Returns null, so this view offers no table to print.
		return null;
	}
}
