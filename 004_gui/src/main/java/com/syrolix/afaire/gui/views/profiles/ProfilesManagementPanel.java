/*
 * Builds the work-type view: a toolbar, a profiles table on the left, and on the right a price
 * table above a chart of those prices. The panel is created once as a singleton. Its construction
 * order matters: building `ProfilesPricesTable` creates `ProfilePricesTableModel`, and only then
 * can the model be fetched for the chart dataset. The chart is fed from the model's date and rate
 * columns, so it follows whatever profile the price table shows. The profiles table is the one
 * offered for printing.
 */
package com.syrolix.afaire.gui.views.profiles;

import com.jidesoft.swing.JideSplitButton;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.TableModelTimeTableXYDataset;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jdesktop.swingx.JXTable;
import org.jfree.chart.ChartPanel;

public class ProfilesManagementPanel extends View {

	/**
	 * The field initializer `profilesTable` runs before the constructor body, so `ProfilesTable`
	 * is created before the price table.
	 */
	private static final ProfilesManagementPanel instance = new ProfilesManagementPanel();

	public static ProfilesManagementPanel getInstance() {
		return instance;
	}

	private JideSplitButton profileManagementButton;

	private JideSplitButton profilePricesButton;

	private ProfilesTable profilesTable = ProfilesTable.getInstance();

	private ProfilesPricesTable profilePricesTable;

	private ProfilesManagementPanel() {
		// This must come before the model is fetched just below. Creating the price table creates
		// the model, and `getInstance()` throws if that has not happened yet.
		profilePricesTable = ProfilesPricesTable.getInstance();
		setLayout(new GridBagLayout());

		// profile chart
		ProfilePricesTableModel model = ProfilePricesTableModel.getInstance();
		// The chart reads the date and rate columns of the same model the price table shows.
		TableModelTimeTableXYDataset dataset = new TableModelTimeTableXYDataset(
				model, ProfilePricesTableModel.COLUMN_DATE,
				ProfilePricesTableModel.COLUMN_RATE);
		ChartPanel cp = dataset.getChartPanel();

		JComponent menu = Afaire.makeToolBar(profilesTable
				.getDefineProfileAction(), profilesTable
				.getRemoveProfileAction(), null, profilePricesTable
				.getDefineProfilePriceAction(), profilePricesTable
				.getDeleteProfilePriceAction());
		// Toolbar row: it spans the full width and takes no extra vertical space.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.BOTH;
		add(menu, gbc);

		
		// Header row: "Work types" gets 0.8 of the extra width and "Rates" gets 0.2, matching the
		// columns below.
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.gridheight = 1;
		gbc1.gridwidth =1;
		gbc1.weightx = .8;
		gbc1.weighty = 0;
		gbc1.fill = GridBagConstraints.BOTH;
		add(new JLabel("Work types"), gbc1);

		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.gridheight = 1;
		gbc2.gridwidth =GridBagConstraints.REMAINDER;
		gbc2.weightx = .2;
		gbc2.weighty = 0;
		gbc2.fill = GridBagConstraints.BOTH;
		add(new JLabel("Rates"), gbc2);


		// The profiles table fills the rest of the left column in height, so it runs alongside
		// both the price table and the chart.
		GridBagConstraints gbc3 = new GridBagConstraints();
		gbc3.gridheight = GridBagConstraints.REMAINDER;
		gbc3.gridwidth =1;
		gbc3.weightx = .8;
		gbc3.weighty = 1;
		gbc3.fill = GridBagConstraints.BOTH;
		add(new JScrollPane(profilesTable),gbc3);
		
		// The price table takes one row on the right and gets the extra height, while the chart
		// below it has a vertical weight of 0.
		GridBagConstraints gbc4 = new GridBagConstraints();
		gbc4.gridheight = 1;
		gbc4.gridwidth =GridBagConstraints.REMAINDER;
		gbc4.weightx = .2;
		gbc4.weighty = 1;
		gbc4.fill = GridBagConstraints.BOTH;
		add(new JScrollPane(profilePricesTable), gbc4);
		

		// The chart fills the remaining rows on the right, under the price table.
		GridBagConstraints gbc5 = new GridBagConstraints();
		gbc5.gridheight = GridBagConstraints.REMAINDER;
		gbc5.gridwidth = GridBagConstraints.REMAINDER;
		gbc5.weightx = .2;
		gbc5.weighty = 0;
		gbc5.fill = GridBagConstraints.BOTH;
		add(cp,gbc5);
		
	}

	public int getPreferedWidth() {
		// A fixed 25 plus the preferred widths of the two split buttons, each counting as 0 while
		// it is null.
		return 25
				+ (profileManagementButton == null ? 0 : profileManagementButton.getPreferredSize().width)
				+ (profilePricesButton == null ? 0 : profilePricesButton.getPreferredSize().width);
	}

	public JXTable getProfilesTable() {
		return profilesTable;
	}

	@Override
	public String getName() {
		return "Work types";
	}

	@Override
	public Icon getIcon() {
		return IconFactory.getInstance().getIcon("lightbulb.png");
	}

	/**
	 * Printing outputs the profiles table, not the price table.
	 */
	@Override
	public JTable getTableToPrint() {
		return getProfilesTable();
	}

}
