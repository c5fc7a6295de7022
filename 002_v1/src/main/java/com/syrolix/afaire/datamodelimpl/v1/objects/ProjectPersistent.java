/*
 * Acts as the root of a project: scalar settings, plus lists of tasks, units, profiles, materials,
 * human resources and sub-projects, and a calendar. Transient hash indexes by pk, and for tasks by
 * id, are built lazily from those lists. Each accessor first creates a missing list and its index.
 * For tasks, profiles, resources and sub-projects the indexes are built once, so changes must go
 * through the add and remove methods. The unit index is rebuilt whenever its size differs from the
 * list. DTO conversion covers only scalar settings, and getSubObjects flattens the task tree.
 */
package com.syrolix.afaire.datamodelimpl.v1.objects;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.WorkCostType;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class ProjectPersistent implements PersistentObject<Project, ProjectPersistent>{

	private String pk;

	private String repositoryURL; 

	private String name;

	private Date startDate;

	private String description;

	private int workingHoursPerDay;

	private Currency currency;
	
	WorkCostType workCostType;

	private List<SubProjectPersistent> subProjects;	

	private List<UnitPersistent> units;

	private List<ProfilePersistent> profiles;
	
	private List<MaterialPersistent> materials;

	private List<HumanResourcePersistent> humanResources;

	private CalendarDescriptorPersistent calendar;

	private List<TaskPersistent> tasks;

	/**
	 * The next serial allocateTaskSerial will hand out.
	 */
	private int taskSerial;


	// quick access members
	// only used at runtime
	private transient HashMap<String,TaskPersistent> taskIndex;

	/**
	 * Like the other transient indexes, this is null on a new or deserialized object until an
	 * ensure...Indexed method fills it from the list.
	 */
	private transient HashMap<String,UnitPersistent> unitsIndex;
	
	private transient HashMap<Integer,TaskPersistent> taskIdIndex;

	private transient HashMap<String,HumanResourcePersistent> hrIndex;
	
	private transient HashMap<String,ProfilePersistent> prfIndex;

	private transient HashMap<String,SubProjectPersistent> subProjectsIndex;



	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getRepositoryURL() {
		return repositoryURL;
	}

	public void setRepositoryURL(String repositoryURL) {
		this.repositoryURL = repositoryURL;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A missing start date defaults to the current time and is stored, so later calls return that
	 * same date.
	 */
	public Date getStartDate() {
		if (this.startDate == null)
			this.startDate = new Date();
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getWorkingHoursPerDay() {
		return workingHoursPerDay;
	}

	public void setWorkingHoursPerDay(int workingHoursPerDay) {
		this.workingHoursPerDay = workingHoursPerDay;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	/**
	 * The list is created before ensureTasksIndexed runs, because the indexing loops iterate
	 * tasks.
	 */
	public List<TaskPersistent> getTasks() {
		if (tasks == null)
			tasks = new ArrayList<TaskPersistent>();
		ensureTasksIndexed();
		return tasks;
	}

	public TaskPersistent getTask(String pk) {
		if (tasks == null)
			tasks = new ArrayList<TaskPersistent>();
		ensureTasksIndexed();
		return taskIndex.get(pk);
	}
	
	public TaskPersistent getTaskById(int id){
		if (tasks == null)
			tasks = new ArrayList<TaskPersistent>();
		ensureTasksIndexed();
		return taskIdIndex.get(id);
	}

	/**
	 * A task already here is rejected. A task belonging to another project is first removed from
	 * that project's list and indexes. The task's pk and id must be set beforehand; a task whose
	 * id is already indexed replaces that entry in taskIdIndex.
	 */
	public void addTask(TaskPersistent task) {
		if (getTasks().contains(task))
			throw new IllegalStateException();
		ensureTasksIndexed();
		ProjectPersistent previousProject = task.getParentProject();
		
		if (previousProject != null)
			previousProject.removeTask(task);
		
		tasks.add(task);
		taskIndex.put(task.getPk(), task);
		taskIdIndex.put(task.getId(), task);
		task.setParentProject(this);
	}

	/**
	 * Throws if the task is not in this project, then drops it from the list and both indexes and
	 * clears its parent project.
	 */
	private void removeTask(TaskPersistent task) {
		if (!tasks.contains(task))
			throw new IllegalStateException();
		ensureTasksIndexed();
		tasks.remove(task);
		taskIndex.remove(task.getPk());
		taskIdIndex.remove(task.getId());
		task.setParentProject(null);
	}

	public List<UnitPersistent> getUnits() {
		if (units == null)
			units = new ArrayList<UnitPersistent>();
		ensureUnitsIndexed();
		return units;
	}

	public void addUnit(UnitPersistent unit){
		if (units == null)
			units = new ArrayList<UnitPersistent>();
		ensureUnitsIndexed();
		unitsIndex.put(unit.getPk(), unit);
		units.add(unit);
	}
	
	public void addProfile(ProfilePersistent profile){
		ensureProfilesIndexed();
		prfIndex.put(profile.getPk(),profile);
		profiles.add(profile);
	}
	
	/**
	 * Membership is checked by pk in the index, while the list removal uses equals, which for
	 * profiles also compares pk.
	 */
	public void removeProfile(ProfilePersistent profile){
		ensureProfilesIndexed();
		if (!prfIndex.containsKey(profile.getPk()))
			throw new IllegalStateException();
		profiles.remove(profile);
		prfIndex.remove(profile.getPk());		
	}
	
	public ProfilePersistent getProfile(String pk){
		ensureProfilesIndexed();
		return prfIndex.get(pk);
	}
	
	public List<ProfilePersistent> getProfiles(){
		ensureProfilesIndexed();
		return profiles;		
	}
	
	/**
	 * Materials have no index and are held in a plain list.
	 */
	public void addMaterial(MaterialPersistent material){
		if (materials == null)
			materials = new ArrayList<MaterialPersistent>();
		materials.add(material);
		//TODO add indexing if needed
	}
	
	public void removeMaterials(MaterialPersistent material){
		if (!materials.contains(material))
			throw new IllegalStateException();
		materials.remove(material);
		//TODO add indexing if needed
	}
	
	public List<MaterialPersistent> getMaterials(){
		if (materials == null)
			materials = new ArrayList<MaterialPersistent>();
		return materials;
	}
	
	public CalendarDescriptorPersistent getCalendar() {
		if (calendar == null)
			calendar = new CalendarDescriptorPersistent();
		return calendar;
	}

	public void setCalendar(CalendarDescriptorPersistent calendar) {
		this.calendar = calendar;
	}

	/**
	 * Returns the current value, then increments it: the first call gives 0 and the next gives 1.
	 * updateFrom copies the counter, so serials continue across copies.
	 */
	public int allocateTaskSerial() {
		int ret = taskSerial;
		++taskSerial;
		return ret;
	}

	public List<HumanResourcePersistent> getHumanResources() {
		ensureHumanResourcesIndexed();
		return humanResources;
	}

	private void ensureHumanResourcesIndexed() {
		if (humanResources == null)
			humanResources = new ArrayList<HumanResourcePersistent>();
		if (hrIndex == null){
			hrIndex = new HashMap<String, HumanResourcePersistent>();
			for (HumanResourcePersistent p : humanResources)
				hrIndex.put(p.getPk(), p);
		}
	}
	
	private void ensureProfilesIndexed() {
		if (profiles == null)
			profiles = new ArrayList<ProfilePersistent>();
		if (prfIndex == null){
			prfIndex = new HashMap<String, ProfilePersistent>();
			for (ProfilePersistent p : profiles)
				prfIndex.put(p.getPk(), p);
		}
	}

	public HumanResourcePersistent getHumanResource(String pk) {
		ensureHumanResourcesIndexed();
		return hrIndex.get(pk);
	}

	public void addHumanResource(HumanResourcePersistent p) {
		ensureHumanResourcesIndexed();
		humanResources.add(p);
		hrIndex.put(p.getPk(), p);
	}

	/**
	 * The removed index entry, or null for an unknown pk, is what gets removed from the list, so
	 * an unknown pk removes nothing.
	 */
	public void removeHumanResource(String hrPK) {
		ensureHumanResourcesIndexed();
		humanResources.remove(hrIndex.remove(hrPK));
	}


	@Override
	public void applyToDTO(Project object) {
		// Copies pk unconditionally, with no check. Lists, calendar and task serial are not
		// carried into the DTO.
		object.setPk(pk);
		//repositoryURL is not copied
		object.setName(name);
		object.setStartDate(startDate);
		object.setDescription(description);
		object.setCurrency(currency);
		object.setHoursPerDay(workingHoursPerDay);
		object.setWorkCostType(workCostType);
	}

	@Override
	public void applyFromDTO(Project object) {
		// pk is never taken from the DTO. A DTO carrying a pk is accepted only when it equals this
		// one, so while this pk is null, any DTO with a pk is rejected.
		if (object.getPk() != null)
			if (! object.getPk().equals(pk))
				throw new  IllegalStateException("unable to set from a DTO with a not null pk different then the current one");		
		this.name = object.getName();
		this.startDate = object.getStartDate();
		this.description = object.getDescription();
		this.currency = object.getCurrency();
		this.workingHoursPerDay = object.getHoursPerDay();
		this.workCostType = object.getWorkCostType();
	}

	@Override
	public void updateFrom(ProjectPersistent object) {
		// Copies scalar settings and the task serial only; pk and the collections stay as they
		// are.
		repositoryURL = object.repositoryURL; 
		name = object.name;
		startDate = object.startDate;
		description = object.description;
		currency = object.currency;
		taskSerial = object.taskSerial;
		workCostType = object.workCostType;
	}

	@Override
	public List<PersistentObject<Project, ProjectPersistent>> getSubObjects() {
		List<PersistentObject<?, ?>> subObjects =new ArrayList<PersistentObject<?,?>>();

		//tasks and, transitively, their sub objects
		Stack<PersistentObject<?, ?>> stack = new Stack<PersistentObject<?, ?>>();
		// Depth-first walk with a stack, so the order is last in, first out. With tasks [A, B] and
		// A having sub-object a1: B is popped, then A, which pushes a1, then a1 is popped, giving
		// [B, A, a1].
		stack.addAll(tasks == null ? new ArrayList<TaskPersistent>() : tasks);
		while (stack.size()>0) {
			PersistentObject<?, ?> po = stack.pop();
			subObjects.add(po);
			stack.addAll(po.getSubObjects());
		}

		List<PersistentObject<Project, ProjectPersistent>> ret = new ArrayList<PersistentObject<Project, ProjectPersistent>>();
		// The list mixes object types; the unchecked cast only satisfies the declared return type,
		// since generics are erased at runtime.
		for (PersistentObject<?, ?> po : subObjects) {
			@SuppressWarnings("unchecked")
			PersistentObject<Project, ProjectPersistent> po2 = (PersistentObject<Project, ProjectPersistent>) po;
			ret.add(po2);
		}
		return ret;
	}

	public UnitPersistent getUnit(String unitPK) {
		if (units == null)
			units = new ArrayList<UnitPersistent>();
		ensureUnitsIndexed();
		return unitsIndex.get(unitPK);
	}


	private void ensureUnitsIndexed() {
		// Comparing sizes catches units appended straight to the list returned by getUnits.
		// Replacing a unit without changing the count is not noticed.
		if ((unitsIndex==null) || (unitsIndex.size()!=units.size())){
			if (unitsIndex == null)
				unitsIndex = new HashMap<String, UnitPersistent>();
			unitsIndex.clear();
			for (UnitPersistent u :units)
				unitsIndex.put(u.getPk(), u);
		}
	}

	/**
	 * Each index is built only when null. Later task changes must go through addTask and
	 * removeTask to keep both indexes in step.
	 */
	private void ensureTasksIndexed() {
		if (taskIndex ==null){
			taskIndex = new HashMap<String, TaskPersistent>();
			for (TaskPersistent mp : tasks){
				taskIndex.put(mp.getPk(), mp);
			}
		}
		if (taskIdIndex==null){
			taskIdIndex = new HashMap<Integer,TaskPersistent>();
			for (TaskPersistent t : tasks){
				taskIdIndex.put(t.getId(), t);
			}
		}		
	}
	
	private void ensureSubProjectsIndexed() {
		if (subProjectsIndex ==null){
			subProjectsIndex = new HashMap<String, SubProjectPersistent>();
			for (SubProjectPersistent p : getSubProjects()){
				subProjectsIndex.put(p.getPk(), p);
			}
		}	
	}

	public List<SubProjectPersistent> getSubProjects() {
		if (subProjects == null)
			subProjects = new ArrayList<SubProjectPersistent>();
		ensureSubProjectsIndexed();
		return subProjects;
	}
	
	public void addSubProject(SubProjectPersistent subProject){
		ensureSubProjectsIndexed();
		getSubProjects().add(subProject);
		subProjectsIndex.put(subProject.getPk(), subProject);
	}
	
	public SubProjectPersistent getSubProject(String pk){
		ensureSubProjectsIndexed();
		return subProjectsIndex.get(pk);
	}

	/**
	 * Each task of the sub-project is first removed from this project's list and indexes, then the
	 * sub-project is dropped from its list and index.
	 */
	public void removeSubProject(String pk) {
		ensureSubProjectsIndexed();
		SubProjectPersistent sp = subProjectsIndex.get(pk);
		for (TaskPersistent tp: sp.getTasks()){
			removeTask(tp);
		}
		subProjects.remove(sp);
		subProjectsIndex.remove(pk);
	}

}
