/*
 * Filters tasks by status. build treats any String selection as an any-filter and casts everything
 * else to a StatusFilterType, whose match performs the test.
 */
package com.syrolix.afaire.gui.views.tasks.filters;

import com.syrolix.afaire.datamodel.v1.objects.StatusFilterType;
import com.syrolix.afaire.datamodel.v1.objects.TaskStatus;

public class StatusFilter extends FieldFilter<TaskStatus> {
	
	StatusFilterType statusFilterType;
	
	public static StatusFilter build( Object o ) {
		return o instanceof String ? any() : new StatusFilter( FilterType.VALUE, (StatusFilterType)o );
	}

	public static StatusFilter any() {
		return new StatusFilter( FilterType.ANY );
	}	
	
	/**
	 * Leaves the status filter type unset. Only the ANY and NIL types, which never reach
	 * testTarget, can use this constructor.
	 */
	public StatusFilter( FilterType filterType ) {
		super( filterType );
	}
	
	public StatusFilter( FilterType filtertype, StatusFilterType statusFilterType )	{
		super( filtertype );
		this.statusFilterType = statusFilterType;
	}
	
	@Override
	protected boolean testTarget(TaskStatus ts) {
		return statusFilterType.match( ts );
	}
	

	
}
