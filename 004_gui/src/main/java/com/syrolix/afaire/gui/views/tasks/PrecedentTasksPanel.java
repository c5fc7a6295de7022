/*
 * Builds the single shared panel that shows what a task depends on: a label and the table's
 * add/remove toolbar on the top row, and the precedent table in a scroll pane below. The panel,
 * table and model are all eager singletons, so the constructor reuses the table and its actions
 * instead of making its own. setTask reaches only the model, whose change event then updates the
 * table.
 */
package com.syrolix.afaire.gui.views.tasks;

import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.uiservices.IconFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTable;

public class PrecedentTasksPanel extends JXPanel
{
	/**
	 * Created eagerly, so loading this class also creates the table and model singletons.
	 */
	public final static PrecedentTasksPanel instance = new PrecedentTasksPanel();
	
	public static PrecedentTasksPanel getInstance()
	{
		return instance;
	}
	
	private PrecedentTasksTable precedentTasksTable;
	
	private PrecedentTasksPanel()
	{
		JLabel label = new JLabel("Depends on:");
		label.setIcon(IconFactory.getInstance().getIcon("arrow_join.png"));
		
		precedentTasksTable = PrecedentTasksTable.getInstance();
		JComponent toolBar = Afaire.makeToolBar(precedentTasksTable.getAddPrecedentTasksAction(), precedentTasksTable.getRemovePrecedentTasksAction());
		
		setLayout(new GridBagLayout());
		
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1.0d;
		gridBagConstraints.weighty = 0.0d;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		add(label, gridBagConstraints);
		
		gridBagConstraints = new GridBagConstraints();
		// REMAINDER ends the top row after the toolbar; the label's weightx of 1 pushes the
		// toolbar to the right edge.
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0.0d;
		gridBagConstraints.weighty = 0.0d;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		add(toolBar, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1.0d;
		// Only the scroll pane has vertical weight, so it takes all extra height while the top row
		// keeps its preferred height.
		gridBagConstraints.weighty = 1.0d;
		gridBagConstraints.fill = GridBagConstraints.BOTH;

		JScrollPane scrollPane = new JScrollPane(precedentTasksTable);
		// The viewport starts at the table's preferred size, which packAll has already fitted to
		// the columns.
		scrollPane.getViewport().setPreferredSize(precedentTasksTable.getPreferredSize());
		add(scrollPane, gridBagConstraints);
		
		setBorder(new EtchedBorder());
}

	/**
	 * sets the task whose precedent tasks are shown
	 * @param task
	 */
	public void setTask(Task task)
	{
		// A null task leaves the table with zero rows.
		PrecedentTasksTableModel.getInstance().setMasterTask(task);
	}
	
	public JXTable getPrecedentTasksTable()
	{
		return precedentTasksTable;
	}


}
