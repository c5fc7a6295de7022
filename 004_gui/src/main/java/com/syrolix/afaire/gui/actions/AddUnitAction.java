/*
 * Creates a new Unit in the current project from the units table. It keeps the enabling rule of
 * AbstractProjectSelectionAction and adds one condition: the UnitsManagemenPanel singleton must be
 * among the visible views. When fired, it finds the owning Frame or Dialog and shows an AutoDialog
 * over a new Unit. It adds the result to the project, refreshes the tasks table and the units
 * model, and reports the creation to DataLifecycleTracker. Errors are shown in message boxes, and
 * focus always returns to the table.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Unit;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateProjectException;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleTracker;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.afaire.gui.views.units.ProjectUnitsTableModel;
import com.syrolix.afaire.gui.views.units.UnitsManagemenPanel;
import com.syrolix.uitools.autoui.AutoDialog;
import com.syrolix.uitools.autoui.validators.DataValidationException;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.jdesktop.swingx.JXTable;

public class AddUnitAction extends AbstractProjectSelectionAction 
{
	/**
	 * The table whose model is cast to ProjectUnitsTableModel after a unit is created, so it must
	 * use that model.
	 */
	private JXTable parent;

        private boolean unitPanelVisible=false;

	public AddUnitAction(JXTable parent)
	{
		super(parent,"Add unit",IconFactory.getInstance().getIcon("tag_blue_add.png"));
		// The action starts disabled and is enabled only once the view listener reports the units
		// panel as visible.
		setEnabled(false);
		
		SelectionManager.getInstance().addListener(View.class, new SelectionChangeListener()
                {
          
                    public void selectionChanged(Object selection)
                    {
                        // A null view selection means the units panel is hidden.
                        if (selection==null) unitPanelVisible=false;
                        else
                        {
                            UnitsManagemenPanel unitPanel=UnitsManagemenPanel.getInstance();
                            Set<View> views=(Set<View>)selection;
                            unitPanelVisible=views.contains(unitPanel);
                        }
                        setEnabled(validateActivation());
                    }
                });
		
		this.putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
		this.parent=parent;
	}

	public void actionPerformed(ActionEvent evt) 
	{
		// getParent() is inherited, not the parent field. The loop has no null check, so that
		// component must sit inside a Frame or Dialog.
		Container parent=getParent().getParent();
		while (!(parent instanceof Frame) && !(parent instanceof Dialog))
		{
			parent=parent.getParent();
		}
		Frame frame=null;
		Dialog dialog=null;
		if (parent instanceof Frame)
			frame=(Frame)parent;
		else dialog=(Dialog)parent;
		// Each run edits a new Unit, so no values carry over from a previous creation.
		AutoDialog dlg=frame!=null?new AutoDialog(frame, new Unit(), true, new HashMap(), "Create new "):
										new AutoDialog(dialog, new Unit(), true, new HashMap(), "Create new ");
		dlg.setVisible(true);
		if (!dlg.wasCanceled())
		{
			try {
				Unit unit=(Unit)dlg.getInstance();
				// The unit comes from the project selection given by getProject(). If the service
				// throws UnableToUpdateProjectException, a technical error message is shown and
				// none of the refresh steps run.
				ProjectTaskManagementServiceImpl.getInstance().addUnitToProject(getProject(), unit);
				TasksView.refreshTable(this.parent, false);
				((ProjectUnitsTableModel)this.parent.getModel()).refresh(unit, true);
				// Only a successful add reaches this notification. Validation and update failures
				// skip it.
				DataLifecycleTracker.getInstance().objectCreated(Unit.class, unit, false);
			} catch (DataValidationException e) {
				JOptionPane.showMessageDialog(getParent(), "There was a data validation problem: "+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			} catch (UnableToUpdateProjectException e) {
				JOptionPane.showMessageDialog(getParent(), "An technical error prevented the definition of the unit", "Error", JOptionPane.ERROR_MESSAGE);			
			}
		}
		// Focus is returned to the table on every path, including cancel and errors, on a later
		// pass of the event queue.
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				AddUnitAction.this.parent.requestFocusInWindow();
			}
		});
	}

	@Override
	protected boolean validateActivation()
	{
		// Example: with a project selected, as the superclass's rule requires, the action is still
		// disabled until the units panel is among the visible views.
		return super.validateActivation() && unitPanelVisible;
	}
}
