/*
 * Shows one table row per material usage of the selected task, with the rows supplied by
 * MaterialUsageTableModel, and sends the selected row's snapshot to SelectionManager. The quantity
 * columns get a MaterialUsageSnapshot as their cell value. Their renderers show an integer with
 * the unit's short label, and QuantityCellEditor edits that integer alone. The constructor must
 * bind the model to this table before it reads the model. The action getters return whatever
 * createActions last stored and are null before it runs.
 */
package com.syrolix.afaire.gui.views.tasks;

import com.syrolix.afaire.datamodel.v1.objects.MaterialUsageSnapshot;
import com.syrolix.afaire.gui.actions.AddMaterialRealUsageAction;
import com.syrolix.afaire.gui.actions.AddMaterialUsageAction;
import com.syrolix.afaire.gui.actions.DropAllTaskMaterialsAction;
import com.syrolix.afaire.gui.actions.RemoveMaterialUsageAction;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.CurrencyCellRenderer;
import com.syrolix.uitools.tables.VersatileTable;

import java.awt.Component;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table to hold the actually used material for a task.
 * 
 * 
 */
public class MaterialUsageTable extends VersatileTable {
	/**
	 * die Instanz der Klasse
	 */
	private static final MaterialUsageTable INSTANCE;

	static {
		// The constructor is private and runs only here, so MaterialUsageTableModel.initialize is
		// reached once; a second call would throw IllegalStateException.
		INSTANCE = new MaterialUsageTable();
	}

	/**
	 * Aktion, um Material hinzuzufuegen
	 */
	private AddMaterialUsageAction addMaterialUsageAction;

	/**
	 * Aktion, um Material zu loeschen
	 */
	private RemoveMaterialUsageAction removeMaterialUsageAction;

	/**
	 * Aktion, um Materialien vollstaendig zu loeschten
	 */
	private DropAllTaskMaterialsAction dropAllTaskMaterialsAction;

	/**
	 * Alle Aktionen
	 */
	private Action[] tableActions;

	/**
	 * Hole die Instanz der Klasse
	 * 
	 * @return die Tabelle.
	 */
	public static MaterialUsageTable getInstance() {
		return INSTANCE;
	}

	/**
	 * Erzeuge die Tabelle.
	 */
	private MaterialUsageTable() {
		// Must come before getInstance, which throws IllegalStateException until the model has
		// been initialized with a table.
		MaterialUsageTableModel.initialize(this);
		final MaterialUsageTableModel tableModel = MaterialUsageTableModel.getInstance();

		// aplpy the custom tablemodel
		setModel(tableModel);

		// we need a selection listener
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Events fired while the selection is still adjusting are skipped, so listeners
				// see only the final selection, once.
				if (e.getValueIsAdjusting()) {
					return;
				}

				int selectedRow = getSelectedRow();
				// -1 means nothing is selected; publishing null lets subscribers clear their
				// state.
				if (selectedRow == -1) {
					SelectionManager.getInstance().publishSelection(MaterialUsageSnapshot.class, null);
					return;
				}

				// The view row can differ from the model row once the table is sorted or filtered,
				// e.g. view row 0 may be model row 3, so the model is read by model index.
				int selectedModelIndex = convertRowIndexToModel(selectedRow);
				if (selectedModelIndex == -1) {
					SelectionManager.getInstance().publishSelection(MaterialUsageSnapshot.class, null);
					return;
				}

				MaterialUsageSnapshot snapShot = (MaterialUsageSnapshot) tableModel.getObjectAt(selectedModelIndex);
				SelectionManager.getInstance().publishSelection(MaterialUsageSnapshot.class, snapShot);
			}
		});

		// apply the cell renderers and cell editors
		{
			TableColumnModel cm = getColumnModel();
			int nrColumns = cm.getColumnCount();

			// At construction the column model is still in the model's column order, so col can be
			// matched against the model's column constants.
			for (int col = 0; col < nrColumns; col++) {
				TableColumn tc = cm.getColumn(col);

				switch (col) {
				case MaterialUsageTableModel.COLUMN_MATERIAL:
					break;
				case MaterialUsageTableModel.COLUMN_PRICE:
				case MaterialUsageTableModel.COLUMN_COST:
				case MaterialUsageTableModel.COLUMN_REAL_COST:
					tc.setCellRenderer(new CurrencyCellRenderer());
					break;
				case MaterialUsageTableModel.COLUMN_QTY:
					// The whole snapshot is the cell value; an estimated quantity of 12 shows as
					// "12" followed by a space and the unit's short label.
					DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
						@Override
						public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
							MaterialUsageSnapshot ms = (MaterialUsageSnapshot) value;
							String usedLabel = ms.getEstimatedQtyAsInt() + " " + ms.getMaterial().getMaterialUnit().getShortLabel();
							JLabel superlabel = (JLabel) super.getTableCellRendererComponent(table, usedLabel, isSelected, hasFocus, row, column);
							superlabel.setHorizontalAlignment(SwingConstants.RIGHT);
							return superlabel;
						}
					};
					tc.setCellRenderer(renderer);
					// true makes the editor read and write the estimated quantity; false, as in
					// the REAL_QTY column, means the used quantity.
					tc.setCellEditor(new QuantityCellEditor(true));
					break;
				case MaterialUsageTableModel.COLUMN_REAL_QTY:
					renderer = new DefaultTableCellRenderer() {
						@Override
						public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
							MaterialUsageSnapshot ms = (MaterialUsageSnapshot) value;
							String usedLabel = ms.getUsedQtyAsInt() + " " + ms.getMaterial().getMaterialUnit().getShortLabel();
							JLabel superlabel = (JLabel) super.getTableCellRendererComponent(table, usedLabel, isSelected, hasFocus, row, column);
							superlabel.setHorizontalAlignment(SwingConstants.RIGHT);
							return superlabel;
						}
					};
					tc.setCellRenderer(renderer);
					tc.setCellEditor(new QuantityCellEditor(false));
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Erzeuge alle noetigen Aktionen
	 * 
	 * @return Action
	 * 
	 */
	protected Action[] createActions() {
		addMaterialUsageAction = new AddMaterialUsageAction(this);
		removeMaterialUsageAction = new RemoveMaterialUsageAction(this);
		dropAllTaskMaterialsAction = new DropAllTaskMaterialsAction(this);
		// AddMaterialRealUsageAction is kept in no field, so it is reachable only through this
		// array and getTableActions.
		tableActions = new Action[] { addMaterialUsageAction, new AddMaterialRealUsageAction(this), removeMaterialUsageAction, dropAllTaskMaterialsAction };
		return tableActions;
	}

	public class QuantityCellEditor extends DefaultCellEditor {
		/**
		 * ist es ein Schaetzwert
		 */
		private boolean isEstimate;

		public QuantityCellEditor(boolean isEstimate) {
			super(new JTextField());
			this.isEstimate = isEstimate;

		}

		@Override
		public Object getCellEditorValue() {
			// Builds a new snapshot that holds only the edited quantity. If parsing fails, the
			// exception is swallowed and that quantity keeps the snapshot's default.
			MaterialUsageSnapshot ms = new MaterialUsageSnapshot();
			try {
				String strval = (String) super.getCellEditorValue();
				// The integer format reads only the leading number, so "12.7" and "12abc" both
				// give 12.
				int intval = NumberFormat.getIntegerInstance().parse(strval).intValue();
				if (isEstimate) {
					ms.setEstimatedQuantityAsInt(intval);
				} else {
					ms.setUsedQuantityAsInt(intval);
				}
			} catch (Throwable t) {
				// ignore
			}
			return ms;
		}

		@Override
		public boolean stopCellEditing() {
			// Keep the editor open while the text is not a number.
			try {
				// Text that does not start with a number, such as "abc", throws ParseException
				// here. Text like "12abc" passes.
				NumberFormat.getIntegerInstance().parse((String) super.getCellEditorValue());
			} catch (ParseException e) {
				return false;
			}
			return super.stopCellEditing();
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			MaterialUsageSnapshot snapShot = (MaterialUsageSnapshot) value;
			// The text field starts from the integer quantity, not the snapshot. Selecting all of
			// it lets typing replace the old value.
			JTextField tf = (JTextField) super.getTableCellEditorComponent(table, isEstimate ? snapShot.getEstimatedQtyAsInt() : snapShot.getUsedQtyAsInt(), isSelected, row, column);
			tf.selectAll();
			return tf;
		}

		
		protected boolean triggersOtherChanges(int index) {
			return false;
		}
		
	}

	public AddMaterialUsageAction getAddMaterialUsageAction() {
		return addMaterialUsageAction;
	}

	public RemoveMaterialUsageAction getRemoveMaterialUsageAction() {
		return removeMaterialUsageAction;
	}

	public DropAllTaskMaterialsAction getDropAllTaskMaterialsAction() {
		return dropAllTaskMaterialsAction;
	}

	/**
	 * Returns the array built by createActions itself, not a copy, and null before createActions
	 * has run.
	 */
	public Action[] getTableActions() {
		return tableActions;
	}
}
