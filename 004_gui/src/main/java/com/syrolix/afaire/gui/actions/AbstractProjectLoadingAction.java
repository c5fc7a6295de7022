package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.recent.RecentFilesManager;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.afaire.gui.views.tasks.XecutiveTableModel;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.table.TableCellEditor;

/**
 * Abstract implementation of an action for loading a project, either new
 * or from a file. 
 * Provides an implementation of the installProject method, which installs
 * a project and preps the frame for it.
 */
public abstract class AbstractProjectLoadingAction extends AbstractAction
{
	//- PUBLIC METHODS
	public AbstractProjectLoadingAction( String p_sText, Icon p_icon )
	{
		super( p_sText, p_icon );
	}
	
	//--------------------------------------------------------------------------
	public void openProject( File p_f ) throws IOException
	{
		// An IOException from loading or installing propagates before the file is recorded as
		// recent.
		Project prj = ProjectTaskManagementServiceImpl.
						getInstance().loadProject( p_f );
		installProject( prj );
		// The file is only recorded as recent after the project was loaded and installed.
		RecentFilesManager.getInstace().touchFile( p_f.getAbsolutePath() );
	}
	
	//--------------------------------------------------------------------------
	public void installProject( Project p_prj ) 
		throws IOException
	{
		// cancel any cell edit that may be going on
		TableCellEditor tce = TasksView.getInstance().
							getTable().getCellEditor();
		// No editor is active when the table is not being edited.
		if ( tce != null )
		{
			// Cancelling discards the pending edit, so a half-typed value is not applied after the
			// project has changed.
			tce.cancelCellEditing();
		}
		MainFrame.getInstance().
			setTitle( Afaire.getProductInfo().getTitle() + 
				" - \"" + p_prj.getName() + "\"" );
		// publish the project to select...
		Set<Project> sprj = new HashSet<Project>();
		sprj.add( p_prj );
		// clean the table
		XecutiveTableModel.getInstance().refresh( null, true );
		// trigger the selection actions...
		SelectionManager.getInstance().publishSelection( Project.class, sprj );
		// Publishing null for sub-projects and tasks drops selections left over from the previous
		// project. Listeners such as the dependent-task action then disable themselves.
		SelectionManager.getInstance().publishSelection( SubProject.class, null );
		SelectionManager.getInstance().publishSelection( Task.class, null );
		TasksView.getInstance().adjustTable();
	}
}
