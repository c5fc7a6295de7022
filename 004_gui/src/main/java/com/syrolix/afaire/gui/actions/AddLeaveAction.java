/*
 * Adds a leave period to the selected human resource and reschedules the project. One listener
 * tracks the HumanResource selection set and its first element, and another tracks the View
 * selection. validateActivation enables the action only for a non-empty set while the human
 * resources panel is shown. The handler edits a new Leave in a modal AutoDialog, gives it a key
 * and attaches it, then saves the resource. It then runs a RescheduleProjectAction and refreshes
 * the resource's row.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.Leave;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.hr.HumanResourcesManagementPanel;
import com.syrolix.afaire.gui.views.hr.HumanResourcesTableModel;
import com.syrolix.uitools.autoui.AutoDialog;
import com.syrolix.uitools.autoui.IntegrityException;
import com.syrolix.uitools.autoui.PanelIntegrityChecker;
import com.syrolix.uitools.autoui.validators.DataValidationException;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

@SuppressWarnings( "serial" )
//------------------------------------------------------------------------------
public class AddLeaveAction extends AbstractAction
{
	//- PUBLICS
	public AddLeaveAction()
	{
		super( "Add Leave" );
		putValue( SMALL_ICON, IconFactory.getInstance().getIcon( "calendar_add.png" ) );
		SelectionManager.getInstance().addListener( HumanResource.class, new SelectionChangeListener() {
			public void selectionChanged( Object p_o )
			{
				if ( p_o == null ) 
				{
					// A null selection clears both the set and the target, so validateActivation
					// stays false until a new set arrives.
					selectedHRSet = null;
					humanResource = null;
					setEnabled( false );
					return;
				}
				if ( p_o instanceof HumanResource )
				{
					setEnabled( false );
					return;
				}

				if ( p_o instanceof Set )
				{
					selectedHRSet = (Set) p_o;
					// The set is stored before validateActivation runs, because that check reads
					// selectedHRSet.
					boolean bActivate = validateActivation();
			    	setEnabled( bActivate );
			    	humanResource = selectedHRSet.size() > 0 ? (HumanResource) selectedHRSet.toArray()[ 0 ] : null;
				}
			}
		} );
		SelectionManager.getInstance().addListener( View.class, new SelectionChangeListener() {
			public void selectionChanged( Object p_o )
			{
				if ( p_o == null )
				{
					hrPanelVisible = false;
				}
				else
				{
					HumanResourcesManagementPanel hrm = 
						HumanResourcesManagementPanel.getInstance();
					Set s = (Set) p_o;
					hrPanelVisible = s.contains( hrm );
				}
				setEnabled( validateActivation() );
			}
		} );
	}
	
	//- PRIVATES
	//--------------------------------------------------------------------------
	private boolean validateActivation()
	{
		// For example, an empty set, or a published view set that lacks the participants panel,
		// keeps the action disabled.
		return selectedHRSet != null && selectedHRSet.size() > 0 && hrPanelVisible;
	}

	//--------------------------------------------------------------------------
	public void actionPerformed( ActionEvent p_ae )
	{
		Leave l = new Leave();
		AutoDialog ad = new AutoDialog( MainFrame.getInstance(), l, true, new HashMap(), "Create new ", new PanelIntegrityChecker<Leave>() {
			public void checkIntegrity( Leave p_inst ) throws IntegrityException
			{
				// Same-day start and end dates pass; only a start strictly after the end is
				// rejected, and it is reported on the startDate field.
				if ( p_inst.getStartDate().after( p_inst.getEndDate() ) )
				{
					throw new IntegrityException( "When defining a leave, the start date must be before the end date", "startDate" );
				}
			}
		} );
		ad.setVisible( true );
		if ( ad.wasCanceled() ) return;
		try
		{
			Leave resultLeave = (Leave) ad.getInstance();
			// A random UUID gives the leave its primary key before it joins the resource's leaves.
			resultLeave.setPk( UUID.randomUUID().toString() );
			humanResource.getLeaves().add( resultLeave );
			ProjectTaskManagementServiceImpl.getInstance().
			updateHumanResource( SelectionManager.getCurrentProjectSelection(), 
								humanResource );
			// After saving, a fresh RescheduleProjectAction runs with the same event, so the
			// schedule is recomputed with the new leave before the row is refreshed.
			RescheduleProjectAction a2 = new RescheduleProjectAction();
			a2.actionPerformed( p_ae );
			HumanResourcesTableModel.getInstance().refresh( humanResource, false );
		}
		catch( DataValidationException p_dve )
		{
			JOptionPane.showMessageDialog( MainFrame.getInstance(), p_dve.getMessage(), "Unable to add a leave", JOptionPane.ERROR_MESSAGE );
		}
	}
	
	//- MEMBERS
	private HumanResource humanResource;
	private Set			selectedHRSet;
	private boolean		hrPanelVisible = false;
}
