/*
 * Builds the header panel that sits beside a gantt chart: a large title, two right-aligned labels
 * naming the group and unit of the time scale, and actions that zoom, print and switch the chart
 * between day, week and month resolution. The labels start from the resolution the GanttPannel has
 * when this panel is built. Each resolution action first tells the GanttPannel to change, then
 * calls setRezolution so the labels follow. The zoom actions only forward to the GanttPannel. This
 * panel adds none of the actions to itself; it only builds them and hands them out through
 * getters.
 */
package com.syrolix.afaire.gui.components.gantt;

import com.syrolix.afaire.gui.uiservices.IconFactory;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXPanel;

/**
 * The gantt controller panel holds the gantt title, the header labels and the resolution, zoom and print actions
 * 
 */
public class GanttControllerPanel extends JXPanel {

	/**
	 * Chart that every action here drives, and that is read for its resolution while the labels
	 * are built, so it must be non-null.
	 */
	private GanttPannel ganttPannel;

	/** the unit header label */
	private JLabel unitHeaderLabel;

	/** the group header label */
	private JLabel groupHeaderLabel;

	private PrintGanttAction printGanttAction;

	private GanttZoomInAction zoomInAction;

	private GanttZoomFitAction zoomToFitAction;

	private GanttZoomOutAction zoomOutAction;

	private ShowDaysAction showDaysAction;

	private ShowMonthsAction showMonthsAction;

	private ShowWeeksAction showWeeksAction;

	public GanttControllerPanel(GanttPannel ganttPannel, String title) {
		// Set before makeGroupHeaderLabel and makeUnitHeaderLabel run, because both read the
		// chart's resolution.
		this.ganttPannel = ganttPannel;
		zoomInAction = new GanttZoomInAction();
		zoomToFitAction = new GanttZoomFitAction();
		zoomOutAction = new GanttZoomOutAction();
		// The print action receives this header panel, not the chart.
		printGanttAction = new PrintGanttAction(this);
		showDaysAction = new ShowDaysAction();
		showWeeksAction = new ShowWeeksAction();
		showMonthsAction = new ShowMonthsAction();

		setLayout(new GridBagLayout());

		// add the title header
		GridBagConstraints c = new GridBagConstraints();
		c.gridwidth = 1;
		// The title spans both header rows in the first column, and its weightx of 1 gives it all
		// spare width, which pushes the labels to the right edge.
		c.gridheight = 2;
		c.weightx = 1.0f;
		c.weighty = 0f;
		c.fill = GridBagConstraints.BOTH;
		JLabel titleLabel = new JLabel(title);
		Font font = titleLabel.getFont();
		// Doubles the current point size, for example from 12 to 24.
		titleLabel.setFont(font.deriveFont(Float.valueOf(font.getSize() * 2)));
		add(titleLabel, c);

		GridBagConstraints headerConstraints = new GridBagConstraints();
		// REMAINDER ends the row after each label, so the group label takes the first row and the
		// unit label the second, both to the right of the title.
		headerConstraints.gridwidth = GridBagConstraints.REMAINDER;
		headerConstraints.gridheight = 1;
		headerConstraints.weightx = 0;
		headerConstraints.weighty = 0;
		headerConstraints.fill = GridBagConstraints.BOTH;
		// Leaves 7 pixels of space left of each label and 5 pixels on the right.
		headerConstraints.insets = new Insets(0, 7, 0, 5);
		groupHeaderLabel = makeGroupHeaderLabel();
		add(groupHeaderLabel, headerConstraints);
		headerConstraints = new GridBagConstraints();
		headerConstraints.gridwidth = GridBagConstraints.REMAINDER;
		headerConstraints.gridheight = 1;
		headerConstraints.weightx = 0;
		headerConstraints.weighty = 0;
		headerConstraints.fill = GridBagConstraints.BOTH;
		headerConstraints.insets = new Insets(0, 7, 0, 5);
		unitHeaderLabel = makeUnitHeaderLabel();
		add(unitHeaderLabel, headerConstraints);
		// add a filler to fill all the rest of the panel
		GridBagConstraints fillerConstraint = new GridBagConstraints();
		fillerConstraint.gridwidth = GridBagConstraints.REMAINDER;
		fillerConstraint.gridheight = 1;
		fillerConstraint.weightx = 1;
		// The filler takes all remaining height below the two header rows, which keeps the title
		// and labels packed at the top.
		fillerConstraint.weighty = 1;
		fillerConstraint.fill = GridBagConstraints.BOTH;
		JXPanel fillerPanel = new JXPanel();
		// Alpha 0 hides the filler while it still takes up layout space.
		fillerPanel.setAlpha(0);
		add(fillerPanel, fillerConstraint);

	}

	public GanttPannel getGanttPannel() {
		return ganttPannel;
	}

	private JLabel makeGroupHeaderLabel() {
		JLabel label = new JLabel();
		// DAY shows Month as the group, and WEEK, MONTH or any other unit show Year.
		switch (ganttPannel.getResolution()) {
		case DAY:
			label.setText("Month");
			break;
		case WEEK:
		case MONTH:
		default:
			label.setText("Year");
			break;
		}
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		label.setVerticalAlignment(SwingConstants.CENTER);
		return label;
	}

	private JLabel makeUnitHeaderLabel() {
		JLabel label = new JLabel();
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		label.setVerticalAlignment(SwingConstants.CENTER);
		// The unit text follows the resolution, and anything other than DAY or WEEK shows Month.
		switch (ganttPannel.getResolution()) {
		case DAY:
			label.setText("Day");
			break;
		case WEEK:
			label.setText("Week");
			break;

		case MONTH:
		default:
			label.setText("Month");
			break;
		}

		return label;
	}

	public ShowDaysAction getShowDaysAction() {
		return showDaysAction;
	}

	public ShowMonthsAction getShowMonthsAction() {
		return showMonthsAction;
	}

	public ShowWeeksAction getShowWeeksAction() {
		return showWeeksAction;
	}

	private JCheckBoxMenuItem makeDayResolutionMenuItem() {
		JCheckBoxMenuItem item1 = new JCheckBoxMenuItem(new AbstractAction("Day") {
			public void actionPerformed(ActionEvent e) {
				ganttPannel.setResolutionToDays();
				groupHeaderLabel.setText("Month");
				unitHeaderLabel.setText("Day");
			}
		});
		item1.setSelected(ganttPannel.getResolution() == GanttUnit.DAY);
		return item1;
	}

	private JCheckBoxMenuItem makeWeekResolutionMenuItem() {
		JCheckBoxMenuItem item2 = new JCheckBoxMenuItem(new AbstractAction("Week") {

			public void actionPerformed(ActionEvent e) {
				ganttPannel.setResolutionToWeeks();
				groupHeaderLabel.setText("Year");
				unitHeaderLabel.setText("Week");
			}
		});
		item2.setSelected(ganttPannel.getResolution() == GanttUnit.WEEK);
		return item2;

	}

	private JCheckBoxMenuItem makeMonthResolutionMenuItem() {
		JCheckBoxMenuItem item3 = new JCheckBoxMenuItem(new AbstractAction("Month") {
			public void actionPerformed(ActionEvent e) {
				ganttPannel.setResolutionToMonths();
				groupHeaderLabel.setText("Year");
				unitHeaderLabel.setText("Month");
			}
		});
		item3.setSelected(ganttPannel.getResolution() == GanttUnit.MONTH);
		return item3;
	}

	public void setRezolution(GanttUnit resolution) {
		// Unlike makeGroupHeaderLabel, any value other than WEEK or MONTH, DAY included, gives
		// Month here.
		switch (resolution) {
		case WEEK:
		case MONTH:
			groupHeaderLabel.setText("Year");
			break;
		default:
			groupHeaderLabel.setText("Month");
			break;
		}
		// The unit label text is taken from the unit itself rather than from a fixed string.
		unitHeaderLabel.setText(resolution.getLabel());
	}

	/**
	 * @return the printGanttAction
	 */
	public Action getPrintAction() {
		// Declared with the plain Action type, unlike the other action getters, which return the
		// concrete classes.
		return printGanttAction;
	}

	/**
	 * @return the zoomInAction
	 */
	public GanttZoomInAction getZoomInAction() {
		return zoomInAction;
	}

	/**
	 * @return the zoomToFitAction
	 */
	public GanttZoomFitAction getZoomToFitAction() {
		return zoomToFitAction;
	}

	/**
	 * @return the zoomOutAction
	 */
	public GanttZoomOutAction getZoomOutAction() {
		return zoomOutAction;
	}

	/**
	 * Each resolution action shows a one-letter name with an icon and a tooltip.
	 */
	private class ShowWeeksAction extends AbstractAction {

		private ShowWeeksAction() {
			super("W");
			putValue(SMALL_ICON, IconFactory.getInstance().getIcon("calendar_view_week.png"));
			putValue(Action.SHORT_DESCRIPTION, "Set gantt chart resolution to weeks");
		}

		public void actionPerformed(ActionEvent e) {
			// The chart changes first, then the labels are set for the same unit so both stay in
			// step.
			ganttPannel.setResolutionToWeeks();
			setRezolution(GanttUnit.WEEK);
		}

	}

	private class ShowMonthsAction extends AbstractAction {

		private ShowMonthsAction() {
			super("M");
			putValue(SMALL_ICON, IconFactory.getInstance().getIcon("calendar_view_month.png"));
			putValue(Action.SHORT_DESCRIPTION, "Set gantt chart resolution to months");
		}

		public void actionPerformed(ActionEvent e) {
			ganttPannel.setResolutionToMonths();
			setRezolution(GanttUnit.MONTH);
		}

	}

	private class ShowDaysAction extends AbstractAction {

		private ShowDaysAction() {
			super("D");
			putValue(SMALL_ICON, IconFactory.getInstance().getIcon("calendar_view_day.png"));
			putValue(Action.SHORT_DESCRIPTION, "Set gantt chart resolution to days");
		}

		public void actionPerformed(ActionEvent e) {
			ganttPannel.setResolutionToDays();
			setRezolution(GanttUnit.DAY);
		}

	}

	/**
	 * Each zoom action has empty text and relies on its icon and tooltip; it forwards straight to
	 * the chart.
	 */
	private class GanttZoomOutAction extends AbstractAction {

		public GanttZoomOutAction() {
			super("", IconFactory.getInstance().getIcon("zoom_out.png"));
			putValue(Action.SHORT_DESCRIPTION, "Zoom out");
		}

		public void actionPerformed(ActionEvent e) {
			ganttPannel.zoomOut();
		}

	}

	private class GanttZoomFitAction extends AbstractAction {

		public GanttZoomFitAction() {
			super("", IconFactory.getInstance().getIcon("arrow_inout.png"));
			putValue(Action.SHORT_DESCRIPTION, "Zoom to fit");
		}

		public void actionPerformed(ActionEvent e) {
			// The fit logic lives in the chart; this action only triggers it.
			ganttPannel.zoomToFit();
		}

	}

	private class GanttZoomInAction extends AbstractAction {

		public GanttZoomInAction() {
			super("", IconFactory.getInstance().getIcon("zoom_in.png"));
			putValue(Action.SHORT_DESCRIPTION, "Zoom in");
		}

		public void actionPerformed(ActionEvent e) {
			ganttPannel.zoomIn();
		}

	}

}
