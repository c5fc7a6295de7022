/*
 * Holds one period with a start date, an end date and an availability rate, and copies it to and
 * from the ResourceAvailability DTO or another persistent instance. The two incoming copy methods
 * refuse a pk that differs from one already set. getSubObjects returns null rather than an empty
 * list, so code that walks sub-objects must check for null.
 */
package com.syrolix.afaire.datamodelimpl.v1.objects;

import com.syrolix.afaire.datamodel.v1.objects.ResourceAvailability;

import java.util.Date;
import java.util.List;

/**
 * Descriptor of the availability of a period of time for a resource.
 */
public class ResourceAvailabilityPersistent implements PersistentObject<ResourceAvailability, ResourceAvailabilityPersistent> {

	//primary key
	private String pk;

	//start date of the availability
	private Date startDate;

	//end date of the availability
	private Date endDate;

	//availability rate
	private double availability;

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public double getAvailability() {
		return availability;
	}

	public void setAvailability(double availability) {
		this.availability = availability;
	}

	/**
	 * Overwrites the DTO's pk without comparing it.
	 */
	public void applyToDTO(ResourceAvailability abv) {
		abv.setPk(pk);
		abv.setAvailability(availability);
		abv.setStartDate(startDate);
		abv.setEndDate(endDate);
	}
	public void applyFromDTO(ResourceAvailability abv) {
		// A null pk here accepts any DTO pk. Otherwise the DTO pk must be equal, so a null DTO pk
		// is rejected too.
		if (pk != null)
			if (! pk.equals( abv.getPk()))
				throw new  IllegalStateException("unable to set from a DTO with a not null pk different then the current one");
		pk = abv.getPk();
		startDate = abv.getStartDate();	
		endDate = abv.getEndDate();
		availability = abv.getAvailability();
	}
	/**
	 * Same pk rule as applyFromDTO, applied to another persistent instance before any field is
	 * copied.
	 */
	public void updateFrom(ResourceAvailabilityPersistent abv) {
		if (pk != null)
			if (! pk.equals( abv.getPk()))
				throw new  IllegalStateException("unable to set from a DTO with a not null pk different then the current one");
		pk = abv.pk;
		availability =abv.availability;
		startDate = abv.startDate;	
		endDate = abv.endDate;
	}

	@Override
	public List<PersistentObject<ResourceAvailability, ResourceAvailabilityPersistent>> getSubObjects(){
		return null;
	}

}
