/*
 * Creates unit selector editors bound to whichever project was last selected. The constructor
 * registers with SelectionManager for Project selections. selectionChanged stores the first
 * element of the selected set, or clears it on an empty set. getValueEditor passes that current
 * project, possibly null, to each new editor.
 */
package com.syrolix.afaire.gui.views.units;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Unit;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.editors.ValueEditor;
import com.syrolix.uitools.autoui.editors.ValueEditorFactory;
import com.syrolix.uitools.autoui.validators.ValueValidator;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

public class AutoUIUnitSelectorEditorFactory implements ValueEditorFactory<Unit, ValueValidator<Unit>>, SelectionChangeListener
{
	Project project;

	
	public AutoUIUnitSelectorEditorFactory()
	{
		SelectionManager.getInstance().addListener(Project.class, this);
	}
	
	public ValueEditor<Unit, ValueValidator<Unit>> getValueEditor(Field field, AutoUIEditorConstraints uiConstraints, Map commonUIRelatedProperties)
	{
		return new AutoUIUnitSelectorEditor(project);
	}

	public void selectionChanged(Object o)
	{
		if (o == null)
			return;

		Set s = (Set) o;

		// nothing is selected, forget the current project
		if (s.size() == 0) {
			project = null;
			return;
		} else {
			// Only the first element of the set is kept.
			project = (Project) s.toArray()[0];
		}

	}

}
