/*
 * Singleton table listing the sub projects of the current portfolio, built on its own
 * SubProjectsTableModel. It sets editors and renderers by column position, allows one selected
 * row, and publishes that row's SubProject, or null, through SelectionManager. A left double click
 * opens the selected sub project through a new ShowSubProjectAction, and createActions supplies
 * the portfolio and sub-project actions to the base table.
 */
package com.syrolix.afaire.gui.views.project;

import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.services.XtendedSubProject;
import com.syrolix.afaire.gui.actions.DuplicateSubProjectAction;
import com.syrolix.afaire.gui.actions.EditSubProjectAction;
import com.syrolix.afaire.gui.actions.ExcelQuotationExportAction;
import com.syrolix.afaire.gui.actions.LoadProjectAction;
import com.syrolix.afaire.gui.actions.NewProjectAction;
import com.syrolix.afaire.gui.actions.NewSubPRojectAction;
import com.syrolix.afaire.gui.actions.RemoveSubProjectAction;
import com.syrolix.afaire.gui.actions.ShowSubProjectAction;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.CurrencyCellRenderer;
import com.syrolix.afaire.gui.views.DateCellRenderer;
import com.syrolix.afaire.gui.views.tasks.celleditors.DateCellEditor;
import com.syrolix.afaire.gui.views.tasks.cellrenderers.PercentCellRenderer;
import com.syrolix.afaire.gui.views.tasks.cellrenderers.TaskStatusCellRenderer;
import com.syrolix.uitools.SeparatorAction;
import com.syrolix.uitools.tables.VersatileTable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SubProjectsTable extends VersatileTable {
    private static final SubProjectsTable INSTANCE = new SubProjectsTable();

    public static SubProjectsTable getInstance() {
        return INSTANCE;
    }

    private SubProjectsTable() {
        super(new SubProjectsTableModel());
        // Columns are addressed by position and must follow the model's column order; only columns
        // 0 (text) and 1 (date) get editors, matching the two columns the model saves when edited.
        getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JTextField()));
        getColumnModel().getColumn(1).setCellRenderer(new DateCellRenderer());
        getColumnModel().getColumn(1).setCellEditor(new DateCellEditor());
        getColumnModel().getColumn(2).setCellRenderer(new DateCellRenderer());
        getColumnModel().getColumn(3).setCellRenderer(new TaskStatusCellRenderer());
        getColumnModel().getColumn(4).setCellRenderer(new PercentCellRenderer());
        getColumnModel().getColumn(5).setCellRenderer(new CurrencyCellRenderer());
        getColumnModel().getColumn(6).setCellRenderer(new CurrencyCellRenderer());
        // Single selection makes getSelectedRow the one sub project that gets published.
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                int row = getSelectedRow();
                SubProjectsTableModel model = (SubProjectsTableModel) getModel();
                // When no row is selected or the model is empty, null is published so listeners
                // clear their state. Adjusting events are not filtered here.
                if (row == -1 || model.getRowCount() == 0) {
                    SelectionManager.getInstance().publishSelection(SubProject.class, null);
                    return;
                }
                int index = convertRowIndexToModel(row);
                XtendedSubProject project = model.getObjectAt(index);
                // A single SubProject is published, as the actions read it.
                SelectionManager.getInstance().publishSelection(SubProject.class, project.getSubProject());
            }
        });
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                // Only a left-button double click reacts; the first click has already changed the
                // selection, so the listener has published the row before the action runs, and the
                // action is given a null event.
                if (evt.getButton() == MouseEvent.BUTTON1 && evt.getClickCount() == 2) {
                    ShowSubProjectAction action = new ShowSubProjectAction();
                    action.actionPerformed(null);
                    return;
                }
            }

        });
    }

    /**
     * Builds new action instances on each call; the separator entries split them into groups:
     * portfolio actions, sub-project editing, the Excel quotation export, and the show action.
     */
    protected Action[] createActions() {
        return new Action[] { new NewProjectAction("New project portfolio"), new LoadProjectAction("Open project portfolio"), new SeparatorAction(), new NewSubPRojectAction(),
                new EditSubProjectAction(), new DuplicateSubProjectAction(), new RemoveSubProjectAction(), new SeparatorAction(), new ExcelQuotationExportAction(), new SeparatorAction(),
                new ShowSubProjectAction()

        };
    }

}
