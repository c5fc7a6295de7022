/*
 * Provides the single table that lists the workers taking part in a task, with its model supplied
 * by NewTaskWorkForceTableModel. Whenever the row selection changes, the table publishes the
 * selected row's ParticipationInfo, or null, to SelectionManager. The constructor must run in this
 * order: set the model, then initialize() for styling, actions, the popup and the focus listeners,
 * then configureStandardColumns() for the percent column. configureExtraColumns() is never called
 * here and must be invoked separately once the model has at least six columns. Popup items wrap
 * the same add and remove actions that are registered with ActionsManager, so both share enabled
 * state and listeners.
 */
package com.syrolix.afaire.gui.views.hr;

import com.syrolix.afaire.datamodel.v1.objects.ParticipationInfo;
import com.syrolix.afaire.gui.actions.AddWorkerToTaskAction;
import com.syrolix.afaire.gui.actions.RemoveWorkerFromTaskAction;
import com.syrolix.afaire.gui.components.autouieditors.CurrencyTableCellEditor;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.CurrencyCellRenderer;
import com.syrolix.afaire.gui.views.tasks.celleditors.PercentCellEditor;
import com.syrolix.afaire.gui.views.tasks.cellrenderers.PercentCellRenderer;
import com.syrolix.uitools.ActionsManager;
import com.syrolix.uitools.SeparatorAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.AlternateRowHighlighter;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterPipeline;
import org.jdesktop.swingx.decorator.RolloverHighlighter;

public class TaskWorkForceTable extends JXTable {
	
	/**
	 * Created by the first getInstance() call and reused by every later call.
	 */
	private static TaskWorkForceTable INSTANCE;
	
	public static TaskWorkForceTable getInstance() {
		if ( INSTANCE == null ) {
			INSTANCE = new TaskWorkForceTable();
		}
		return INSTANCE;
	}
	
	/**
	 * A single renderer instance is shared by both currency columns, 2 and 5, while each column
	 * gets its own editor.
	 */
	private static final CurrencyCellRenderer CURRENCY_CELL_RENDERER = new CurrencyCellRenderer();
	
	private RemoveWorkerFromTaskAction removeWorkerFromTaskAction;
	private AddWorkerToTaskAction addWorkerToTaskAction;

	/**
	 * setModel must come first, because configureStandardColumns reads the column model that the
	 * model's columns populate.
	 */
	private TaskWorkForceTable() {
		setModel(new NewTaskWorkForceTableModel(this));

		initialize();
	    configureStandardColumns();

		getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Despite its name, modelSelection holds a view index. Converting it to a model
				// index keeps the published object correct when the table is sorted or filtered;
				// -1 means nothing is selected, and null is published.
				int modelSelection = getSelectedRow();
				int rowNdx = modelSelection == -1 ? -1 : convertRowIndexToModel(modelSelection);
				ParticipationInfo pi = rowNdx == -1 ? null : ((NewTaskWorkForceTableModel) getModel()).getObjectAt(rowNdx);
				SelectionManager.getInstance().publishSelection(ParticipationInfo.class, pi );
			}
		});

		
	}
	
	public void configureStandardColumns() {
		// With no columns yet, the method does nothing instead of failing in getColumn.
		if (getColumnModel().getColumnCount() == 0) {
			return;
		}
		{
			// Column 1 gets percent editing and display; with exactly one column, getColumn(1)
			// would throw.
			TableColumn col = getColumnModel().getColumn(1);
			col.setCellEditor(new PercentCellEditor());
			col.setCellRenderer(new PercentCellRenderer());
		}
	}
	
	/**
	 * The method assumes columns 2, 4 and 5 all exist; with one to five columns, getColumn throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void configureExtraColumns() {
		if (getColumnModel().getColumnCount() == 0) {
			return;
		}
		{
			TableColumn col = getColumnModel().getColumn(2);
			col.setCellEditor(new CurrencyTableCellEditor());
			col.setCellRenderer(CURRENCY_CELL_RENDERER);
		}
		{
			TableColumn col = getColumnModel().getColumn(5);
			col.setCellEditor(new CurrencyTableCellEditor());
			col.setCellRenderer(CURRENCY_CELL_RENDERER);
		}
		{
			TableColumn col = getColumnModel().getColumn(4);
			// Column 4 is shown right-aligned with " h" appended, so a value of 7.5 displays as
			// "7.5 h".
			col.setCellRenderer(new RightAllignedCellRenderer("h"));
		}
	}
	
	@SuppressWarnings("serial")
	private static class RightAllignedCellRenderer extends DefaultTableCellRenderer {
		private String postfix;
		private RightAllignedCellRenderer(String postfix) {
			super();
			this.postfix = postfix;
		}
		/**
		 * postfix stays null here, so values are shown unchanged apart from the alignment.
		 */
		private RightAllignedCellRenderer() {
			super();
		}
		

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// A null value gets no postfix, so the cell renders empty instead of showing just "h".
			String v = value == null ? null : value.toString();
			if ( v != null && postfix != null) {
				v += " " + postfix;
			}
			// The cast holds because DefaultTableCellRenderer is itself a JLabel and returns
			// itself.
			JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, v, isSelected, hasFocus, row, column);
			lbl.setHorizontalAlignment(SwingConstants.RIGHT);
			return lbl;
		}
	}
	
	/**
	 * Creates the table specific actions.
	 */
	protected Action[] createActions() {
		// initialize() calls this during construction, so both fields are set before getInstance()
		// returns; AddWorkerToTaskAction receives the table while it is still being built.
		removeWorkerFromTaskAction = new RemoveWorkerFromTaskAction();
		addWorkerToTaskAction = new AddWorkerToTaskAction(this);
		return new Action[] {addWorkerToTaskAction, removeWorkerFromTaskAction};
	}
	
	public RemoveWorkerFromTaskAction getRemoveWorkerFromTaskAction() {
		return removeWorkerFromTaskAction;
	}
	public AddWorkerToTaskAction getAddWorkerToTaskAction() {
		return addWorkerToTaskAction;
	}

	private void initialize() {
		putClientProperty("Quaqua.Table.style", "stripped"); // fuer OSX
		setTerminateEditOnFocusLost(true);
		setSurrendersFocusOnKeystroke(true);
		// On macOS a keystroke does not start editing a cell; elsewhere, typing starts editing the
		// focused cell.
		if ( ! Afaire.isMacOS() ) {
			setAutoStartEditOnKeyStroke(true);
		} else {
			setAutoStartEditOnKeyStroke(false);
		}
		// Rows get alternating backgrounds, and the row under the mouse gets a blue foreground
		// while its background is left unchanged.
		setHighlighters(new HighlighterPipeline(new Highlighter[] {
				new AlternateRowHighlighter(), new RolloverHighlighter(null, Color.BLUE) }));
		
		// actions
		{
			Action[] actions = createActions();
			// With no actions, the method returns early, skipping registration, the popup and both
			// focus-on-hover listeners.
			if ( actions.length == 0 ) {
				return;
			}
			ActionsManager.getInstance().registerActions(this, actions);
			
			// conditional popup
	        final JPopupMenu popupMenu = new JPopupMenu();
	        // SeparatorAction entries become menu separators; every other action is wrapped in a
	        // PopupAction.
	        for ( Action action : actions ) {
	        	if ( action instanceof SeparatorAction ) {
	        		popupMenu.addSeparator();
	        	} else {
	        		popupMenu.add(new PopupAction(action));
	        	}
	        }
	        addMouseListener(new MouseAdapter() {
	        	public void mousePressed(MouseEvent e) {
	        		// The popup is opened in mousePressed at the click point, using
	        		// isPopupButtonTrigger for a platform-specific test.
	        		if ( isPopupButtonTrigger(e) ) {
	        			popupMenu.show(TaskWorkForceTable.this, e.getX(), e.getY());
	        			return;
	        		}
	        	}
	        	public void mouseExited(MouseEvent e) {
	        	}
	        	public void mouseEntered(MouseEvent e) {
	        		// Hovering pulls keyboard focus to the table, but not while a cell editor is
	        		// active, so a typed edit is not interrupted.
	        		if ( ! isEditing() ) {
	        			requestFocusInWindow();
	        		}
	        	}
			});
	        addMouseMotionListener(new MouseMotionListener() {
				public void mouseDragged(MouseEvent e) {
				}
				public void mouseMoved(MouseEvent e) {
					// Mouse movement also reclaims focus, because mouseEntered does not fire again
					// while the pointer stays inside the table.
					if ( !hasFocus() && !isEditing()) {
						requestFocusInWindow();
					}
				}
			});
		}
		
	}
	
	/**
	 * On macOS, the trigger is button 1 with Control held. Elsewhere it is button 3, regardless of
	 * modifiers.
	 */
	public boolean isPopupButtonTrigger(MouseEvent event) {
		// on Mac OS the popup is opened with ctrl + left click
        if ( Afaire.isMacOS() ) {
      		if (event.getButton() == MouseEvent.BUTTON1 && 
                    (event.getModifiers() & InputEvent.CTRL_MASK) != 0) {
            	return true;	
            }
            return false;
       	} else {
        		if ( event.getButton() == MouseEvent.BUTTON3) {
        			return true;
        		}
        		return false;
        	}
        	

	}

	/**
	 * Wraps an action for the popup menu and forwards its enabled state, property listeners,
	 * values and execution to the underlying action, so the menu item follows it.
	 */
	public class PopupAction extends AbstractAction {
		Action underlying;
		public PopupAction(Action chained) {
			underlying = chained;
			// underlying is assigned first, because getValue falls back to it. The underlying
			// action's CUSTOM_ACCELERATOR value becomes this item's ACCELERATOR_KEY, so the menu
			// shows the shortcut.
			putValue(AbstractAction.ACCELERATOR_KEY, getValue("CUSTOM_ACCELERATOR"));
		}
		public Object getValue(String key) {
			Object v = super.getValue(key);
			// Values set on the wrapper win. Keys it does not hold, such as the name or icon, are
			// read from the wrapped action.
			return v == null ? underlying.getValue(key) : v;
		}
		public void setEnabled(boolean b) {
			underlying.setEnabled(b);
		}
		public boolean isEnabled() {
			return underlying.isEnabled();
		}
		public void addPropertyChangeListener(PropertyChangeListener listener) {
			underlying.addPropertyChangeListener(listener);
		}
		public void removePropertyChangeListener(PropertyChangeListener listener) {
			underlying.removePropertyChangeListener(listener);
		}
		public void actionPerformed(ActionEvent e) {
			underlying.actionPerformed(e);
			// Deferring the call until pending events are handled returns focus to the table after
			// the popup closes.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					requestFocusInWindow();
				}
			});
			
			
		}
	}
}
