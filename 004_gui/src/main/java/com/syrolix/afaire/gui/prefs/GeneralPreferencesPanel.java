/*
 * Swing form for the general settings: the constructor builds and lays out the widgets,
 * applyPreferences copies a Preferences object into them, and getPreferences reads them back into
 * a new Preferences. The setupPhase flag is shared between applyPreferences and the geometry
 * checkbox listener, so loading values in code does not trigger GeometryManager. The constructor
 * ends by applying a default Preferences, so the widgets show defaults until the caller applies
 * stored values.
 */
package com.syrolix.afaire.gui.prefs;

import com.jidesoft.swing.FolderChooser;
import com.jidesoft.swing.NullPanel;
import com.syrolix.afaire.datamodel.v1.objects.ISOCurrencyDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.WorkCostType;
import com.syrolix.afaire.datamodelimpl.xml.services.ReferenceDataServiceImpl;
import com.syrolix.afaire.gui.main.GeometryManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Currency;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class GeneralPreferencesPanel extends JPanel {

	JCheckBox confirmNewCB;
	JCheckBox confirmFeedbackRepoCB;
	DirectoryChooser defProjectRepoChooser;
	JCheckBox saveWindowGeomCB;
	JComboBox currencyCombo;
	DirectoryChooser feedbackRepoChooser;
	/**
	 * True only while applyPreferences runs; the geometry listener returns early during that time,
	 * so checkbox changes made by code have no side effects.
	 */
	private boolean setupPhase = false;
	private JSpinner hoursPerDayText;
	private JComboBox workCostTypeCB;

	/**
	 * Read-only text field plus a "..." button, so a path can change only through the folder
	 * dialog or setValue.
	 */
	class DirectoryChooser extends NullPanel {
		
		JTextField textField;
		
		public void setValue(String value) {
			textField.setText(value);
		}
		
		public String getValue() {
			return textField.getText();
		}
		
		DirectoryChooser() {
			setLayout(new BorderLayout());
			textField = new JTextField();
			textField.setEditable(false);
			add(textField, BorderLayout.CENTER);
			add(new JButton(new ChooseDirectoryAction()), BorderLayout.EAST);
		}
		
		class ChooseDirectoryAction extends AbstractAction {

			ChooseDirectoryAction() {
				super("...");
			}
			
			@Override
			public void actionPerformed(ActionEvent e) {
				FolderChooser folderChooser = new FolderChooser();
				// The dialog is parented to the outer panel; on Cancel the field keeps its old
				// text.
				int answer = folderChooser.showOpenDialog(GeneralPreferencesPanel.this);
				if (answer==FolderChooser.CANCEL_OPTION)
						return;
				File selectedFolder = folderChooser.getSelectedFolder();
				textField.setText(selectedFolder.getAbsolutePath());
			}
			
		}
	}
	
	public GeneralPreferencesPanel() {
		confirmNewCB = new JCheckBox();
		confirmFeedbackRepoCB = new JCheckBox();
		defProjectRepoChooser = new DirectoryChooser();
		feedbackRepoChooser = new DirectoryChooser();
		saveWindowGeomCB = new JCheckBox();
		// Acts as soon as the box is toggled, before the dialog's OK: selecting saves all window
		// geometry, clearing drops it.
		saveWindowGeomCB.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (setupPhase)
					return;
				if (saveWindowGeomCB.isSelected())
					GeometryManager.saveAll();
				else
					GeometryManager.dropAll();
			}
		});
		currencyCombo = makeCurrencyComboBox();
		// Range 1 to 24 hours in steps of 1, starting at 8; the spinner rejects values outside
		// this range.
		hoursPerDayText = new JSpinner(new SpinnerNumberModel(8, 1, 24, 1));
		hoursPerDayText.setValue(8);
		workCostTypeCB = new JComboBox(WorkCostType.values());
		// Eight rows of label and widget pairs; the order of the add calls below decides which row
		// each setting occupies.
		this.setLayout(new GridLayout(8, 2, 1, 3));
		add(new JLabel("Confirm new project portfolio file name"));
		add(confirmNewCB);
		add(new JLabel("Default project portfolio repository directory"));
		add(defProjectRepoChooser);
		add(new JLabel("Feedback request generation directory"));
		add(feedbackRepoChooser);
		add(new JLabel("Confirm feedback directory"));
		add(confirmFeedbackRepoCB);
		add(new JLabel("Save window geometry"));
		add(saveWindowGeomCB);
		add(new JLabel("Default currency"));
		add(currencyCombo);
		add(new JLabel("Hours per day"));
		add(hoursPerDayText);
		add(new JLabel("Work cost type"));
		add(workCostTypeCB);
		applyPreferences(new Preferences());
	}

	private JComboBox makeCurrencyComboBox() {
		// Items are ISOCurrencyDescriptor objects from the reference data service; the renderer
		// shows each one as its symbol followed by its name in parentheses.
		final JComboBox comboBox = new JComboBox(ReferenceDataServiceImpl.getInstance().getCurrencyDescriptors().toArray());
		comboBox.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value,
					int index, boolean isSelected, boolean cellHasFocus) {
				JLabel superLabel = (JLabel)super.getListCellRendererComponent(list, value, index,
						isSelected, cellHasFocus);
				ISOCurrencyDescriptor descriptor = (ISOCurrencyDescriptor)value;
				superLabel.setText(descriptor.getSymbol()+" ("+descriptor.getName() + ")");
				return superLabel;
			}
		});
		try {
			// Currency.getInstance(Locale) throws IllegalArgumentException when the default locale
			// has no supported country.
			comboBox.setSelectedItem(ReferenceDataServiceImpl.getInstance().getCurrencyDescriptor((Currency.getInstance(Locale.getDefault()))));
		} catch (IllegalArgumentException e) {
			// No currency for the default locale; the initial selection is kept.
		}
		return comboBox;
	}

	public void applyPreferences(Preferences preferences) {
		try {
			// The flag is set before any widget changes, and the finally block clears it even if a
			// step below throws.
			setupPhase = true;
			confirmNewCB.setSelected(preferences.isConfirmProjectFileName());
			defProjectRepoChooser.setValue(preferences.getRepository());
			feedbackRepoChooser.setValue(preferences.getFeedbackRepository());	
			// The stored string goes to Currency.getInstance(String), which throws
			// IllegalArgumentException for any string that is not an ISO 4217 code; that exception
			// is not caught here.
			ISOCurrencyDescriptor descriptor = ReferenceDataServiceImpl.getInstance().getCurrencyDescriptor(Currency.getInstance(preferences.getDefaultCurrency()));
			currencyCombo.setSelectedItem(descriptor);
			saveWindowGeomCB.setSelected(preferences.isSaveGeometry());
			confirmFeedbackRepoCB.setSelected(preferences.isConfirmFeedbackRepository());
			int hoursPerDay = preferences.getHoursPerDay();
			// Zero, which is what an int field that was never set reads as, falls back to 8, the
			// spinner's minimum being 1.
			if (hoursPerDay==0) hoursPerDay = 8;
			hoursPerDayText.setValue(hoursPerDay);
			WorkCostType workCostType = preferences.getWorkCostType();
			// A missing work cost type falls back to WORK_UNIT, the same value new Preferences()
			// uses.
			if (workCostType==null)
				workCostType = WorkCostType.WORK_UNIT;
			workCostTypeCB.setSelectedItem(workCostType);
		} finally {
			setupPhase = false;
		}
	}

	/**
	 * Settings this panel has no widgets for, such as auto-save, table columns and filters dock
	 * type, come from the new Preferences object's defaults, not from the object last applied.
	 */
	public Preferences getPreferences() {
		Preferences prefs = new Preferences();
		prefs.setConfirmProjectFileName(confirmNewCB.isSelected());
		prefs.setRepository(defProjectRepoChooser.getValue());
		prefs.setFeedbackRepository(feedbackRepoChooser.getValue());
		prefs.setSaveGeometry(saveWindowGeomCB.isSelected());
		// Stores the descriptor's getSymbol(), which applyPreferences later passes to
		// Currency.getInstance, so reloading works only when that symbol is an ISO currency code.
		prefs.setDefaultCurrency(((ISOCurrencyDescriptor)currencyCombo.getSelectedItem()).getSymbol());
		prefs.setConfirmFeedbackRepository(confirmFeedbackRepoCB.isSelected());
		// The spinner model holds an Integer, so its value is read through Number.
		prefs.setHoursPerDay(((Number)hoursPerDayText.getValue()).intValue());
		prefs.setWorkCostType((WorkCostType)workCostTypeCB.getSelectedItem());
		return prefs;
	}
}
