/*
 * Switches several tabbed panes at once to display a view, using the view's name and icon as the
 * action's label and icon. containers and addresses are parallel arrays: pane i is set to tab
 * index addresses[i].
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.gui.uiservices.View;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

public class SelectViewAction extends AbstractAction {
	
	private View view;
	
	private JTabbedPane[] containers;
	
	private int[] addresses;
	
	public SelectViewAction(View view, JTabbedPane[] containers, int[] addresses) {
		super(view.getName(), view.getIcon());
		this.view=view;
		this.containers=containers;
		this.addresses=addresses;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		for(int i=0;i<containers.length;i++) {
			// addresses needs at least as many entries as containers, and each index must be valid
			// for its pane.
			containers[i].setSelectedIndex(addresses[i]);
		}
	}
	

}
