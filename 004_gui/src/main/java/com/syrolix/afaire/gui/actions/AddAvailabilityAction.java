/*
 * Adds a partial availability period to the selected human resource. A listener on the
 * HumanResource selection enables the action only for a non-empty selection set and remembers that
 * set's first element. actionPerformed then edits a new ResourceAvailability in a modal
 * AutoDialog, gives it a random key and appends it to that resource. It then saves the resource
 * against the current project and refreshes its table row.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.ResourceAvailability;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.hr.HumanResourcesTableModel;
import com.syrolix.uitools.autoui.AutoDialog;
import com.syrolix.uitools.autoui.IntegrityException;
import com.syrolix.uitools.autoui.PanelIntegrityChecker;
import com.syrolix.uitools.autoui.validators.DataValidationException;

import java.awt.event.ActionEvent;
import java.util.Set;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

@SuppressWarnings( "serial" )
public class AddAvailabilityAction extends AbstractAction
{
	//- PUBICS
	public AddAvailabilityAction()
	{
		super( "Add Availability" );
		putValue( SMALL_ICON, IconFactory.getInstance().getIcon( "calendar_add.png" ) );
		// A lone HumanResource or null disables the action; only a Set can enable it. The set's
		// first element becomes the target, so a two-element set targets whichever element its
		// iteration returns first.
		SelectionManager.getInstance().addListener( HumanResource.class, new SelectionChangeListener() {
			public void selectionChanged( Object p_o )
			{
				if ( p_o == null ) 
				{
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
				    Set s = (Set) p_o;
			    	boolean bSel = s.size() > 0;
			    	setEnabled( bSel );
			    	humanResource = bSel ? (HumanResource) s.toArray()[ 0 ] : null;
				}
			}
		} );
	}
	
	//--------------------------------------------------------------------------
	public void actionPerformed( ActionEvent p_ae )
	{
		ResourceAvailability ra = new ResourceAvailability();
		// Starts at full availability (1.0) before the user edits it.
		ra.setAvailability( 1.0 );
		AutoDialog ad = new AutoDialog( MainFrame.getInstance(), ra, true, null, "Create new ", new PanelIntegrityChecker<ResourceAvailability>() {
			public void checkIntegrity( ResourceAvailability p_inst ) throws IntegrityException
			{
				// Equal start and end dates pass; only a start strictly after the end is rejected,
				// and it is reported on the startDate field.
				if ( p_inst.getStartDate().after( p_inst.getEndDate() ) )
				{
					throw new IntegrityException( "The start date must precede the end date", "startDate" );
				}
			}
		} );
		ad.setVisible( true );
		if ( ad.wasCanceled() ) return;
		try
		{
			ResourceAvailability resultRA = (ResourceAvailability) ad.getInstance();
			// A random UUID gives the new entry its primary key before it is attached to the
			// resource.
			resultRA.setPk( UUID.randomUUID().toString() );
			humanResource.getPartialAvailabilities().add( resultRA );
			ProjectTaskManagementServiceImpl.getInstance().
			updateHumanResource( SelectionManager.getCurrentProjectSelection(), 
								humanResource );
			HumanResourcesTableModel.getInstance().refresh( humanResource, false );
		}
		catch( DataValidationException p_dve )
		{
			// A DataValidationException from reading the dialog instance or from saving the
			// resource is shown in an error box.
			JOptionPane.showMessageDialog( MainFrame.getInstance(), p_dve.getMessage(), "Unable to add an availability", JOptionPane.ERROR_MESSAGE );
		}
	}
	
	//- PRIVATES
	private HumanResource humanResource;
}
