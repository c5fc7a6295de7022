/*
 * Exports the current project's full cost report, together with the reports from ReportsPanel,
 * into a single Excel workbook. A SelectionManager listener keeps the action enabled only while a
 * current project is selected. On the event thread the action picks a target .xls file and
 * confirms overwrites; the workbook is then built and written on the WorkQueue. After a successful
 * write, the file is opened with DesktopUtil on a separate thread when the desktop is supported.
 * Otherwise, or when opening fails, a dialog gives the saved path.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodelimpl.xml.services.FullCostReportExcelHelper;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.prefs.PreferencesManager;
import com.syrolix.afaire.gui.uiservices.DesktopUtil;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.reports.ReportsPanel;
import com.syrolix.uitools.worker.WorkQueue;

import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class FullCostReportExcelExportAction extends AbstractAction {
    public FullCostReportExcelExportAction() {
        super("Export to Excel");
        this.putValue(SMALL_ICON, IconFactory.getInstance().getIcon("page_excel.png"));
        this.putValue(SHORT_DESCRIPTION, "<html>Export your project to Excel.</html>");
        // Stored under a custom key instead of ACCELERATOR_KEY. The shortcut combines the platform
        // command modifier with E.
        this.putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_E, Afaire.getPlatformCommandModifier()));
        setEnabled(SelectionManager.getCurrentProjectSelection() != null);
        SelectionManager.getInstance().addListener(Project.class, new SelectionChangeListener() {
            @Override
            public void selectionChanged(Object selection) {
                // The selection argument is ignored; the listener reads the current project from
                // SelectionManager again.
                setEnabled(SelectionManager.getCurrentProjectSelection() != null);
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // get the selected project
        final Project project = SelectionManager.getCurrentProjectSelection();
        // The FileDialog starts in the repository directory from the preferences and proposes the
        // project name with .xls, for example Budget.xls.
        FileDialog fd = new FileDialog(MainFrame.getInstance(), "Export Project Portfolio", FileDialog.SAVE);
        fd.setDirectory(PreferencesManager.getPreferences().getRepository());
        fd.setFile(project.getName() + ".xls");
        fd.setVisible(true);
        String filename = fd.getFile();
        // A null file name means the user cancelled.
        if (filename == null)
            return;
        // The suffix is added before the File is built, so the existence check sees the name that
        // will actually be written.
        if (!filename.endsWith(".xls"))
            filename += ".xls";
        File dir = new File(fd.getDirectory());
        final File selectedFile = new File(dir, filename);
        if (selectedFile.exists()) {
            int response = JOptionPane.showConfirmDialog(MainFrame.getInstance(), "<html>File " + selectedFile.getName() + " already exists.<br>Do you want to overwrite it?", "Please confirm", JOptionPane.YES_NO_CANCEL_OPTION);
            // Only an explicit Yes overwrites the existing file.
            if (response != JOptionPane.YES_OPTION)
                return;
        }
        Runnable async = new Runnable() {
            @Override
            public void run() {
                HSSFWorkbook wb = new HSSFWorkbook();
                // The full report is built into the workbook first, and the ReportsPanel export
                // then adds to the same workbook, so both end up in one file.
                FullCostReportExcelHelper.buildFullReportSheet(project, wb);
                ReportsPanel.getInstance().exportReportsToExcel(wb);
                try {
                    // try-with-resources closes the stream in every case. An IOException from
                    // opening, writing or closing reaches the catch below.
                    try (FileOutputStream out = new FileOutputStream(selectedFile)) {
                        wb.write(out);
                    }
                    // open the file in the OS default editor, if possible
                    if (DesktopUtil.isDesktopSupported()) {
                        // Opening the file in the desktop editor runs on a dedicated thread. A
                        // false result from DesktopUtil.open falls back to the saved-path message,
                        // posted to the event thread.
                        Runnable open = new Runnable() {
                            @Override
                            public void run() {
                                boolean editorSet = DesktopUtil.open(selectedFile);
                                if (!editorSet) {
                                    // let the user know
                                    EventQueue.invokeLater(new Runnable() {
                                        @Override
                                        public void run() {
                                            JOptionPane.showMessageDialog(MainFrame.getInstance(), "Report was saved under " + selectedFile.getAbsolutePath(), "Success", JOptionPane.INFORMATION_MESSAGE);
                                        }
                                    });
                                }
                            }

                        };
                        new Thread(open).start();
                    } else {
                        // Without desktop support, the saved path is shown on the event thread.
                        Runnable notify = new Runnable() {
                            @Override
                            public void run() {
                                JOptionPane.showMessageDialog(MainFrame.getInstance(), "Report was saved under " + selectedFile.getAbsolutePath(), "Success", JOptionPane.INFORMATION_MESSAGE);
                            }
                        };
                        EventQueue.invokeLater(notify);

                    }

                } catch (final IOException e) {
                    // Write failures are reported with the exception's message, shown on the event
                    // thread.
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
        // Hands the build and write to the shared WorkQueue rather than running them on the event
        // thread.
        WorkQueue.getInstace().schedule(async);
    }
}
