/*
 * Keeps a single shared list of recently opened files, persists it as XML in recent-files.xml in
 * the registry directory, and mirrors it into a "Recent files..." menu. getInstace builds the one
 * instance, which creates an empty file if none exists and then loads it. touchFile records an
 * open, keeps at most ten entries and calls save. save rebuilds the menu before writing, so the
 * menu and the file always follow the in-memory list together.
 */
package com.syrolix.afaire.gui.recent;

import com.syrolix.afaire.datamodel.v1.Registry;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.welcome.OpenRecentFileAction;
import com.thoughtworks.xstream.XStream;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

/**
 * A singleton object that manages the list of recent files
 */
public class RecentFilesManager {
    
    private static RecentFilesManager INSTANCE ;
    private static XStream XX_STREAM ;
    
    
    
    private ArrayList<RecentFile> recentFiles ;
    private File recentFilesRepo ;
    private JMenu recentFilesMenu;

    
    
    
    /**
     * If the constructor throws, INSTANCE stays null and the next call tries again.
     */
    public static RecentFilesManager getInstace() throws IOException {
        if (INSTANCE == null) INSTANCE = new RecentFilesManager() ;
            return INSTANCE ;
    }


    
    /**
     * The aliases fix the XML shape: a recent-files root holding file elements with name,
     * times-opened and last-opened children. Existing files must keep this mapping to load.
     */
    private static XStream getXStream() {
        if (XX_STREAM == null) {
            XX_STREAM = new XStream() ;
            XX_STREAM.alias("recent-files", List.class);
            XX_STREAM.alias("file",RecentFile.class);
            XX_STREAM.aliasField("name", RecentFile.class,"file");
            XX_STREAM.aliasField("times-opened", RecentFile.class,"count");
            XX_STREAM.aliasField("last-opened", RecentFile.class,"last");
        }
        return XX_STREAM;

    }
    
        
    private RecentFilesManager() throws IOException {
        // The menu and recentFilesRepo are set before save() is called, because save rebuilds the
        // menu and writes to that file.
        this.recentFilesMenu = new JMenu("Recent files...");
        File registryDir = new File(Registry.REGISTRY_DIR) ;
        if (!registryDir.exists()) registryDir.mkdir();
        
        recentFilesRepo = new File (registryDir, "recent-files.xml");
        // On first run save() writes an empty list, so the load that follows always has a file to
        // parse.
        if (!recentFilesRepo.exists()) {
            save();
        }
        load(recentFilesRepo);
    }
        
    @SuppressWarnings("unchecked")
    private void load(File f) throws FileNotFoundException {
        XStream xs = getXStream();
        
        FileReader fr = new FileReader(f);
        ArrayList<RecentFile> els;
        try {
            els = (ArrayList<RecentFile> )xs.fromXML(fr);
        } finally {
            // Errors while closing the reader are ignored once parsing has finished or failed.
            try { fr.close(); } catch (IOException e) { }
        }
        // On the first load the field is still null, so a copy is made; later loads replace its
        // contents in place.
        if (recentFiles == null) recentFiles = new ArrayList<RecentFile>(els);
        else {
            recentFiles.clear();
            recentFiles.addAll(els);
        }
        configureMenu(els);
    }
    
    public JMenu getRecentFilesMenu() {
        return recentFilesMenu;
    }
    
    private void configureMenu(ArrayList<RecentFile> els) {
        recentFilesMenu.removeAll();
        
        // clone and sort the recent files
        List<RecentFile> recent = new ArrayList<RecentFile>(els);
        // Negating Date.compareTo sorts newest first, so the most recently opened file is at the
        // top of the menu.
        Collections.sort(recent, new Comparator<RecentFile>() {
            public int compare(RecentFile o1, RecentFile o2) {
                return -o1.getLast().compareTo(o2.getLast());
            }
        });
        
        for (RecentFile f : recent) {
            recentFilesMenu.add(new OpenRecentFileAction(f));
        }
        // The separator and "Clear list" entry appear only when at least one file is listed.
        if (recent.size() > 0) {
            recentFilesMenu.addSeparator();
            recentFilesMenu.add(new AbstractAction("Clear list") {
                public void actionPerformed(ActionEvent evt) {
                    try {
                        clear();
                    } catch (IOException e) {
                        JOptionPane.showMessageDialog(MainFrame.getInstance(), 
                                "<html>A disk error made it impossible to clear the recent files list<br>"
                                + e.getMessage() + "<html>", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                };                
            });
        }
    }

    /**
     * gets a clone of the recent files that still exist on disk, maintaining order from last to oldest
     */
    public List<RecentFile> getRecentFiles() {
        List<RecentFile> result = new ArrayList<RecentFile>();
        for (RecentFile f : recentFiles) {
           // Entries whose path no longer exists on disk are left out of the result but stay in
           // recentFiles. The result holds the same RecentFile objects, not copies.
           if ((new File(f.getFile())).exists()) {
               result.add(f);
           }
        }
        // sort
        Collections.sort(result, new Comparator<RecentFile>() {
            public int compare(RecentFile o1, RecentFile o2) {
                return -o1.getLast().compareTo(o2.getLast());
            }
        });
        return result;
    }

    public void save() throws IOException {
        if (recentFiles == null) recentFiles = new ArrayList<RecentFile>();
        // Rebuilding the menu here means every change made through save shows up in the menu
        // immediately.
        configureMenu(recentFiles);
        XStream xstream = getXStream();
        FileWriter fw = new FileWriter(recentFilesRepo);
        try {
            xstream.toXML(recentFiles, fw);
        } finally {
            fw.close();
        }
        
    }
    
    public void clear() throws IOException  {
        recentFiles.clear();
        save();
    }
    
    public void touchFile(String file) throws IOException  {
        // Because getRecentFiles returns the stored objects, updating a match here changes
        // recentFiles directly before save.
        List<RecentFile> existing = getRecentFiles();
        for (RecentFile f : existing) {
           if (f.getFile().equals(file)) {
               f.setCount(f.getCount()+1);
               f.setLast(new Date());
               save();
               return;
           }
        }
        // it is not there, add it
        RecentFile f = new RecentFile();
        f.setFile(file);
        f.setLast(new Date());
        f.setCount(1);
        recentFiles.add(f);
        // sort 
        Collections.sort(recentFiles,new Comparator<RecentFile>() {
            public int compare(RecentFile o1, RecentFile o2) {
                return -o1.getLast().compareTo(o2.getLast());
            }
        });
        
        // remove if more than ten
        if (recentFiles.size() > 10) {
            // subList is a view over recentFiles, so it is copied before the clear. For example,
            // with 11 entries, indices 0 to 9 are kept and the oldest one is dropped.
            ArrayList<RecentFile> newRecent = new ArrayList<RecentFile>(recentFiles.subList(0, 10));
            recentFiles.clear();
            recentFiles.addAll(newRecent);
        }
        
        save();
    }
}
