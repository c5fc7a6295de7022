/*
 * Holds a task's planning figures (work effort, duration, expenses, workforce, post-completion
 * delay), plus an optional profile and material usages, and converts them to and from the
 * PlaningData DTO. applyToDTO writes every field, building new Profile and MaterialUsage DTOs from
 * the persistent children. applyFromDTO reads back only the scalar figures and leaves profile and
 * materials as they are. updateFrom copies another persistent instance: it shares that instance's
 * profile reference but clones each material usage. Both DTO directions throw
 * IllegalStateException on a primary key mismatch before writing anything.
 */
package com.syrolix.afaire.datamodelimpl.v1.objects;

import com.syrolix.afaire.datamodel.v1.objects.MaterialUsage;
import com.syrolix.afaire.datamodel.v1.objects.PlaningData;
import com.syrolix.afaire.datamodel.v1.objects.Profile;

import java.util.ArrayList;
import java.util.List;

public class PlaningDataPersistent implements PersistentObject<PlaningData, PlaningDataPersistent> {
	
	/**
	 * One empty list is shared by every instance through getSubObjects, so adding to it would
	 * change the result for all of them.
	 */
	private static final ArrayList<PersistentObject<PlaningData,PlaningDataPersistent>> NO_SUBOBJECTS = new ArrayList<PersistentObject<PlaningData,PlaningDataPersistent>>();


	private String pk;

	private double estimatedWorkEffort;

	private double realWorkEffort;

	private double estimatedDuration;

	private double realDuration;

	private double estimatedExpenses;

	private double realExpenses;

	private int workForce;

	private int postCompletionDelay;

	private ProfilePersistent profile;
	
	private List<MaterialUsagePersistent> materials;
	
	
	public double getEstimatedWorkEffort() {
		return estimatedWorkEffort;
	}

	public void setEstimatedWorkEffort(double estimatedWorkEffort) {
		this.estimatedWorkEffort = estimatedWorkEffort;
	}

	public double getRealWorkEffort() {
		return realWorkEffort;
	}

	public void setRealWorkEffort(double realWorkEffort) {
		this.realWorkEffort = realWorkEffort;
	}

	public double getEstimatedDuration() {
		return estimatedDuration;
	}

	public void setEstimatedDuration(double estimatedDuration) {
		this.estimatedDuration = estimatedDuration;
	}

	public double getRealDuration() {
		return realDuration;
	}

	public void setRealDuration(double realDuration) {
		this.realDuration = realDuration;
	}
	

	public double getEstimatedExpenses() {
		return estimatedExpenses;
	}

	public void setEstimatedExpenses(double estimatedExpenses) {
		this.estimatedExpenses = estimatedExpenses;
	}

	public double getRealExpenses() {
		return realExpenses;
	}

	public void setRealExpenses(double realExpenses) {
		this.realExpenses = realExpenses;
	}

	public int getWorkForce() {
		return workForce;
	}

	public void setWorkForce(int workForce) {
		this.workForce = workForce;
	}

	public int getPostCompletionDelay() {
		return postCompletionDelay;
	}

	public void setPostCompletionDelay(int postCompletionDelay) {
		this.postCompletionDelay = postCompletionDelay;
	}

	public ProfilePersistent getProfile() {
		return profile;
	}

	public void setProfile(ProfilePersistent profile) {
		this.profile = profile;
	}
	
	/**
	 * Creates the list on first use, so applyToDTO and other callers never iterate null; after
	 * setMaterials(null), the next call brings back an empty list.
	 */
	public List<MaterialUsagePersistent> getMaterials(){
		if (materials == null)
			materials = new ArrayList<MaterialUsagePersistent>();
		return materials;
	}
	
	public void setMaterials(List<MaterialUsagePersistent> materials){
		this.materials = materials;
	}
	

	@Override
	public String getPk() {
		return pk;
	}

	@Override
	public void applyToDTO(PlaningData object) {
		// A DTO without a pk takes this one. A DTO with a different pk is rejected before any
		// field is copied, so the DTO is never left half-written.
		if (object.getPk() != null) {
			if (!object.getPk().equals(pk))
				throw new IllegalStateException();
		}
		object.setPk(pk);
		object.setEstimatedWorkEffort(estimatedWorkEffort);
		object.setEstimatedDuration(estimatedDuration);
		object.setRealDuration(realDuration);
		object.setWorkForce(workForce);
		object.setRealWorkEffort(realWorkEffort);
		object.setPostCompletionDelay(postCompletionDelay);
		object.setEstimatedExpenses(estimatedExpenses);
		object.setRealExpenses(realExpenses);
		//profile
		if (profile == null)
			object.setProfile(null);
		else{
			// A new Profile is built on each call, so the DTO never shares a profile object with
			// an earlier conversion.
			Profile p = new Profile();
			profile.applyToDTO(p);
			object.setProfile(p);
		}
		//materials
		object.getMaterials().clear();
		// The DTO's list was cleared just above, so calling this twice replaces the usages instead
		// of appending them. For example, two persistent usages always yield exactly two DTO
		// entries.
		for (MaterialUsagePersistent mp: getMaterials()){
			MaterialUsage mu = new MaterialUsage();
			mp.applyToDTO(mu);
			object.getMaterials().add(mu);
		}
	}

	@Override
	public void applyFromDTO(PlaningData object) {
		// This is the mirror of the check in applyToDTO: while this object's pk is still null, any
		// DTO pk is accepted, null included.
		if (pk != null) {
			if (!pk.equals(object.getPk()))
				throw new IllegalStateException();
		}
		pk = object.getPk();
		estimatedWorkEffort = object.getEstimatedWorkEffort();
		realWorkEffort = object.getRealWorkEffort();
		// A DTO flagged as calculated stores 0 instead of its estimate. For example, an estimate
		// of 5 with the flag set is saved as 0, and applyToDTO later reports 0.
		estimatedDuration = object.isCalculatedDuration() ? 0d : object.getEstimatedDuration();
		realDuration = object.getRealDuration();
		workForce = object.getWorkForce();
		estimatedExpenses = object.getEstimatedExpenses();
		realExpenses = object.getRealExpenses();
		postCompletionDelay = object.getPostCompletionDelay();
	}

	@Override
	public void updateFrom(PlaningDataPersistent object) {
		// Unlike the DTO methods, this overwrites pk with no comparison.
		pk = object.pk;
		estimatedWorkEffort = object.estimatedWorkEffort;
		realWorkEffort = object.realWorkEffort;
		realDuration =object.realDuration;
		estimatedDuration = object.estimatedDuration;
		workForce =object.workForce;
		postCompletionDelay = object.postCompletionDelay;
		// The profile is shared by reference, not copied, so later changes to that profile show
		// through both objects.
		profile = object.profile;
		estimatedExpenses = object.estimatedExpenses;
		realExpenses = object.realExpenses;
		// A new list, filled with copies made through updateFrom, keeps the source's and this
		// object's material usages independent.
		materials = new ArrayList<MaterialUsagePersistent>();
		for (MaterialUsagePersistent mup : object.getMaterials()){
			MaterialUsagePersistent mup2 = new MaterialUsagePersistent();
			mup2.updateFrom(mup);
			materials.add(mup2);
		}
	}

	@Override
	public List<PersistentObject<PlaningData, PlaningDataPersistent>> getSubObjects() {
		return NO_SUBOBJECTS;	
	}

}
