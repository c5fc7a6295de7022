/*
 * Contract for list views whose entries can be inserted, edited and deleted.
 */
package com.syrolix.afaire.gui.views.admin.lists;

import javax.swing.JList;

public interface ControlableList {
	public void insertNew();
	public void editSelected();
	public void deleteSelected();
	public JList getList();
}
