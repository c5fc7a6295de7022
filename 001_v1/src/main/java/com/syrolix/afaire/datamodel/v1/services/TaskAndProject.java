package com.syrolix.afaire.datamodel.v1.services;

import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;

import java.awt.GridBagConstraints;

/**
 * For UI purpose only - create a hybrid task and project structure. This is used to emulate some sort of multiple
 * inheritance in order to create a task edit form
 * 
 */
@AutoUIEditable(uiName = "Task", orderBase = 0)
public class TaskAndProject extends Task {

	/**
	 * The task project
	 */
	@AutoUIEditorLabel(uiLabel = "Project: ")
	@AutoUIEditorConstraints(gridwidth = GridBagConstraints.REMAINDER)
	SubProject				project;

	/**
	 * default constructor
	 */
	public TaskAndProject() {
	}

	/**
	 * @param task		The task to copy
	 * @param project	The task project
	 */
	public TaskAndProject(Task task, SubProject project) {
		// The task state comes from the Task copy constructor. Only the sub-project is added, and
		// the constraints above show it as a full-width form row.
		super(task);
		this.project = project;
	}

	/**
	 * Null after the default constructor until setProject is called.
	 */
	public SubProject getProject() {
		return project;
	}

	public void setProject(SubProject project) {
		this.project = project;
	}

}
