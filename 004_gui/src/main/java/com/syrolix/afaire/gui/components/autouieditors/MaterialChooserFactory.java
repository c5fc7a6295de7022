/*
 * Supplies MaterialChooser editors to the autoui framework for Material fields.
 */
package com.syrolix.afaire.gui.components.autouieditors;

import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.editors.ValueEditor;
import com.syrolix.uitools.autoui.editors.ValueEditorFactory;
import com.syrolix.uitools.autoui.validators.ValueValidator;

import java.lang.reflect.Field;
import java.util.Map;

public class MaterialChooserFactory
implements
  ValueEditorFactory<Material, ValueValidator<Material>> {

  /**
   * Return an editor for materials
   */
  public ValueEditor<Material, ValueValidator<Material>> getValueEditor(
    Field field, AutoUIEditorConstraints constraints, Map<String, Object> parameters) {
    // Each call returns a new editor; the field, constraints and parameters are not consulted.
    return new MaterialChooser();
  }
}
