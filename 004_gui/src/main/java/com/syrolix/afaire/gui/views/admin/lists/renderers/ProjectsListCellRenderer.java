/*
 * Renders each list entry, which must be a Project, as its name, with its description as the
 * tooltip.
 */
package com.syrolix.afaire.gui.views.admin.lists.renderers;

import com.syrolix.afaire.datamodel.v1.objects.Project;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ProjectsListCellRenderer extends DefaultListCellRenderer {
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {

		Project p = (Project)value;
		JLabel jl =(JLabel)super.getListCellRendererComponent(list, 
				p.getName(), 
				index, isSelected, cellHasFocus);
		// The default renderer reuses one label for every cell, so the tooltip is set again on
		// each call.
		jl.setToolTipText(p.getDescription());
		return jl;
	}

}
