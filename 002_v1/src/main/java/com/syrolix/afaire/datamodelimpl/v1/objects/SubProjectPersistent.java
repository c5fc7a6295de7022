package com.syrolix.afaire.datamodelimpl.v1.objects;

import com.syrolix.afaire.datamodel.v1.objects.SubProject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A project of a portfolio. Its tasks are also held by the portfolio (ProjectPersistent); this
 * list groups them.
 */
public class SubProjectPersistent implements PersistentObject<SubProject, SubProjectPersistent> {

	private String pk;

	private String name;

	private Date startDate;

	private String description;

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

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public List<TaskPersistent> getTasks() {
		if (tasks == null)
			tasks = new ArrayList<TaskPersistent>();
		return tasks;
	}

	public void addTask(TaskPersistent task) {
		getTasks().add(task);
	}

	public void removeTask(TaskPersistent task) {
		getTasks().remove(task);
	}

	@Override
	public void applyToDTO(SubProject object) {
		object.setPk(pk);
		object.setName(name);
		object.setDescription(description);
		object.setStartDate(startDate);
	}

	@Override
	public void applyFromDTO(SubProject object) {
		// The pk is never taken from the DTO.
		this.name = object.getName();
		this.description = object.getDescription();
		this.startDate = object.getStartDate();
	}

	@Override
	public void updateFrom(SubProjectPersistent object) {
		// The task list is not copied: a clone gets clones of the tasks, added one by one.
		name = object.name;
		description = object.description;
		startDate = object.startDate;
	}

	@Override
	public List<PersistentObject<SubProject, SubProjectPersistent>> getSubObjects() {
		return new ArrayList<PersistentObject<SubProject, SubProjectPersistent>>();
	}
}
