/*
 * Filters tasks by schedule, delegating the match to a TimeFilterType. Both factories create VALUE
 * filters, so testTarget always runs. none() uses TimeFilterType.ALL.
 */
package com.syrolix.afaire.gui.views.tasks.filters;

import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.objects.TimeFilterType;

public class ScheduleFilter extends FieldFilter<Task> {
	
	private TimeFilterType timeFilterType;
	
	
	public static ScheduleFilter build( TimeFilterType tft ) {
		return new ScheduleFilter( FilterType.VALUE, tft );
	}
	
	public static ScheduleFilter none() {
		return new ScheduleFilter( FilterType.VALUE, TimeFilterType.ALL );
	}	
	
	/**
	 * Leaves the time filter type unset. Only the ANY and NIL types, which never call testTarget,
	 * work without it.
	 */
	public ScheduleFilter( FilterType filterType ) {
		super( filterType );
	}

	
	public ScheduleFilter( FilterType filterType, TimeFilterType timeFilterType )	{
		super( filterType );
		this.timeFilterType = timeFilterType;
	}
	
	@Override
	protected boolean testTarget(Task t) {
		return timeFilterType.match( t );
	}



}
