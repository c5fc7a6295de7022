/*
 * Modal dialog base that places a subclass panel above right-aligned Cancel and Ok buttons. Escape
 * maps to cancel, and Enter or Ctrl+Enter maps to ok. The dialog is centred over its owner or,
 * without one, the screen. Subclasses supply the panel and the doOk, doCancel and getOata hooks,
 * and callers read isCanceled once the blocking show returns. Each ok or cancel path runs its
 * hook, records the outcome, then disposes the dialog.
 */
package com.syrolix.uitools.dialogs;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public abstract class OkCancelDialog<DataType> extends JDialog {
	private final static String ACTION_ID_OK = "OK_ACTION";
	private final static String ACTION_ID_CANCEL = "CANCEL_ACTION";
	private final static KeyStroke[] DEFAULT_CANCEL_KEY_STROKES = new KeyStroke[] { KeyStroke
			.getKeyStroke(KeyEvent.VK_ESCAPE, 0) };
	private final static KeyStroke[] DEFAULT_OK_KEY_STROKES = new KeyStroke[] {
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK) };

	/**
	 * Stays false until Cancel, Escape or closing the window sets it, so the result should only be
	 * read after the dialog ends.
	 */
	private boolean canceled;
	private OkAction okAction;
	private CancelAction cancelAction;

	protected OkCancelDialog(String title, Frame owner) {
		super(owner);
		setTitle(title);
		// getPanel runs inside this superclass constructor, before the subclass field initializers
		// have run.
		setup(owner != null ? owner.getBounds() : null);
		setModal(true);
	}

	protected OkCancelDialog(String title, Dialog owner) {
		super(owner);
		setTitle(title);
		setup(owner != null ? owner.getBounds() : null);
		setModal(true);
	}

	public boolean isCanceled() {
		return canceled;
	}

	public abstract void doOk();

	public abstract void doCancel();

	public abstract DataType getOata();

	protected abstract JPanel getPanel();

	private void setup(Rectangle owner) {
		// The actions must exist before layoutDialog, because the buttons wrap them.
		okAction = new OkAction();
		cancelAction = new CancelAction();
		addWindowListener(new WindowListener() {
			@Override
			public void windowOpened(WindowEvent e) {
			}

			@Override
			public void windowClosing(WindowEvent e) {
				// Closing the window counts as a cancel and runs the same hook as the Cancel
				// button.
				canceled = true;
				doCancel();

			}

			@Override
			public void windowClosed(WindowEvent e) {
			}

			@Override
			public void windowIconified(WindowEvent e) {
			}

			@Override
			public void windowDeiconified(WindowEvent e) {
			}

			@Override
			public void windowActivated(WindowEvent e) {
			}

			@Override
			public void windowDeactivated(WindowEvent e) {
			}
		});
		layoutDialog();
		setupActionsAndKeys();
		// Centring comes last because it packs the dialog and needs the finished layout's size.
		centerDialog(owner);
	}

	private void centerDialog(Rectangle owner) {
		// pack dialog and determine size of owner frame; if null take the whole
		// screen
		pack();

		// Get the screen size
		Dimension d = null;
		int x = 0;
		int y = 0;
		if (owner == null) {
			d = this.getToolkit().getScreenSize();
		} else {
			d = owner.getSize();
			x = owner.x;
			y = owner.y;
		}

		// Center the dialog
		Dimension dialogSize = getSize();
		// Example: for an owner at (100,50) sized 800x600 and a dialog of 300x200, the dialog is
		// placed at (350,250); a dialog larger than its owner gets a negative offset.
		setBounds(x + (d.width - dialogSize.width) / 2, y
				+ (d.height - dialogSize.height) / 2, dialogSize.width,
				dialogSize.height);
	}

	private void setupActionsAndKeys() {
		// register the actions on the rootpane
		getRootPane().getActionMap().put(ACTION_ID_OK, okAction);
		getRootPane().getActionMap().put(ACTION_ID_CANCEL, cancelAction);

		// register the keystrokes
		InputMap inputMap = getRootPane().getInputMap(
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		for (KeyStroke keyStroke : DEFAULT_CANCEL_KEY_STROKES) {
			inputMap.put(keyStroke, ACTION_ID_CANCEL);
		}

		for (KeyStroke keyStroke : DEFAULT_OK_KEY_STROKES) {
			inputMap.put(keyStroke, ACTION_ID_OK);
		}
	}

	private void layoutDialog() {
		GridBagConstraints c;
		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());

		c = new GridBagConstraints();
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 2, 2, 2);
		// The content panel fills the whole first row and takes all extra height.
		contentPane.add(getPanel(), c);

		c = new GridBagConstraints();
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 2, 2, 2);
		// An empty filler panel absorbs the spare width, pushing Cancel and Ok to the right.
		contentPane.add(new JPanel(), c);

		c = new GridBagConstraints();
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 2, 2, 2);
		contentPane.add(new JButton(cancelAction), c);

		c = new GridBagConstraints();
		c.weightx = 0.0;
		c.weighty = 0.0;
		// REMAINDER ends the button row after Ok.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 2, 2, 2);
		contentPane.add(new JButton(okAction), c);
	}

	class OkAction extends AbstractAction {

		public OkAction() {
			super("Ok", null);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// If doOk throws, canceled and dispose are never reached, so the dialog stays open.
			doOk();
			canceled = false;
			dispose();

		}

	}

	class CancelAction extends AbstractAction {

		public CancelAction() {
			super("Cancel", null);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The hook runs before the flag is set and the dialog is disposed, mirroring the ok
			// path.
			doCancel();
			canceled = true;
			dispose();
		}

	}
}
