/*
 * Edits a Material reference through a MaterialChooserComboBox filled with the current project's
 * materials. getEditorComponent creates the combo lazily, and it must run before applyToEditor or
 * getValueFromEditor because both use that combo. reset hands the unedited attribute back to
 * setValue when there is one.
 */
package com.syrolix.afaire.gui.components.autouieditors;

import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.autoui.editors.ValueEditor;
import com.syrolix.uitools.autoui.validators.ValueValidator;

import java.util.Set;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

class MaterialChooser
extends ValueEditor<Material,ValueValidator<Material>> {

  private MaterialChooserComboBox materialChooserComboBox;

  public boolean isDirthy() {
    return false;
  }

  @Override
  public void reset() {
    final Material mvalue =
      (Material)getUneditedAttribute();
    if(mvalue != null) {
      setValue(mvalue);
    }
  }

  @Override
  protected void applyToEditor() {
    final Material cat = (Material) getUneditedAttribute();
    if(cat == null) {
      return;
    }
    // Matched by equals against the list; a material that is not listed leaves the selection as it
    // is.
    materialChooserComboBox.setSelectedItem(cat);
  }

  @Override
  protected Material getValueFromEditor() {
    return (Material) materialChooserComboBox.getSelectedItem();
  }

  public void focusAndSelect() {
    // invokeLater queues the focus request behind the events being handled now.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        materialChooserComboBox.requestFocus();
      }
    });
  }

  @Override
  public JComponent getEditorComponent() {
    // Built once; later calls return the same combo.
    if(materialChooserComboBox == null) {
    	materialChooserComboBox = new MaterialChooserComboBox();
      // select the default selection
      final Material mat = (Material) getUneditedAttribute();
      if (mat != null) {
    	  materialChooserComboBox.setSelectedItem(mat);
      }
      else {
        // select a default
        final Set<Project> selection = (Set<Project>) SelectionManager.getInstance().getSelection(Project.class);
        // Only the first element of the set is tried, and JComboBox ignores it unless an equal
        // item is listed.
        if(selection.size() > 0) {
          Project prj = (Project) selection.toArray()[0];
          materialChooserComboBox.setSelectedItem(prj);
        }
        else if(materialChooserComboBox.getModel().getSize() > 0) {
        	materialChooserComboBox.setSelectedIndex(0);
        }
      }
    }
    return materialChooserComboBox;
  }
}
