/*
 * Selects how a field filter decides. ANY accepts everything, NIL accepts null or an empty
 * collection, ONGOING asks the filter's isOngoing, and VALUE asks its testTarget.
 */
package com.syrolix.afaire.gui.views.tasks.filters;

import java.util.Collection;

public enum FilterType {
	ANY, NIL, ONGOING, VALUE;
	
	public <Target> boolean accept( Target target, FieldFilter<Target> filter ) {
		return this == ANY || ( this == NIL ?  isNil( target ) : ( this == ONGOING ? filter.isOngoing( target ) : filter.testTarget( target )) ); 
	}
	
	@SuppressWarnings("unchecked")
	private boolean isNil( Object target ) {
		return target == null || ((target instanceof Collection ? ((Collection)target).isEmpty() : false ));
	}


}
