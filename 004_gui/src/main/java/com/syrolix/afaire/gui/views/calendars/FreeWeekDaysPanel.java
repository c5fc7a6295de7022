/*
 * Shows seven check boxes, one per week day, where a checked box marks a non-working day of the
 * current project's calendar. applyDescriptorToPanel loads the project's free week days into the
 * boxes and enables them, or disables them when no project is given. Each click then writes all
 * seven boxes back through saveChanges, reschedules the project and refreshes the task table. The
 * boxes are laid out in the locale's week order, while their array index stays fixed.
 */
package com.syrolix.afaire.gui.views.calendars;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateProjectException;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.views.tasks.TasksView;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

/**
 * the panel allowing to edit the free week days of the current calendar
 * 
 *
 */
@SuppressWarnings("serial")
public class FreeWeekDaysPanel extends JXPanel {

	/**
	 * the array of free week days checkboxes
	 */
	JCheckBox[] checkBoxes = new JCheckBox[7];

	/**
	 * Set only by applyDescriptorToPanel; saveChanges and the reschedule after a click use it, and
	 * the boxes are disabled while it is null.
	 */
	private Project project;

	private static final ImageIcon WORKING_DAY_ICON = IconFactory
			.getInstance().getIcon("tick.png");

	private static final ImageIcon FREE_DAY_ICON = IconFactory.getInstance()
			.getIcon("cross.png");

	/**
	 * constructor
	 */
	public FreeWeekDaysPanel() {
		// Index i holds the day whose Calendar constant is i + 1, the same index used for the free
		// week days array.
		checkBoxes[0] = new JCheckBox("Sunday");
		checkBoxes[1] = new JCheckBox("Monday");
		checkBoxes[2] = new JCheckBox("Tuesday");
		checkBoxes[3] = new JCheckBox("Wednesday");
		checkBoxes[4] = new JCheckBox("Thursday");
		checkBoxes[5] = new JCheckBox("Friday");
		checkBoxes[6] = new JCheckBox("Saturday");
		// Starts with all boxes disabled, since no project is known yet.
		applyDescriptorToPanel(null);
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		// REMAINDER width puts each check box on its own row.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(2, 2, 2, 2);
		// We must take locale into account
		int[] dayitems = new int[7];
		// Converts the locale's first day to an array index: with Monday first, getFirstDayOfWeek
		// returns 2, so index starts at 1 and dayitems becomes 1, 2, 3, 4, 5, 6, 0.
		int i = 0, index = Calendar.getInstance().getFirstDayOfWeek() - 1;

		for (i = 0; i < 7; i++) {
			dayitems[i] = index;
			index = (index == 6 ? 0 : index + 1);
		}

		for (i = 0; i < 7; i++) {
			JCheckBox cb = checkBoxes[dayitems[i]];
			// Unchecked shows a tick for a working day; checked shows a cross for a free day.
			cb.setIcon(WORKING_DAY_ICON);
			cb.setSelectedIcon(FREE_DAY_ICON);
			add(cb, gbc);
			cb.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Saving comes before rescheduling so the new non-working days are in place
					// when the schedule is recomputed.
					saveChanges();
					try {
						ProjectTaskManagementServiceImpl.getInstance()
								.rescheduleProject(project);
						TasksView.refreshTable(null, false);
					} catch (UnableToUpdateProjectException e1) {
						JOptionPane
								.showMessageDialog(
										FreeWeekDaysPanel.this.getParent(),
										"Unable to reschedule the project",
										"Unable to reschedule",
										JOptionPane.ERROR_MESSAGE);
					}
				}
			});

		}

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(2, 2, 2, 2);

		// An empty filler with weighty 1 takes the spare height, keeping the check boxes at the
		// top.
		JPanel deco = new JPanel();
		this.add(deco, gbc);
	}

	public void applyDescriptorToPanel(Project project) {
		this.project = project;
		for (JCheckBox cb : checkBoxes)
			cb.setEnabled(project != null);
		if (project == null)
			return;

		boolean[] freeweekdays = ProjectTaskManagementServiceImpl
				.getInstance().getCalendarDescriptor(project).getFreeWeekDays();

		for (int i = 0; i < 7; i++) {
			checkBoxes[i].setSelected(freeweekdays[i]);
		}
	}

	public void saveChanges() {
		// Overwrites the descriptor's array in place with all seven box states, then hands it to
		// setNonWorkingDays; project must be set, which the disabled boxes ensure for clicks.
		boolean[] freeWeekDays = ProjectTaskManagementServiceImpl
				.getInstance().getCalendarDescriptor(project).getFreeWeekDays();
		for (int i = 0; i < 7; i++)
			freeWeekDays[i] = checkBoxes[i].isSelected();
		ProjectTaskManagementServiceImpl.getInstance().setNonWorkingDays(
				project, freeWeekDays);
	}

}
