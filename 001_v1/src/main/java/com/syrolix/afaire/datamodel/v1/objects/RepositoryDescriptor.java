/*
 * Describes a project repository by its URL and description, both editable through the annotated
 * form fields, plus an optional flag that has no editor annotation. Equality and hash depend on
 * the URL alone.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;

import java.awt.GridBagConstraints;

@AutoUIEditable( uiName = "Project Repository", orderBase = 0)
public class RepositoryDescriptor {
	
	@AutoUIEditorLabel(uiLabel = "URL: ")
	@AutoUIEditorConstraints(gridwidth = GridBagConstraints.REMAINDER)
	private String url;

	
	@AutoUIEditorLabel(uiLabel = "Description: ")
	@AutoUIEditorConstraints(gridwidth = GridBagConstraints.REMAINDER)
	private String description;

	private boolean optional;
	
	public RepositoryDescriptor() {
		super();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isOptional() {
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}
	
	@Override
	public int hashCode() {
		// A null URL hashes the class name followed by "null", which fits equals, where two
		// null-URL descriptors are equal.
		return (RepositoryDescriptor.class.getName()+url).hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof RepositoryDescriptor) {
			RepositoryDescriptor scm = (RepositoryDescriptor) obj;
			// The optional flag and the description play no part in equality.
			if (this.url == null && scm.url == null)
				return true;
			if (this.url != null && scm.url != null)
				return this.url.equals(scm.url);
			return false;
		}
		return false;
	}

}
