/*
 * Imports a project file chosen by the user into the default repository through the project task
 * management service. The first attempt passes false as the override flag. If the service reports
 * an ImportConflictException, the user is asked whether to replace the existing project, and on
 * Yes the import is repeated with true. After a successful import, the tasks table is refreshed, a
 * confirmation is shown and the table columns are packed. Unlike the export actions, all of this
 * runs on the event thread.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.RepositoryDescriptor;
import com.syrolix.afaire.datamodel.v1.services.ImportConflictException;
import com.syrolix.afaire.datamodel.v1.services.UnableToCreateProjectException;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.views.tasks.TasksView;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ImportProjectAction extends AbstractAction {
    public ImportProjectAction() {
        super("Import project");
        this.putValue(SMALL_ICON, IconFactory.getInstance().getIcon("door_in.png"));
        this.putValue(SHORT_DESCRIPTION, "<html>Import a project that was sent to you by another<br>"
                + "Afaire user or one that you have exported<br>"
                + "yourself for backup reasons.</html>");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        int option = chooser.showOpenDialog(MainFrame.getInstance());
        // Cancelling or closing the chooser ends the action.
        if (option != JFileChooser.APPROVE_OPTION)
            return;
        try {
            File selectedFile = chooser.getSelectedFile();
            RepositoryDescriptor repo = ProjectTaskManagementServiceImpl.getInstance().getDefaultRepositoryDescriptor();
            Project project = null;
            try {
                // The conflict exception's message is placed in the confirmation prompt after the
                // word Project.
                project = ProjectTaskManagementServiceImpl.getInstance().importProject(selectedFile, false, repo);
            } catch (ImportConflictException e1) {
                int response = JOptionPane.showConfirmDialog(MainFrame.getInstance(), "<html>Project " + e1.getMessage()
                        + " already exists in the system.<br>Do you want to everride it?</html>", "Please confirm", JOptionPane.YES_NO_OPTION);
                // Any answer other than Yes returns without importing.
                if (response != JOptionPane.YES_OPTION) {
                    return;
                }
                try {
                    project = ProjectTaskManagementServiceImpl.getInstance().importProject(selectedFile, true, repo);
                } catch (ImportConflictException ignored) {
                    // not expected, overriding was requested
                }
            }
            // Refreshes the tasks table before the confirmation is shown; packAll then resizes the
            // columns to fit the new content.
            TasksView.refreshTable(null, true);
            JOptionPane.showMessageDialog(MainFrame.getInstance(), "<html>Project '" + project.getName() + "' was successfully imported</html>", "Project imported", JOptionPane.INFORMATION_MESSAGE);
            TasksView.getInstance().getTable().packAll();
        } catch (UnableToCreateProjectException e1) {
            // A creation failure from either attempt ends here and shows the service's message.
            JOptionPane.showMessageDialog(MainFrame.getInstance(), "<html>An technical error caused the import procedure to abort<br>" + e1.getMessage() + "</html>", "Unable to import", JOptionPane.ERROR_MESSAGE);
        }

    }
}
