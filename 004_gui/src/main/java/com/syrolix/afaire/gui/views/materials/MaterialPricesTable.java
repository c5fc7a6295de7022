/*
 * Shows the price history of the selected material in a single-selection table. Its model is
 * created through MaterialPricesTableModel.getInstance(this), so constructing this singleton is
 * what initializes that model. The constructor gives each column a renderer, adds editors for the
 * date and price columns, and repacks the columns on every model change. Selecting a row publishes
 * the underlying MaterialPrice through SelectionManager. The define and delete price actions built
 * in createActions are exposed for the toolbar.
 */
package com.syrolix.afaire.gui.views.materials;

import com.syrolix.afaire.datamodel.v1.objects.MaterialPrice;
import com.syrolix.afaire.gui.actions.DefineMaterialPriceAction;
import com.syrolix.afaire.gui.actions.DeletelMaterialPriceAction;
import com.syrolix.afaire.gui.components.autouieditors.CurrencyTableCellEditor;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.CurrencyCellRenderer;
import com.syrolix.afaire.gui.views.DateCellRenderer;
import com.syrolix.afaire.gui.views.tasks.celleditors.DateCellEditor;
import com.syrolix.uitools.ActionsManager;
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
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.icon.EmptyIcon;

/**
 * 
 * The table to display the price history of a material
 * 
 * 
 * 
 */
public class MaterialPricesTable extends VersatileTable {
	// icons
	private static final ImageIcon FLAG_ICON = IconFactory.getInstance().getIcon("asterisk_orange.png");

	// singleton instance
	private static final MaterialPricesTable INSTANCE = new MaterialPricesTable();

	public static MaterialPricesTable getInstance() {
		return INSTANCE;
	}

	private DefineMaterialPriceAction defineMaterialPriceAction;
	private DeletelMaterialPriceAction deleteMaterialPriceAction;

	/**
	 * 
	 * a table to display the prices of the selected material.
	 */
	private MaterialPricesTable() {
		// The model keeps this table so it can select the first row when a material is picked. A
		// second getInstance(JXTable) call throws IllegalStateException, and the static singleton
		// makes sure this constructor runs once.
		setModel(MaterialPricesTableModel.getInstance(this));
		setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getSelectionModel().addListSelectionListener(new TableListSelectionListener());

		// fix the editors/renders and size
		int nbColumns = getColumnCount();
		for (int i = 0; i < nbColumns; i++) {
			TableColumn column = getColumnModel().getColumn(i);
			TableCellEditor cellEditor = null;
			TableCellRenderer cellRenderer = null;
			// choose editor and renderer per column
			switch (i) {
			case MaterialPricesTableModel.COLUMN_CURRENT:
				cellRenderer = new DefaultTableCellRenderer() {
					public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
						// A new JLabel is built on each call. The value is cast to Boolean, as
						// returned by isCurrent. Rows that are not current get an empty 16 by 16
						// icon instead of the flag.
						JLabel renderer = new JLabel();
						renderer.setOpaque(false);
						if (((Boolean) value).booleanValue())
							renderer.setIcon(FLAG_ICON);
						else
							renderer.setIcon(new EmptyIcon(16,16));
						renderer.setHorizontalAlignment(SwingConstants.CENTER);
						return renderer;
					}
				};
				break;
			case MaterialPricesTableModel.COLUMN_DATE:
				cellRenderer = new DateCellRenderer();
				cellEditor = new DateCellEditor();
				break;
			case MaterialPricesTableModel.COLUMN_PRICE:
				cellRenderer = new CurrencyCellRenderer();
				cellEditor = new CurrencyTableCellEditor();
				break;
			}
			// A column outside the three known indices would keep the table's default renderer and
			// editor.
			if (cellEditor != null)
				column.setCellEditor(cellEditor);
			if (cellRenderer != null)
				column.setCellRenderer(cellRenderer);
			column.setResizable(true);
		}
		getTableHeader().setResizingAllowed(true);

		// JTable reads this property to decide whether a keystroke in a focused cell starts an
		// edit.
		putClientProperty("JTable.autoStartsEdit", true);

		// auto size
		setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		packAll();

		// Repacking after every model change keeps column widths fitted to the content, for
		// example after the selected material changes.
		getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				packAll();
			}
		});

	}

	/**
	 * Builds the two price actions and registers them with ActionsManager under this table before
	 * returning them. The getters below return null until this has run.
	 */
	protected Action[] createActions() {
		defineMaterialPriceAction = new DefineMaterialPriceAction(this);
		deleteMaterialPriceAction = new DeletelMaterialPriceAction(this);
		ActionsManager.getInstance().registerActions(this, new Action[] { defineMaterialPriceAction, deleteMaterialPriceAction });
		return new Action[] { defineMaterialPriceAction, deleteMaterialPriceAction };
	}

	/**
	 * Publishes selection changes
	 */
	private class TableListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent evt) {
			// Intermediate events during a selection drag are skipped, so only the final selection
			// is published.
			if (evt.getValueIsAdjusting())
				return;
			// find the selected price
			int row = getSelectedRow();
			int modelRow = convertRowIndexToModel(row);
			// A model row of -1 means nothing is selected, and publishing null tells price
			// listeners so.
			if (modelRow == -1) {
				SelectionManager.getInstance().publishSelection(MaterialPrice.class, null);
				return;
			}
				
			// get the price and publish
			MaterialPriceWrapper mw = MaterialPricesTableModel.getInstance().getObjectAt(modelRow);
			// The price is published bare here, not wrapped in a Set as the materials table does.
			SelectionManager.getInstance().publishSelection(MaterialPrice.class, mw.getMaterialPrice());
		}
	}

	public DefineMaterialPriceAction getDefineMaterialPriceAction() {
		return defineMaterialPriceAction;
	}

	public DeletelMaterialPriceAction getDeleteMaterialPriceAction() {
		return deleteMaterialPriceAction;
	}
}
