/*
 * Filters tasks by the subproject they belong to. build maps combo-box strings by prefix to any,
 * none or ongoing filters, and casts any other selection to a SubProject for an equality match.
 * The ongoing check asks the project service whether the subproject is ongoing within the
 * currently selected project at the moment of the call. Its outcome can therefore change over time
 * and whenever the selection changes.
 */
package com.syrolix.afaire.gui.views.tasks.filters;

import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.project.AnyAndAllProjectsComboModel;

import java.util.Date;

public class ProjectFilter extends FieldFilter<SubProject> {
	
	private SubProject project;	
	

	public static ProjectFilter any() {
		return new ProjectFilter( FilterType.ANY );
	}

	
	public static ProjectFilter ongoing() {
		return new ProjectFilter( FilterType.ONGOING );
	}	
	
	private static ProjectFilter nil() {
		return new ProjectFilter( FilterType.NIL );
	}
	
	private static ProjectFilter value( SubProject p ) {
		return new ProjectFilter( FilterType.VALUE, p );
	}
	
	
	public static ProjectFilter build( Object o ) {
		// The prefix checks run in the order any, none, ongoing, so if one marker string began
		// with another, the earlier check would win.
		return isAnySpec( o )  ? any() : 
			(isNoneSpec( o ) ? nil() : ( isOngoingSpec( o ) ? ongoing() : value( (SubProject)o ) ));
	}
	
	private static boolean isNoneSpec( Object o ) {
		return o instanceof String && ((String)o).startsWith( AnyAndAllProjectsComboModel.PROJECT_NONE );
		
	}
	
	private static boolean isAnySpec( Object o ) {
		return o instanceof String && ((String)o).startsWith( AnyAndAllProjectsComboModel.PROJECT_ANY );
		
	}	

	private static boolean isOngoingSpec( Object o ) {
		return o instanceof String && ((String)o).startsWith( AnyAndAllProjectsComboModel.PROJECT_ONGOING );
		
	}
	
	private ProjectFilter( FilterType type, SubProject project ) {
		super( type );
		this.project = project;
	}
	
	private ProjectFilter( FilterType type ) {
		this( type, null );
	}

	@Override
	protected boolean testTarget( SubProject project ) {
		// Two nulls match, so a value filter built from null accepts only tasks without a
		// subproject.
		return ( this.project == null && project == null ) || ( this.project != null && project != null && this.project.equals( project ) ); 
	}


	@Override
	public boolean isOngoing(SubProject subProject) {
		// A new Date is created on each call, so the same task can pass now and fail later without
		// the filter itself changing.
		return ProjectTaskManagementServiceImpl.getInstance().isOngoing( SelectionManager.getCurrentProjectSelection(), subProject, new Date() );
	}
	
	
	
	

}
