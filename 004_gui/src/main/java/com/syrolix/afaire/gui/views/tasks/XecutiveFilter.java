/*
 * A SwingX pipeline filter keeps only the input rows that pass every active criterion of the
 * current FilterConfiguration. init() and reset() allocate fresh, empty mappings sized to the
 * input, and filter() then fills them in one pass: filteredToInput maps a kept position to an
 * input row, and fromPrevious maps an input row back to its kept position. Each criterion reads a
 * fixed input column: 2 for the Task, 3 for the sub-project, 4 for the manager, 6 for the status,
 * 25 for the project. Each setter changes one part of the shared configuration and then calls
 * refresh().
 */
package com.syrolix.afaire.gui.views.tasks;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.objects.TaskStatus;
import com.syrolix.afaire.gui.views.tasks.filters.FilterConfiguration;
import com.syrolix.afaire.gui.views.tasks.filters.ManagerFilter;
import com.syrolix.afaire.gui.views.tasks.filters.MaterialFilter;
import com.syrolix.afaire.gui.views.tasks.filters.ProfileFilter;
import com.syrolix.afaire.gui.views.tasks.filters.ProjectFilter;
import com.syrolix.afaire.gui.views.tasks.filters.ScheduleFilter;
import com.syrolix.afaire.gui.views.tasks.filters.StatusFilter;
import com.syrolix.afaire.gui.views.tasks.filters.WorkforceFilter;

import java.util.ArrayList;

import org.jdesktop.swingx.decorator.Filter;

public class XecutiveFilter extends Filter {
	
	/**
	 * Index is the position among kept rows and the value is the input row, so its size is the
	 * number of rows shown.
	 */
	private ArrayList<Integer> filteredToInput;
	/**
	 * Starts as a fresh configuration. If it is set to null, test() accepts every row.
	 */
	private FilterConfiguration currentFilterConfiguration = new FilterConfiguration();

	/**
	 * Replaces the whole configuration and fires filterChanged directly, where the per-criterion
	 * setters below call refresh().
	 */
	public void setCurrentFilterConfiguration(FilterConfiguration currentFilterConfiguration) {
		this.currentFilterConfiguration = currentFilterConfiguration;
		fireFilterChanged();
	}

	public int getSize() {
		return filteredToInput.size();
	}

	protected void init() {
		filteredToInput = new ArrayList<Integer>();
		fromPrevious = new int[getInputSize()];
	}

	/**
	 * Same allocation as init(). filter() only appends and writes by index, so without this fresh
	 * state, rows from the previous run would remain.
	 */
	protected void reset() {
		filteredToInput = new ArrayList<Integer>();
		fromPrevious = new int[getInputSize()];
	}

	/**
	 * fromPrevious[i] gets the position of input row i among the kept rows, and -1 for
	 * rejected rows; with rows 0 and 3 passing, fromPrevious[3] is 1.
	 */
	protected void filter() {
		int inputSize = getInputSize();
		int currentSize = 0;
		for (int i = 0; i < inputSize; ++i) {
			if (test(i)) {
				filteredToInput.add(i);
				fromPrevious[i] = currentSize;
				currentSize++;
			} else {
				fromPrevious[i] = -1;
			}
		}
	}

	/**
	 * -1 and any index past the kept rows map to -1. With rows 0 and 3 kept, index 1 maps to 3 and
	 * index 2 maps to -1.
	 */
	protected int mapTowardModel(int index) {
		if (index == -1) {
			return -1;
		}
		if (index < filteredToInput.size()) {
			return filteredToInput.get(index);
		}
		return -1;
	}

	/**
	 * The && chain stops at the first rejecting criterion, so later criteria, with their column
	 * reads and casts, run only for rows that passed the earlier ones.
	 */
	private boolean test(int row) {
		if (currentFilterConfiguration == null) {
			return true;
		}
		return evaluateSubProjectFilter( row ) 
			&& evaluateProfileFilter( row ) 
			&& evaluateMaterialFilter( row ) 
			&& evaluateTimeFilter( row )
			&& evaluateStatusFilter( row )
			&& evaluateManagerFilter( row ) 
			&& evaluateWorkerFilter( row )
			&& evaluateProjectFilter( row );
	}

	/**
	 * The configuration's ProjectFilter is applied to the SubProject value in column 3.
	 */
	private boolean evaluateSubProjectFilter(int row ) {
		ProjectFilter filter = currentFilterConfiguration.getProjectFilter();
		if (filter == null) {
			return true;
		}
		SubProject subProject = (SubProject)getInputValue(row, 3);
		return filter.accept(subProject);
	}

	private boolean evaluateManagerFilter(int row ) {
		ManagerFilter filter = currentFilterConfiguration.getManagerFilter();
		if (filter == null) {
			return true;
		}
		HumanResource value = ((HumanResource)getInputValue(row, 4));
		return filter.accept(value);
	}

	private boolean evaluateWorkerFilter(int row ) {
		WorkforceFilter filter = currentFilterConfiguration.getWorkerFilter();
		if (filter == null) {
			return true;
		}
		// Passes only the keys of the task's workforce map, that is, who is assigned, not the
		// map's values.
		Task t = (Task) getInputValue(row, 2);
		return filter.accept( t.getWorkForce().keySet());
	}

	private boolean evaluateStatusFilter(int row ) {
		StatusFilter filter = currentFilterConfiguration.getStatusFilter();
		if (filter == null) {
			return true;
		}
		TaskStatus status = (TaskStatus)getInputValue(row, 6);
		return filter.accept(status);
	}

	/**
	 * Compares the pk of the Project in column 25 with the configured pk. A null pk means no
	 * project restriction.
	 */
	private boolean evaluateProjectFilter(int row ) {
		String projectPk = currentFilterConfiguration.getProjectPk();
		if (projectPk == null) {
			return true;
		}
		Project project = (Project)getInputValue( row , 25 );
		return project.getPk().equals( projectPk );
	}
	
	/**
	 * Passes the profile from the task's planning data.
	 */
	private boolean evaluateProfileFilter( int row) {
		ProfileFilter f = currentFilterConfiguration.getProfileFilter();
		Task t = (Task) getInputValue(row, 2);
		return f.accept(t.getPlaningData().getProfile());
	}

	/**
	 * Passes the materials from the task's planning data.
	 */
	private boolean evaluateMaterialFilter(int row) {
		MaterialFilter f = currentFilterConfiguration.getMaterialFilter();
		Task t = (Task) getInputValue(row, 2);
		return f.accept(t.getPlaningData().getMaterials());
	}

	private boolean evaluateTimeFilter(int row) {
		ScheduleFilter filter = currentFilterConfiguration.getTimeFilter();
		if (filter== null) {
			return true;
		}
		Task t = (Task) getInputValue(row, 2);
		return filter.accept(t);
	}

	public FilterConfiguration getCurrentFilterConfiguration() {
		return currentFilterConfiguration;
	}


	/**
	 * A null project clears the pk restriction. Otherwise only that project's pk is stored, not
	 * the object.
	 */
	public void setProject(Project project) {
		currentFilterConfiguration.setProjectPk(project == null ? null : project.getPk() );
		refresh();
	}
	
	public void setProject(ProjectFilter filter) {
		currentFilterConfiguration.setProjectFilter(filter);
		refresh();
	}
	
	public void setStatus(StatusFilter filter) {
		currentFilterConfiguration.setStatusFilter(filter);
		refresh();
	}
	
	public void setTimeFilter(ScheduleFilter filter) {
		currentFilterConfiguration.setTimeFilter(filter);
		refresh();
	}
	
	public void setProfile(ProfileFilter filter) {
		currentFilterConfiguration.setProfileFilter(filter);
		refresh();
	}
	
	public void setMaterial(MaterialFilter filter) {
		currentFilterConfiguration.setMaterialFilter(filter);
		refresh();
	}
	
	public void setManager(ManagerFilter filter) {
		currentFilterConfiguration.setManagerFilter(filter);
		refresh();
	}
	
	public void setworker(WorkforceFilter filter) {
		currentFilterConfiguration.setWorkerFilter(filter);
		refresh();
	}
	
	/**
	 * Clears the shared configuration in place and then refreshes, so the next pass uses the
	 * cleared criteria.
	 */
	public void resetFilters() {
		currentFilterConfiguration.reset();
		refresh();
	}
}
