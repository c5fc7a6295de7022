package com.syrolix.afaire.datamodel.v1.services;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.ParticipationDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.ParticipationInfo;
import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Service interface for handling HR stuff
 *
 */
public interface HumanResourcesManagementService {

	/**
	 * create a new human resource
	 *
	 * @param project    The manipulated project
	 * @param hr         The resource to be created
	 * @return  The created resource
	 */
	 HumanResource createHumanResource (Project project, HumanResource hr);

	/**
	 * read an existing resource from its pk
	 * @param project   The manipulated project
	 * @param pk        The pk of the resource
	 * @return          The HR or <code>null</code> if not found
	 */
	 HumanResource readHumanResource (final Project project, final String pk);

	/**
	 * update an existing HR object
	 *
	 * @param project   The manipulated project
	 * @param hr        The human resource to be updated
	 * @return          The updated human resource
	 */
	HumanResource updateHumanResource(final Project project, final HumanResource hr);

	/**
	 * Delete an existing human resource.
	 * All data related to this human resource withing the given project will also be cleared:
	 *  -> assignments
	 *  -> skills
	 *  -> task assignments the the resource was a manager
	 *
	 * @param project		The manipulated project
	 * @param hr			The human resource to be deleted
	 */
	 void deleteHumanResource (final Project project, final HumanResource hr);

	/**
	 * Find all the human resources in a project
	 *
	 * @param project    The manipulated project
	 * @return           The list of resources
	 */
	List<HumanResource> findHumanResources (final Project project);

	/**
	 * Assign a human resource to a task as a task manager. The resource will automatically be added as
	 * a task participant. This method has no effect if the human resource is already the task manager
	 *
	 * @param project		The manipulated project
	 * @param task			The task for which we assign a manager
	 * @param hr			The human resource to be set as manager
	 */
	void setTaskManager (final Project project, final Task task, final HumanResource hr);

	/**
	 * assign a human resource to a task.
	 * Any participation rate being set to a sum of more than 100% or less than 0% will be limited to respectively
	 * 	maximum available availability or 0
	 *
	 * @param project		The manipulated project
	 * @param task			The task for which a human resource will be assigned
	 * @param hr			The human resource to be assigned
	 * @param participationDescriptor	The participation descriptor
	 */
    void assignHumanResourceToTask (final Project project, final Task task, final HumanResource hr, final ParticipationDescriptor participationDescriptor);

	/**
	 * Returns the current participations for a given task
	 *
	 * @param project	The manipulated project
	 * @param task		The manipulated task
	 * @return The list of participations
	 */
	List<ParticipationInfo> findAssignedHumanResources (final Project project, final Task task);

	/**
	 * Remove a human resource from a task assignment
	 *
	 * @param project	The manipulated project
	 * @param task		The task plannification
	 * @param hr		The human resource to be removed
	 * @param idx		The index of the assignment to be removed
	 */
	void removeHumanResourceFromTask (final Project project, final Task task, final HumanResource hr, final int idx);

	/**
	 * get the maximum availability for a resource within a given task. This will take into account the participation
	 * of the given task as well as the availability of the given human resource
	 *
	 * @param project	The manipulated project
	 * @param task		The manipulated task
	 * @param hr		The human resource
	 * @return The maximum available participation between 0 and 1
	 */
    double getMaxAvailabilityForTask (final Project project, final Task task, final HumanResource hr);

	/**
	 * Get the workload of a given human resource for a given date.<br/>
	 * Day workload encompasses work hours as well as holidays
	 *
	 * @param project The manipulated project
	 * @param hr The manipulated human resource
	 * @param date The manipulated date
	 * @return The workload rate where 1 means 100% workload, and 0 no workload
	 */
	double getWorkLoad (final Project project, final HumanResource hr, final Date date);

	/**
	 * Will check if an attempt to over assign a task would raise an overtime warning
	 *
	 * @param project		The on-going project
	 * @param task			The concerned task
	 * @param hr			The to be updated human resource assignment
	 * @return <code>true</code> if an overtime warning would be raised
	 */
	boolean checkOvertime (final Project project, final Task task, final HumanResource hr);

	/**
	 * Add an item to the human resource list of skills
	 *
	 * @param project		The manipulated project
	 * @param hr			The manipulated human resource
	 * @param skill			The skill to add
	 */
    void addSkillToHumanResource (final Project project, final HumanResource hr, final Profile skill);

	/**
	 * Set the skill list for a resource
	 *
	 * @param project		The manipulated project
	 * @param hr			The manipulated human resource
	 * @param skills		The skills to set
	 */
	void setSkillToHumanResource (final Project project, final HumanResource hr, final List<Profile> skills);

	/**
	 * remove an existing skill from a human resource
	 *
	 * @param project		The manipulated project
	 * @param hr			The manipulated human resource
	 * @param skill			The skill to be removed
	 */
    void removeSkillFromHumanResource (final Project project, final HumanResource hr, final Profile skill);

	/**
	 * Get the list of skill for a resource
	 * @param project		The ongoing project
	 * @param hr			The resource
	 * @return The human resource skills
	 */
    List<Profile> getHumanResourceSkills (final Project project, final HumanResource hr);

	/**
	 * Return all the resources having a given skill
	 *
	 * @param project			The ongoing project
	 * @param requiredSkill		The skill to search for
	 * @return The list of resources, can be null
	 */
	List<HumanResource> getResourcesWithSkills(final Project project, final Profile requiredSkill);

	/**
	 * Return the worker usage map
	 *
	 * @param project			The manipulated project
	 * @param hr				The resource
	 * @return The usage map by days
	 */
	Map<Date, Double> getWorkerUsage (final Project project, final HumanResource hr);

	/**
	 * Return the task workload map
	 *
	 * @param project			The manipulated project
	 * @param task				The manipulated task
	 * @return The workload by days
	 */
	Map<Date, Double> getTaskWorkLoad (final Project project, final Task task);

	/**
	 * Simulate a participation set-up and return the result as an HTML string
	 *
	 * @param project					The ongoing project
	 * @param task						The task for which we simulate the participation update
	 * @param hr						The HR for which we want to simulate
	 * @param participationDescriptor	The participation to be simulated
	 * @return the HTML simulation result
	 */
	String simulateParticipation (final Project project, final Task task, final HumanResource hr, final ParticipationDescriptor participationDescriptor);
}
