/*
 * Singleton table over the skills table model that offers a single skill-selection action. On each
 * final change to its single-row selection, it publishes the selected ProfileWrapper to the
 * SelectionManager.
 */
package com.syrolix.afaire.gui.views.hr;

import com.syrolix.afaire.gui.actions.SkillsSelectionAction;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.tables.VersatileTable;

import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SkillsTable extends VersatileTable {

	private static SkillsTable INSTANCE = new SkillsTable();
	private SkillsSelectionAction addSkillAction;

	public static SkillsTable getInstance() {
		return INSTANCE;
	}

	/**
	 * The actions are created here. getAddSkillAction returns null until this method has run.
	 */
	protected Action[] createActions() {
		addSkillAction = new SkillsSelectionAction();
		return new Action[] { addSkillAction };
	}

	public SkillsSelectionAction getAddSkillAction() {
		return addSkillAction;
	}

	private SkillsTable() {
		super(SkillsTableModel.getInstance());
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						// Skips the intermediate events fired while the user is still dragging, so
						// only the settled selection is published.
						if (e.getValueIsAdjusting())
							return;
						int selectedRow = getSelectedRow();
						Set<ProfileWrapper> selection = new HashSet<ProfileWrapper>();
						if (selectedRow != -1) {
							// Converts the view row to a model row, so the right wrapper is found
							// even when the table is sorted or filtered.
							int modelIndex = convertRowIndexToModel(selectedRow);
							ProfileWrapper wrapper = SkillsTableModel
									.getInstance().getObjectAt(modelIndex);
							selection.add(wrapper);
						}
						// Publishes a set holding one wrapper, or an empty set when no row is
						// selected, so listeners also learn about deselection.
						SelectionManager.getInstance().publishSelection(
								ProfileWrapper.class, selection);
					};
				});
	}
}
