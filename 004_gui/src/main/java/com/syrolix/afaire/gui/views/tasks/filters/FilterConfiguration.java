/*
 * Holds a named set of per-field filters for the task list and decides whether an extended task
 * passes all of them. Most filters start as pass-everything variants. The project filter starts as
 * ongoing, and the schedule filter starts by matching TimeFilterType.ALL. Setters replace
 * individual filters, and accept reads whatever is current, so a change takes effect on the next
 * call.
 */
package com.syrolix.afaire.gui.views.tasks.filters;

import com.syrolix.afaire.datamodel.v1.services.XtendedTask;

public class FilterConfiguration {
	

	public static final int PRIORITY_MAX_VALUE = 10;
	
	private String name;
	private String projectPk;
	
	private StatusFilter statusFilter;
	private ScheduleFilter timeFilter;
	private ProfileFilter profileFilter;
	private MaterialFilter materialFilter;
	private ManagerFilter managerFilter;
	private WorkforceFilter workerFilter;
	/**
	 * Initialized at its declaration rather than in the constructor. reset does not touch it, so
	 * it keeps whatever value was last set.
	 */
	private ProjectFilter projectFilter = ProjectFilter.ongoing();	
	
	public FilterConfiguration() {
		timeFilter = ScheduleFilter.none();
		statusFilter = StatusFilter.any();
		profileFilter = ProfileFilter.any();
		materialFilter = MaterialFilter.any();
		managerFilter = ManagerFilter.any();
		workerFilter = WorkforceFilter.any();
	}
	

	
	
	
	/**
	 * The checks short-circuit in the order written, and the first rejection stops evaluation. The
	 * task's planning data and work force are read unconditionally, so they must be non-null. The
	 * worker filter sees only the keys of the work-force map.
	 */
	public boolean accept( XtendedTask t ) {
		return statusFilter.accept( t.getStatus() ) &&
			   timeFilter.accept( t.getTask()) &&
			   profileFilter.accept( t.getTask().getPlaningData().getProfile())  &&
			   materialFilter.accept( t.getTask().getPlaningData().getMaterials())  &&
			   projectFilter.accept( t.getSubProject() ) &&  
			   managerFilter.accept( t.getManager()) &&
			   workerFilter.accept( t.getTask().getWorkForce().keySet() )			   ;

	}


	
	
	public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}





	public String getProjectPk() {
		return projectPk;
	}


	


	public void setProjectPk(String projectPk) {
		this.projectPk = projectPk;
	}


	public StatusFilter getStatusFilter() {
		return statusFilter;
	}





	public void setStatusFilter(StatusFilter statusFilter) {
		this.statusFilter = statusFilter;
	}





	public ScheduleFilter getTimeFilter() {
		return timeFilter;
	}

	
	public void setTimeFilter(ScheduleFilter timeFilter) {
		this.timeFilter = timeFilter;
	}

	public void setProfileFilter( ProfileFilter f ) {
		profileFilter = f;
	}
	


	public ProfileFilter getProfileFilter() {return profileFilter; }

	public void setMaterialFilter( MaterialFilter f ) {
		materialFilter = f;
	}
	
	public MaterialFilter getMaterialFilter() {
		return materialFilter;
	}

	public ManagerFilter getManagerFilter() {
		return managerFilter;
	}


	public ProjectFilter getProjectFilter() {
		return projectFilter;
	}


	public void setManagerFilter(ManagerFilter managerFilter) {
		this.managerFilter = managerFilter;
	}
	
	public void setWorkerFilter( WorkforceFilter workFilter ) {
		this.workerFilter = workFilter;
	}
	
	public WorkforceFilter getWorkerFilter() {
		return workerFilter;
	}
	
	/**
	 * Restores the constructor's defaults and clears the project key, but leaves the name and the
	 * project filter unchanged.
	 */
	public void reset() {
		this.projectPk = null;
		statusFilter = StatusFilter.any();
		timeFilter = ScheduleFilter.none();
		this.materialFilter = MaterialFilter.any();
		this.profileFilter = ProfileFilter.any();
		this.managerFilter = ManagerFilter.any();
		this.workerFilter = WorkforceFilter.any();
	}
	

	public void setProjectFilter( ProjectFilter projectFilter ) {
		this.projectFilter = projectFilter;
	}
}
