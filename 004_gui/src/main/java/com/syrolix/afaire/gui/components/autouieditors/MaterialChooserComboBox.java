/*
 * Combo box of the materials that ProjectTaskManagementServiceImpl returns for the project
 * currently selected in SelectionManager, drawn by name through MaterialChooserComboRenderer. The
 * items are loaded once, at construction. Enter with the popup closed is forwarded to the parent
 * AutoPanel, so the box must sit directly inside one.
 */
package com.syrolix.afaire.gui.components.autouieditors;

import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.autoui.AutoPanel;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

class MaterialChooserComboBox extends JComboBox {

	public MaterialChooserComboBox() {
			
  		final List<Material> currentItemList = new ArrayList<Material>();

  		// get the current default
		Project prj = SelectionManager.getCurrentProjectSelection();
		
  		// add the full list
  		List<Material> materials = ProjectTaskManagementServiceImpl.getInstance().getMaterials(prj);

  		setRenderer(new MaterialChooserComboRenderer());
  		
  		// Adds materials in service order; the combo's default model makes the first one added the
  		// selection.
  		java.util.Iterator<Material> matIt = materials.iterator();
  		while(matIt.hasNext()){
  			Material cProj = matIt.next();
  			addItem(cProj);
  		}
	}

    @Override
      public void processKeyEvent(KeyEvent e) {
      // While the popup is open, Enter is kept here for choosing the highlighted item.
      if(e.getKeyCode() == KeyEvent.VK_ENTER && !isPopupVisible()) {
        AutoPanel<?> panel = (AutoPanel<?>)getParent();
        panel.processKeyEvent(e);
        return;
      }
      super.processKeyEvent(e);
    }
}
