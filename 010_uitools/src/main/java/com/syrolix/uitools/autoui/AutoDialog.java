/*
 * Wraps an AutoPanel that edits a DataType instance in a JIDE StandardDialog made of a banner, the
 * panel and an OK/Cancel row. The banner and content factories both call initAutoPanel, so the
 * panel is built once by whichever runs first, and the banner reads its name and description from
 * it. OK runs the panel's integrity check and closes only if it passes; Cancel records the cancel
 * and closes. After the dialog closes, callers read wasCanceled and then getInstance for the
 * edited object.
 */
package com.syrolix.uitools.autoui;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.PartialLineBorder;
import com.syrolix.uitools.autoui.validators.DataValidationException;

import java.awt.Color;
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
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class AutoDialog<DataType> extends StandardDialog
{
	private static final String ACTION_ID_OK = "OK_ACTION";
	private static final String ACTION_ID_CANCEL = "CANCEL_ACTION";

	/**
	 * Escape triggers cancel by default; subclasses change this through getCancelActionKeys.
	 */
	private static final KeyStroke[] DEFAULT_CANCEL_KEY_STROKES = new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0) };
	/**
	 * Plain Enter and Ctrl+Enter both trigger OK by default; see getOkActionKeys.
	 */
	private static final KeyStroke[] DEFAULT_OK_KEY_STROKES = new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK) };
	
	/**
	 * Passed unchanged to the AutoPanel and to both button factories.
	 */
	private Map parameters; 
	private DataType instance;
	/**
	 * Null when a constructor without a checker is used, and initAutoPanel then builds the panel
	 * without one.
	 */
	private PanelIntegrityChecker<DataType> integrityChecker;
	/**
	 * Only picks the banner wording, and only when neither a description nor titlePrefix is
	 * available.
	 */
	private boolean newInstace;
	private String titlePrefix;
	
	// state and data
	private boolean canceled;
	// ui stuff
	private AutoPanel<DataType> autoPanel;
	
	// actions
	private AutoDialog<DataType>.CancelAction cancelAction;
	/**
	 * Both action fields are set by the button factories and stay null until createButtonPanel has
	 * run.
	 */
	private AutoDialog<DataType>.OkAction okAction;
	
	
	public AutoDialog(Frame owner, DataType toEdit, boolean newInstance, Map parameters, String titlePrefix,
			PanelIntegrityChecker<DataType> integrityChecker)
	{
		super(owner, "");
		this.newInstace = newInstance;
		this.instance = toEdit;
		this.parameters = parameters;
		this.titlePrefix = titlePrefix;
		this.integrityChecker = integrityChecker;
	}
	
	/**
	 * Leaves integrityChecker null.
	 */
	public AutoDialog(Frame owner, DataType toEdit, boolean newInstance, Map parameters, String titlePrefix)
	{
		super(owner,"");
		this.newInstace = newInstance;
		this.instance = toEdit;
		this.parameters = parameters;
		this.titlePrefix = titlePrefix;
	}
	
	public AutoDialog(Dialog owner, DataType toEdit, boolean newInstance, Map parameters, String titlePrefix,
			PanelIntegrityChecker<DataType> integrityChecker)
	{
		super(owner, "");
		this.newInstace = newInstance;
		this.instance = toEdit;
		this.parameters = parameters;
		this.titlePrefix = titlePrefix;
		this.integrityChecker = integrityChecker;
	}

	public AutoDialog(Dialog owner, DataType toEdit, boolean newInstance, Map parameters, String titlePrefix)
	{
		super(owner, "");
		this.newInstace = newInstance;
		this.instance = toEdit;
		this.parameters = parameters;
		this.titlePrefix = titlePrefix;
	}

	public JComponent createBannerPanel()
	{
		// Builds the panel here if the content factory has not already, since the title and
		// description come from it.
		initAutoPanel();
		String title = autoPanel.getUiName();
		String desc = autoPanel.getDescription();
		// The banner text falls back in order: the panel's description if non-empty, else
		// titlePrefix plus the lowercase title, else "Create a new " or "Edit selected " plus it;
		// e.g. title "Customer", no prefix and a new instance give "Create a new customer".
		setTitle(title);
		// banner -------------------------------
		BannerPanel bp = new BannerPanel(title, desc.length() > 0 ? desc : titlePrefix != null ? titlePrefix+title.toLowerCase() : (newInstace ? "Create a new " : "Edit selected ") + title.toLowerCase());

		bp.setBackground(Color.WHITE);

		// we want it to be 5 lines high: hack to compute line height (is there a better way ?)
		JLabel altLabel = new JLabel(desc);
		Dimension labelSize = altLabel.getPreferredSize();
		// A throwaway JLabel holding desc measures one line's height; e.g. a 300x16 label gives a
		// 320x80 banner.
		bp.setPreferredSize(new Dimension(labelSize.width + 20, labelSize.height * 5));

		// Draws a one-pixel dark gray line on the side chosen by the last argument, with 6 pixels
		// of padding inside it.
		PartialLineBorder bottomLineBorder = new PartialLineBorder(Color.DARK_GRAY, 1, 2);
		bp.setBorder(new CompoundBorder(bottomLineBorder, new EmptyBorder(6, 6, 6, 6)));
		return bp;
	}

	public JComponent createContentPanel()
	{
		// single panel ? give it a shot
		initAutoPanel();
		// The same instance the banner used, because initAutoPanel creates it only once.
		return autoPanel;
	}
	
	public ButtonPanel createButtonPanel()
	{
		ButtonPanel bp = new ButtonPanel();

		// ok / cancel
		JButton ok = createOkButton(parameters);
		ok.setName("OK");
		JButton cancel = createCancelButton(parameters);
		cancel.setName("CANCEL");
		
		// The constraint strings, not the order of adding, tell ButtonPanel which role each button
		// has.
		bp.addButton(cancel, "CANCEL");
		bp.addButton(ok, "AFFIRMATIVE");

		// Hands the factory-made actions to StandardDialog, and the root pane's default button
		// makes Enter press OK.
		setDefaultCancelAction(cancel.getAction());
		setDefaultAction(ok.getAction());
		this.getRootPane().setDefaultButton(ok);

		PartialLineBorder topLineBorder = new PartialLineBorder(Color.DARK_GRAY, 1, 1);
		bp.setBorder(new CompoundBorder(topLineBorder, new EmptyBorder(6, 6, 6, 6)));
		bp.setVisible(true);
		return bp;
	}
	
	@Override
	public void setVisible(boolean b)
	{
		// Packing right before showing sizes the dialog to its content, and centering uses that
		// size; resizing is then switched off, and all this runs on hiding too.
		pack();
		JideSwingUtilities.centerWindow(this);
		setResizable(false);
		super.setVisible(b);
	}
	
	public boolean wasCanceled()
	{
		return canceled;
	}
	
	/**
	 * Delegates to the panel, so it throws NullPointerException if called before the content or
	 * banner has been created, and it passes on the panel's DataValidationException.
	 */
	public DataType getInstance() throws DataValidationException
	{
		return autoPanel.getEditedObject();
	}
	
	/**
	 * Subclasses override this and getOkActionKeys to change which strokes setupActionsAndKeys
	 * binds to cancel and OK.
	 */
	protected KeyStroke[] getCancelActionKeys()
	{
		return DEFAULT_CANCEL_KEY_STROKES;
	}


	protected KeyStroke[] getOkActionKeys()
	{
		return DEFAULT_OK_KEY_STROKES;
	}
	
	protected JButton createCancelButton(Map parameters)
	{
		// A subclass returning null here falls back to "Cancel".
		String alt = getCancelButtonText();
		if (alt == null)
			alt = "Cancel";
		Icon icn = getCancelButtonIcon();
		cancelAction = new CancelAction(alt, icn);
		return new JButton(cancelAction);
	}
	
	protected JButton createOkButton(Map parameters)
	{
		// Null falls back to "OK", while the base getOkButtonText returns "Ok".
		String alt = getOkButtonText();
		if (alt == null)
			alt = "OK";
		Icon icn = getOkButtonIcon();
		// Kept in a field so setupActionsAndKeys can bind the same action to keystrokes.
		okAction = new OkAction(alt, icn);
		return new JButton(okAction);
	}	
	
	/**
	 * Goes through doOk, so overriding doOk changes the button, the default action and any bound
	 * key alike.
	 */
	private class OkAction extends AbstractAction
	{
		public OkAction(String text, Icon icon)
		{
			super(text, icon);
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			doOk();
		}

	}

	private class CancelAction extends AbstractAction
	{
		public CancelAction(String text, Icon icon)
		{
			super(text, icon);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			doCancel();
		}

	}

	protected String getOkButtonText()
	{
		return "Ok";
	}
	
	protected String getCancelButtonText()
	{
		return "Cancel";
	}
	
	protected Icon getOkButtonIcon()
	{
		return null;
	}
	
	protected Icon getCancelButtonIcon()
	{
		return null;
	}
	
	/**
	 * Puts the panel across a full row, then a second row where a stretching spacer pushes OK and
	 * Cancel to the right, with Cancel's REMAINDER ending that row.
	 */
	protected void doLayout(Rectangle bounds, AutoPanel autoPanel, JButton okButton, JButton cancelButton)
	{
		this.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(4, 4, 4, 4);
		autoPanel.setBorder(new EtchedBorder());
		this.add(autoPanel, gbc);

		gbc = new GridBagConstraints();
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(4, 0, 4, 4);
		JPanel spacer = new JPanel();
		this.add(spacer, gbc);

		gbc = new GridBagConstraints();
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 0, 4, 4);
		this.add(okButton, gbc);

		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 0, 4, 4);
		this.add(cancelButton, gbc);

		int width;
		int height;
		int x = 0;
		int y = 0;

		// With no bounds, the whole screen is the area to center in.
		if (bounds == null)
		{
			width = getToolkit().getScreenSize().width;
			height = getToolkit().getScreenSize().height;
			x = 0;
			y = 0;
		}
		else
		{
			width = bounds.width;
			height = bounds.height;
			x = bounds.x;
			y = bounds.y;
		}

		this.pack();
		Dimension d = autoPanel.getPreferredSize();
		// Centers by the panel's preferred size, not the packed dialog's; e.g. a 400x300 panel on
		// a 1920x1080 screen lands at (760, 390).
		setLocation(x + (width - d.width) / 2, y + (height - d.height) / 2);
	}
	
	protected void doOk()
	{
		try 
		{
			// perform an integrity check of the fields value
			autoPanel.checkIntegrity();
			// Reached only if checkIntegrity threw nothing, so canceled is false only for data
			// that passed the check.
			canceled = false;
			this.dispose();
		}
		catch(IntegrityException ie)
		{
			// The dialog stays open after the message so the value can be corrected, and when the
			// exception names a field, focus moves to it.
			JOptionPane.showMessageDialog(this, ie.getMessage(), "Invalid data", JOptionPane.ERROR_MESSAGE);
			String field = ie.getField();
			if (field != null)
				autoPanel.focusAndSelect(field);
		}
	}
	
	protected void doCancel()
	{
		// wasCanceled reads this flag after dispose.
		canceled = true;
		this.dispose();
	}
	
	private void initAutoPanel()
	{
		// This guard makes repeated calls from both factories keep the same panel.
		if (autoPanel == null)
		{
			if (integrityChecker != null)
				autoPanel = new AutoPanel<DataType>(instance, parameters, integrityChecker);
			else
				autoPanel = new AutoPanel<DataType>(instance, parameters);
			autoPanel.setBorder(new EmptyBorder(6, 6, 6, 6));
		}
	}
	
	private void setupActionsAndKeys()
	{
		// Both actions are null until createButtonPanel has run, so this must come after it.
		ActionMap am = this.getRootPane().getActionMap();
		am.put(ACTION_ID_OK, okAction);
		am.put(ACTION_ID_CANCEL, cancelAction);
		// setup key handling
		InputMap inputMap = this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		
		// cancel keys
		KeyStroke[] strokes = getCancelActionKeys();
		// A stroke present in both arrays ends up bound to OK, because the OK loop runs second and
		// overwrites it.
		for(KeyStroke ks:strokes)
			inputMap.put(ks, ACTION_ID_CANCEL);
		// ok keys
		strokes = getOkActionKeys();
		for(KeyStroke ks:strokes)
			inputMap.put(ks, ACTION_ID_OK);
	}

}
