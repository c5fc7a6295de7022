/*
 * Action labelled to disable task sorting; invoking it always throws IllegalStateException, and it
 * defines no icon, tooltip or enablement logic.
 */
package com.syrolix.afaire.gui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ClearTasksSortingAction extends AbstractAction {
	
	public ClearTasksSortingAction() {
		super("Disable task sorting");
	}

	@Override
	public void actionPerformed(ActionEvent p0) {
		throw new IllegalStateException("uncomment the code bellow");
	}
	

}
