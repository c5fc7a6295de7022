package com.syrolix.afaire.gui.views.tasks;

import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.uiservices.IconFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTable;

/**
 * 
 * Die Anordnung der Komponenten, die eine abhaengige Aufgabe anzeigen.
 * 
 * 
 */
public class DependentTasksPanel extends JXPanel {
	// singleton
	private static DependentTasksPanel instance = new DependentTasksPanel();

	/**
	 * Die Tabelle der abhaengigen Aufgaben
	 */
	private DependentTasksTable dependentTasksTable;

	/**
	 * Returns the one panel built by the field initializer when the class loads.
	 */
	public static DependentTasksPanel getInstance() {
		return instance;
	}

	/**
	 * Erzeuge eine Instanz des Panels.
	 */
	private DependentTasksPanel() {
		JLabel jl = new JLabel("Preceeds:");
		jl.setIcon(IconFactory.getInstance().getIcon("arrow_divide.png"));
		// The table is a shared singleton, so every caller of getInstance sees this same table and
		// its model.
		dependentTasksTable = DependentTasksTable.getInstance();
		JComponent tb = Afaire.makeToolBar(dependentTasksTable
				.getAddDependentTaskAction(), dependentTasksTable
				.getRemoveDependentTaskAction());

		// well, now arrange all the pieces
		setLayout(new GridBagLayout());

		// that is the label
		{
			// Label and toolbar share the first row: the label takes all spare width (weightx
			// 1.0), and the toolbar ends the row (REMAINDER) at its own width (weightx 0.0).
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
			// The table gets a row of its own and all spare height (weighty 1.0), so resizing the
			// panel grows only the table.
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.gridheight = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.fill = GridBagConstraints.BOTH;
			add(new JScrollPane(dependentTasksTable), gbc);
		}

		// Minimum and preferred size are both 200 x 100 pixels.
		Dimension tableDim = new Dimension(200, 100);
		this.setMinimumSize(tableDim);
		this.setPreferredSize(tableDim);

		setBorder(new EtchedBorder());
	}

	/**
	 * Lege die Aufgabe fest, fuer die die abhaengigen Aufgaben angezeigt
	 * werden.
	 * 
	 * @param task
	 */
	public void setTask(Task task) {
		// Goes straight to the model singleton; the table sees the new rows through the model's
		// change event.
		DependentTasksTableModel.getInstance().setMasterTask(task);
	}

	/**
	 * Gib die Tabelle der abhaengigen Aufgaben zurueck.
	 * 
	 * @return die Tabelle
	 */
	public JXTable getDependentTasksTable() {
		return dependentTasksTable;
	}
}
