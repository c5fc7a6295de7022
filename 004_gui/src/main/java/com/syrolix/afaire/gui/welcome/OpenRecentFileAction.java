/*
 * Swing action that reopens one recent project file, built on the project-loading base action. The
 * constructor turns the file's open count and last-open date into a tooltip. On activation the
 * file is loaded. If Afaire.violatesRestrictions then returns true, the default project is opened
 * instead; otherwise the file's recent-use record is touched. An IOException from loading is shown
 * in an error dialog over the main frame.
 */
package com.syrolix.afaire.gui.welcome;

import com.syrolix.afaire.gui.actions.AbstractProjectLoadingAction;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.recent.RecentFile;
import com.syrolix.afaire.gui.recent.RecentFilesManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

public class OpenRecentFileAction extends AbstractProjectLoadingAction {

    private RecentFile recentFile;
    
    
    public OpenRecentFileAction(RecentFile recentFile) {
        super(recentFile.getFile(), null);
        this.recentFile = recentFile;
        
        int count = recentFile.getCount();
        String countS;
        // Example: count 1 gives "once ", 2 gives "twice ", 5 gives "5 times "; 0 also takes the
        // numeric form.
        if (count == 1) {
            countS = "once ";
        }
        else if (count == 2) {
            countS = "twice ";
        } else {
            countS = count + " times ";
        }
        
        String lastS = DateFormat.getDateInstance(DateFormat.SHORT).format(recentFile.getLast());
        // Comparing short-format date strings makes any time on the current day read "today".
        String onS = lastS.equals(DateFormat.getDateInstance(DateFormat.SHORT).format(new Date())) ? "today" : " on " +lastS; 
        
        putValue(SHORT_DESCRIPTION, "Opened " + countS + ", last time " + onS + ".");
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            openProject(new File(recentFile.getFile()));
            if (Afaire.violatesRestrictions("Unable to open " + recentFile.getFile())) {
                Afaire.openDefaultProject();
            } else {
                RecentFilesManager.getInstace().touchFile(recentFile.getFile());
            }
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(MainFrame.getInstance(),
                                          ex.getMessage(),
                                          "Unable to load project",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

}
