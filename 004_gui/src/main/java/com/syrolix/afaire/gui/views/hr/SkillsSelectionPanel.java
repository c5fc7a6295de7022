/*
 * Shows a two-list picker: the left list holds every candidate item, the right list holds the
 * current choice, and two arrow buttons between them move items across. Both lists read from two
 * lists owned by the panel, each through its own list model, and the constructor copies the
 * caller's lists so the caller's originals are not changed. The select action appends the items
 * highlighted on the left that are not yet chosen, and the unselect action removes the items
 * highlighted on the right. After either change, both models fire a change event so the lists
 * repaint. getSelectedSkills hands back the resulting choice.
 */
package com.syrolix.afaire.gui.views.hr;

import com.jidesoft.swing.JideButton;
import com.syrolix.afaire.gui.uiservices.IconFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

public class SkillsSelectionPanel<DataType> extends JPanel {
	/**
	 * Working copy of the current choice; the select and unselect actions change it, and the
	 * right-hand list shows it in insertion order.
	 */
	private List<DataType> selectedProfiles;
	/**
	 * Working copy of every candidate; nothing in this class adds to it or removes from it, so the
	 * left list always shows the full set, including items already chosen.
	 */
	private List<DataType> availableProfiles;

	private AvailableSkillListModel availableSkillListModel;
	private SelectedSkillsListModel selectedSkillsListModel;
	private JList availableSkillsList;
	private JList selectedSkillsList;

	public SkillsSelectionPanel(List<DataType> allSkills, List<DataType> currentSelection) {
		selectedProfiles = new ArrayList<DataType>(currentSelection);
		availableProfiles = new ArrayList<DataType>(allSkills);

		availableSkillListModel = new AvailableSkillListModel();
		selectedSkillsListModel = new SelectedSkillsListModel();
		availableSkillsList = new JList(availableSkillListModel);
		JScrollPane availableSkillsListPane = new JScrollPane(availableSkillsList);
		availableSkillsListPane.setPreferredSize(new Dimension(180, 230));
		availableSkillsListPane.setBorder(new EtchedBorder());

		selectedSkillsList = new JList(selectedSkillsListModel);
		JScrollPane selectedSkillsListPane = new JScrollPane(selectedSkillsList);
		selectedSkillsListPane.setPreferredSize(new Dimension(180, 230));
		selectedSkillsListPane.setBorder(new EtchedBorder());

		setLayout(new GridBagLayout());
		// FIRST ROW WITH LABELS
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// The "Available" label spans two columns, so it covers both the left list and the narrow
		// button column below it.
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		add(new JLabel("Available") {
			{
				setOpaque(false);
			}
		}, gridBagConstraints);
		
		gridBagConstraints = new GridBagConstraints();
		// REMAINDER ends the first row, so the next component starts a new row.
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER ;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		add(new JLabel("Selected") {
			{
				setOpaque(false);
			}
		}, gridBagConstraints);

		// SECOND ROW WITH LISTS
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		add(availableSkillsListPane, gridBagConstraints);

		// adding the central button panel
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		// With weightx 0 the button column keeps its natural width, and the two lists share all
		// extra horizontal space.
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH ;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		add(new JPanel() {
			{
				setLayout(new GridBagLayout());
				GridBagConstraints gridBagConstraints;
				gridBagConstraints = new GridBagConstraints();
				// Inside the button column an empty filler with weighty 1 sits above the buttons
				// and another sits below them, which keeps the two arrow buttons vertically
				// centred.
				gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
				gridBagConstraints.gridheight = 1;
				gridBagConstraints.weightx = 0.0;
				gridBagConstraints.weighty = 1.0;
				gridBagConstraints.fill = GridBagConstraints.BOTH ;
				add(new JPanel(), gridBagConstraints);

				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
				gridBagConstraints.gridheight = 1;
				gridBagConstraints.weightx = 0.0;
				gridBagConstraints.weighty = 0.0;
				gridBagConstraints.fill = GridBagConstraints.BOTH ;
				add(new JideButton(new SelectProfileAction()),
						gridBagConstraints);
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
				gridBagConstraints.gridheight = 1;
				gridBagConstraints.weightx = 0.0;
				gridBagConstraints.weighty = 0.0;
				gridBagConstraints.fill = GridBagConstraints.BOTH ;
				add(new JideButton(new UnselectProfileAction()), gridBagConstraints);

				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
				gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
				gridBagConstraints.weightx = 0.0;
				gridBagConstraints.weighty = 1.0;
				gridBagConstraints.fill = GridBagConstraints.BOTH ;
				add(new JPanel(), gridBagConstraints);
			}
		}, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		// REMAINDER closes the second row after the right-hand list.
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER ;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH ;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		add(selectedSkillsListPane, gridBagConstraints);
		
	}

	/**
	 * Returns the panel's own working list rather than a copy, so later button presses also change
	 * what a caller already holds.
	 */
	public List<DataType> getSelectedSkills() {		
		return selectedProfiles;
	}

	/**
	 * Moves the items highlighted in the left list into the choice.
	 */
	class SelectProfileAction extends AbstractAction {
		SelectProfileAction() {
			super(null, IconFactory.getInstance().getIcon("arrow_right.png"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int[] selectedRows = availableSkillsList.getSelectedIndices();
			List<DataType> selectedResources = availableSkillListModel
					.getSelectedSkills(selectedRows);
			// Drops items that are already chosen, using equals, so nothing is added twice. For
			// example, with choice [A] and A and B highlighted, only B is appended, giving [A, B].
			selectedResources.removeAll(selectedProfiles);
			selectedProfiles.addAll(selectedResources);
			availableSkillListModel.refresh();
			selectedSkillsListModel.refresh();
		}
	}

	/**
	 * Removes the items highlighted in the right list from the choice.
	 */
	class UnselectProfileAction extends AbstractAction {
		UnselectProfileAction() {
			super(null, IconFactory.getInstance().getIcon("arrow_left.png"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int[] selectedRows = selectedSkillsList.getSelectedIndices();
			List<DataType> unselectedResources = selectedSkillsListModel
					.getSelectedSkills(selectedRows);
			// The highlight is cleared before the removal, so no selected index is left pointing
			// past the end of the shorter list.
			selectedSkillsList.clearSelection();
			// removeAll removes every element that equals one of the highlighted items.
			selectedProfiles.removeAll(unselectedResources);
			selectedSkillsListModel.refresh();
			availableSkillListModel.refresh();
		}
	}

	/**
	 * Exposes the choice list to the right-hand JList. It reports size 0 when that list is null.
	 */
	class SelectedSkillsListModel extends AbstractListModel {

		@Override
		public int getSize() {
			return selectedProfiles == null ? 0 : selectedProfiles.size();
		}

		@Override
		public Object getElementAt(int index) {
			return selectedProfiles.get(index);
		}

		public void refresh() {
			// Reports the whole range as changed, so the JList redraws every row after any
			// addition or removal.
			fireContentsChanged(this, 0, selectedProfiles.size() - 1);
		}

		/**
		 * Maps the JList's selected indices to their items, in the order the indices are given.
		 */
		public List<DataType> getSelectedSkills(int[] selectedRowss) {
			List<DataType> selectedResources = new ArrayList<DataType>();
			for (int row : selectedRowss) {
				selectedResources.add((DataType) selectedProfiles.get(row));
			}
			return selectedResources;
		}

	}

	/**
	 * Exposes the full candidate list to the left-hand JList, in the same way as the model for the
	 * chosen items.
	 */
	class AvailableSkillListModel extends AbstractListModel {

		@Override
		public int getSize() {
			return availableProfiles == null ? 0 : availableProfiles.size();
		}

		@Override
		public Object getElementAt(int index) {
			return availableProfiles.get(index);
		}

		public void refresh() {
			fireContentsChanged(this, 0, availableProfiles.size() - 1);
		}

		public List<DataType> getSelectedSkills(int[] selectedRowss) {
			List<DataType> selectedResources = new ArrayList<DataType>();
			for (int row : selectedRowss) {
				selectedResources.add((DataType) availableProfiles.get(row));
			}
			return selectedResources;
		}

	}
}
