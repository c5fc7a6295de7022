/*
 * Pairs a stretching main button with a square arrow button that opens a popup menu of alternative
 * actions. Actions are kept in insertion order, and reconfigure puts the first enabled one on the
 * main button and every other action in the popup. A listener on each action's "enabled" property
 * calls reconfigure, so the main button follows whichever action is currently usable. If no action
 * is enabled, the main button keeps its last action and all actions go to the popup.
 */
package com.syrolix.uitools.components;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class SplitButton extends JPanel {

	private JButton mainButton;
	private JButton dropdownButton;
	private JPopupMenu popupMenu;

	/**
	 * Ordered list of every action, primary first; this order decides which action wins the main
	 * button.
	 */
	private ArrayList<Action> actions;

	/**
	 * Shared by all registered actions; other property changes such as name or icon do not trigger
	 * a rebuild.
	 */
	private PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals("enabled")) {
				reconfigure();
			}
		}
	};

	public SplitButton(Action primaryAction, Icon dropDownIcon) {

		mainButton = new JButton(primaryAction);
		dropdownButton = new JButton(new ShowMenuAction(dropDownIcon));

		// Uses the main button's preferred height for both sides, so the arrow button is square.
		Dimension d = new Dimension(mainButton.getPreferredSize().height, mainButton.getPreferredSize().height);
		dropdownButton.setPreferredSize(d);

		popupMenu = new JPopupMenu();

		actions = new ArrayList<Action>();

		// The primary action is first, so it wins the main button whenever it is enabled; the
		// popup stays empty until addAction calls reconfigure.
		actions.add(primaryAction);
		primaryAction.addPropertyChangeListener(propertyChangeListener);

		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 0, 0, 0);
		this.add(mainButton, c);

		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		// Zero weight keeps the arrow button at its square width while the main button takes all
		// extra width.
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 0, 0, 0);
		this.add(dropdownButton, c);
	}

	public void addAction(Action action) {
		popupMenu.add(action);
		actions.add(action);
		action.addPropertyChangeListener(propertyChangeListener);

		// The item added above is discarded here, because reconfigure clears the popup and
		// rebuilds it from the list.
		reconfigure();
	}

	public void reconfigure() {
		boolean assigned = false;
		popupMenu.removeAll();

		for (Action action : actions) {
			// Example: with actions [A disabled, B, C], B goes on the main button and A and C go
			// to the popup.
			if (action.isEnabled() && !assigned) {
				mainButton.setAction(action);
				assigned = true;
			} else
				popupMenu.add(action);
		}
	}

	class ShowMenuAction extends AbstractAction {
		public ShowMenuAction(Icon icon) {
			super("", icon);
		}

		public void actionPerformed(ActionEvent e) {
			int x = mainButton.getSize().width + dropdownButton.getSize().width;
			int y = popupMenu.getPreferredSize().height;

			// Opens the popup at the main button's left edge, directly below it.
			popupMenu.show(mainButton, 0, mainButton.getSize().height);
		}
	}

}
