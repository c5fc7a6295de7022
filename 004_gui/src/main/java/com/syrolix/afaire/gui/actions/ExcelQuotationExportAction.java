/*
 * Builds an Excel quotation workbook for the selected subproject of the current project and writes
 * it to a file the user picks. Two SelectionManager listeners control whether the action is
 * enabled. One watches SubProject selections. The other watches the active View and records in
 * panelVisible whether a SubProjectsView is first in that selection; validateActivation combines
 * both. On the event thread the action asks for a target file and confirms overwrites, then
 * schedules the build and write on the WorkQueue. Results are reported by opening the file on a
 * separate thread or by dialogs posted back with EventQueue.invokeLater.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodelimpl.xml.services.FullCostReportExcelHelper;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.prefs.PreferencesManager;
import com.syrolix.afaire.gui.uiservices.DesktopUtil;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.project.SubProjectsView;
import com.syrolix.uitools.worker.WorkQueue;

import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Generate an Excel quotation sheet for the selected subproject 
 */
public class ExcelQuotationExportAction extends AbstractAction {
    /**
     * True while the first element of the latest View selection is a SubProjectsView. It is set by
     * the View listener and read by validateActivation.
     */
    private boolean panelVisible;

    public ExcelQuotationExportAction() {
        super("Quotation");
        this.putValue(SMALL_ICON, IconFactory.getInstance().getIcon("money.png"));
        this.putValue(SHORT_DESCRIPTION, "<html>Generate a quotation sheet for the selected project.</html>");
        // Stored under a custom key rather than ACCELERATOR_KEY, which is the key Swing menu items
        // apply. The shortcut combines the platform command modifier with T.
        this.putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_T, Afaire.getPlatformCommandModifier()));
        // This initial value is replaced a few lines below. At that point validateActivation
        // returns false, because panelVisible still holds its default false.
        setEnabled(SelectionManager.getCurrentProjectSelection() != null);
        SelectionManager.getInstance().addListener(SubProject.class, new SelectionChangeListener() {
            @Override
            public void selectionChanged(Object selection) {
                // A null SubProject selection disables the action immediately; otherwise the view
                // flag and the stored subproject selection decide.
                setEnabled(selection != null && validateActivation());
            }
        });
        setEnabled(validateActivation());
        SelectionManager.getInstance().addListener(View.class, new SelectionChangeListener() {
            @Override
            public void selectionChanged(Object selection) {
                // Only the first element of the View selection is inspected. The subprojects view
                // therefore counts as visible only when it comes first in the set.
                if (selection == null)
                    panelVisible = false;
                else {
                    Object obj = ((Set) selection).toArray()[0];
                    panelVisible = obj instanceof SubProjectsView;
                }
                setEnabled(validateActivation());
            }
        });

    }

    private boolean validateActivation() {
        if (!panelVisible)
            return false;
        // Besides the visible view, the SelectionManager must hold a SubProject selection; a null
        // there disables the action.
        return SelectionManager.getInstance().getSelection(SubProject.class) != null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // get the selected project
        Project project = SelectionManager.getCurrentProjectSelection();

        // get the selected subproject
        SubProject subproject = (SubProject) SelectionManager.getInstance().getSelection(SubProject.class);
        // Checks the subproject again at invocation time and warns instead of exporting when none
        // is selected.
        if (subproject == null) {
            JOptionPane.showMessageDialog(MainFrame.getInstance(), "Please select a project", "Warning", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The FileDialog starts in the repository directory from the preferences. It proposes the
        // subproject name plus -quotation.xls; for example, a subproject named Phase1 gives
        // Phase1-quotation.xls.
        FileDialog fd = new FileDialog(MainFrame.getInstance(), "Save Project Quotation", FileDialog.SAVE);
        fd.setDirectory(PreferencesManager.getPreferences().getRepository());
        fd.setFile(subproject.getName() + "-quotation.xls");
        fd.setVisible(true);
        String filename = fd.getFile();
        // AWT's FileDialog returns a null file name when the user cancels.
        if (filename == null)
            return;
        File dir = new File(fd.getDirectory());
        // The .xls suffix is appended when missing, so typing report saves report.xls. The
        // existence check below then tests that final name.
        if (!filename.endsWith(".xls"))
            filename += ".xls";

        final File selectedFile = new File(dir, filename);
        if (selectedFile.exists()) {
            // Anything other than Yes, including Cancel or closing the dialog, stops the export.
            int response = JOptionPane.showConfirmDialog(MainFrame.getInstance(), "<html>File " + selectedFile.getName() + " already exists.<br>Do you want to overwrite it?", "Please confirm", JOptionPane.YES_NO_CANCEL_OPTION);
            if (response != JOptionPane.YES_OPTION)
                return;
        }
        // Runs on the WorkQueue, off the event thread, using the project, subproject and file
        // captured by this invocation.
        Runnable async = new Runnable() {
            @Override
            public void run() {
                HSSFWorkbook wb = new HSSFWorkbook();
                // The sheet is built completely before the output stream is opened, so an
                // exception thrown here leaves no new file behind.
                FullCostReportExcelHelper.buildQuotationSheet(project, subproject, wb);
                try {
                    // try-with-resources closes the stream even when writing fails. An IOException
                    // from opening, writing or closing goes to the catch below.
                    try (FileOutputStream out = new FileOutputStream(selectedFile)) {
                        wb.write(out);
                    }
                    // open the file in the OS default editor, if possible
                    if (DesktopUtil.isDesktopSupported()) {
                        // Opening the file runs on its own thread. If DesktopUtil.open returns
                        // false, the saved path is shown instead, posted to the event thread.
                        Runnable open = new Runnable() {
                            @Override
                            public void run() {
                                boolean editorSet = DesktopUtil.open(selectedFile);
                                if (!editorSet) {
                                    // let the user know
                                    EventQueue.invokeLater(() -> JOptionPane.showMessageDialog(MainFrame.getInstance(), "Report was saved under " + selectedFile.getAbsolutePath(), "Success", JOptionPane.INFORMATION_MESSAGE));
                                }
                            }

                        };
                        new Thread(open).start();
                    } else {
                        Runnable notify = new Runnable() {
                            @Override
                            public void run() {
                                JOptionPane.showMessageDialog(MainFrame.getInstance(), "Report was saved under " + selectedFile.getAbsolutePath(), "Success", JOptionPane.INFORMATION_MESSAGE);
                            }
                        };
                        // Without desktop support, the user only gets a message with the saved
                        // path.
                        EventQueue.invokeLater(notify);

                    }

                } catch (final IOException e) {
                    // The write failure is reported with the exception's message. The dialog is
                    // posted to the event thread because this code runs on a worker.
                    Runnable notify = new Runnable() {
                        @Override
                        public void run() {
                            JOptionPane.showMessageDialog(MainFrame.getInstance(), "Unable to save report: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    };
                    EventQueue.invokeLater(notify);
                }
            }
        };
        // Hands the build and write to the shared WorkQueue instead of doing them on the event
        // thread.
        WorkQueue.getInstace().schedule(async);
    }
}
