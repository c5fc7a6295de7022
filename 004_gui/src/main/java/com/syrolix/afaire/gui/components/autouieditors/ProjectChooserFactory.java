/*
 * Makes ProjectChooser the autoui editor for SubProject fields.
 */
package com.syrolix.afaire.gui.components.autouieditors;

import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.editors.ValueEditor;
import com.syrolix.uitools.autoui.editors.ValueEditorFactory;
import com.syrolix.uitools.autoui.validators.ValueValidator;

import java.lang.reflect.Field;
import java.util.Map;

public class ProjectChooserFactory implements
  ValueEditorFactory<SubProject, ValueValidator<SubProject>> {

  public ValueEditor<SubProject, ValueValidator<SubProject>> getValueEditor(
    Field field, AutoUIEditorConstraints constraints, Map<String, Object> parameters) {
    // Returns a new editor on each call without reading the field, constraints or parameters.
    return new ProjectChooser();
  }
}
