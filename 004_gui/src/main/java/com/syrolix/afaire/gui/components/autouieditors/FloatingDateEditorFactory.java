/*
 * Plugs FloatingDateChooser into the autoui framework as the ValueEditorFactory for FloatingDate
 * fields.
 */
package com.syrolix.afaire.gui.components.autouieditors;

import com.syrolix.afaire.datamodel.v1.objects.FloatingDate;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.editors.ValueEditor;
import com.syrolix.uitools.autoui.editors.ValueEditorFactory;
import com.syrolix.uitools.autoui.validators.ValueValidator;

import java.lang.reflect.Field;
import java.util.Map;

public class FloatingDateEditorFactory 
implements
  ValueEditorFactory<FloatingDate, ValueValidator<FloatingDate>> {
  
  /**
   * Return an editor for floating dates
   */
  public ValueEditor<FloatingDate, ValueValidator<FloatingDate>> getValueEditor(
    Field field, AutoUIEditorConstraints constraints, Map<String, Object> parameters) {
    // Ignores the field, constraints and parameters and returns a fresh editor on each call, so
    // fields never share editor state.
    return new FloatingDateChooser();
  }
}
