/*
 * A mutable descriptor of one project inside a portfolio. Its name, description and start date are
 * annotated for a generated editor, which places them in that order, each filling the rest of its
 * row. Identity rests on pk alone: equals and hashCode both use it, so any two instances without a
 * pk are equal. toString gives the name, which is null until one is set.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.autoui.annotations.AutoUIStringEditorHints;
import com.syrolix.uitools.autoui.annotations.TextInputType;

import java.awt.GridBagConstraints;
import java.util.Date;

/**
 * A descriptor for a project of a portfolio
 */
@AutoUIEditable(uiName = "Project", orderBase = 0)
public class SubProject {

	/**
	 * Decides equality and hash, and carries no editor annotations, unlike the three fields below.
	 */
	String pk;

	@AutoUIEditorLabel(uiLabel = "Name: ")
	@AutoUIEditorConstraints(order = 0, gridwidth = GridBagConstraints.REMAINDER)
	String name;

	@AutoUIEditorLabel(uiLabel = "Description: ")
	@AutoUIEditorConstraints(order = 1, gridwidth = GridBagConstraints.REMAINDER)
	@AutoUIStringEditorHints(variant = TextInputType.MULTI_LINE, cols = 20, rows = 5)
	String description;

	/**
	 * weightx of 0 is the GridBagConstraints weight, which gives this field's column no share of
	 * extra horizontal space.
	 */
	@AutoUIEditorLabel(uiLabel = "Start Date: ")
	@AutoUIEditorConstraints(order = 2, gridwidth = GridBagConstraints.REMAINDER, weightx = 0d)
	Date startDate;

	public SubProject() {
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SubProject))
			return false;
		SubProject that = (SubProject) obj;
		// Same rule as Project: equal by pk, and two sub projects without a pk are equal.
		return this.pk == null ? that.pk == null : this.pk.equals(that.pk);
	}

	@Override
	public int hashCode() {
		// A null pk hashes to 0, matching equals, which treats two null pks as equal.
		return pk == null ? 0 : pk.hashCode();
	}

	@Override
	public String toString() {
		// Returns null when no name has been set.
		return name;
	}
}
