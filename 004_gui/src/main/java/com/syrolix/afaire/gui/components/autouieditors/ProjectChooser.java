/*
 * Edits a SubProject reference through a ProjectChooserComboBox, whose model lists the current
 * project's sub projects after a leading "None" entry. getEditorComponent creates the combo once
 * and sets its first selection. applyToEditor and getValueFromEditor use that combo, so it must
 * exist first. A null value stands for no sub project.
 */
package com.syrolix.afaire.gui.components.autouieditors;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.autoui.editors.ValueEditor;
import com.syrolix.uitools.autoui.validators.ValueValidator;

import java.util.Set;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

class ProjectChooser
  extends ValueEditor<SubProject, ValueValidator<SubProject>> {

  private ProjectChooserComboBox projectChooserComboBox;

  public boolean isDirthy() {
    return false;
  }

  @Override
  public void reset() {
    SubProject mvalue = (SubProject)getUneditedAttribute();
    if (mvalue != null) {
      setValue(mvalue);
    }
  }

  @Override
  protected void applyToEditor() {
    SubProject cat = (SubProject) getUneditedAttribute();
    if (cat == null) {
      return;
    }
    // JComboBox selects only a sub project that equals one of the listed items.
    projectChooserComboBox.setSelectedItem(cat);
  }

  @Override
  protected SubProject getValueFromEditor() {
    // Returns null when the "None" entry at index 0 is chosen.
    return (SubProject) projectChooserComboBox.getSelectedItem();
  }

  public void focusAndSelect() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        projectChooserComboBox.requestFocus();
      }
    });
  }

  @Override
  public JComponent getEditorComponent() {
    if (projectChooserComboBox == null) {
      projectChooserComboBox = new ProjectChooserComboBox();
      // select the default selection
      SubProject prj = (SubProject) getUneditedAttribute();
      if (prj != null) {
        projectChooserComboBox.setSelectedItem(prj);
      } else {
        // select a default
        final Set<Project> selection =
          (Set<Project>) SelectionManager.getInstance().getSelection(Project.class);
        // A Project is passed here. JComboBox compares it by equals against the list and keeps the
        // current selection when nothing matches.
        if (selection.size() > 0) {
          Project prj2 = (Project) selection.toArray()[0];
          projectChooserComboBox.setSelectedItem(prj2);
        } else if (projectChooserComboBox.getModel().getSize() > 0) {
          // Index 0 holds null, so this selects "None"; the model is never empty because getSize
          // counts that entry.
          projectChooserComboBox.setSelectedIndex(0);
        }
      }
    }
    return projectChooserComboBox;
  }
}
