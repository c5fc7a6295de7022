/*
 * Edits a HumanResource reference with a combo box listing the current project's human resources.
 * getEditorComponent creates the combo only once and picks its first selection. applyToEditor and
 * getValueFromEditor then read and write that same combo, so getEditorComponent must be called
 * before either of them.
 */
package com.syrolix.afaire.gui.components.autouieditors;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.autoui.editors.ValueEditor;
import com.syrolix.uitools.autoui.validators.ValueValidator;

import java.util.Set;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

class HumanResourceChooser
extends ValueEditor<HumanResource, ValueValidator<HumanResource>> {

  private HumanResourceChooserComboBox humanResourceChooserComboBox;

  public boolean isDirthy() {
    return false;
  }

  @Override
  public void reset() {
    final HumanResource mvalue = (HumanResource) getUneditedAttribute();
    if (mvalue != null) {
      setValue(mvalue);
    }
  }

  @Override
  protected void applyToEditor() {
    final HumanResource hr = (HumanResource) getUneditedAttribute();
    if (hr == null) {
      return;
    }
    // JComboBox changes the selection only if an equal item is in the list, since the box is not
    // editable.
    humanResourceChooserComboBox.setSelectedItem(hr);
  }

  @Override
  protected HumanResource getValueFromEditor() {
    // The selected item is the value; it is null when nothing is selected.
    return (HumanResource) humanResourceChooserComboBox.getSelectedItem();
  }

  public void focusAndSelect() {
    // Deferred with invokeLater so the focus request runs after the event currently being handled.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        humanResourceChooserComboBox.requestFocus();
      }
    });
  }

  @Override
  public JComponent getEditorComponent() {
    // Built only on the first call; later calls return the same combo with its current selection.
    if (humanResourceChooserComboBox == null) {
      humanResourceChooserComboBox = new HumanResourceChooserComboBox();
      // select the default selection
      final HumanResource hr =
        (HumanResource) getUneditedAttribute();
      if (hr != null) {
        humanResourceChooserComboBox.setSelectedItem(hr);
      } else {
        // select a default
        final Set<Project> selection =
          (Set<Project>) SelectionManager.getInstance().getSelection(Project.class);
        // Only the first element of the selected-project set is tried, and the set's iteration
        // order decides which one that is.
        if (selection.size() > 0) {
          Project prj = (Project) selection.toArray()[0];
          // A Project is passed here; unless it equals a listed item, JComboBox leaves the
          // selection unchanged.
          humanResourceChooserComboBox.setSelectedItem(prj);
        }
        // Falls back to the first entry when nothing ended up selected and the list has at least
        // one item.
        if (humanResourceChooserComboBox.getSelectedItem() == null
            && humanResourceChooserComboBox.getModel().getSize() > 0) {
          humanResourceChooserComboBox.setSelectedIndex(0);
        }
      }
    }
    return humanResourceChooserComboBox;
  }
}
