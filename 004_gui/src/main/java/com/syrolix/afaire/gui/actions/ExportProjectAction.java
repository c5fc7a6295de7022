/*
 * Exports the currently selected project to a file the user chooses. The action listens to Project
 * selections and is enabled only when exactly one project is selected. On invocation it proposes a
 * .prjx file named after the project in the chooser's starting directory. The export itself is
 * scheduled on the WorkQueue through the project task management service. Success and failure
 * messages are posted back to the event thread with EventQueue.invokeLater.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadProjectException;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.worker.WorkQueue;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ExportProjectAction extends AbstractAction implements SelectionChangeListener {
    /**
     * Last Project selection received; used only to decide whether the action is enabled.
     */
    private Set<Project> selectedProjects;

    public ExportProjectAction() {
        super("Export project");
        this.putValue(SMALL_ICON, IconFactory.getInstance().getIcon("door_out.png"));
        this.putValue(SHORT_DESCRIPTION, "<html>Export a project<hr>" +
                "projects can be exported either for backup or<br>" +
                "for collaboration reasons. You can for example<br>" +
                "export a project and send it to a colleaque for review.</html>");
        SelectionManager.getInstance().addListener(Project.class, this);
        // The initial state is taken from the current project selection rather than waiting for a
        // selection event.
        setEnabled(SelectionManager.getCurrentProjectSelection() != null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The project is read from SelectionManager at click time, not from selectedProjects.
        final Project project = SelectionManager.getCurrentProjectSelection();

        JFileChooser chooser = new JFileChooser();
        File current = chooser.getCurrentDirectory();
        // Proposes the project name with a .prjx suffix, for example Website.prjx. Unlike the
        // Excel exports, no suffix is enforced and no overwrite confirmation is asked.
        chooser.setSelectedFile(new File(current, project.getName() + ".prjx"));
        int option = chooser.showSaveDialog(MainFrame.getInstance());

        // Cancelling or closing the chooser stops here.
        if (option != JFileChooser.APPROVE_OPTION)
            return;
        final File selectedFile = chooser.getSelectedFile();
        Runnable async = new Runnable() {

            @Override
            public void run() {
                try {
                    // Runs on the worker thread. A failure surfaces as
                    // UnableToReadProjectException, and its message is shown to the user.
                    ProjectTaskManagementServiceImpl.getInstance().exportProject(selectedFile, project);
                    Runnable r = new Runnable() {

                        @Override
                        public void run() {
                            JOptionPane.showMessageDialog(MainFrame.getInstance(), "<html>Project '" + project.getName() + "' was successfully exported under<br>" + selectedFile.getAbsolutePath() + "</html>", "Project exported",
                                    JOptionPane.INFORMATION_MESSAGE);

                        }
                    };
                    EventQueue.invokeLater(r);
                } catch (final UnableToReadProjectException e) {
                    Runnable r = new Runnable() {

                        @Override
                        public void run() {
                            JOptionPane.showMessageDialog(MainFrame.getInstance(), "<html>An technical error caused the export procedure to abort<br>" + e.getMessage() + "</html>", "Unable to export", JOptionPane.ERROR_MESSAGE);
                        }
                    };
                    EventQueue.invokeLater(r);
                }
            }
        };
        WorkQueue.getInstace().schedule(async);
    }

    @Override
    public void selectionChanged(Object selection) {
        selectedProjects = (Set<Project>) selection;
        // Enabled only for exactly one selected project. A null set, an empty set or a set of two
        // or more projects disables the action.
        setEnabled(selectedProjects != null && selectedProjects.size() == 1);

    }
}
