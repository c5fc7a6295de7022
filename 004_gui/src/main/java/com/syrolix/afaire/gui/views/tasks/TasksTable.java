/*
 * Shows the tasks of the project portfolio in a sortable, filterable SwingX table backed by the
 * shared XecutiveTableModel, with a tooltip, renderer and editor chosen per column index and
 * grouped header bands over the budget, schedule and reported columns. The constructor needs a
 * fixed order: configureColumns first, then the column references are read by index, then
 * applyColumnProfile hides columns from the saved preferences. Selection changes are debounced
 * through a one-shot Swing Timer, after which the chosen rows are mapped to model rows and their
 * Task objects are published through SelectionManager. createActions builds the task, project,
 * material, dependency and printing actions that act on this table.
 */
package com.syrolix.afaire.gui.views.tasks;

import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.services.XtendedTask;
import com.syrolix.afaire.gui.actions.AddDependentTaskAction;
import com.syrolix.afaire.gui.actions.AddMaterialUsageAction;
import com.syrolix.afaire.gui.actions.AddPrecedentTasksAction;
import com.syrolix.afaire.gui.actions.ApplyManagerAction;
import com.syrolix.afaire.gui.actions.ApplyProfileToTaskAction;
import com.syrolix.afaire.gui.actions.ClearFiltersAction;
import com.syrolix.afaire.gui.actions.DeleteTaskAction;
import com.syrolix.afaire.gui.actions.DropAllTaskMaterialsAction;
import com.syrolix.afaire.gui.actions.EditDurationWorkAmountAction;
import com.syrolix.afaire.gui.actions.EditTaskAction;
import com.syrolix.afaire.gui.actions.LoadProjectAction;
import com.syrolix.afaire.gui.actions.NewProjectAction;
import com.syrolix.afaire.gui.actions.NewTaskAction;
import com.syrolix.afaire.gui.actions.PrintTableAction;
import com.syrolix.afaire.gui.actions.RemoveManagerAction;
import com.syrolix.afaire.gui.actions.RemoveProfileFromTaskAction;
import com.syrolix.afaire.gui.actions.RescheduleProjectAction;
import com.syrolix.afaire.gui.components.autouieditors.CurrencyTableCellEditor;
import com.syrolix.afaire.gui.components.tabletools.grpheader.ColumnGroup;
import com.syrolix.afaire.gui.components.tabletools.grpheader.PerfectGroupableHeader;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.prefs.PreferencesManager;
import com.syrolix.afaire.gui.prefs.TasksTableColumnsDescriptor;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.CurrencyCellRenderer;
import com.syrolix.afaire.gui.views.DateCellRenderer;
import com.syrolix.afaire.gui.views.hr.HumanResourcesManagementPanel;
import com.syrolix.afaire.gui.views.tasks.celleditors.HumanResourceCellEditor;
import com.syrolix.afaire.gui.views.tasks.celleditors.PercentCellEditor;
import com.syrolix.afaire.gui.views.tasks.celleditors.PostCompletionDelayColumnEditor;
import com.syrolix.afaire.gui.views.tasks.celleditors.ProfileColumnEditor;
import com.syrolix.afaire.gui.views.tasks.celleditors.StatusColumnEditor;
import com.syrolix.afaire.gui.views.tasks.celleditors.TaskEndDatePicker;
import com.syrolix.afaire.gui.views.tasks.celleditors.TaskNameColumnEditor;
import com.syrolix.afaire.gui.views.tasks.celleditors.TaskStartDatePicker;
import com.syrolix.afaire.gui.views.tasks.celleditors.WorkForceColumnEditor;
import com.syrolix.afaire.gui.views.tasks.celleditors.WorkUnitColumnEditor;
import com.syrolix.afaire.gui.views.tasks.cellrenderers.HumanResourceCellRenderer;
import com.syrolix.afaire.gui.views.tasks.cellrenderers.ObjectNameTableCellRenderer;
import com.syrolix.afaire.gui.views.tasks.cellrenderers.PercentCellRenderer;
import com.syrolix.afaire.gui.views.tasks.cellrenderers.TaskIdCellRenderer;
import com.syrolix.afaire.gui.views.tasks.cellrenderers.TaskProfileCellRenderer;
import com.syrolix.afaire.gui.views.tasks.cellrenderers.TaskStatusCellRenderer;
import com.syrolix.afaire.gui.views.tasks.cellrenderers.WorkUnitCellRenderer;
import com.syrolix.uitools.SeparatorAction;
import com.syrolix.uitools.tables.VersatileTable;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.icon.EmptyIcon;
import org.jdesktop.swingx.table.TableColumnExt;
import org.jdesktop.swingx.table.TableColumnModelExt;

public class TasksTable extends VersatileTable {

	/**
	 * Used as the checked icon by both the renderer and the editor of column 0, so a flagged task
	 * looks the same while shown and while edited.
	 */
	private static final ImageIcon FLAG_ICON = IconFactory.getInstance().getIcon("flag_blue.png");
	/**
	 * The only filter in the pipeline built by the constructor; getXecutiveFilter hands it out so
	 * other code can change which tasks are shown.
	 */
	private XecutiveFilter xecutiveFilter;
	/**
	 * Created on the first settled selection change and reused afterwards; it delays publishing
	 * the selection until changes stop for 200 ms.
	 */
	private Timer timer;

	/**
	 * These references are taken before applyColumnProfile runs, while no column is hidden and
	 * view indices still equal model indices. Once a column is hidden, later view indices shift,
	 * so looking them up then would return the wrong columns.
	 */
	private TableColumnExt projectColumn;
	private TableColumnExt workTypeColumn;
	private TableColumnExt estimatedWorkCostColumn;
	private TableColumnExt estimatedMAterialsCostColumn;
	private TableColumnExt estimatedExpensesColumn;
	private TableColumnExt estimatedTotalCost;
	private TableColumnExt realWorkCostColumn;
	private TableColumnExt realMAterialsCostColumn;
	private TableColumnExt realExpensesColumn;
	private TableColumnExt realTotalCost;
	private TableColumnExt realWorkEffort;
	private TableColumnExt realworkDuration;
	private TableColumnExt pcdColumn;
	private TableColumnExt lateColumn;
	
	
	/**
	 * The model is a shared singleton, so every TasksTable shows the same data.
	 */
	public TasksTable() {
		super(XecutiveTableModel.getInstance());
		TableColumnModel cm = getColumnModel();
		xecutiveFilter = new XecutiveFilter();
		// The pipeline holds just xecutiveFilter, so all row filtering in this table goes through
		// that one object.
		setFilters(new FilterPipeline(new Filter[]{xecutiveFilter}));
		setSortable(true);
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Ignores intermediate events, such as those fired during a mouse drag, so only
				// the final selection starts or restarts the timer.
				if(e.getValueIsAdjusting())
					return;
				if(timer == null) {
					// Fires once, 200 ms after the last settled change, and publishes the
					// selection.
					timer = new Timer(200, new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// The selected rows are read when the runnable runs, not when the
							// event arrived, so the latest selection is the one published.
							EventQueue.invokeLater(new Runnable() {
								@Override
								public void run() {
									int[] selectedRows = getSelectedRows();
									publishProjectTaskSelection(selectedRows);
									
								}
							});
						}
					});
					timer.setRepeats(false);
				}
				// Restarting pushes the deadline back. For example, changes at 0, 150 and 300 ms
				// give a single publication at about 500 ms, not three.
				if(timer.isRunning())
					timer.restart();
				else
					timer.start();
			}
		});
				
		// Must come before the lookups below. It also removes column 25 from the column model,
		// which leaves indices 0 to 24 unchanged.
		configureColumns(cm);
		// These indices match the cases in configureColumns: 3 project, 5 work type, 16 days late,
		// 18 post-completion delay, 11 to 14 budgeted costs, 19 to 24 reported values.
		projectColumn = (TableColumnExt) ((TableColumnModelExt) getColumnModel()).getColumn(3);
		workTypeColumn = (TableColumnExt) ((TableColumnModelExt) getColumnModel()).getColumn(5);
		pcdColumn = (TableColumnExt) ((TableColumnModelExt) getColumnModel()).getColumn(18);
		lateColumn = (TableColumnExt) ((TableColumnModelExt) getColumnModel()).getColumn(16);
		estimatedWorkCostColumn= (TableColumnExt) ((TableColumnModelExt) getColumnModel()).getColumn(11);
		estimatedMAterialsCostColumn= (TableColumnExt) ((TableColumnModelExt) getColumnModel()).getColumn(12);
		estimatedExpensesColumn= (TableColumnExt) ((TableColumnModelExt) getColumnModel()).getColumn(13);
		estimatedTotalCost= (TableColumnExt) ((TableColumnModelExt) getColumnModel()).getColumn(14);
		realWorkEffort= (TableColumnExt) ((TableColumnModelExt) getColumnModel()).getColumn(19);
		realworkDuration= (TableColumnExt) ((TableColumnModelExt) getColumnModel()).getColumn(20);
		realWorkCostColumn= (TableColumnExt) ((TableColumnModelExt) getColumnModel()).getColumn(21);
		realMAterialsCostColumn= (TableColumnExt) ((TableColumnModelExt) getColumnModel()).getColumn(22);
		realExpensesColumn= (TableColumnExt) ((TableColumnModelExt) getColumnModel()).getColumn(23);
		realTotalCost= (TableColumnExt) ((TableColumnModelExt) getColumnModel()).getColumn(24);
		// Runs last, once every column reference is set, because it dereferences all of them.
		applyColumnProfile(PreferencesManager.getPreferences().getColumnsDescriptor());
		// With auto-resize off, columns keep their own widths and the table scrolls sideways
		// instead of squeezing its many columns into the viewport.
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.setHorizontalScrollEnabled(true);
		// Deferred so it runs after construction finishes. If the model has rows, the first one is
		// selected, which passes through the listener and publishes its task.
		SwingUtilities.invokeLater(new Runnable() {			
			@Override
			public void run() {
				// An empty model leaves the selection empty, and nothing is published until the
				// user selects a row.
				if(getModel().getRowCount() > 0)
					getSelectionModel().setSelectionInterval(0, 0);
				
			}
		});
		
		
	}
	
	
	/**
	 * Shows or hides the optional columns from a preferences descriptor. Each budget cost column
	 * needs both the master budget flag and its own flag. For example, with isShowBudgets false
	 * all four budgeted cost columns are hidden whatever their own flags say. Reported effort and
	 * duration follow only isShowReported. Columns with no reference here keep their visibility.
	 */
	public void applyColumnProfile(TasksTableColumnsDescriptor descriptor) {
		projectColumn.setVisible(descriptor.isShowProject());
		workTypeColumn.setVisible(descriptor.isShowWorkType());
		pcdColumn.setVisible(descriptor.isShowPCD());
		lateColumn.setVisible(descriptor.isShowLate());
		estimatedWorkCostColumn.setVisible(descriptor.isShowBudgets() && descriptor.isShowBudgetedCOW());
		estimatedMAterialsCostColumn.setVisible(descriptor.isShowBudgets() && descriptor.isShowBudgetedCOM());
		estimatedExpensesColumn.setVisible(descriptor.isShowBudgets() && descriptor.isShowBudgetedExp());
		estimatedTotalCost.setVisible(descriptor.isShowBudgets() && descriptor.isShowBudgetedTotal());
		realWorkEffort.setVisible(descriptor.isShowReported());
		realworkDuration.setVisible(descriptor.isShowReported());
		realWorkCostColumn.setVisible(descriptor.isShowReported() && descriptor.isShowReportedCOW());
		realMAterialsCostColumn.setVisible(descriptor.isShowReported() && descriptor.isShowReportedCOM());
		realExpensesColumn.setVisible(descriptor.isShowReported() && descriptor.isShowReportedExp());
		realTotalCost.setVisible(descriptor.isShowReported() && descriptor.isShowReportedTotal());
	}


	@SuppressWarnings("serial")
	private void configureColumns(TableColumnModel cm) {
		// The count comes from the model, and cm.getColumn(ci) relies on view order still matching
		// model order, which holds only during construction.
		int cc = XecutiveTableModel.getInstance().getColumnCount();
		for (int ci = 0; ci < cc; ci++) {
			TableColumnExt col = (TableColumnExt) cm.getColumn(ci);
			TableCellEditor e = null;
			TableCellRenderer r = null;
			switch(ci) {
			case 1:
				col.setToolTipText("<html>Task ID<hr>A short code that precisely identifies a task within a project.</html>");
				r = new TaskIdCellRenderer();
				break;
				// Column 0 is the flag column, a boolean shown as a checkbox drawn with the flag
				// icon when set and an empty 16x16 icon when clear.
				case 0 :
					col.setToolTipText("<html>Click cells in this column to mark tasks that you want<br>to set as precedents or dependents of other tasks.</html>");
					r= new DefaultTableCellRenderer() {
					@Override
					public Component getTableCellRendererComponent(JTable table,
							Object value, boolean isSelected, boolean hasFocus,
							int row, int column) {
						// A fresh checkbox is built for each painted cell, so no state carries
						// over between cells.
						JCheckBox box = new JCheckBox("");
						box.setSelectedIcon(FLAG_ICON);
						box.setIcon(new EmptyIcon(16, 16));
						box.setIconTextGap(0);
						box.setHorizontalAlignment(JLabel.CENTER);
						// A null value shows as unflagged.
						box.setSelected(value == null ? false : (Boolean) value);
						return box;
					}
				};
				// The editor's checkbox gets the same icons, gap and alignment as the renderer, so
				// clicking a cell does not change how it looks.
				final JXTable.BooleanEditor c = new JXTable.BooleanEditor();
				JCheckBox cb = (JCheckBox) c.getComponent();
				cb.setSelectedIcon(FLAG_ICON);
				cb.setIcon(new EmptyIcon(16, 16));
				cb.setIconTextGap(0);
				cb.setHorizontalAlignment(JLabel.CENTER);
				e= c;
					break;
			case 2:
				col.setToolTipText("<html>Task name<hr>The task name should be a short human readable description that helps<br>you identify tha nature of the task. It is not required to be unique.</html>");
				r= new ObjectNameTableCellRenderer();
				e= new TaskNameColumnEditor();
				break;
			case 25:
				col.setToolTipText("<html>Project name<hr>The name of the project to which the tasks belongs.</html>");
				r= new ObjectNameTableCellRenderer();
				// The project-name column is removed from the view column model, so it never
				// appears, though the model still has it at index 25.
				cm.removeColumn(col);
				break;
			case 4:
				col.setToolTipText("<html>The participant who is responsible for this task.</html>");
				r= new HumanResourceCellRenderer();
				e= new HumanResourceCellEditor();
				break;
			case 5:
				col.setToolTipText("<html>Work type<hr>Specifies the kind of work required to complete the task.</html>");
				e= new ProfileColumnEditor();
				r= new TaskProfileCellRenderer();
				break;
			case 6:
				col.setToolTipText("<html>Task status<br>Shows if the task is not started, in progress, suspended, completed or abandoned</html>");
				r= new TaskStatusCellRenderer();
				e= new StatusColumnEditor();
				break;
			case 7:
				col.setToolTipText("<html>Completion percentage<hr>Shows the percentage of the required work has already been completed.</html>");
				r= new PercentCellRenderer();
				e= new PercentCellEditor();
				break;
			case 8:
				col.setToolTipText("<html>Estimated Work Effort<hr>The estimated amount of work<br>required to complete the task.<hr>This value can only be entered if a work type is defined and<br>is expressed in work units.</html>");
				r= new WorkUnitCellRenderer();
				e= new WorkUnitColumnEditor();
				break;
			case 9:
				col.setToolTipText("<html>Work force<hr>The number of workers that are assigned to work on the task.</html>");
				// Work force renders a negative value as "# " and its magnitude, and others as
				// plain numbers. For example, -3 shows "# 3" and 5 shows "5"; null counts as 0.
				// Alignment constant 4 is SwingConstants.RIGHT.
				r= new DefaultTableCellRenderer() {
					public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
						int v = value == null ? 0 : (Integer) value;
						Component c = super.getTableCellRendererComponent(table, v < 0 ? "# " + (-v) : (v) + "", isSelected, hasFocus, row, column);
						((JLabel) c).setHorizontalAlignment(4);
						return c;
					}
				};
				e= new WorkForceColumnEditor();
				break;
			case 10:
				col.setToolTipText("<html>Estimated Work Effort<hr>The estimated amount of time required to complete this task.<hr>This value is automatically calculated if the task is of a specified work type<br>and is user defined if the task's work type is not defined</html>");
				r= new WorkUnitCellRenderer();
				e= new WorkUnitColumnEditor();
				break;
			case 11:
				col.setToolTipText("<html>Estimated cost of work<hr>The estimated cost of the work that has to be performed<br>in order to complete the task.<br>It is calculated by multiplying the estimated work effort and<br>the rate per unit of the chosen work type.</html>");
				r= new CurrencyCellRenderer();
				break;
			case 12:
				col.setToolTipText("<html>Estimated cost of materials<hr>The estimated cost of the materials required<br>in order to complete the task.<br>It is calculated based on estimated material usage and material prices per unit.</html>");
				r= new CurrencyCellRenderer();
				break;
				case 13:
					col.setToolTipText("<html>Estimated expenses.</html>");
					r= new CurrencyCellRenderer();
					e= new CurrencyTableCellEditor();
					break;
			case 14:
				col.setToolTipText("<html>Estimated task cost<hr>The estimated total cost of the task. It is calculated as the sum between<br>the estimated cost of work and the estimated cost of materials.</html>");
				r= new CurrencyCellRenderer();
				break;
			case 15:
				col.setToolTipText("<html>Start date<hr>The date at which the task is scheduled to start. It is calculated if the<br>task is a floating one or can be specified by you if not.<br>When calculated, the chosen date is base of the end date and<br>post completion delay of precedent tasks or on the project's start date</html>");
				e= new TaskStartDatePicker();
				r= new DateCellRenderer();
				break;
			case 17:
				col.setToolTipText("<html>End date<hr>The date at which the task is scheduled to be completed.<br>It is calculated based on the start date, the estimated<br>work effort and the work force that is assigned to the task.</html>");
				e= new TaskEndDatePicker();
				r= new DateCellRenderer();
				break;
			// Days late shows a positive value as whole days and leaves the cell blank for zero or
			// negative values. With DecimalFormat's default half-even rounding, 2.4 shows "2 d"
			// and 2.5 also shows "2 d".
			case 16:
				col.setToolTipText("<html>Days late<hr>The number of business days<br>this task is estimated to run late</html>");
				e= new PostCompletionDelayColumnEditor();				
				r= new DefaultTableCellRenderer() {
					public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
						// The value is cast to Number and read at once, so this renderer expects a
						// non-null numeric value.
						Number n = (Number) value;
						NumberFormat nf = new DecimalFormat("0 d");
						Component c = super.getTableCellRendererComponent(table, n.doubleValue() > 0 ? nf.format(n) : null, isSelected, hasFocus, row, column);
						((JLabel) c).setHorizontalAlignment(4);
						return c;
					}
				};
				break;
			// Unlike days late, the post-completion delay is formatted whatever its value, so zero
			// shows "0 d".
			case 18:
				col.setToolTipText("<html>Post completion delay<hr>the number of work time units - days or hours - that must<br>pass before any dependent task can start.</html>");
				r= new DefaultTableCellRenderer() {
					public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {		
						Component c = super.getTableCellRendererComponent(table, new DecimalFormat("0 d").format(value), isSelected, hasFocus, row, column);
						((JLabel) c).setHorizontalAlignment(4);
						return c;
					}
				};
				e= new PostCompletionDelayColumnEditor();
				break;
			case 21:
				col.setToolTipText("<html>Real cost of work<hr>The real cost of the work that had to be performed<br>in order to complete the task.<br>It is calculated by multiplying the real work effort and<br>the rate per time unit specified for the chosen work type.</html>");
				r= new CurrencyCellRenderer();
				break;
			case 19:
				col.setToolTipText("<html>Real work effort<hr>The real ammount of work<br>that was required to complete the task.</html>");
				r= new WorkUnitCellRenderer();
				e= new WorkUnitColumnEditor();
				break;
			case 20:
				col.setToolTipText("<html>Real work duration<hr>The ammount of time it took<br>to complete the task</html>");
				r= new WorkUnitCellRenderer();
				e= new WorkUnitColumnEditor();
				break;
			case 22:
				col.setToolTipText("<html>Real cost of materials<hr>The real cost of the materials required<br>in order to complete the task.<br>It is calculated based on real material usage and material prices per unit.</html>");
				r= new CurrencyCellRenderer();
				break;
				case 23:
					col.setToolTipText("<html>Real expenses.</html>");
					r= new CurrencyCellRenderer();
					e= new CurrencyTableCellEditor();
					break;
			case 24:
				col.setToolTipText("<html>Real task cost<hr>The real cost of the task. It is calculated as the sum between<br>the real cost of work and the real cost of materials.</html>");
				r= new CurrencyCellRenderer();
				break;
			}
			// Only cases that chose an editor or renderer replace the column's defaults.
			if(e != null)
				col.setCellEditor(e);
			if(r != null)
				col.setCellRenderer(r);

			// Every column is made resizable, which the horizontal scrolling set in the
			// constructor depends on.
			col.setResizable(true);
		}		
	}
	
	public XecutiveFilter getXecutiveFilter() {
		return xecutiveFilter;
	}
	
	/**
	 * Builds the action list for this table, with SeparatorAction entries splitting it into
	 * project, task, manager, material and profile, dependency, scheduling and printing groups.
	 * Several actions get a CUSTOM_ACCELERATOR keystroke that uses the platform command modifier.
	 */
	protected Action[] createActions() {
		// The material-usage action is wrapped in PopupAction and given Cmd/Ctrl+M.
		PopupAction materialsAction = new PopupAction(new AddMaterialUsageAction(this));
		materialsAction.putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_M, Afaire.getPlatformCommandModifier()));
		
		// Overriding getValue makes this action report no CUSTOM_ACCELERATOR whatever its
		// superclass holds.
		DropAllTaskMaterialsAction a0 = new DropAllTaskMaterialsAction(this) {
			@Override
			public Object getValue(String key) {
				if("CUSTOM_ACCELERATOR".equals(key))
					return null;
				return super.getValue(key);
			}
		};
		RemoveProfileFromTaskAction a01 = new RemoveProfileFromTaskAction();
		ApplyProfileToTaskAction a00 = new ApplyProfileToTaskAction();
		
		// The dependency actions are renamed to refer to flagged tasks, the ones checked in column
		// 0. Dependents use Cmd/Ctrl+D, and precedents the same key with Shift.
		AddDependentTaskAction dep = new AddDependentTaskAction(this);
		dep.putValue(Action.NAME, "Add flagged as dependents");
		dep.putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_D, Afaire.getPlatformCommandModifier()));
		
		AddPrecedentTasksAction prec = new AddPrecedentTasksAction(this);
		prec.putValue(Action.NAME, "Add flagged as precedents");
		prec.putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_D,Afaire.getPlatformCommandModifier()| KeyEvent.SHIFT_DOWN_MASK));
		
		
		// The print action is bound to this table before it is returned.
		PrintTableAction b = new PrintTableAction();
		b.configure(this);
		// The manager actions get the human resources panel's table rather than this one.
		return new Action[]{new NewProjectAction("New project portfolio"), new LoadProjectAction("Open project portfolio"), new SeparatorAction(),
				new NewTaskAction(), new EditTaskAction(), new EditDurationWorkAmountAction(), new DeleteTaskAction(), new SeparatorAction(), new ApplyManagerAction(HumanResourcesManagementPanel.getInstance().getTable()),
				new RemoveManagerAction(HumanResourcesManagementPanel.getInstance().getTable()), new SeparatorAction(),
				materialsAction, a0, a00,a01, new SeparatorAction(), dep, prec, new SeparatorAction(),
				new RescheduleProjectAction(), new ClearFiltersAction(), new SeparatorAction(), b};
	}

	/**
	 * Turns the selected view rows into the set of selected Task objects and publishes it under
	 * Task.class. Each view index goes through convertRowIndexToModel because sorting and
	 * filtering reorder rows, and a -1 result is skipped. An empty selection publishes an empty
	 * set, and the HashSet collapses duplicate tasks.
	 */
	private void publishProjectTaskSelection(int[] selectedRows) {
		final Set<Task> s = new HashSet<Task>();
		for (int r : selectedRows) {
			r = convertRowIndexToModel(r);
			if (r != -1) {
				// The model row holds an XtendedTask wrapper, and only the wrapped Task is
				// published.
				XtendedTask xt = (XtendedTask) XecutiveTableModel.getInstance().getObjectAt(r);
				s.add(xt.getTask());
			}

		}
		SelectionManager.getInstance().publishSelection(Task.class, s);
	}

	/**
	 * Row height follows the preferred height of a plain combo box plus 2 pixels, so combo-box
	 * editors fit inside a row. For example, a preferred height of 24 gives rows 26 pixels high.
	 */
	public int getRowHeight() {
		JComboBox<Object> c = new JComboBox<Object>();
		return c.getPreferredSize().height + 2;
	}

	@Override
	protected JTableHeader createDefaultTableHeader() {
		return new PerfectGroupableHeader(this, new ColumnGroup[]{new ColumnGroup("Budgeted Resources", 8, 14),
				new ColumnGroup("Schedule", 15, 18),
				new ColumnGroup("Reported Resources", 19, 24)});
	}
	
	/**
	 * Defers the resize to the event queue so it runs after pending updates, then sizes each
	 * column still in the column model to fit its header cell. Hidden columns are not in the
	 * column model, so they are left alone.
	 */
	public void adjustLater() {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				TableColumnModel cm = getColumnModel();
				int cc = cm.getColumnCount();
				for(int i=0;i<cc;i++) {
					TableColumn c = cm.getColumn(i);
					c.sizeWidthToFit();
				}
				
			}
		});
	}

}
