/*
 * Swing action that creates a holiday through an AutoDialog and registers it with the current
 * project. It extends AbstractProjectSelectionAction and adds the condition that the calendar
 * management panel be among the active views. When triggered, it finds the Frame or Dialog
 * enclosing the parent component, edits a new HolidayDescriptor, registers it, refreshes the
 * calendar table, reschedules the project and refreshes the tasks table. Registration and
 * validation failures are reported in message dialogs, and focus returns to the parent afterwards
 * in every case.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.HolidayDescriptor;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateProjectException;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.calendars.CalendarManagementPanel;
import com.syrolix.afaire.gui.views.calendars.CalendarTableModel;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.uitools.autoui.AutoDialog;
import com.syrolix.uitools.autoui.validators.DataValidationException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Currency;
import java.util.HashMap;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class DefineHolidayAction extends AbstractProjectSelectionAction
{
	/**
	 * Set from View selection events; it defaults to false, so the action stays disabled until the
	 * calendar panel is reported active.
	 */
	private boolean calendarPanelVisible;

	public DefineHolidayAction(Component parent)
	{
		super(parent, "New holiday", (IconFactory.getInstance().getIcon("date_add.png")));
		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
		
		SelectionManager.getInstance().addListener(View.class, new SelectionChangeListener()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void selectionChanged(Object selection) {
				if (selection == null)
				{
					calendarPanelVisible = false;
				}
				else
				{
					CalendarManagementPanel panel = CalendarManagementPanel.getInstance();
					Set<View> activeViews = (Set<View>)selection;
					calendarPanelVisible = activeViews.contains(panel);
				}
				setEnabled(validateActivation());
			}
		});
	}
	
	
	@Override
	protected boolean validateActivation()
	{
		// The calendar panel must be visible, and the base class's project checks must pass as
		// well.
		return calendarPanelVisible && super.validateActivation();
	}


	@Override
	public void actionPerformed(ActionEvent arg0) {
		// Walks up from the parent's parent until a Frame or Dialog is found; whichever it is
		// becomes the owner of the AutoDialog.
		Container topContainer = getParent().getParent();
		
		while (!(topContainer instanceof Frame) && !(topContainer instanceof Dialog))
			topContainer = topContainer.getParent();
		
		Frame parentFrame = null;
		Dialog parentDialog = null;
		if (topContainer instanceof Frame)
		{
			parentFrame = (Frame)topContainer;
		}
		else
		{
			parentDialog = (Dialog)topContainer;
		}
                
        HashMap<Class<?>, Object> objects = new HashMap<Class<?>, Object>();
        // The project currency is passed to the dialog as a context object keyed by
        // Currency.class.
        objects.put(Currency.class, getProject().getCurrency());
        String title = "New ";
        AutoDialog autoDialog = 
        	parentFrame == null ? new AutoDialog(parentDialog, new HolidayDescriptor(), true, objects, title) :
        						  new AutoDialog(parentFrame, new HolidayDescriptor(), true, objects, title);
		autoDialog.setVisible(true);
		
		// Cancelling skips straight to the focus request at the end.
		if (!autoDialog.wasCanceled())
		{
			try {
				HolidayDescriptor createdHoliday = (HolidayDescriptor)autoDialog.getInstance();
				try
				{
					// The holiday is registered before the calendar refresh and the reschedule, so
					// scheduling sees it; if registration throws, all three later steps are
					// skipped and the error message is shown.
					ProjectTaskManagementServiceImpl.getInstance().registerHoliday(getProject(), createdHoliday);
					CalendarTableModel.getInstance().refresh(createdHoliday, true);
					ProjectTaskManagementServiceImpl.getInstance().rescheduleProject(getProject());
					TasksView.refreshTable(null, false);
				} 
				catch (UnableToUpdateProjectException e)
				{
					JOptionPane.showMessageDialog(getParent(), e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			} catch (DataValidationException e2) {
				// Reading the instance back from the dialog failed validation, so nothing is
				// registered.
				JOptionPane.showMessageDialog(getParent(), "There was a data validation problem: " + e2.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		
		// Focus is returned after queued events, whether the dialog was cancelled, failed or
		// succeeded.
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run() {
				getParent().requestFocusInWindow();
			}
		});
	}
}
