/*
 * Prints the gantt panel: the action attaches a printable sized to the body plus its row and time
 * headers, shows the print dialog on the calling thread and, if the user confirms, runs the print
 * job on the work queue.
 */
package com.syrolix.afaire.gui.components.gantt;

import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.ComponentPrintable;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.uitools.worker.WorkQueue;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class PrintGanttAction extends AbstractAction 
{
	
	private GanttControllerPanel ganttControllerPanel;

	public PrintGanttAction(GanttControllerPanel ganttControllerPanel)
	{
		super("", 
        		IconFactory.getInstance().getIcon("printer.png"));
		this.ganttControllerPanel = ganttControllerPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Final so the background runnable prints with the same job the dialog configured.
		final PrinterJob printJob;
		printJob = PrinterJob.getPrinterJob();
		GanttPannel gantt = ganttControllerPanel.getGanttPannel();
		// GanttPannel.print shifts the body right by the row labels and down by the time header
		printJob.setPrintable(new ComponentPrintable(gantt, new Dimension(gantt.getWidth() + gantt.getTasksHeader().getWidth(),
				gantt.getHeight() + gantt.getTimeHeader().getHeight())));
		boolean ok = false;
		try {
			ok = printJob.printDialog();
		} catch (Throwable t){
			JOptionPane.showMessageDialog(MainFrame.getInstance(), "An internal printing error occured.", "Unable to print", JOptionPane.ERROR_MESSAGE);
		}
		if (ok){
			Runnable r = new Runnable() {
				public void run() {
					try {
						printJob.print();
						
					} catch (final Exception e2)
					{
						// The job runs off the event thread, so the error dialog is posted back to
						// it.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JOptionPane.showMessageDialog(MainFrame.getInstance(), e2.getLocalizedMessage(), "Unable to print", JOptionPane.ERROR_MESSAGE);
							}
						});
					}
			 	}	
			};
			WorkQueue.getInstace().schedule(r);
		} 
	}
}
