/*
 * Draws each HumanResource in the combo list by its nickname, passing that text to the default
 * renderer instead of the object itself.
 */
package com.syrolix.afaire.gui.components.autouieditors;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class HumanResourceChooserComboRenderer extends DefaultListCellRenderer {

  @Override
  public Component getListCellRendererComponent(JList list, Object value,
    int index, boolean isSelected, boolean cellHasFocus) {

      HumanResource hr = (HumanResource) value;
      // A null entry gives null text, which DefaultListCellRenderer shows as an empty cell.
      String txt = hr == null ? null : hr.getNickName();
      return super.getListCellRendererComponent(list, txt, index, isSelected, cellHasFocus);
  }

}
