package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.autoui.annotations.AutoUINumberEditorHints;
import com.syrolix.uitools.autoui.annotations.AutoUIStringEditorHints;
import com.syrolix.uitools.autoui.annotations.TextInputType;

import java.awt.GridBagConstraints;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

/**
 * A generic class for a task. A task is a unit of work which can be assigned to someone for the completion of the
 * work it represents. 
 */
@AutoUIEditable(uiName="Task", orderBase=0)
public class Task implements Comparable<Task>{
	
	/**
	 * Identity for equals and hashCode; two tasks that both have a null pk compare equal.
	 */
	String pk;
	@AutoUIEditorLabel(uiLabel="Name: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	String shortDescription;
	@AutoUIEditorLabel(uiLabel="Description: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER, weighty=1.0)
	@AutoUIStringEditorHints(variant=TextInputType.MULTI_LINE, cols=20, rows=5)
	String description;
	@AutoUIEditorLabel(uiLabel="Status: ")
	@AutoUIEditorConstraints(gridwidth=1)
	TaskStatus status;
	@AutoUIEditorLabel(uiLabel="Completion: ", insets={1,4,1,2})
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	@AutoUINumberEditorHints(min=0.0, max=1.0, isPercentage=true)
	double completion;
	@AutoUIEditorLabel(uiLabel="Start date: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	private FloatingDate startDate;
	@AutoUIEditorLabel(uiLabel="Cost of Work: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	WorkCostType workCostType;
	private Date endDate;
	private PlaningData planingData;
	private int daysLate;
	private Map<HumanResource, ParticipationDescriptor> workForce;
	private int id;
	
	public Task() {
		
	}
	
	/**
	 * Copy constructor. startDate and endDate are shared by reference with the original, and
	 * planingData gets its own PlaningData. workForce and daysLate keep their defaults, so the
	 * copy starts with an empty work force and zero days late.
	 */
	public Task(Task original) {
		this.pk = original.pk;
		this.shortDescription = original.shortDescription;
		this.description = original.description;
		this.completion = original.completion;
		this.status = original.status;
		this.startDate = original.startDate;
		this.endDate = original.endDate;
		this.workCostType = original.workCostType;
		this.id = original.id;
		if (original.planingData != null)
			this.planingData = new PlaningData(original.planingData);
	}
	
	
	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}


	/**
	 * The status of this task
	 * 
	 * @return the task status
	 * @see #setStatus(TaskStatus)
	 */
	public TaskStatus getStatus() {
		return status;
	}

	/**
	 * The completion percentage of this task. It is a percentage expressed as a number between 0.0 and 1.0, inclusive
	 * 
	 * @return the completion percentage
	 * @see #setCompletion(double)
	 */
	public double getCompletion() {
		return completion;
	}

	/**
	 * Sets the completion percentage of this task. It is a percentage expressed as a number between 0.0 and 1.0, inclusive
	 * <p>
	 * When the value is 0, the status of the task is automatically set
	 * to TaskStatus.NOT_STARTED. When the value is 1, the status of the task is automatically set
	 * to TaskStatus.COMPLETED. When the completion value is between 0.0 and 1.0 (exclusive), the
	 * status of task is automatically set to TaskStatus.IN_PROGRESS.
	 * </p>
	 * 
	 * @param completion  the completion value
	 * @see #getCompletion()
	 */
	public void setCompletion(double completion){
		// Status and completion are kept consistent. Example: 0.0 gives NOT_STARTED, 1.0 gives
		// COMPLETED, 0.4 gives IN_PROGRESS.
		if (completion < 0.0 || completion > 1.0)
			throw new IllegalArgumentException("task completion is a percentage. It can only take AutoUIIntegerEditorHints values from 0 to 100, inclusive.");
		this.completion = completion;
		// Exact comparisons, so only exactly 0.0 or 1.0 select the end states.
		if (this.completion == 0.0)
			this.status = TaskStatus.NOT_STARTED;
		else if (this.completion == 1.0)
			this.status = TaskStatus.COMPLETED;
		else
			this.status = TaskStatus.IN_PROGRESS;
	}
	
	/**
	 * Set the task status.
	 * <p>
	 * Setting the status to TaskStatus.COMPLETED automatically sets the completion to 1.0 (100%). Setting the 
	 * TaskStatus.NOT_STARTED automatically sets the completion value to 0.0 (0%).
	 * </p>
	 * @param status
	 */
	public void setStatus(TaskStatus status) {
		// A null status throws NullPointerException after the field has already been assigned.
		// IN_PROGRESS, SUSPENDED and ABANDONED leave completion unchanged.
		this.status = status;
		if (status.equals(TaskStatus.COMPLETED))
			this.completion = 1.0;
		if (status.equals(TaskStatus.NOT_STARTED))
			this.completion = 0.0;
				
	}
	
	/**
	 * @return the planingData
	 */
	public PlaningData getPlaningData() {
		// Created on first access, so this never returns null.
		if (planingData == null)
			planingData = new PlaningData();
		return planingData;
	}

	/**
	 * @param planingData the planingData to set
	 */
	public void setPlaningData(PlaningData planingData) {
		this.planingData = planingData;
	}
	
	@Override
	public int compareTo(Task t) {
		// Orders tasks by name; both shortDescriptions must be non-null.
		return this.shortDescription.compareTo(t.shortDescription);
	}
	
	public int getDaysLate(){
		return daysLate;
	}
	
	/**
	 * Set the number of days late of this task. When the value changes, the real duration of the
	 * planning data is reset to 0.0.
	 * @param nbdays the number of days late
	 */
	public void setDaysLate(int nbdays){
		// Real duration is reset only when the value actually changes; setting the same count
		// again keeps it.
		if (nbdays != this.daysLate) {
			this.daysLate = nbdays;
			this.getPlaningData().setRealDuration(0.0);
		}
	}

	public FloatingDate getStartDate() {
		// Created on first access, so this never returns null.
		if (startDate == null)
			this.startDate = new FloatingDate();
		return startDate;
	}
	
	public void setStartDate(FloatingDate d) {
		this.startDate = d;					
	}
	
	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	
	public Map<HumanResource, ParticipationDescriptor> getWorkForce() {
		// The result is read-only. Callers change membership through setWorkForce, never through
		// the returned map.
		if (workForce == null) {
			workForce = Collections.emptyMap();
			workForce = Collections.unmodifiableMap(workForce);
		}
		return workForce;
	}
	
	public void setWorkForce(Map<HumanResource, ParticipationDescriptor> map) {
		// Wraps the caller's map as a read-only view, so later changes to that map still show
		// through. A null map throws.
		workForce = Collections.unmodifiableMap(map);
	}
	
	public boolean hasWorker(HumanResource hr) {
		return getWorkForce().containsKey(hr);
	}
	
	public int getId() {
		return id; 
	}
	
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the workCostType
	 */
	public WorkCostType getWorkCostType() {
		return workCostType;
	}

	/**
	 * @param workCostType the workCostType to set
	 */
	public void setWorkCostType(WorkCostType workCostType) {
		this.workCostType = workCostType;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (! (obj instanceof Task))
			return false;
		Task t = (Task) obj;
		if (this.pk == null && t.pk == null)
			return true;
		else if (this.pk == null || t.pk == null)
			return false;
		else
			return this.pk.equals(t.pk);
	}
	
	@Override
	public int hashCode() {
		// The prefix only changes the hash value. Null pk gives 0, which stays consistent with
		// equals treating two null-pk tasks as equal.
		return this.pk == null ? 0 : ("task-"+this.pk).hashCode();
	}
	
	@Override
	public String toString() {
		return shortDescription;
	}
}
