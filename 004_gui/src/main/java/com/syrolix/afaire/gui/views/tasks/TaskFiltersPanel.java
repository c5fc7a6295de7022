/*
 * Builds a vertical column of labelled task filter choosers (project, status, schedule, work type,
 * material, manager, participants) plus a clear-filters button. Each chooser's item listener turns
 * the newly selected item into a filter criterion and stores it on the filter object fetched from
 * TasksView at construction. applyFilter then pushes that filter's current configuration to the
 * Gantt chart and the reports panel. reset and filterForProject only queue selection changes on
 * the Swing event thread, and those changes go through the same listeners to reach the Gantt chart
 * and reports.
 */
package com.syrolix.afaire.gui.views.tasks;

import com.jidesoft.swing.ComboBoxSearchable;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.NullPanel;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.objects.TimeFilterType;
import com.syrolix.afaire.gui.actions.ClearFiltersAction;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.views.HumanResourceComboRenderer;
import com.syrolix.afaire.gui.views.MaterialsComboRenderer;
import com.syrolix.afaire.gui.views.ProfilesComboRenderer;
import com.syrolix.afaire.gui.views.gannt.TaskGanttChartPannel;
import com.syrolix.afaire.gui.views.hr.AnyAndAllManagersComboModel;
import com.syrolix.afaire.gui.views.materials.AnyNoneAndAllMaterialsComboModel;
import com.syrolix.afaire.gui.views.profiles.AnyNoneAndAllProfilesComboModel;
import com.syrolix.afaire.gui.views.project.AnyAndAllProjectsComboModel;
import com.syrolix.afaire.gui.views.reports.ReportsPanel;
import com.syrolix.afaire.gui.views.tasks.filters.ManagerFilter;
import com.syrolix.afaire.gui.views.tasks.filters.MaterialFilter;
import com.syrolix.afaire.gui.views.tasks.filters.ProfileFilter;
import com.syrolix.afaire.gui.views.tasks.filters.ProjectFilter;
import com.syrolix.afaire.gui.views.tasks.filters.ScheduleFilter;
import com.syrolix.afaire.gui.views.tasks.filters.StatusFilter;
import com.syrolix.afaire.gui.views.tasks.filters.WorkforceFilter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXPanel;

public class TaskFiltersPanel extends JXPanel {
	// singleton
	private static final TaskFiltersPanel INSTANCE = new TaskFiltersPanel();
	public static TaskFiltersPanel getInstance() { return INSTANCE; }

	private JComboBox projectChooserCombo;
	private StatusFilterSelectorCombo statusChooser;
	private TimeFilterCombo timeFilterChooserCombo;
	private JComboBox profilesChooserCombo;
	private JComboBox materialsChooserCombo;
	private JComboBox managerChooserCombo;
	private JComboBox workerChooserCombo;
	
	/**
	 * Shared target of every chooser: each listener replaces one criterion on it, and applyFilter
	 * reads the combined configuration back.
	 */
	private XecutiveFilter filter;

	private TaskFiltersPanel()  {
		super();
		setOpaque(true);
		final TasksView pView = TasksView.getInstance();
		// Fetched once, so every listener call writes to this same reference instead of asking
		// TasksView again.
		filter = pView.getXecutiveFilter();
		GridBagConstraints constraints;
		// project chooser
		projectChooserCombo = new JComboBox(new AnyAndAllProjectsComboModel());
		projectChooserCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent ievt) {
				// A selection change fires a DESELECTED event for the old item and a SELECTED
				// event for the new one; returning on anything but SELECTED stops the filter from
				// being updated and reapplied twice per change.
				if (ievt.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				// The raw combo item, whatever type the model holds, is handed to
				// ProjectFilter.build; the criterion is stored first so that applyFilter publishes
				// the new value.
				filter.setProject(ProjectFilter.build(ievt.getItem()));
				applyFilter();
			}
		});
		// status chooser
		statusChooser = new StatusFilterSelectorCombo();
		statusChooser.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent ievt) {
				if (ievt.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				filter.setStatus(StatusFilter.build(ievt.getItem()));
				applyFilter();
			}
		});
		// Constructing the searchable attaches type-to-find keyboard search to the combo; the
		// reference is not used afterwards.
		ComboBoxSearchable statusSeachaBle = new ComboBoxSearchable(statusChooser);
		// time period chooeser
		timeFilterChooserCombo = new TimeFilterCombo();
		timeFilterChooserCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent ievt) {
				if (ievt.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				// Unlike the other listeners, this one casts the item to TimeFilterType, so
				// TimeFilterCombo must hold only such values or a ClassCastException is thrown
				// here.
				filter.setTimeFilter(ScheduleFilter.build((TimeFilterType) ievt.getItem()));
				applyFilter();
			}
		});
		ComboBoxSearchable timeFilterSearcheable = new ComboBoxSearchable(timeFilterChooserCombo);
		// profile filter
		profilesChooserCombo = new JComboBox(new AnyNoneAndAllProfilesComboModel());
		profilesChooserCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent ievt) {
				if (ievt.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				filter.setProfile(ProfileFilter.build(ievt.getItem()));
				applyFilter();
			}
		});
		ComboBoxSearchable profileSearchable= new ComboBoxSearchable(profilesChooserCombo);
		// material filter
		materialsChooserCombo = new JComboBox(new AnyNoneAndAllMaterialsComboModel());
		materialsChooserCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent ievt) {
				if (ievt.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				filter.setMaterial(MaterialFilter.build(ievt.getItem()));
				applyFilter();
			}
		});
		ComboBoxSearchable matSearchable = new ComboBoxSearchable(materialsChooserCombo);
		// manager filter
		managerChooserCombo = new JComboBox(new AnyAndAllManagersComboModel("manager"));
		managerChooserCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent ievt) {
				if (ievt.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				filter.setManager(ManagerFilter.build(ievt.getItem()));
				applyFilter();
				
			}
		});
		ComboBoxSearchable managerSeachable = new ComboBoxSearchable(managerChooserCombo);
		// worker chooser
		workerChooserCombo =  new JComboBox(new AnyAndAllManagersComboModel("participant"));
		workerChooserCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent ievt) {
				if (ievt.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				// The participants chooser feeds the worker criterion through setworker.
				filter.setworker(WorkforceFilter.build(ievt.getItem()));
				applyFilter();
				
			}
		});
		ComboBoxSearchable workerSeachable = new ComboBoxSearchable(workerChooserCombo);
		setLayout(new GridBagLayout());
		constraints = new GridBagConstraints();
		// Every row uses gridwidth REMAINDER, so each label and combo ends its row and the
		// components stack one per row; fill BOTH with zero weights lets them stretch to the
		// column width without claiming spare space.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(2, 2, 2, 2);
		// Each label carries an icon looked up by file name through IconFactory.
		JLabel label = new JLabel("Project: ");
		label.setIcon(IconFactory.getInstance().getIcon("folder_wrench.png"));		
		add(label, constraints);
		constraints = new GridBagConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(2, 2, 2, 2);
		add(projectChooserCombo, constraints);
		constraints = new GridBagConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(2, 2, 2, 2);
		label = new JLabel("Status: ");
		label.setIcon(IconFactory.getInstance().getIcon("report_magnify.png"));		
		add(label, constraints);
		constraints = new GridBagConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(2, 2, 2, 2);
		add(statusChooser, constraints);
		constraints = new GridBagConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(2, 2, 2, 2);
		label = new JLabel("Schedule: ");
		label.setIcon(IconFactory.getInstance().getIcon("clock.png"));		
		add(label, constraints);
		constraints = new GridBagConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(2, 2, 2, 2);
		add(timeFilterChooserCombo, constraints);
		constraints = new GridBagConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(2, 2, 2, 2);
		label = new JLabel("Work type: ");
		label.setIcon(IconFactory.getInstance().getIcon("lightbulb.png"));		
		add(label, constraints);
		constraints = new GridBagConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(2, 2, 2, 2);
		// The renderer decides how each model item is drawn; the constraints above match every
		// other combo row.
		profilesChooserCombo.setRenderer(new ProfilesComboRenderer());
		add(profilesChooserCombo, constraints);
		constraints = new GridBagConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(2, 2, 2, 2);
		label = new JLabel("Material: ");
		label.setIcon(IconFactory.getInstance().getIcon("bricks.png"));		
		add(label, constraints);
		constraints = new GridBagConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(2, 2, 2, 2);
		materialsChooserCombo.setRenderer(new MaterialsComboRenderer());
		add(materialsChooserCombo, constraints);
		constraints = new GridBagConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(2, 2, 2, 2);
		label = new JLabel("Manager: ");
		label.setIcon(IconFactory.getInstance().getIcon("user.png"));		
		add(label, constraints);
		constraints = new GridBagConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(2, 2, 2, 2);
		managerChooserCombo.setRenderer(new HumanResourceComboRenderer());
		add(managerChooserCombo, constraints);
		constraints = new GridBagConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(2, 2, 2, 2);
		label = new JLabel("Participants: ");
		label.setIcon(IconFactory.getInstance().getIcon("group.png"));		
		add(label, constraints);
		constraints = new GridBagConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(2, 2, 2, 2);
		workerChooserCombo.setRenderer(new HumanResourceComboRenderer());
		add(workerChooserCombo, constraints);
		constraints = new GridBagConstraints();
		// This spacer has gridwidth 1 and weightx 1 and shares its row with the clear button that
		// follows; it takes all spare horizontal width, so the button sits at the right edge.
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(2, 2, 2, 2);
		add(new NullPanel(), constraints);
		constraints = new GridBagConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(2, 2, 2, 2);
		// The button's behaviour comes entirely from ClearFiltersAction; nothing in this class
		// listens to it.
		JideButton clearFilterButton = new JideButton(new ClearFiltersAction());
		add(clearFilterButton, constraints);
		constraints = new GridBagConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		// Only this last spacer has weighty 1, so extra vertical space collects below the button
		// and the choosers stay packed at the top.
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(2, 2, 2, 2);		
		add(new NullPanel(), constraints);
	}

	/**
	 * The configuration is fetched once per target, Gantt first and reports second; both reads
	 * come from the same filter, so they see the same criteria unless it changes between the
	 * calls.
	 */
	private void applyFilter() {
		// apply to gantt
		TaskGanttChartPannel.getInstance().updateFilter(filter.getCurrentFilterConfiguration());
		// report view
		ReportsPanel.getInstance().updateFilter(filter.getCurrentFilterConfiguration());
	}

	/**
	 * Exposes the status combo so other code can change it directly; selections made through it
	 * still run the listener above and reapply the filter.
	 */
	public StatusFilterSelectorCombo getStatusChooser() {
		return statusChooser;
	}

	/**
	 * Same as getStatusChooser, for the schedule combo.
	 */
	public TimeFilterCombo getTimeFilterChooserCombo() {
		return timeFilterChooserCombo;
	}



	/**
	 * Queues seven separate tasks on the event thread, so it can be called from any thread and
	 * returns before anything changes; they run in the order posted. Each sets index 0, the first
	 * entry of that model, and fires its listener only if the selection actually changes, so one
	 * reset can trigger up to seven applyFilter calls. An empty model would make
	 * setSelectedIndex(0) throw IllegalArgumentException.
	 */
	public void reset() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The reset order differs from the on-screen order; since each change reapplies
				// the filter on its own, the order only decides which intermediate filters get
				// published.
				projectChooserCombo.setSelectedIndex(0);
				projectChooserCombo.repaint();
			}
		});		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				timeFilterChooserCombo.setSelectedIndex(0);
				timeFilterChooserCombo.repaint();
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				profilesChooserCombo.setSelectedIndex(0);
				profilesChooserCombo.repaint();
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				materialsChooserCombo.setSelectedIndex(0);
				materialsChooserCombo.repaint();
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				statusChooser.setSelectedIndex(0);
				statusChooser.repaint();
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				managerChooserCombo.setSelectedIndex(0);
				managerChooserCombo.repaint();
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				workerChooserCombo.setSelectedIndex(0);
				workerChooserCombo.repaint();
			}
		});
	}
	
	// update the selection to a give project
	public void filterForProject(final SubProject project) {
		// Deferred to the event thread like reset. On a non-editable combo, setSelectedItem leaves
		// the selection unchanged if project is not in the model, and selecting the item already
		// shown fires no SELECTED event, so in both cases the filter is not reapplied.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				projectChooserCombo.setSelectedItem(project);
				projectChooserCombo.repaint();
			}
		});
	}

}
