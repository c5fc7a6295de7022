/*
 * Edits a Unit value through a combo box filled with the units of the project given at
 * construction, read through ProjectTaskManagementServiceImpl. applyToEditor pushes the unedited
 * attribute into the combo and getValueFromEditor reads the selected item back. With no project,
 * or when the read fails, the combo is empty.
 */
package com.syrolix.afaire.gui.views.units;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Unit;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadProjectException;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.uitools.autoui.editors.ValueEditor;
import com.syrolix.uitools.autoui.validators.ValueValidator;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

public class AutoUIUnitSelectorEditor extends ValueEditor<Unit, ValueValidator<Unit>> {

	JComboBox comboBox;
	
	public AutoUIUnitSelectorEditor(Project project)
	{		
		if (project != null) {
			List<Unit> units = null;
			try {
				units = ProjectTaskManagementServiceImpl.getInstance().getProjectUnits(project);
			} catch (UnableToReadProjectException e) {
				// on laisse un composant dégradé, sans unités
				units = new ArrayList<Unit>();
			}

			comboBox = new JComboBox(units.toArray());
			comboBox.setRenderer(new DefaultListCellRenderer() {

				@Override
				public Component getListCellRendererComponent(JList list,
						Object object, int index, boolean isSelected,
						boolean cellHasFocus) {
					JLabel label = (JLabel) super.getListCellRendererComponent(list, object, index, isSelected,
							cellHasFocus);

					// Each row shows the label followed by the short label in parentheses; a unit
					// labelled Metre with short label m shows as "Metre (m)".
					if (object != null)
						label.setText(((Unit) object).getLabel() + " (" + ((Unit) object).getShortLabel() + ")");

					return label;
				}
			});

			final List<Unit> initialUnits = units;

			// Preselecting the first unit is queued on the event thread; with no units nothing is
			// selected.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (initialUnits.size() > 0) {
						comboBox.setSelectedItem(initialUnits.get(0));
					}
				}
			});
		} else {
			comboBox = new JComboBox();
		}
	}

	public boolean isDirthy()
	{
		return false;
	}

	
	/**
	 * Restores the unedited attribute through setValue; a null attribute leaves the current
	 * selection unchanged.
	 */
	public void reset() {
		Unit initialValue = getUneditedAttribute();
		if (initialValue == null)
			return;

		setValue(initialValue);
	}

	@Override
	protected void applyToEditor() {
		Unit unit = getUneditedAttribute();
		comboBox.setSelectedItem(unit);
	}

	@Override
	protected Unit getValueFromEditor() {
		return (Unit) comboBox.getSelectedItem();		
	}

	public JComponent getEditorComponent() {
		return comboBox;
	}

	public void focusAndSelect() {
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				comboBox.requestFocus();
			}
		});
	}

}
