/*
 * Holds a profile: a name, a default unit, a performance figure and a date-keyed price history,
 * plus a reference counter and a list of tasks that record its use. getRate finds the price in
 * force at a date: an exact match, otherwise the latest earlier entry. The three copy methods
 * share a pk guard and copy each ProfilePrice instead of sharing it. equals, hashCode and
 * compareTo depend only on pk, so pk must be set before an instance goes into a hash or sorted
 * collection.
 */
package com.syrolix.afaire.datamodelimpl.v1.objects;

import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.datamodel.v1.objects.ProfilePrice;
import com.syrolix.afaire.datamodel.v1.objects.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Profile of a resource or an agent.
 */
public class ProfilePersistent implements PersistentObject<Profile, ProfilePersistent>, Comparable<ProfilePersistent>{

	/**
	 * This single empty list is returned by getSubObjects for every instance.
	 */
	private final static List<PersistentObject<Profile,ProfilePersistent>> NO_SUB_OBJECTS = new ArrayList<PersistentObject<Profile,ProfilePersistent>>();

	// primary key
	private String pk;

	// name of the profile (company van, etc..)
	private String name; 

	// default unit used within this profile
	private UnitPersistent unit;

	// performance of this resource
	private double performance;

	// price history, keyed by the date each price applies from
	private SortedMap<Date, ProfilePrice> priceHistory = null;

	// reference counter
	private int refCount=0;
	
	//tasks using this profile
	private List<TaskPersistent> tasks;

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public UnitPersistent getUnit() {
		return unit;
	}

	public void setUnit(UnitPersistent unit) {
		this.unit = unit;
	}

	/**
	 * When no price applies at or before the date, the rate is 0.
	 */
	public double getRate(Date date) {
		ProfilePrice price = getProfilePrice(date);
		return price==null? 0d : price.getRate();
	}

	public double getPerformance() {
		return performance;
	}

	public void setPerformance(double performance) {
		this.performance = performance;
	}

	// price at the given date, or else the latest one before it
	private ProfilePrice getProfilePrice(Date date) {
		// The exact key is checked first because headMap excludes its bound. With prices at day 1
		// and day 60, asking for day 30 gives headMap {day 1}, so the day 1 price. Asking for day
		// 0 gives an empty headMap, lastKey throws NoSuchElementException, and the result is null.
		SortedMap<Date, ProfilePrice> hist = getPriceHistory();
		if (hist.get(date) != null)
			return hist.get(date);

		try{
			SortedMap<Date, ProfilePrice> head = hist.headMap(date);
			Date lastDate = head.lastKey();
			return hist.get(lastDate);
		}catch(NoSuchElementException e){
			return null;
		}		
	}

	public void incRefCount(){
		++refCount;
	}

	public void decRefCount(){
		--refCount;
	}

	/**
	 * Any non-zero count counts as in use, so every incRefCount needs a matching decRefCount.
	 */
	public boolean isBeingUsed(){
		return refCount != 0;
	}

	public SortedMap<Date, ProfilePrice> getPriceHistory() {
		if (priceHistory == null)
			priceHistory = new TreeMap<Date, ProfilePrice>();
		return priceHistory;
	}

	@Override
	public void applyToDTO(Profile profile) {
		// A DTO without a pk adopts this one. A mismatching pk throws before any field is written.
		if (profile.getPk() == null)
			profile.setPk(pk);
		else if (!profile.getPk().equals(pk))
			throw new IllegalStateException();
		profile.setName(name);
		profile.setPerformance(performance);
		// The DTO history is emptied and then refilled with new ProfilePrice copies, each keyed by
		// its own date, so the DTO never shares price objects with this profile.
		profile.getPriceHistory().clear();
		for (ProfilePrice pp : getPriceHistory().values()) {
			profile.getPriceHistory().put(pp.getDate(), new ProfilePrice(pp));
		}
		// A null unit gives a null DTO unit; otherwise a new Unit is filled from the persistent
		// unit.
		Unit u = unit==null? null : new Unit();
		if (u!= null)
			unit.applyToDTO(u);
		profile.setUnit(u);
	}

	@Override
	public void applyFromDTO(Profile profile) {
		// This object adopts the DTO pk while its own is null. The unit is not read back from the
		// DTO.
		if (pk == null)
			pk = profile.getPk();
		else if (!profile.getPk().equals(pk))
			throw new IllegalStateException();
		name = profile.getName();
		performance = profile.getPerformance();
		getPriceHistory().clear();
		// The raw double cast makes the compiler treat the DTO map's values as ProfilePrice.
		for (ProfilePrice pp : (Collection<ProfilePrice>) (Collection) profile.getPriceHistory().values()) {
			getPriceHistory().put(pp.getDate(), new ProfilePrice(pp));
		}
	}

	@Override
	public void updateFrom(ProfilePersistent object) {
		// Same pk rule as applyFromDTO. The unit, reference count and task list are left
		// untouched.
		if (pk == null)
			pk = object.pk;
		else if (!object.pk.equals(pk))
			throw new IllegalStateException();
		name = object.name;
		performance = object.performance;
		getPriceHistory().clear();
		for (ProfilePrice pp : object.getPriceHistory().values()) {
			getPriceHistory().put(pp.getDate(), new ProfilePrice(pp));
		}
	}

	@Override
	public List<PersistentObject<Profile, ProfilePersistent>> getSubObjects() {
		return NO_SUB_OBJECTS;
	}

	@Override
	public boolean equals(Object o){
		if (o == null)
			return false;
		if (! (o instanceof ProfilePersistent))
			return false;		
		// Identity is the pk alone; name, unit and prices are ignored.
		return ((ProfilePersistent) o).pk.equals(pk);		
	}
	
	@Override
	public int hashCode(){
		// The hash is built from the class name and pk, which stays consistent with the pk-only
		// equals.
		return (this.getClass().getName()+"."+pk).hashCode();
	}

	@Override
	public int compareTo(ProfilePersistent o) {
		return pk.compareTo(o.pk);
	}

	/**
	 * Removing a task that is not in the list changes nothing, since List.remove just returns
	 * false.
	 */
	public void removeTask(TaskPersistent task){
		if (tasks == null)
			tasks = new ArrayList<TaskPersistent>();
		tasks.remove(task);
	}
	
	public void addTask(TaskPersistent task){
		if (tasks == null)
			tasks = new ArrayList<TaskPersistent>();
		tasks.add(task);
	}
	
	public List<TaskPersistent> getTasks(){
		if (tasks == null)
			tasks = new ArrayList<TaskPersistent>();
		return tasks;
	}

}
