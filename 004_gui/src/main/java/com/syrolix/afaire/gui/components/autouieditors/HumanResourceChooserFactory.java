/*
 * Registers HumanResourceChooser with the autoui framework as the editor factory for HumanResource
 * fields.
 */
package com.syrolix.afaire.gui.components.autouieditors;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.editors.ValueEditor;
import com.syrolix.uitools.autoui.editors.ValueEditorFactory;
import com.syrolix.uitools.autoui.validators.ValueValidator;

import java.lang.reflect.Field;
import java.util.Map;

public class HumanResourceChooserFactory implements ValueEditorFactory<HumanResource, ValueValidator<HumanResource>> {

    /**
     * Return an editor for human resources
     */
    public ValueEditor<HumanResource, ValueValidator<HumanResource>> getValueEditor(
        Field field, AutoUIEditorConstraints constraints,
        Map<String, Object> parameters) {
        // The field, constraints and parameters are unused; each call yields a separate editor
        // with its own combo box.
        return new HumanResourceChooser();
    }
}
