/*
 * Makes the tasks flagged in the executive table dependents of one selected master task. Three
 * inputs drive enablement: the flagged set pushed by XecutiveTableModel, the Task selection
 * (exactly one selected task becomes the master), and the View selection, which tells whether the
 * tasks view is shown. Each change recomputes validateActivation. On invocation the action adds
 * the dependents through the service, clears the flags and refreshes the dependents table. It then
 * restores the row selection and warns about tasks that could not be related.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.tasks.DependentTasksTableModel;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.afaire.gui.views.tasks.XecutiveTableModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Action for adding tasks as a dependent to a master task.
 **/
public class AddDependentTaskAction extends AbstractAction
implements XecutiveTableModel.FlaggedTasksSetListener
{
	public AddDependentTaskAction( Component p_cmp ) 
	{
		super( "Add flagged tasks as dependents", 
				IconFactory.getInstance().getIcon( "add.png" ) );
		putValue( "CUSTOM_ACCELERATOR", 
											KeyStroke.getKeyStroke( KeyEvent.VK_INSERT, 0 ) );
		putValue( Action.SHORT_DESCRIPTION, 
					"Add flagged tasks as dependents of the selected one" );
		_cmp = p_cmp;
		// Registering returns the current flagged set, so the action starts from the model's state
		// rather than waiting for the first notification.
		_flagged = XecutiveTableModel.getInstance().addFlaggedSetListener( this );
		// _lsnrTasks has a field initializer, which runs before this constructor body, so the
		// listener already exists when it is registered here.
		SelectionManager.getInstance().addListener( Task.class, _lsnrTasks );
		SelectionManager.getInstance().addListener( View.class, new SelectionChangeListener() {
			public void selectionChanged( Object p_o )
			{
				if ( p_o == null )
				{
					_bTasksPanelVisible = false;
				}
				else
				{
					TasksView tv = TasksView.getInstance();
					Set s = (Set) p_o;
					// The tasks view counts as visible only while the published set of views
					// contains the TasksView singleton.
					_bTasksPanelVisible = s.contains( tv );
				}
				setEnabled( validateActivation() );
			}
		} );
		setEnabled( validateActivation() );
	}
	
	//--------------------------------------------------------------------------
	public void actionPerformed( ActionEvent p_ae )
	{
		if ( _master == null )
		{
			JOptionPane.showMessageDialog( _cmp, 
			"<html><center>You didn't select any precendet task. Please select one to which<br>to add the flagged ones as dependents and try again.</center></html>", "Error", JOptionPane.ERROR_MESSAGE );
			return;
		}
		Project prj = SelectionManager.getCurrentProjectSelection();
		// The selected row is captured before the update so the same row index can be reselected
		// after the flags are cleared and the dependents model is refreshed.
		int nSelectedRow = TasksView.getInstance().getTable().
									getSelectedRow();
		Set<Task> unrelated = new HashSet<Task>();
		// unrelated starts empty; the service puts in it the tasks it did not add, and any entry
		// left there produces the warning below.
		ProjectTaskManagementServiceImpl.getInstance().
									addDependentTasks( prj, _flagged, _master, unrelated );
		XecutiveTableModel.getInstance().clearFlagged();
		DependentTasksTableModel dttm = DependentTasksTableModel.getInstance();
		dttm.refresh();
		
		TasksView.getInstance().getTable().getSelectionModel().
											setSelectionInterval( nSelectedRow, nSelectedRow );
		if ( unrelated.size() > 0 )
		{
			String sMsg = "<html><center>The flagged tasks couldn't be added as dependents of task #"
							+ _master.getId() + " because<br>" +
							"they are already related, either as precedent or as dependent, directly or indirectly</center></html>";
			JOptionPane.showMessageDialog( _cmp, 
				sMsg, "Unable to fully complete operation", JOptionPane.WARNING_MESSAGE );
		}
	}
	
	//--------------------------------------------------------------------------
	//- FlaggedTasksSetListener
	public void notifyChanged( Set<Task> p_flagged )
	{
		_flagged = p_flagged;
		setEnabled( validateActivation() );
	}
	
	//- PRIVATES
	private boolean validateActivation()
	{
		// All three conditions must hold: the tasks view is visible, at least one task is flagged
		// and a master is selected.
		return _bTasksPanelVisible &&_flagged.size() > 0 && _master != null; 
	}
	
	//- MEMBERS
	private Set<Task>			_flagged;
	private Component			_cmp;
	private Task				_master;
	SelectionChangeListener _lsnrTasks = new SelectionChangeListener() {
	    public void selectionChanged( Object p_o )
	    {
	    	Set s = (Set) p_o;
	    	if ( s == null )
	    	{
	    		_master = null;
	    		setEnabled( false );
	    		return;
	    	}
			// Null, empty or multi-task selections clear the master and disable the action; for
			// example, selecting two rows disables it even when tasks are flagged.
			if ( s.size() != 1 ) 
			{
				_master = null;
				setEnabled( false );
				return;
			}
			_master = (Task) s.toArray()[ 0 ];
			setEnabled( validateActivation() );
	    }
	};
	//- visibility state of the tasks panel, set through the published View selection
	private boolean				_bTasksPanelVisible = false;
}
