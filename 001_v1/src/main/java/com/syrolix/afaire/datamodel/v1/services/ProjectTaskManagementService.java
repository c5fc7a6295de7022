package com.syrolix.afaire.datamodel.v1.services;

import com.syrolix.afaire.datamodel.v1.objects.CalendarDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.HolidayDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.RepositoryDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.objects.Unit;
import com.syrolix.afaire.datamodel.v1.objects.reports.Totals;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * A unified service for accessing, updating and deleting projects / tasks
 * 
 */
public interface ProjectTaskManagementService {

	/**
	 * Return the default used repository.
	 * 
	 * @return the default repository
	 */
	RepositoryDescriptor getDefaultRepositoryDescriptor();

	/**
	 * Import a project archive from an external data source into the given destination repository
	 *
	 * @param archiveName             The archive file name
	 * @param forceProjectId          If <code>true</code>, and a conflicting project exists, the new project will be created with a new pk
	 * @param destinationRepository   The destination repository
	 * @return The loaded project
	 * @throws UnableToCreateProjectException if anything goes wrong
	 * @throws ImportConflictException if the import conflicts with an existing project
	 */
	Project importProject(final File archiveName,
						  final boolean forceProjectId,
						  final RepositoryDescriptor destinationRepository) throws UnableToCreateProjectException, ImportConflictException;


	/**
	 * Export a project locally for transfer
	 *
	 * @param archiveName
	 * @param projectToExport
	 * @throws UnableToReadProjectException
	 */
	void exportProject (final File archiveName, final Project projectToExport) throws UnableToReadProjectException;

	
	
	/**
	 * Is the supplied sub-project ongoing ?
	 * 
	 * @param project
	 *            The project
	 * @param task
	 *            The sub-project
	 * @param today
	 *            "today"
	 * @return <code>true</code> if the sub-project is ongoing
	 */
	boolean isOngoing (final Project project, final SubProject task, final Date today);

	/**
	 * Load a project structure from a previously saved file.
	 * 
	 * @param file
	 *            The file structure
	 * @return The loaded project
	 * @throws IOException
	 *             if the files is malformed
	 */
	Project loadProject(final File file) throws IOException;
	
	
	/**
	 * Create a project
	 * 
	 * @param project
	 *            The project to create
	 * @param file
	 *            The project file
	 * @return The newly created project
	 * @throws UnableToCreateProjectException
	 */
	Project createProject(final Project project, final File file) throws UnableToCreateProjectException;

	/**
	 * Save a project structure to a file.
	 * 
	 * @param outputFile
	 *            The destination file to store the project structure
	 * @throws IOException
	 */
	void saveProject(final File outputFile) throws IOException;

	/**
	 * Save in a zipped archive all the material necessary for a project to be sent as a template
	 * 
	 * @param archiveFile
	 * @throws IOException
	 */
	void saveProjectAsTemplate(final File archiveFile) throws IOException;

	/**
	 * Quite enough to update project definitions without touching Tasks.<br/>
	 * Tasks have their own logic, and cannot be updated this way
	 * 
	 * @param project
	 *            The project to update
	 * @return The updated project
	 * @throws UnableToUpdateProjectException
	 *             if anything goes wrong
	 */
	Project updateProject(final Project project) throws UnableToUpdateProjectException;

	
	
	
	/**
	 * Read back a project
	 * 
	 * @param pk
	 *            The project pk
	 * @return The project or <code>null</code> if not found
	 */
	Project readProject(final String pk) throws UnableToReadProjectException;

	/**
	 * Read back the project a task belongs to
	 * 
	 * @param task
	 *            A task belonging to a project
	 * @return The project
	 * @throws UnableToReadProjectException
	 */
	Project readProject(final Task task) throws UnableToReadProjectException;

	/**
	 * Delete a complete project
	 * 
	 * @param project
	 *            The project
	 * @throws UnableToDeleteProjectException
	 */
	void deleteProject(final Project project) throws UnableToDeleteProjectException;
	
	/**
	 * Will trigger a complete rescheduling for a project.<br/>
	 * This could prove to be costly !
	 * 
	 * @param project
	 *            The project to reschedule
	 * @throws UnableToUpdateProjectException
	 */
	void rescheduleProject(final Project project) throws UnableToUpdateProjectException;

	/**
	 * Can be used to create a new task from scratch with state initializations
	 *
	 * @param newTask    The task to create
	 * @param parentTask The parent task if applicable
	 * @param subProj    The sub-project of the task
	 * @param project    The project
	 * @return The persisted Task
	 * @throws UnableToCreateTaskException if anything goes wrong
	 */
	Task createTask (final Task newTask,
					 final Task parentTask,
					 final SubProject subProj,
					 final Project project) throws UnableToCreateTaskException;

	/**
	 * Compute the minimum allowed task duration
	 *
	 * @param project
	 *            The project
	 * @param task
	 *            The task
	 * @return The minimum duration
	 */
    double computeMinimumTaskDuration (final Project project, final Task task);
	
	/**
	 * Check if the given set of (duration / rate) requires a recalculation of the planning
	 * 
	 * @param project
	 *            The project
	 * @param task
	 *            The task
	 * @param duration
	 *            The duration
	 * @param rate
	 *            The rate
	 * @return <code>true</code> if the scheduling has to be recalculated
	 */
	boolean requiresRescheduling(final Project project, final Task task, final double duration, final int rate);

	
	/**
	 * Update a previously saved task (by a non persisting update call for example) to its latest persisted state
	 * 
	 * @param project
	 *            The project
	 * @param task
	 *            A previously fed task
	 * @return The loaded object. There is no warranty on object permanency.<br/>
	 *         Keep only the refreshed pk for any persisting handling
	 */
	Task refreshTask(final Project project, final Task task);

	/**
	 * A simple task update call. No rescheduling is involved
	 * 
	 * @param project
	 *            The project
	 * @param task
	 *            The task to update
	 * @param subProject
	 *            The sub-project of the task
	 * @return The updated task
	 * @throws UnableToUpdateTaskException
	 */
	Task updateTask(final Project project, final Task task, final SubProject subProject) throws UnableToUpdateTaskException;

	/**
	 * Delete a task
	 * 
	 * @param task
	 *            The task to delete
	 * @throws UnableToDeleteTaskException
	 *             if any sub-tasks exist
	 */
	void deleteTask(final Task task) throws UnableToDeleteTaskException;


	/**
	 * Allow returning all tasks for a project, including recursive subtasks
	 * 
	 * @param project
	 *            The target project
	 * @return The list of tasks
	 * @throws UnableToReadTaskException
	 *             if encounters any error with the application back-end
	 */
	List<Task> getAllTasks(final Project project) throws UnableToReadTaskException;

	/**
	 * read a task from its project and task id
	 * 
	 * @param project
	 * @param taskId
	 * @return The task
	 * @throws UnableToReadTaskException
	 */
	Task readTask(final Project project, final int taskId) throws UnableToReadTaskException;

	/**
	 * Return only tasks that do not have subtasks
	 * 
	 * @param project
	 *            The target project
	 * @return The complete list of tasks
	 * @throws UnableToReadTaskException
	 *             on error
	 */
	List<Task> getDirectTasks(final Project project) throws UnableToReadTaskException;

	/**
	 * Return the precedent tasks of the supplied task.<br/>
	 * Null if not yet loaded
	 * 
	 * @return The precedent tasks
	 */
	List<Task> getPrecedent(final Task task);

	/**
	 * Return the dependent tasks of the supplied task.<br/>
	 * Null if not yet loaded
	 * 
	 * @return The dependent tasks
	 */
	List<Task> getDependentTasks(final Task task);

	/**
	 * Return the parent of this task, if any
	 *
	 * @param	task	The task for which we would like to get the parent
	 * @return the parent of null if the task is a root task
	 */
	Task getParent(final Task task);

	/**
	 * return the sub-tasks of the given task, if any
	 *
	 * @param	task	The task for which we would like to get the sub-tasks
	 * @return The sub tasks, empty is the task has node subordinate tasks
	 */
	List<Task> getSubTasks(final Task task);


	/**
	 * Reset the parent task for a given task
	 * 
	 * @param task
	 *            The task to move
	 * @param newParent
	 *            The new parent tasks for this task
	 */
	void setParentTask(final Task task, final Task newParent);

	/**
	 * Add some precedents tasks
	 * 
	 * @param tasks
	 *            All tasks involved in the addition
	 * @param task
	 *            Add precedents to this task
	 * @param exclusionSet
	 *            The exclusion set of tasks that cannot be considered for the loop avoidance algorithm
	 */
	void addPrecedentTasks(final Project project, final Set<Task> tasks, final Task task, final Set<Task> exclusionSet);

	/**
	 * Remove some precedents tasks
	 * 
	 * @param tasks
	 *            All tasks involved in the removal
	 * @param task
	 *            Remove tasks from a given state
	 */
	void removePrecedentTasks(final Project project, final Set<Task> tasks, final Task task);

	/**
	 * Add some dependent tasks
	 * 
	 * @param tasks
	 *            All tasks involved in the addition
	 * @param task
	 *            The task to which dependents are added
	 * @param dependents
	 *            dependents are those tasks that needs the other tasks to be achieved prior in order to remain
	 *            consistent
	 */
	void addDependentTasks(final Project project, final Set<Task> tasks, final Task task, final Set<Task> dependents);

	/**
	 * Remove some dependent tasks
	 * 
	 * @param dependents
	 *            dependents are those tasks that needs the other tasks to be achieved prior in order to remain
	 *            consistent
	 * @param task
	 *            The task from which dependents are removed
	 */
	void removeDependentTasks(final Project project, final Set<Task> dependents, final Task task);

	/**
	 * Notify the automatic cost computation engine to compute the cost for the supplied material already registered for
	 * the supplied task
	 * 
	 * @param project
	 *            the project
	 * @param task
	 *            Task to be recomputed
	 * @param materialRef
	 *            The material name that is used and should be counted
	 * @param unitsIndividualCount
	 *            The number of units
	 * @param consumePerDay
	 *            The number of units that is set per day
	 */
	void setMaterialUsage(final Project project, final Task task, final String materialRef, final int unitsIndividualCount,
			final int consumePerDay);

	/**
	 * Notify the automatic cost computation engine to compute the cost for the supplied material already registered for
	 * the supplied task
	 * 
	 * @param project
	 *            the project
	 * @param tasks
	 *            Tasks to be recomputed
	 * @param materialRef
	 *            The material that is used and should be counted
	 * @param unitsIndividualCount
	 *            The number of units
	 * @param consumePerDay
	 *            Whether the units are consumed per day
	 * @param numerousItems
	 *            Set this flag to indicate whether the supplied material membership counts only once, or may vary from
	 *            task to task
	 */
	void setMaterialUsage(final Project project, final Set<Task> tasks, final Material materialRef, final int unitsIndividualCount,
			final boolean consumePerDay, final boolean numerousItems);

	/**
	 * Remove a material from the supplied task tasks
	 * 
	 * @param project
	 *            the project
	 * @param tasks
	 *            Tasks to be cleaned
	 * @param materialRef
	 *            The material that shall be removed
	 */
	void dropMaterial(final Project project, final Set<Task> tasks, final Material materialRef);
	
	/**
	 * Take the task out of disposable material usage management.<br/>
	 * dis-assign any attached material
	 * 
	 * @param task
	 */
	void dropAllMaterials(final Project project, final Task task);

    /**
     * return a list of possible precedent
     *
     * @param task
     *            A task within an hierarchy
     * @return an unsorted list, can be huge. Can be empty
     */
	List<Task> getPossiblePrecedentTasks(final Task task);

	/**
	 * return a list of possible parent task for the supplied one.<br/>
	 *
	 * @param task
	 * @return an unsorted list, can be huge. Can be empty for root tasks
	 */
	List<Task> getPossibleParentTasks(final Task task);

	/**
	 * Return all tasks decorated with progress and cost attributes
	 * 
	 * @param project
	 *            The project
	 * @return The list of tasks. Null or empty if none found
	 */
	List<XtendedTask> getAllExtendedTasks(final Project project) throws UnableToReadProjectException, UnableToReadTaskException;

	/**
	 * Return summary information about the supplied project
	 * 
	 * @param project
	 *            The project
	 * @return The summary Info
	 */
	Totals getProjectSummary(final Project project) throws UnableToReadTaskException;

	/**
	 * provide a default list of units, to be used out of the box for input forms
	 * 
	 * @return The default units
	 */
	List<Unit> getDefaultUnitSet();

	/**
	 * Add a new unit standard to a project
	 * 
	 * @param project
	 *            The target project
	 * @param unit
	 *            The unit to be added
	 * @throws UnableToUpdateProjectException
	 *             if unit cannot be added
	 */
	void addUnitToProject(Project project, Unit unit) throws UnableToUpdateProjectException;
	
	/**
	 * Remove a unit standard from a project
	 * 
	 * @param project
	 *            The target project
	 * @param unit
	 *            The unit to be removed
	 * @throws UnableToUpdateProjectException
	 *             if unit cannot be removed
	 */
	void removeUnitFromProject(Project project, Unit unit) throws UnableToUpdateProjectException;

	/**
	 * Read the project unit standard list
	 * 
	 * @param project
	 *            The target project
	 * @return The project units
	 */
	List<Unit> getProjectUnits(final Project project) throws UnableToReadProjectException;

	/**
	 * Drop a profile attached to the given task
	 * 
	 * @param task
	 *            The task whose profile is dropped
	 */
	void dropProfile(Project project, Task task);

	/**
	 * Apply a user profile to this task.<br/>
	 * If the profile cost is greater than 0, the cost will be automatically based upon the sum of man days spent
	 * 
	 * @param task
	 *            The supplied task
	 * @param profile
	 *            The profile to be applied
	 */
	void applyProfile(Project project, Task task, Profile profile);

	/**
	 * Instantiates a new profile
	 * 
	 * @param project
	 *            The target project
	 * @param profile
	 *            The profile
	 * @return The created profile
	 */
	Profile createProfile(Project project, Profile profile);

	/**
	 * Update task profile
	 * 
	 * @param project
	 *            The target project
	 * @param profile
	 *            The profile
	 * @return The updated profile
	 */
	Profile updateProfile(Project project, Profile profile);
	
	/**
	 * Delete an existing profile, but only if no tasks points to it
	 * 
	 * @param project
	 *            The target project
	 * @param profile
	 *            The profile
	 * @throws UnableToUpdateProjectException
	 *             if the profile is in use
	 */
	void deleteProfile(Project project, Profile profile) throws UnableToUpdateProjectException;
	
	/**
	 * Read the project profiles list
	 * 
	 * @param project
	 *            The target project
	 * @return The project profiles
	 */
	List<Profile> getProfiles(final Project project);

	/**
	 * Instantiates a new material
	 * 
	 * @param project
	 *            The target project
	 * @param material
	 *            The material
	 * @return The created material
	 */
	Material createMaterial(Project project, Material material);

	/**
	 * Update material
	 * 
	 * @param project
	 *            The target project
	 * @param material
	 *            The material
	 * @return The updated material
	 */
	Material updateMaterial(Project project, Material material);
	
	/**
	 * Delete an existing material, but only if no tasks points to it
	 * 
	 * @param project
	 *            The target project
	 * @param material
	 *            The material
	 */
	void deleteMaterial(Project project, Material material);
	
	/**
	 * return the list of declared material
	 * 
	 * @param project
	 *            The target project
	 * @return The list of still known materials
	 */
	List<Material> getMaterials(final Project project);
	
	/**
	 * Return the calendar descriptor records
	 * 
	 * @param project
	 *            The target project
	 * @return The calendar days cases
	 */
	CalendarDescriptor getCalendarDescriptor(final Project project);
	
	/**
	 * set the non-working days flags
	 * 
	 * @param project
	 *            The target project
	 * @param nonWorkingDays
	 *            The list of non working days, starting with Monday
	 */
	void setNonWorkingDays(final Project project, final boolean[] nonWorkingDays);
	
	/**
	 * Register an holiday
	 * 
	 * @param project
	 *            The target project
	 * @param holiday
	 *            The holiday descriptor
	 * @throws UnableToUpdateProjectException
	 *             if a colliding holiday is already registered, or if an error occurs
	 */
	void registerHoliday(Project project, HolidayDescriptor holiday) throws UnableToUpdateProjectException;

	/**
	 * Drop an existing holiday
	 * 
	 * @param project
	 *            The target project
	 * @param holiday
	 *            The holiday descriptor - only the date will be checked
	 */
	void removeHoliday(Project project, HolidayDescriptor holiday);
	
	/**
	 * Update an holiday
	 * 
	 * @param project
	 *            The target project
	 * @param holiday
	 *            The holiday descriptor - colliding dates will be replaced
	 */
	void updateHoliday(Project project, HolidayDescriptor holiday) throws UnableToUpdateProjectException;

	/**
	 * Generate canned email feedback text files to be sent out. The feedback request is targeted towards the supplied
	 * tasks list
	 * 
	 * @param project
	 *            The target project
	 * @param targetTasks
	 *            The target tasks. if <code>null</code>, all assigned tasks will be taken into account
	 * @param targetDirectory
	 *            the target directory to store files
	 * @return The number of files generated
	 */
	int generateFeedbackRequests(Project project,  Set< Task > targetTasks, File targetDirectory) throws IOException;

	/**
	 * Clone a subproject by providing a full deep copy.
	 * The subproject will be copied within the current file - ie only the pk is changed
	 *
	 * @param sourceProject		The project containing the sub-project
	 * @param subproject		The sub-project to be duplicated
	 * @return  The newly cloned sub-project
	 * @throws UnableToReadException			When the source project is corrupted
	 * @throws UnableToUpdateProjectException	When the clone operation failed
	 * @throws UnableToUpdateException			When the clone operation failed
	 */
	SubProject cloneSubProject (final Project sourceProject, final SubProject subproject) throws UnableToReadException,
																							     UnableToUpdateException,
																							     UnableToUpdateProjectException;
}
