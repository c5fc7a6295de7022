/*
 * A table cell editor that lets the user pick a unit from a `UnitsComboBox` configured for use
 * inside a table.
 */
package com.syrolix.afaire.gui.views.materials;

import com.syrolix.afaire.datamodel.v1.objects.Project;

import org.jdesktop.swingx.autocomplete.ComboBoxCellEditor;

public class UnitCellEditor  extends ComboBoxCellEditor{
	
	
	Project project;

	public UnitCellEditor() {
		super(new UnitsComboBox(true));
	}
	
}
