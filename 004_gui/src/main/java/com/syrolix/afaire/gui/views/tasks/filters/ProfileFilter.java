/*
 * Filters tasks by planning profile. build maps the literal selections "Any work type" and
 * "Undefined" to an any-filter and a nil-filter, and casts anything else to a Profile. The
 * selection must not be null, because equals is called on it.
 */
package com.syrolix.afaire.gui.views.tasks.filters;

import com.syrolix.afaire.datamodel.v1.objects.Profile;

public class ProfileFilter extends FieldFilter<Profile> {

	private Profile profile;	
	
	public static ProfileFilter any() {
		return new ProfileFilter( FilterType.ANY );
	}

	private static ProfileFilter nil() {
		return new ProfileFilter( FilterType.NIL );
	}
	
	private static ProfileFilter value( Profile profile ) {
		return new ProfileFilter( FilterType.VALUE, profile );
	}
	
	
	public static ProfileFilter build( Object o ) {
		return o.equals( "Any work type" )  ? any() : 
			(o.equals( "Undefined" ) ? nil() : value( (Profile)o ) );
	}
	
	
	
	private ProfileFilter( FilterType type, Profile profile ) {
		super( type );
		this.profile = profile;
	}
	
	private ProfileFilter( FilterType type ) {
		this( type, null );
	}

	@Override
	protected boolean testTarget( Profile profile ) {
		// Null equals null here, so a value filter without a profile accepts only tasks that have
		// no profile.
		return ( this.profile == null && profile == null ) || ( this.profile != null && profile != null && this.profile.equals( profile ) ); 
	}
	
	
	

}
