/*
 * Shows the profiles of the selected project in an editable singleton table backed by
 * ProfilesTableModel, and turns row selection into a published Profile selection. The constructor
 * gives each column an editor and renderer by model column constant, repacks the columns on every
 * model change, and forwards selection through SelectionManager. View rows may be in a different
 * order from model rows, so every row index is converted before a profile is read. After
 * construction it queues selection of the first row, so other views get an initial profile
 * selection when rows exist.
 */
package com.syrolix.afaire.gui.views.profiles;

import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.gui.actions.DefineProfileAction;
import com.syrolix.afaire.gui.actions.RemoveProfileAction;
import com.syrolix.afaire.gui.components.autouieditors.CurrencyTableCellEditor;
import com.syrolix.afaire.gui.components.autouieditors.StringTableCellEditor;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.CurrencyCellRenderer;
import com.syrolix.afaire.gui.views.materials.UnitCellEditor;
import com.syrolix.afaire.gui.views.materials.UnitCellRenderer;
import com.syrolix.uitools.ActionsManager;
import com.syrolix.uitools.tables.VersatileTable;

import java.awt.Component;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class ProfilesTable extends VersatileTable {
	private static final ProfilesTable INSTANCE = new ProfilesTable();
	/**
	 * Static fields initialise in order, so this is set after INSTANCE has been built; the
	 * constructor must not read it directly, and the performance editor only reads it when an edit
	 * ends, by which time it is set.
	 */
	private static final NumberFormat NUMBER_INSTANCE = NumberFormat.getNumberInstance();

	public static ProfilesTable getInstance() {
		return INSTANCE;
	}

	/**
	 * Set by createActions; null until that has run.
	 */
	private DefineProfileAction defineProfileAction;
	private RemoveProfileAction removeProfileAction;

	private ProfilesTable() {
		super();
		setModel(ProfilesTableModel.getInstance());
		setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
		ActionsManager.getInstance().registerActions(this, new Action[] { defineProfileAction, removeProfileAction });
		getTableHeader().setResizingAllowed(true);
		// Client property read by the Swing table UI: typing in a focused cell starts an edit.
		putClientProperty("JTable.autoStartsEdit", true);
		setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
		packAll();
		// set up renderers and editor
		int nbColumns = getColumnCount();
		// The switch treats the view column index i as a model column constant, which holds here
		// because no column has been moved yet.
		for (int i = 0; i < nbColumns; i++) {
			TableColumn column = getColumnModel().getColumn(i);
			TableCellEditor editor = null;
			DefaultTableCellRenderer renderer = null;
			switch (i) {
			case ProfilesTableModel.COLUMN_NAME:
				editor = new StringTableCellEditor();
				break;
			case ProfilesTableModel.COLUMN_UNIT:
				renderer = new UnitCellRenderer();
				editor = new UnitCellEditor();
				break;
			case ProfilesTableModel.COLUMN_RATE:
				renderer = new CurrencyCellRenderer();
				editor = new CurrencyTableCellEditor();
				break;
			case ProfilesTableModel.COLUMN_PERFORMANCE:
				editor = new DefaultCellEditor(new JTextField()) {
					@Override
					public Object getCellEditorValue() {
						// Parses with the default-locale number format, which stops at the first
						// character it cannot read, so "12abc" gives 12.0, while text with no
						// leading number, such as "abc" or an empty cell, gives 0.0 instead of
						// failing the edit.
						String str = (String) super.getCellEditorValue();
						try {
							return NUMBER_INSTANCE.parse(str).doubleValue();
						} catch (ParseException e) {
							return Double.valueOf(0.0d);
						}
					}

					@Override
					public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
						JTextField comp = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
						// Selects the existing text so the first keystroke replaces the old value.
						comp.selectAll();
						return comp;
					}
				};

				renderer = new DefaultTableCellRenderer() {

					@Override
					public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
						// Formats the value with at most two decimals and appends the unit short
						// label of the row's profile plus "/day": 2.456 with label h shows as
						// "2.46 h/day". The row is converted to a model index before the profile
						// is looked up.
						if (value != null) {
							NumberFormat format = NumberFormat.getNumberInstance();
							format.setMaximumFractionDigits(2);
							Profile profile = ((ProfilesTableModel) getModel()).getObjectAt(table.convertRowIndexToModel(row));
							JLabel comp = (JLabel) super.getTableCellRendererComponent(table, format.format(((Double) value).doubleValue()) + " "
							        + profile.getUnit().getShortLabel() + "/day", isSelected, hasFocus, row, column);
							comp.setHorizontalAlignment(JLabel.RIGHT);
							return comp;
						} else {
							return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
						}
					}

				};

				break;
			default:
				break;
			}
			if (editor != null) {
				column.setCellEditor(editor);
			}
			if (renderer != null) {
				column.setCellRenderer(renderer);
			}
			column.setResizable(true);
		}
		getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent event) {
				// Re-fits the column widths to their content whenever rows or values change.
				packAll();
			}
		});
		// set up selection listener
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent event) {
				// Skips intermediate events, so one selection is published per gesture.
				if (event.getValueIsAdjusting()) {
					return;
				}
				// Profiles are collected in a set from model indexes; an empty selection publishes
				// an empty set, not null.
				Set<Profile> sel = new HashSet<Profile>();
				int rows[] = getSelectedRows();
				for (int r : rows) {
					int index = convertRowIndexToModel(r);
					Profile selProfile = ProfilesTableModel.getInstance().getObjectAt(index);
					sel.add(selProfile);
				}
				SelectionManager.getInstance().publishSelection(Profile.class, sel);
			}
		});
		// Deferred to the event queue, so it runs after construction has finished; with no rows
		// nothing is selected.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				if (getModel().getRowCount() > 0) {
					getSelectionModel().setSelectionInterval(0, 0);
				}

			}
		});
	}

	/**
	 * Creates both actions bound to this table, keeps them for the getters and returns them,
	 * define first.
	 */
	protected Action[] createActions() {
		defineProfileAction = new DefineProfileAction(this);
		removeProfileAction = new RemoveProfileAction(this);

		return new Action[] { defineProfileAction, removeProfileAction };
	}

	public DefineProfileAction getDefineProfileAction() {
		return defineProfileAction;
	}

	public RemoveProfileAction getRemoveProfileAction() {
		return removeProfileAction;
	}
}
