/*
 * Combo box listing the human resources of the project currently selected in SelectionManager,
 * shown by nickname through HumanResourceChooserComboRenderer. The list is filled once in the
 * constructor, and nothing here reloads it when the project selection changes. Enter is handed to
 * the enclosing AutoPanel unless the popup is open.
 */
package com.syrolix.afaire.gui.components.autouieditors;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.autoui.AutoPanel;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

class HumanResourceChooserComboBox extends JComboBox {

  public HumanResourceChooserComboBox() {

    final List<HumanResource> currentItemList = new ArrayList<HumanResource>();

    // get the current default
    Project prj = SelectionManager.getCurrentProjectSelection();

    // add the full list
    List<HumanResource> hrs =
      ProjectTaskManagementServiceImpl.getInstance().findHumanResources(prj);

    setRenderer(new HumanResourceChooserComboRenderer());

    // Items are added in the order findHumanResources returns them.
    java.util.Iterator<HumanResource> hrIt = hrs.iterator();
    while (hrIt.hasNext()) {
      HumanResource cHr = hrIt.next();
      addItem(cHr);
    }
  }

  @Override
  public void processKeyEvent(KeyEvent e) {
    // While the popup is open, Enter stays with the combo to confirm the highlighted entry.
    // Otherwise the parent handles it, and that parent must be an AutoPanel for the cast to
    // succeed.
    if (e.getKeyCode() == KeyEvent.VK_ENTER && !isPopupVisible()) {
      AutoPanel<?> panel = (AutoPanel<?>)getParent();
      panel.processKeyEvent(e);
      return;
    }
    super.processKeyEvent(e);
  }

}
