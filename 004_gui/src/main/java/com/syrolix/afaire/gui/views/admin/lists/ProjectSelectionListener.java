/*
 * Receives the Project passed on each project selection change.
 */
package com.syrolix.afaire.gui.views.admin.lists;

import com.syrolix.afaire.datamodel.v1.objects.Project;

public interface ProjectSelectionListener {
	public void projectSelectionChanged(Project p);
}
