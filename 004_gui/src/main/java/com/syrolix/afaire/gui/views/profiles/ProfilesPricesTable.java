/*
 * The price-history table for the selected profile, created as a single eager instance that builds
 * and owns the only `ProfilePricesTableModel`. Its constructor sets a renderer for each column,
 * plus an editor for the date and rate columns. It also publishes the selected row's price, or
 * null, to the `SelectionManager` whenever the selection settles. The define and delete price
 * actions are created in `createActions`, and the panel's toolbar reads them through the getters.
 */
package com.syrolix.afaire.gui.views.profiles;

import com.syrolix.afaire.datamodel.v1.objects.ProfilePrice;
import com.syrolix.afaire.gui.actions.DefineProfilePriceAction;
import com.syrolix.afaire.gui.actions.DeleteProfilePriceAction;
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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.icon.EmptyIcon;

public class ProfilesPricesTable extends VersatileTable {

    /**
     * This is initialized before `FLAG_ICON` in textual order, so `FLAG_ICON` is still null while
     * the constructor runs. It is read only later, when a cell is painted.
     */
    public static final ProfilesPricesTable INSTANCE = new ProfilesPricesTable();

    private static final ImageIcon FLAG_ICON = IconFactory.getInstance().getIcon(
            "asterisk_orange.png");

    public static ProfilesPricesTable getInstance() {
        return INSTANCE;
    }

    private DefineProfilePriceAction defineProfilePriceAction;

    private DeleteProfilePriceAction deleteProfilePriceAction;

    private ProfilesPricesTable() {
        super();
        // The model keeps this table so that `refresh` can convert rows and set the selection.
        // This call also rules out a second instance, because it throws once the model exists.
        setModel(ProfilePricesTableModel.getInstance(this));
        getTableHeader().setResizingAllowed(true);
        putClientProperty("JTable.autoStartsEdit", true);
        setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Columns are sized to their content once. `AUTO_RESIZE_ALL_COLUMNS` then spreads width
        // changes across all of them.
        packAll();
        getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);

        int nbColumns = this.getColumnCount();
        TableColumn column = null;
        // The model was only just set, so view column `i` is still model column `i`, and the
        // switch can use the model's column constants.
        for (int i = 0; i < nbColumns; i++) {
            column = getColumnModel().getColumn(i);
            TableCellEditor editor = null;
            DefaultTableCellRenderer dcr = null;
            switch (i) {
            case ProfilePricesTableModel.COLUMN_CURRENT: {
                dcr = new DefaultTableCellRenderer() {
                    @Override
                    public Component getTableCellRendererComponent(JTable table,
                            Object value, boolean isSelected,
                            boolean hasFocus, int row, int column) {
                        // The value must be a `Boolean`. A current price shows the flag icon.
                        // Other rows get a 16×16 empty icon, so all rows keep the same width and
                        // alignment.
                        JLabel label = new JLabel();
                        label.setOpaque(false);
                        if (((Boolean) value).booleanValue())
                            label.setIcon(FLAG_ICON);
                        else
                            label.setIcon(new EmptyIcon(16, 16));
                        label.setHorizontalAlignment(SwingConstants.CENTER);
                        return label;
                    }
                };
                break;
            }
            case ProfilePricesTableModel.COLUMN_DATE: {
                // value is a Date object
                dcr = new DateCellRenderer();
                editor = new DateCellEditor();
                break;
            }
            case ProfilePricesTableModel.COLUMN_RATE: {
                // value is number (Double)
                dcr = new CurrencyCellRenderer();
                editor = new CurrencyTableCellEditor();
                break;
            }
            }
            // The current column gets no editor and keeps the table's default editor.
            if (editor != null)
                column.setCellEditor(editor);
            if (dcr != null)
                column.setCellRenderer(dcr);
            column.setResizable(true);
        }

        getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        // Intermediate events are skipped, so only the settled selection is
                        // published.
                        if (e.getValueIsAdjusting())
                            return;
                        int selectedRow = ProfilesPricesTable.this
                                .getSelectedRow();
                        // The selected view row is converted to a model row before it indexes the
                        // sorted `prices` array. With no selection, -1 publishes null.
                        int modelRow = selectedRow == -1 ? -1
                                : ProfilesPricesTable.this
                                        .convertRowIndexToModel(selectedRow);
                        ProfilePrice pp = modelRow == -1 ? null
                                : ProfilePricesTableModel.getInstance()
                                        .getProfilePrice(modelRow);
                        SelectionManager.getInstance().publishSelection(
                                ProfilePrice.class, pp);
                    }
                });

    }

    /**
     * Both actions are bound to this table and registered with `ActionsManager`. The same
     * instances are returned, and the getters return null until this method has run.
     */
    protected Action[] createActions() {
        // create the actions
        defineProfilePriceAction = new DefineProfilePriceAction(this);
        deleteProfilePriceAction = new DeleteProfilePriceAction(this);
        ActionsManager.getInstance().registerActions(this,
                new Action[] {
                        defineProfilePriceAction,
                        deleteProfilePriceAction });
        return new Action[] {
                defineProfilePriceAction,
                deleteProfilePriceAction };
    }

    /**
     * Getter for property 'defineProfilePriceAction'.
     * 
     * @return Value for property 'defineProfilePriceAction'.
     */
    public DefineProfilePriceAction getDefineProfilePriceAction() {
        return defineProfilePriceAction;
    }

    /**
     * Getter for property 'deleteProfilePriceAction'.
     * 
     * @return Value for property 'deleteProfilePriceAction'.
     */
    public DeleteProfilePriceAction getDeleteProfilePriceAction() {
        return deleteProfilePriceAction;
    }

    
}
