/*
 * Supplies the Project an implementer treats as current.
 */
package com.syrolix.afaire.gui.views.admin.lists;

import com.syrolix.afaire.datamodel.v1.objects.Project;

public interface CurrentProjectProvider {
	public Project getCurrentProject();
}
