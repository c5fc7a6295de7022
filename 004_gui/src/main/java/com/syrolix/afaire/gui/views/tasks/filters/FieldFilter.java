/*
 * Base class for filters over one field of a task. accept delegates to the filter's FilterType,
 * which calls back into testTarget or isOngoing depending on the type.
 */
package com.syrolix.afaire.gui.views.tasks.filters;

public abstract class FieldFilter<Target> {
	
	private FilterType filterType;
	
	protected FieldFilter( FilterType filterType ) {
		this.filterType = filterType;
	}
	
	
	public boolean accept( Target target ) {
		return filterType.accept( target, this );
	}
	
	
	protected abstract boolean testTarget( Target target );
	
	/**
	 * Accepts everything by default, so an ONGOING type passes all targets unless a subclass
	 * overrides this.
	 */
	public boolean isOngoing( Target target ) { return true; }
	

	

}
