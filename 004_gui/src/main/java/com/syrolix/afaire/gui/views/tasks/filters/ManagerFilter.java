/*
 * Filters tasks by their manager. build turns a combo-box selection into a filter. A string
 * starting with the any marker gives an any-filter, and one starting with the none marker gives a
 * nil-filter. Anything else is cast to a HumanResource and matched by equality.
 */
package com.syrolix.afaire.gui.views.tasks.filters;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.gui.views.hr.AnyAndAllManagersComboModel;

public class ManagerFilter extends FieldFilter<HumanResource> {


	private HumanResource manager;	
	
	public static ManagerFilter any() {
		return new ManagerFilter( FilterType.ANY );
	}

	private static ManagerFilter nil() {
		return new ManagerFilter( FilterType.NIL );
	}
	
	private static ManagerFilter value( HumanResource manager ) {
		return new ManagerFilter( FilterType.VALUE, manager);
	}
	
	
	public static ManagerFilter build( Object o ) {
		// A null selection is not a String, so it becomes a value filter with no manager.
		return o instanceof String && ((String)o).startsWith( AnyAndAllManagersComboModel.MANAGER_ANY )  ? any() : 
			(o instanceof String && ((String)o).startsWith( AnyAndAllManagersComboModel.MANAGER_NONE) ? nil() : value( (HumanResource)o ) );
	}
	
	
	
	private ManagerFilter( FilterType type, HumanResource manager ) {
		super( type );
		this.manager = manager;
	}
	
	private ManagerFilter( FilterType type ) {
		this( type, null );
	}

	@Override
	protected boolean testTarget(HumanResource manager) {				
		// Two nulls match, so a value filter holding no manager accepts only tasks without a
		// manager.
		return ( this.manager == null && manager == null ) || ( this.manager != null && manager != null && this.manager.equals( manager ) ); 
	}

}
