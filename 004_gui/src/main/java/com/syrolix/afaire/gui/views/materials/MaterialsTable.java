/*
 * Shows the selected project's materials in a single-selection table over the MaterialsTableModel
 * singleton, with editors for name, unit and current price. Selecting a row publishes a
 * one-element Set holding that Material through SelectionManager, which drives the prices table,
 * and no selection publishes an empty Set. The first row is selected from a task queued on the
 * event thread. Selecting a material usage moves the selection to its material. The define and
 * remove material actions built in createActions are exposed for the toolbar.
 */
package com.syrolix.afaire.gui.views.materials;

import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.MaterialUsageSnapshot;
import com.syrolix.afaire.gui.actions.DefineMaterialAction;
import com.syrolix.afaire.gui.actions.RemoveMaterialAction;
import com.syrolix.afaire.gui.components.autouieditors.CurrencyTableCellEditor;
import com.syrolix.afaire.gui.components.autouieditors.StringTableCellEditor;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.CurrencyCellRenderer;
import com.syrolix.uitools.ActionsManager;
import com.syrolix.uitools.tables.VersatileTable;

import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * 
 * The table to display the materials of a project
 * 
 * 
 * 
 */
public class MaterialsTable extends VersatileTable {
	public static final MaterialsTable INSTANCE = new MaterialsTable();

	public static MaterialsTable getInstance() {
		return INSTANCE;
	}

	private MaterialsTableModel tableModel;
	private DefineMaterialAction defineMaterialAction;
	private RemoveMaterialAction removeMaterialAction;

	/**
	 * 
	 * a table to display the materials of the selected project
	 */
	private MaterialsTable() {
		tableModel = MaterialsTableModel.getInstance();
		setModel(tableModel);
		setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// fix the editors/renders and size
		int nbColumns = getColumnCount();
		for (int i = 0; i < nbColumns; i++) {
			TableColumn column = getColumnModel().getColumn(i);
			TableCellEditor cellEditor = null;
			TableCellRenderer cellRenderer = null;
			// choose editor and renderer per column
			switch (i) {
			case 0: // name
				cellEditor = new StringTableCellEditor();
				break;
			case 1: // unit
				cellRenderer = new UnitCellRenderer();
				cellEditor = new UnitCellEditor();
				break;
			case 2: // current price
				cellRenderer = new CurrencyCellRenderer();
				cellEditor = new CurrencyTableCellEditor();
				break;
			}
			if (cellEditor != null)
				column.setCellEditor(cellEditor);
			if (cellRenderer != null)
				column.setCellRenderer(cellRenderer);
			column.setResizable(true);
		}
		getTableHeader().setResizingAllowed(true);

		putClientProperty("JTable.autoStartsEdit", true);

		// auto size
		setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		packAll();

		// Widths are repacked whenever the rows change, for example when the model is given
		// another project.
		tableModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				packAll();
			}
		});

		
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {					
				if (e.getValueIsAdjusting())
					return;
				// publish the selected material
				int row = getSelectedRow();
				// An empty model also counts as no selection. Publishing an empty Set lets
				// listeners such as the prices model clear their material.
				if (row == -1 || tableModel.getRowCount() == 0) {
					SelectionManager.getInstance().publishSelection(Material.class, new HashSet<Material>());
				} else {
					// The view row is converted because sorting can reorder rows; for example,
					// view row 2 may be model row 0.
					int modelRow = convertRowIndexToModel(row);
					Material mat = tableModel.getObjectAt(modelRow);
					Set<Material> mats = new HashSet<Material>();
					mats.add(mat);
					SelectionManager.getInstance().publishSelection(Material.class, mats);
				}
			}
		});
		// This runs later on the event dispatch thread, not inside the constructor. Selecting row
		// 0 fires the listener above and so publishes the first material.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (tableModel.getRowCount() > 0)
					getSelectionModel().setSelectionInterval(0, 0);
			}
		});

		
		// reselect if usage selection changes
		SelectionChangeListener materialUsageSelectionChangeListener = new SelectionChangeListener() {
			public void selectionChanged(Object val) {
				if (val == null)
					return;
				// A usage selection arrives as a single MaterialUsageSnapshot, not a Set.
				MaterialUsageSnapshot mu = (MaterialUsageSnapshot) val;
				Material wdm = mu.getMaterial();
				// The usage's material is looked up as a model index and then converted to the
				// view index the selection model works in.
				int mrow = tableModel.getIndexOfObject(wdm);
				int row = convertRowIndexToView(mrow);
				getSelectionModel().clearSelection();
				getSelectionModel().setSelectionInterval(row, row);
			}
		};
		SelectionManager.getInstance().addListener(MaterialUsageSnapshot.class, materialUsageSelectionChangeListener);

	}

	/**
	 * Builds the two material actions and registers them with ActionsManager under this table
	 * before returning them. The getters below return null until this has run.
	 */
	protected Action[] createActions() {
		defineMaterialAction = new DefineMaterialAction(this);
		removeMaterialAction = new RemoveMaterialAction(this);
		ActionsManager.getInstance().registerActions(this, new Action[] { defineMaterialAction, removeMaterialAction });
		return new Action[] { defineMaterialAction, removeMaterialAction };
	}

	public DefineMaterialAction getDefineMaterialAction() {
		return defineMaterialAction;
	}

	public RemoveMaterialAction getRemoveMaterialAction() {
		return removeMaterialAction;
	}

}
