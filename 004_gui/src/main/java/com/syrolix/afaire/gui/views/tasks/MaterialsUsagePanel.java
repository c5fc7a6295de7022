package com.syrolix.afaire.gui.views.tasks;

import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.View;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;

/**
 * Die Ansicht, die das Material anzeigt, das fuer die Aufgabe benutzt wurde
 * 
 * 
 */
public class MaterialsUsagePanel extends View {
	/**
	 * Ein Singleton
	 */
	public static final MaterialsUsagePanel INSTANCE = new MaterialsUsagePanel();

	/**
	 * Die Tabelle
	 */
	private MaterialUsageTable table;

	public static MaterialsUsagePanel getInstance() {
		return INSTANCE;
	}

	/**
	 * Erzeuge eine Instanz der Ansicht.
	 */
	private MaterialsUsagePanel() {
		JLabel jl = new JLabel("Materials usage");
		jl.setIcon(IconFactory.getInstance().getIcon("bricks.png"));
		// Getting the table here also initializes the table model singleton.
		table = MaterialUsageTable.getInstance();

		// a toolbar with permitted actions
		JComponent tb = Afaire.makeToolBar(table.getTableActions());

		// well, now arrange all the pieces
		setLayout(new GridBagLayout());

		// that is the label
		{
			// Label and toolbar share the first row. The label takes the spare width, and the
			// toolbar ends the row at its own width.
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.fill = GridBagConstraints.BOTH;
			add(jl, gbc);
		}

		// the toolbar
		{
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.gridheight = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.fill = GridBagConstraints.BOTH;
			add(tb, gbc);
		}

		// here comes the table
		{
			// The table gets its own row and all spare height, so resizing grows only the table.
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.gridheight = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.fill = GridBagConstraints.BOTH;
			add(new JScrollPane(table), gbc);
		}

		// Minimum and preferred size are both 300 x 100 pixels.
		Dimension tableDim = new Dimension(300, 100);
		this.setMinimumSize(tableDim);
		this.setPreferredSize(tableDim);

		setBorder(new EtchedBorder());

	}

	public MaterialUsageTable getTable() {
		return table;
	}

	/**
	 * Hole den namen
	 * 
	 * @return String
	 */
	public String getName() {
		return "Task material usage";
	}

	/**
	 * Hole das Icon fuer die Ansicht
	 * 
	 * @return Icon
	 */
	public Icon getIcon() {
		return IconFactory.getInstance().getIcon("table_gear.png");
	}

	/**
	 * tabelle, die mit dem panel assoziiert ist. darf null zurueck liefern, wenn keine dabei ist.
	 */
	public JTable getTableToPrint() {
		// Always null: this view offers no table for printing.
		return null;
	}
}
