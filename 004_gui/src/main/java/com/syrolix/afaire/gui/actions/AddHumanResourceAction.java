/*
 * Adds a participant to the selected project. Project-selection tracking comes from
 * AbstractProjectSelectionAction, and an extra View listener ensures the action is enabled only
 * when a project is selected and the human resources panel is visible. On invocation the action
 * finds the enclosing Frame or Dialog to own a modal AutoDialog that edits an
 * XtendedHumanResource. It turns the entered rate and unit into a dated WorkRate on a new
 * HumanResource, creates that resource through the service and refreshes the table. Finally it
 * hands focus back to the table.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.WorkRate;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.hr.HumanResourcesManagementPanel;
import com.syrolix.afaire.gui.views.hr.HumanResourcesTableModel;
import com.syrolix.uitools.autoui.AutoDialog;
import com.syrolix.uitools.autoui.IntegrityException;
import com.syrolix.uitools.autoui.PanelIntegrityChecker;
import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.autoui.annotations.AutoUINumberEditorHints;
import com.syrolix.uitools.autoui.validators.DataValidationException;
import com.syrolix.uitools.tables.VersatileTable;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Action used to add human ressources
 ****/
public class AddHumanResourceAction extends AbstractProjectSelectionAction
{
	//- PUBLIC METHODS
	/**
	 * A parent {@link VersatileTable} that may be later be called {@link java.awt.Component#requestFocusInWindow()}
	 * @param p_pt the table owning this action
	 */
	public AddHumanResourceAction( final VersatileTable p_pt )
	{
		// The table serves both as the parent component kept by the base class and as the focus
		// target kept in parent.
		super( p_pt, "Add participant",
				IconFactory.getInstance().getIcon( "user_add.png" ) );
		SelectionManager.getInstance().
					addListener( View.class, new SelectionChangeListener() {
			public void selectionChanged( Object p_o )
			{
				if ( p_o == null )
				{
					_bHRPanelVisible = false;
				}
				else
				{
					HumanResourcesManagementPanel hrm = 
						HumanResourcesManagementPanel.getInstance();
					Set s = (Set) p_o;
					_bHRPanelVisible = s.contains( hrm );
				}
				setEnabled( validateActivation() );
			}
		} );
		putValue( "CUSTOM_ACCELERATOR", 
							KeyStroke.getKeyStroke( KeyEvent.VK_INSERT, 0 ) );
		putValue( Action.SHORT_DESCRIPTION, "Add a participant to the project." );
		parent = p_pt;
	}
	
	//--------------------------------------------------------------------------
	public void selectionChanged( Object p_o )
	{
		// The base method calls setEnabled(validateActivation()), which dispatches to the override
		// below, so panel visibility is always part of the decision.
		super.selectionChanged( p_o );
	}
	
	//--------------------------------------------------------------------------
	public void actionPerformed( ActionEvent p_ae )
	{
		// The loop walks up from the table's parent until it reaches a Frame or Dialog, since
		// AutoDialog is built with one of these as owner. For example, a table inside a scroll
		// pane inside a panel inside a frame yields the frame.
		Container cParent = getParent().getParent();
		Frame fParent = null;
		Dialog dParent = null;
		while ( !( cParent instanceof Frame ) &&
				!( cParent instanceof Dialog ) ) 
		{
			cParent = cParent.getParent();
		}
		if ( cParent instanceof Frame )
		{
			fParent = (Frame) cParent;
		}
		else
		{
			dParent = (Dialog) cParent;
		}
		XtendedHumanResource hr = new XtendedHumanResource();
		// New participants default to an availability of 1.
		hr.setAvailability( 1D );
		PanelIntegrityChecker pic = new PanelIntegrityChecker<XtendedHumanResource>() {
			//- PANELINTEGRITY
			public void checkIntegrity( XtendedHumanResource p_inst ) 
				throws IntegrityException
			{
				String sNN = p_inst.getNickName();
				// A null, empty or whitespace-only nick-name is rejected and reported on the
				// nickName field.
				if ( sNN == null || sNN.trim().length() == 0 )
				{
					throw new IntegrityException( "Nick-name is mandatory", "nickName" );
				}
			}
		};
		Map<Class<?>, Object> parms = new HashMap<Class<?>, Object>();
		// Passes the current project's currency to the dialog, keyed by Currency.class, so
		// currency editors such as the rate field can use it.
		parms.put( Currency.class, SelectionManager.getCurrentProjectSelection().getCurrency() );
		AutoDialog ad = fParent != null ? 
			new AutoDialog( fParent, hr, true, parms, "Create new ", pic ) :
				new AutoDialog( dParent, hr, true, parms, "Create new ", pic );
		ad.setVisible( true );
		if ( !ad.wasCanceled() )
		{
			try
			{
				XtendedHumanResource result = (XtendedHumanResource) ad.getInstance();
				// The rate is stamped with the current date, and a plain HumanResource built from
				// the edited instance receives that single rate.
				WorkRate wr = new WorkRate( new Date(), result.getRate(), result.getUnit() );
				HumanResource hrNew = new HumanResource( result );
				hrNew.addRate( wr );
				// The service's return value replaces the local instance, and that returned object
				// is the one the table refreshes.
				hrNew = ProjectTaskManagementServiceImpl.getInstance().
										createHumanResource( getProject(), hrNew );
				
				HumanResourcesTableModel.getInstance().refreshLater( hrNew, true );
			}
			catch( DataValidationException p_dve )
			{
				JOptionPane.showMessageDialog( getParent(), 
					"There was a data validation problem: " + p_dve.getMessage(), "Error", JOptionPane.ERROR_MESSAGE );
			}
		}
		// put the focus back onto the table...
		EventQueue.invokeLater( new Runnable() {
			// The focus request is queued on the event thread, so it runs after the events already
			// pending, including those from the closed dialog.
			public void run()
			{
				parent.requestFocusInWindow();
			}
		} );
	}

	//- PROTECTED
	protected boolean validateActivation()
	{
		// Requires both a selected project and a visible participants panel.
		return super.validateActivation() && _bHRPanelVisible;
	}
	
	//- PRIVATES
	@AutoUIEditable( uiName="Participant", orderBase=1 )
	class XtendedHumanResource extends HumanResource
	{
		/**
		 * rate and unit exist only for the dialog, which lays them out from these annotations:
		 * rate is at least 0.01 and shown as currency, and unit fills the rest of the row.
		 */
		@AutoUIEditorLabel( uiLabel="Rate: " )
		@AutoUIEditorConstraints( gridwidth=1 )
		@AutoUINumberEditorHints( min=0.01, isCurrency=true )
		double rate;
		@AutoUIEditorLabel( uiLabel="Unit: " )
		@AutoUIEditorConstraints( gridwidth=GridBagConstraints.REMAINDER )
		WorkRate.Unit unit;
		
		public double getRate()
		{
			return rate;
		}
		
		public WorkRate.Unit getUnit()
		{
			return unit;
		}
	}
	
	//- PRIVATES
	//- member for parenting the dialog
	private VersatileTable parent;
	//- true if the tab in the tp is active
	private boolean _bHRPanelVisible = false;

}
