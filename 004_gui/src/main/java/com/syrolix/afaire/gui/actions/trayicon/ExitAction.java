package com.syrolix.afaire.gui.actions.trayicon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Ends the program. Also run on a window close and by the plug-ins' quit, with a null event.
 */
public class ExitAction extends AbstractAction {

	public ExitAction() {
		super("Exit");
	}

	public void actionPerformed(ActionEvent e) {
		// every change has already been written to the open portfolio file
		System.exit(0);
	}
}
