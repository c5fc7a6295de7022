/*
 * Presents a Profile as a one-column table row titled "Work Type", with the profile's name in
 * column 0.
 */
package com.syrolix.afaire.gui.views.hr;

import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.uitools.tables.TableColumnGetter;
import com.syrolix.uitools.tables.TabularObject;

@TabularObject(names = "Work Type")
public class ProfileWrapper 
{
	Profile profile;
	
	ProfileWrapper(Profile p)
	{
		profile = p;
	}
	
	
	public Profile getProfile()
	{
		return profile;
	}
	
	@TableColumnGetter(columnNdx = 0)
	public String getName()
	{
		return profile.getName();
	}
}
