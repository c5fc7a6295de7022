/*
 * Adds a new WorkRate to the selected human resource and saves that resource in the current
 * project. The action is enabled only when the HumanResource selection is a non-empty set. When
 * fired, it shows an AutoDialog over MainFrame for a new WorkRate and passes the project's
 * currency as an extra parameter. It then reads the selection, which may be a set or a single
 * resource, adds the rate and stores the resource through updateHumanResource.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.WorkRate;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.autoui.AutoDialog;
import com.syrolix.uitools.autoui.validators.DataValidationException;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Currency;
import java.util.HashMap;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class AddWorkRateAction extends AbstractAction
{

	public AddWorkRateAction()
	{
		super("New rate", IconFactory.getInstance().getIcon("money_add.png"));
		putValue(Action.SHORT_DESCRIPTION, "Enter a new rate for this participant");
		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
		
		// A null or empty selection disables the action. Any set with at least one resource
		// enables it.
		SelectionManager.getInstance().addListener(HumanResource.class, new SelectionChangeListener()
		{
			@SuppressWarnings("unchecked")
			public void selectionChanged(Object selection)
			{
				if (selection==null)
				{
					setEnabled(false);
					return;
				}
				Set<HumanResource> humanResources=(Set<HumanResource>)selection;
				if (humanResources.size()==0) setEnabled(false);
				else setEnabled(true);
			}
		});
	}

	public void actionPerformed(ActionEvent evt) 
	{
		HashMap extraParameters=new HashMap();
		// The map links Currency.class to the current project's currency for the dialog. It relies
		// on a current project being selected.
		extraParameters.put(Currency.class, SelectionManager.getCurrentProjectSelection().getCurrency());
		AutoDialog dlg=new AutoDialog(MainFrame.getInstance(), new WorkRate(), true
                                                        , extraParameters, "Add ");
		dlg.setVisible(true);
		if (dlg.wasCanceled())
			return;
		else
		{
			try 
			{
				WorkRate workRate=(WorkRate)dlg.getInstance();
				// The selection may be a Set, in which case the first element from its iterator is
				// used, or a single HumanResource, which is used directly.
				Object objectSelection=SelectionManager.getInstance().getSelection(HumanResource.class);
				HumanResource selection=null;
				if (objectSelection!=null)
				{
					if (objectSelection instanceof Set<?>)
					{
						Set<HumanResource> hrs=(Set<HumanResource>)objectSelection;
						if (hrs.size()>0) selection=hrs.iterator().next();
					}
					if (objectSelection instanceof HumanResource)
						selection=(HumanResource)objectSelection;
				}
				// No resource was found even though the action ran, which the enabling rule should
				// have prevented, so an IllegalStateException is thrown instead of adding the
				// rate.
				if (selection==null) 
					throw new IllegalStateException("human resource selection is empty, this action should be disabled");
				(selection).addRate(workRate);
				{
					// The rate is added to the resource first, and only then is the resource saved
					// to the current project.
					ProjectTaskManagementServiceImpl.getInstance().updateHumanResource(SelectionManager.getCurrentProjectSelection(), selection);
				}
			} catch (DataValidationException e) 
			{
				// Validation errors from getInstance are shown to the user, and the rate is not
				// added.
				JOptionPane.showMessageDialog(MainFrame.getInstance(), e.getMessage(), "Invalid rate", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
