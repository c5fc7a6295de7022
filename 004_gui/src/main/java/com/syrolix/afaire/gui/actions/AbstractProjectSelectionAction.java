package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;

import java.awt.Component;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * An abstract implementation for an Action which is dependant on the project
 * selection. This implementation listens for the selection of a project and
 * adjusts its <em>availability</em> according to the latest selection event.
 * If only one project is selected, the latter will be available to 
 * implementors for alterations wichh depend on the selection of a project.
 **/
public abstract class AbstractProjectSelectionAction 
extends AbstractAction implements SelectionChangeListener
{
	
	/**
	 * The action starts disabled and enables itself only when a project selection is published.
	 */
	public AbstractProjectSelectionAction( Component p_cmp, String p_s )
	{
		super( p_s );
		_cmp = p_cmp;
		setEnabled( false );
		SelectionManager.getInstance().addListener( Project.class, this );
	}
	
	//--------------------------------------------------------------------------
	public AbstractProjectSelectionAction( Component p_cmp, 
											String p_s, 
											Icon p_icon )
	{
		super( p_s, p_icon );
		_cmp = p_cmp;
		setEnabled( false );
		SelectionManager.getInstance().addListener( Project.class, this );
	}
	
	//--------------------------------------------------------------------------
	public void setParent( Component p_cmp )
	{
		_cmp = p_cmp;
	}
	
	//--------------------------------------------------------------------------
	public void selectionChanged( Object p_o )
	{
		// A null event is ignored and keeps the previous project and enabled state. Only an empty
		// set clears them.
		if ( p_o == null ) 
		{
			return;
		}
	    Set s = (Set) p_o;
		if ( s.size() == 0 ) 
		{
			_prj = null;
			setEnabled( false );
			return;
		}
		// With several projects selected, the first one in the set's iteration order is used. For
		// a hash set that order is not defined.
		_prj = (Project) s.toArray()[ 0 ];
		// Subclasses add their own enabling conditions by overriding validateActivation.
		setEnabled( validateActivation() );
	}
	
	//- PROTECTED
	/**
	 * concrete implementors may override this method, adding any validation
	 * for their actions. This implementation switches the action on whenever
	 * a project is selected.
	 * @return true is the action is to be activated.
	 **/
	protected boolean validateActivation()
	{
		return _prj != null;
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Implementations shouldn't rely on this being set
	 * @return the currently selected project (in the PM) or null
	 **/
	protected Project getProject()
	{
		return _prj;
	}
	
	//--------------------------------------------------------------------------
	protected Component	getParent()
	{
		return _cmp;
	}
	
	//- MEMBERS
	private Project _prj;
	private Component _cmp;
}
