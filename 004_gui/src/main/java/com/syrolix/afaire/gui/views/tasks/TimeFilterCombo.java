/*
 * Combo box listing every TimeFilterType constant, in declaration order.
 */
package com.syrolix.afaire.gui.views.tasks;

import com.syrolix.afaire.datamodel.v1.objects.TimeFilterType;

import javax.swing.JComboBox;

class TimeFilterCombo extends JComboBox {

	public TimeFilterCombo() {
		super(TimeFilterType.values());
	}
	
}
