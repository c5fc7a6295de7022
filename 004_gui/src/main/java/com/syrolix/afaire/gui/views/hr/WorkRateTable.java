/*
 * Provides the single table that lists a human resource's work rates from WorkRateTableModel. It
 * is created eagerly during class initialization. The constructor installs renderers and editors
 * by column index: 0 shows the current-rate flag, 1 is a date, 2 is currency and 3 is the unit
 * editor. These indices match WorkRateWrapper's annotations. The single-selection listener
 * publishes the selected row's WorkRate, or null, to SelectionManager.
 */
package com.syrolix.afaire.gui.views.hr;

import com.syrolix.afaire.datamodel.v1.objects.WorkRate;
import com.syrolix.afaire.gui.actions.AddWorkRateAction;
import com.syrolix.afaire.gui.actions.RemoveWorkRateAction;
import com.syrolix.afaire.gui.components.autouieditors.CurrencyTableCellEditor;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.CurrencyCellRenderer;
import com.syrolix.afaire.gui.views.DateCellRenderer;
import com.syrolix.afaire.gui.views.tasks.celleditors.DateCellEditor;
import com.syrolix.afaire.gui.views.tasks.celleditors.TimeWorkUnitColumnEditor;
import com.syrolix.uitools.tables.ObjectTableModel;
import com.syrolix.uitools.tables.VersatileTable;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.icon.EmptyIcon;

/**
 * <code>WorkRateTable</code> is a tabular component presenting a list of {@link WorkRateWrapper} objects.
 * <p/>
 * The table styles the currently active rate specifically.
 * <p/>
 *
 * The table is actionable through :
 * <ul>
 *   <li> {@link AddWorkRateAction}
 *   <li> {@link RemoveWorkRateAction}
 * </ul>
 */
@SuppressWarnings("serial")
public class WorkRateTable extends VersatileTable<WorkRateWrapper> {

	/**
	 * The icon marks the current rate in column 0. It is declared before the instance so that it
	 * is initialized first.
	 */
	private static final ImageIcon FLAG_ICON = IconFactory.getInstance().getIcon("asterisk_orange.png");
	private static final WorkRateTable INSTANCe = new WorkRateTable();

	public static WorkRateTable getInstance() {
		return INSTANCe;
	}
	
	private WorkRateTable() {
		super(WorkRateTableModel.getInstance());
		// Single selection ensures at most one WorkRate is ever published.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// The loop bound comes from the model, so any column past index 3 only becomes resizable.
		for (int colNdx=0, max_col=WorkRateTableModel.getInstance().getColumnCount(); colNdx < max_col;colNdx++ ) {
			TableColumn tableColumn = getColumnModel().getColumn(colNdx);

			TableCellEditor editor = null;
			{
				DefaultTableCellRenderer renderer = null;
				switch ( colNdx) {
					case 0:
						renderer = new DefaultTableCellRenderer() {
			                @Override
			                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			                		boolean hasFocus, int row, int column) {
			                	// A new transparent label is built for each cell; it shows only an
			                	// icon and no text.
			                	JLabel l = new JLabel();
			                	l.setOpaque(false);
			                	// The value comes from WorkRateWrapper.isCurrent(), which is boxed
			                	// as a Boolean and unboxed here.
			                	if ( (Boolean) value ) {
			                		l.setIcon(FLAG_ICON);
			                	} else {
			                		// An empty 16x16 icon gives non-current rows the same cell
			                		// layout as the flagged row.
			                		l.setIcon(new EmptyIcon(16, 16));
			                	}
			    				l.setHorizontalAlignment(SwingConstants.CENTER);
			                    return l;
			                }
						};
						break;
					case 1:
						editor  = new DateCellEditor();
						renderer = new DateCellRenderer();
						break;
					case 2:
						renderer = new CurrencyCellRenderer();
						editor = new CurrencyTableCellEditor();
						break;
					case 3:
						// Column 3 gets only an editor, so the unit is shown by the default
						// renderer.
						editor = new TimeWorkUnitColumnEditor();
						break;
					default:
						break;
				}
				if ( editor != null ) {
					tableColumn.setCellEditor(editor);
				}
				if ( renderer != null ) {
					tableColumn.setCellRenderer(renderer);
				}
				tableColumn.setResizable(true);
			}
			
		}
		
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate events during a drag are ignored, so the selection is published
				// only once it settles.
				if ( e.getValueIsAdjusting() ) {
					return;
				}
				int modelSelection = getSelectedRow();
				int count = getModel().getRowCount();
				// This guards against a view index left over after a refresh shrank the model. In
				// that case, or with no selection, null is published.
				if ( modelSelection != -1 && count > 0 && count > modelSelection ) {
					int rowNdx = convertRowIndexToModel(modelSelection);
					// The row is read from the same singleton model that was passed to the
					// superclass.
					WorkRateWrapper rate = ((ObjectTableModel<WorkRateWrapper>) WorkRateTableModel.getInstance()).getObjectAt(rowNdx);
					SelectionManager.getInstance().publishSelection(WorkRate.class, rate.getWorkRate());
				} else {
					SelectionManager.getInstance().publishSelection(WorkRate.class, (WorkRate) null);
				}
			}
		});
	}
	
	private AddWorkRateAction addWorkRateAction;
	private RemoveWorkRateAction removeWorkRateAction;

	/**
	 * The getters return null until createActions has run.
	 */
	protected Action[] createActions() {
		addWorkRateAction = new AddWorkRateAction();
		removeWorkRateAction = new RemoveWorkRateAction();
		return new Action[] {addWorkRateAction, removeWorkRateAction};
	}

	public AddWorkRateAction getAddWorkRateAction() {
		return addWorkRateAction;
	}
	public RemoveWorkRateAction getRemoveWorkRateAction() {
		return removeWorkRateAction;
	}
	
	
}
