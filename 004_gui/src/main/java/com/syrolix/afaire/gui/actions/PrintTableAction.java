/*
 * Prints whichever table was last passed to configure, fitted to the page width with a portfolio
 * header and a page-number footer. configure sets the table and enables the action only for task
 * or sub-project tables, while project selection changes enable it for any non-empty selection
 * once a table is set. After the print dialog is accepted, printing runs on the work queue and any
 * printer error is shown back on the event thread.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.project.SubProjectsTable;
import com.syrolix.afaire.gui.views.tasks.TasksTable;
import com.syrolix.uitools.worker.WorkQueue;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.MessageFormat;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class PrintTableAction extends AbstractAction implements
		SelectionChangeListener {

	private JTable currentTable;

	private PrintDecoration printDecoration;

	public PrintTableAction() {
		super("Print");
		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_P,
				Afaire.getPlatformCommandModifier()));
		putValue(Action.SMALL_ICON, IconFactory.getInstance().getIcon(
				"printer.png"));
		SelectionManager.getInstance().addListener(Project.class, this);
		// currentTable is still null here, so the action starts disabled until configure is
		// called.
		setEnabled(currentTable instanceof TasksTable
				|| currentTable instanceof SubProjectsTable);

		printDecoration = new PrintDecoration() {

			@Override
			public MessageFormat getHeader() {
				// Wrapping the name in quotes makes MessageFormat treat it as literal text, and
				// doubled apostrophes print as one; a name Bob's {x} becomes Portfolio: 'Bob''s
				// {x}' and prints as Portfolio: Bob's {x}.
				return new MessageFormat("Portfolio: '"
						+ SelectionManager.getCurrentProjectSelection()
								.getName().replace("'", "''") + "'");
			}

			@Override
			public MessageFormat getFooter() {
				// JTable substitutes the current page number for {0}.
				return new MessageFormat("Page: {0}");
			}
		};
	}

	public void configure(JTable table) {
		this.currentTable = table;
		putValue(Action.SHORT_DESCRIPTION, "Print current view");
		setEnabled(currentTable instanceof TasksTable
				|| currentTable instanceof SubProjectsTable);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Printable toPrint = currentTable.getPrintable(JTable.PrintMode.FIT_WIDTH,
				printDecoration.getHeader(), printDecoration.getFooter());
		final PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(toPrint);

		// printDialog returns false when the user cancels, and then nothing is scheduled.
		if (job.printDialog()) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					try {
						job.print();
					} catch (final PrinterException pe) {
						// The failure dialog is sent back to the event dispatch thread because the
						// print runs on a worker.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JOptionPane.showMessageDialog(MainFrame
										.getInstance(), pe
										.getLocalizedMessage(),
										"Unable to print",
										JOptionPane.ERROR_MESSAGE);
							}
						});
					}
				}
			};
			WorkQueue.getInstace().schedule(r);
		}
	}

	@Override
	public void selectionChanged(Object selection) {
		// Enabled for any non-empty project selection once a table is configured; null or empty
		// disables.
		Set<?> set = (Set<?>) selection;
		setEnabled(set != null && set.size() > 0 && currentTable != null);
	}
}
