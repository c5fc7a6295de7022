/*
 * A single Swing view shows the tasks table in a scroll pane, with a project summary panel as its
 * column footer, and offers new, edit and delete actions for tasks and projects. The private
 * constructor builds the table and panel once, and later calls reuse them. The static helpers and
 * the selection getters pass row indices between the view and XecutiveTableModel's shared
 * instance, converting each index first, because the table's sorting and filtering change the row
 * order. Callers filter rows through getXecutiveFilter, which hands back the table's own filter.
 */
package com.syrolix.afaire.gui.views.tasks;

import com.jidesoft.swing.JideScrollPane;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.services.XtendedTask;
import com.syrolix.afaire.gui.actions.DeleteProjectAction;
import com.syrolix.afaire.gui.actions.DeleteTaskAction;
import com.syrolix.afaire.gui.actions.EditProjectAction;
import com.syrolix.afaire.gui.actions.NewProjectAction;
import com.syrolix.afaire.gui.actions.NewTaskAction;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.uitools.tables.VersatileTable;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTable;

public class TasksView extends View {
	
	/**
	 * Built when the class loads, through the private constructor, so the table and panel exist
	 * before getInstance() first returns.
	 */
	private static final TasksView INSTANCE = new TasksView();
	
	/**
	 * Created by prepareTaskTablePanel; getTable and getTableToPrint both return this same table.
	 */
	private TasksTable tasksTable;
	
	private JXPanel tasksTablePanel;
	
	/**
	 * Each action exists once per view, and getActions hands out these same objects.
	 */
	private NewProjectAction newProjectAction = new NewProjectAction();
	
	private EditProjectAction editProjectAction = new EditProjectAction();
	
	private DeleteProjectAction deleteProjectAction = new DeleteProjectAction();
	
	private NewTaskAction newTaskAction = new NewTaskAction();
	
	private DeleteTaskAction deleteTaskAction = new DeleteTaskAction();
	
	public static TasksView getInstance() {
		return INSTANCE;
	}
	
	/**
	 * The model gives a model index, which is converted to a view index. When the conversion
	 * yields -1 the task has no visible row, so nothing is selected or scrolled.
	 */
	public static void selectTask(Task task) {
		JXTable t = getInstance().getTable();
		int index = XecutiveTableModel.getInstance().getIndexOfTask(task);
		int viewIndex = t.convertRowIndexToView(index);
		if (viewIndex!=-1) {
			t.getSelectionModel().setSelectionInterval(viewIndex,viewIndex);
			t.scrollRowToVisible(viewIndex);
		}
		
	}
	
	/**
	 * Takes the model object behind the selected row and asks the model to refresh it later,
	 * passing the deep-monitor flag.
	 */
	public static void refreshTable( final JComponent focusOwner, boolean wantDeepMonitor ) {
		JXTable t = getInstance().getTable();
		int viewIndex = t.getSelectedRow();
		int modelIndex = t.convertRowIndexToModel(viewIndex);
		XecutiveTableModel.getInstance().refreshLater(XecutiveTableModel.getInstance().getObjectAt(modelIndex), wantDeepMonitor);
		// The focus request is queued on the event thread, so it runs after the events already
		// pending there. A null focusOwner means nothing gets focus.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				if (focusOwner!=null)
					focusOwner.requestFocusInWindow();
			}
		});		
	}
	
	
	private TasksView() {
		super();
		prepareTaskTablePanel();
	}
	

	@Override
	public String getName() {
		return "Tasks";
	}


	@Override
	public Icon getIcon() {
		return IconFactory.getInstance().getIcon("calendar.png");
	}

	
	public JTable getTableToPrint() {
		return tasksTable;
	}

	/**
	 * Returns the cached panel once it exists, so the table and its listeners are built at most
	 * once.
	 */
	public JXPanel prepareTaskTablePanel() {
		if (tasksTablePanel!=null)
			return tasksTablePanel;
		tasksTable = new TasksTable();
		tasksTablePanel = createTasksPane(tasksTable); 
		return tasksTablePanel;
	}

	/**
	 * Delegates to the table's adjustLater, so the adjustment is deferred rather than done inside
	 * this call.
	 */
	public void adjustTable() {
		tasksTable.adjustLater();
	}
	
	
	private JXPanel createTasksPane(JXTable tasksTable) {
		JXPanel content = new JXPanel();
		content.setLayout(new GridBagLayout());
		
		// The summary panel gets the same table, sits below the viewport as the scroll pane's
		// column footer, and is configured after being installed there.
		ProjectSummaryPanel summary = new ProjectSummaryPanel(tasksTable);
		
		JideScrollPane scroller = new JideScrollPane();
		scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scroller.setViewportView(tasksTable);
		scroller.setColumnFooterView(summary);
		
		summary.configure();
		
		// Column widths are repacked whenever the viewport is shown, resized or hidden, so they
		// follow the space available. Moves need no repack.
		scroller.getViewport().addComponentListener(new ComponentListener() {
			
			public void componentShown(ComponentEvent event) {
				tasksTable.packAll();
				
			}
			
			public void componentResized(ComponentEvent event) {
				tasksTable.packAll();
				
			}
			
			public void componentMoved(ComponentEvent event) {
				
			}
			
			public void componentHidden(ComponentEvent event) {
				tasksTable.packAll();
				
			}
		});
		
		// The scroll pane takes the only cell, grows in both directions and fills it, with a
		// 1-pixel inset on top and 5 pixels on the other sides.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = new Insets(1,5,5,5);
		gbc.fill = GridBagConstraints.BOTH;
		content.add(scroller,gbc);
		
		return content;
	}

	public void publishSelections() {
	}


	public void removeSelections() {
	}


	/**
	 * the filter applied to the tasks table
	 */
	public XecutiveFilter getXecutiveFilter() {
		return tasksTable.getXecutiveFilter();
	}

	public void initializeFocusAndSelection() {
	}

	public VersatileTable getTable() {
		return tasksTable;
	}
	
	/*
	 * return the project corresponding to the selected row
	 */
	public Project getSelectedProject(JXTable table ) {
		int idx = table.getSelectedRow();
		if (idx ==-1)
			return null;
		int modelIdx = table.convertRowIndexToModel(idx);
		XtendedTask t = (XtendedTask)XecutiveTableModel.getInstance().getObjectAt(modelIdx);
		return t.getProject();
	}
	
	/*
	 * return the task corresponding to the selected row
	 */
	public Task getSelectedTask(JXTable table ) {
		int idx = table.getSelectedRow();
		if (idx ==-1)
			return null;
		int modelIdx = table.convertRowIndexToModel(idx);
		XtendedTask t = (XtendedTask)XecutiveTableModel.getInstance().getObjectAt(modelIdx);
		return t.getTask();
	}


	public Object saveTableLayout() {
		return null;
	}


	/**
	 * Returns a new array on each call, with the task actions before the project actions.
	 */
	public Action[] getActions() {
		return new Action[]{
			newTaskAction,
			deleteTaskAction,
			newProjectAction,
			editProjectAction,
			deleteProjectAction
			};
	}


}
