package com.syrolix.afaire.gui.recent;

import java.util.Date;

/**
 * An entry of the recent files list: the file's path, how often and when it was last opened.
 */
public class RecentFile {

    private String file;
    private int count;
    private Date last;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Date getLast() {
        return last;
    }

    public void setLast(Date last) {
        this.last = last;
    }
}
