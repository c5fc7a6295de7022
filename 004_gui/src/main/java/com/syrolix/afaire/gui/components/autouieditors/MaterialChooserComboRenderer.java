/*
 * Shows each Material in the combo list by its name.
 */
package com.syrolix.afaire.gui.components.autouieditors;

import com.syrolix.afaire.datamodel.v1.objects.Material;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class MaterialChooserComboRenderer extends DefaultListCellRenderer {

  @Override
  public Component getListCellRendererComponent(JList list, Object value,
    int index, boolean isSelected, boolean cellHasFocus) {

	  Material mat = (Material) value;
    // A null entry renders as an empty string instead of calling getName.
    String txt = mat == null ? "" : mat.getName();
    return super.getListCellRendererComponent(list, txt, index, isSelected, cellHasFocus);
  }

}
