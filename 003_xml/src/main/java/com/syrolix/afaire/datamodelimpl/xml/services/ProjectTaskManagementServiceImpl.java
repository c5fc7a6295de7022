package com.syrolix.afaire.datamodelimpl.xml.services;

import com.syrolix.afaire.datamodel.v1.objects.CalendarDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.HolidayDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.LocalDate;
import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.Mesurement;
import com.syrolix.afaire.datamodel.v1.objects.MesurementSystem;
import com.syrolix.afaire.datamodel.v1.objects.ParticipationDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.ParticipationInfo;
import com.syrolix.afaire.datamodel.v1.objects.PlaningData;
import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.RepositoryDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.objects.TaskStatus;
import com.syrolix.afaire.datamodel.v1.objects.Unit;
import com.syrolix.afaire.datamodel.v1.objects.reports.Totals;
import com.syrolix.afaire.datamodel.v1.services.HumanResourcesManagementService;
import com.syrolix.afaire.datamodel.v1.services.ImportConflictException;
import com.syrolix.afaire.datamodel.v1.services.ProjectTaskManagementService;
import com.syrolix.afaire.datamodel.v1.services.UnableToCreateException;
import com.syrolix.afaire.datamodel.v1.services.UnableToCreateProjectException;
import com.syrolix.afaire.datamodel.v1.services.UnableToCreateTaskException;
import com.syrolix.afaire.datamodel.v1.services.UnableToDeleteException;
import com.syrolix.afaire.datamodel.v1.services.UnableToDeleteProjectException;
import com.syrolix.afaire.datamodel.v1.services.UnableToDeleteTaskException;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadException;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadProjectException;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadTaskException;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateException;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateProjectException;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateTaskException;
import com.syrolix.afaire.datamodel.v1.services.XtendedSubProject;
import com.syrolix.afaire.datamodel.v1.services.XtendedTask;
import com.syrolix.afaire.datamodelimpl.v1.objects.CalendarDescriptorPersistent;
import com.syrolix.afaire.datamodelimpl.v1.objects.HumanResourcePersistent;
import com.syrolix.afaire.datamodelimpl.v1.objects.MaterialPersistent;
import com.syrolix.afaire.datamodelimpl.v1.objects.MaterialUsagePersistent;
import com.syrolix.afaire.datamodelimpl.v1.objects.PlaningDataPersistent;
import com.syrolix.afaire.datamodelimpl.v1.objects.ProfilePersistent;
import com.syrolix.afaire.datamodelimpl.v1.objects.ProjectPersistent;
import com.syrolix.afaire.datamodelimpl.v1.objects.SubProjectPersistent;
import com.syrolix.afaire.datamodelimpl.v1.objects.TaskPersistent;
import com.syrolix.afaire.datamodelimpl.v1.objects.UnitPersistent;
import com.syrolix.afaire.datamodelimpl.v1.persistence.Persister;
import com.syrolix.afaire.datamodelimpl.v1.persistence.PersisterFactory;
import com.syrolix.afaire.datamodelimpl.v1.persistence.RepoBackupException;
import com.syrolix.afaire.datamodelimpl.xml.persistence.XMLFileProjectPersister;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * One object serves both service interfaces, so project, task and human-resource calls all share
 * the persister set up by the constructor and the scheduling helpers below.
 */
public class ProjectTaskManagementServiceImpl implements ProjectTaskManagementService, HumanResourcesManagementService {
    /**
     * Created eagerly when the class is initialized, so the persister setup in the constructor
     * runs once, before the first getInstance call returns.
     */
    private static ProjectTaskManagementServiceImpl ourInstance = new ProjectTaskManagementServiceImpl();
    public static ProjectTaskManagementServiceImpl getInstance() {
        return ourInstance;
    }
    private RepositoryDescriptor defaultRepositoryDescriptor;

    /**
     * Private so that getInstance is the only entry point; PersisterFactory.initialize has to run
     * before any of the PersisterFactory.getInstance calls made by the other methods.
     */
    private ProjectTaskManagementServiceImpl() {
        try {
            PersisterFactory.initialize(new XMLFileProjectPersister());
        } catch (RepoBackupException e) {
            // A RepoBackupException is printed and not rethrown, so class initialization still
            // completes and the singleton exists even when this setup step failed.
            e.printStackTrace();
        }
    }

    public RepositoryDescriptor getDefaultRepositoryDescriptor() {
        return defaultRepositoryDescriptor;
    }

    /**
     * Loads a bundle into the shared persister, gives the main project and each of its
     * sub-projects the current date and time as start date, and reschedules all tasks from there,
     * so the generated plan's dates follow from today. The returned model is built after
     * rescheduling, so it carries the recomputed dates.
     */
    public Project generateDefaultProject(File bundle) throws IOException {
        PersisterFactory.getInstance().getProjectPersister().loadBundle(bundle);
        ProjectPersistent projectPersistent = PersisterFactory.getInstance().getProjectPersister().getMainProject();
        projectPersistent.setStartDate(new Date());
        for (SubProjectPersistent subProjectPersistent : projectPersistent.getSubProjects()) {
            subProjectPersistent.setStartDate(new Date());
        }
        // Must come after the start-date assignments: a floating task without predecessors takes
        // its start from its sub-project or, outside any sub-project, from the project start date.
        rescheduleProjectPersistent(projectPersistent);
        return persistentProjectToDTO(projectPersistent);
    }

    /**
     * Same loading path as generateDefaultProject, but keeps every stored date: nothing is
     * rescheduled and no start date is touched.
     */
    public Project loadProject(File bundle) throws IOException {
        PersisterFactory.getInstance().getProjectPersister().loadBundle(bundle);
        ProjectPersistent projectPersistent = PersisterFactory.getInstance().getProjectPersister().getMainProject();
        return persistentProjectToDTO(projectPersistent);
    }

    /**
     * Writes the persister's current state to the given path; setFile comes first so that save
     * writes to that path.
     */
    public void saveProject(File bundlePath) throws IOException {
        Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
        persister.setFile(bundlePath);
        persister.save();
    }

    public void saveProjectAsTemplate(File templatePath) throws IOException {
        PersisterFactory.getInstance().getProjectPersister().saveAsTemplate(templatePath);
    }

    /**
     * A null model or one that already has a key is a programming error reported with
     * IllegalArgumentException; a missing or blank name, such as three spaces that trim to length
     * 0, is a user error reported with the checked exception.
     */
    public Project createProject(Project model, File path) throws UnableToCreateProjectException {
        if (model == null) {
            throw new IllegalArgumentException("ProjectTaskManagementServiceImpl.createProject: model: cannot create a project from a null model.");
        }
        if (model.getPk() != null) {
            throw new IllegalArgumentException("ProjectTaskManagementServiceImpl.createProject: model: cannot create a project which has a primary key already assigned.");
        }
        if (model.getName() == null || model.getName().trim().length() == 0) {
            throw new UnableToCreateProjectException("A name must be provided for any new project.");
        }

        Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
        // newBundle points the shared persister at the new bundle path before the project object
        // is built and created.
        persister.newBundle(path);

        ProjectPersistent persistent = new ProjectPersistent();
        persistent.applyFromDTO(model);
        // The key is always generated here, never taken from the model, which the earlier check
        // requires to have none.
        persistent.setPk(UUID.randomUUID().toString());

        // Each new project gets persistent copies of every default unit, each with its own fresh
        // random key; the keys are set on the persistent copies only, not on the Unit models from
        // getDefaultUnitSet.
        List<Unit> defaultUnits = getDefaultUnitSet();
        for (Unit unit : defaultUnits) {
            addUnitToPersistentProject(unit, persistent);
        }

        try {
            Project project = persistentProjectToDTO(persister.create(persistent));
            // The creation event carries the model rebuilt from what persister.create returned, so
            // listeners see the key assigned above rather than the keyless input model.
            DataLifecycleTracker.getInstance().objectCreated(Project.class, project, false);
            return project;
        }
        catch (UnableToCreateException exc) {
            throw new UnableToCreateProjectException("A technical error made it impossible to create the project: a persistence exception occured.", exc);
        }
    }

    /**
     * The imported project's own key decides the path: if a project with that key can be read, it
     * is replaced only when overriteExisting is set and otherwise ImportConflictException is
     * thrown with the imported name; if reading that key fails, the import is created as a new
     * project.
     */
    public Project importProject(File path, boolean overriteExisting, RepositoryDescriptor repositoryDescriptor) throws UnableToCreateProjectException, ImportConflictException {
        try {
            Project model = new Project();
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            ProjectPersistent persistent = persister.importProject(path);
            String pk = persistent.getPk();

            ProjectPersistent finalPersitent = null;
            try {
                // Reading the key serves as the existence test: a successful read fills model with
                // the stored project, so the removal event below describes the project being
                // replaced; a failed read jumps to the create branch.
                persister.read(pk).applyToDTO(model);
                if (overriteExisting) {
                    try {
                        // Delete, removal event, then create, in that order: old and imported
                        // project share one key, so the stored entry is removed before the new one
                        // is created under the same key.
                        persister.delete(pk);
                        DataLifecycleTracker.getInstance().objectRemoved(Project.class, model, false);
                        finalPersitent = persister.create(persistent);
                    }
                    catch (UnableToDeleteException exc) {
                        throw new UnableToCreateProjectException("Unable to remove previous version");
                    }
                }
                else {
                    throw new ImportConflictException(persistent.getName());
                }
            }
            catch(UnableToReadException exc) {
                finalPersitent = persister.create(persistent);
            }

            // The model object is reused: applyToDTO overwrites it from the created project, so
            // the return value and the creation event describe the imported project, not the one
            // that was replaced.
            finalPersitent.applyToDTO(model);
            DataLifecycleTracker.getInstance().objectCreated(Project.class, model, false);
            return model;
        }
        catch (UnableToCreateException exc) {
            throw new UnableToCreateProjectException(exc);
        }
    }

    /**
     * Exports the stored project found by the model's key, not the model itself, so the file
     * reflects persisted state only.
     */
    public void exportProject(File path, Project projectToExport) throws UnableToReadProjectException {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            persister.exportProject(persister.read(projectToExport.getPk()), path);
        }
        catch (UnableToReadException exc) {
            throw new UnableToReadProjectException(exc);
        }
    }

    /**
     * Stores a persistent copy of the unit with a fresh key; the Unit passed in is not given that
     * key, so callers read the stored unit back through getProjectUnits.
     */
    public void addUnitToProject(Project project, Unit unit) throws UnableToUpdateProjectException {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            ProjectPersistent persistent = persister.read(project.getPk());
            addUnitToPersistentProject(unit, persistent);
            persister.update(persistent);
        }
        catch (UnableToReadException exc) {
            throw new UnableToUpdateProjectException("A technical error has occured: unable to add the specified unit.", exc);
        }
        catch (UnableToUpdateException exc) {
            throw new UnableToUpdateProjectException("A technical error has occured: unable to add the specified unit.", exc);
        }
    }

    public void removeUnitFromProject(Project project, Unit unit) throws UnableToUpdateProjectException {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            ProjectPersistent persistent = persister.read(project.getPk());
            // The usage check runs before anything is removed, so when a profile or material still
            // refers to the unit the project is left unchanged and the checked exception reaches
            // the caller directly.
            checkIfUnitInUse(persistent, unit);
            removeUnitFromPersistentProject(unit, persistent);
            persister.update(persistent);
        }
        catch (UnableToReadException exc) {
            throw new UnableToUpdateProjectException("A technical error has occured: unable to add the specified unit.", exc);
        }
        catch (UnableToUpdateException exc) {
            throw new UnableToUpdateProjectException("A technical error has occured: unable to add the specified unit.", exc);
        }
    }

    /**
     * Compares units by key only: the unit counts as in use when any profile's unit or any
     * material's unit has the same key, and the first match ends the check by throwing.
     */
    private void checkIfUnitInUse(ProjectPersistent persistent, Unit unit) throws UnableToUpdateProjectException {
        for (ProfilePersistent profilePersistent : persistent.getProfiles()) {
            if (profilePersistent.getUnit().getPk().equals(unit.getPk())) {
                throw new UnableToUpdateProjectException("This unit is in use, it cannot be removed.");
            }
        }
        for (MaterialPersistent materialPersistent : persistent.getMaterials()) {
            if (materialPersistent.getMaterialUnit().getPk().equals(unit.getPk())) {
                throw new UnableToUpdateProjectException("This unit is in use, it cannot be removed.");
            }
        }
    }

    /**
     * Finds the stored units with the model's key and applies the model to them; an unknown key
     * changes nothing, yet the project is still saved.
     */
    public void updateProjectUnit(Project project, Unit unit) throws UnableToUpdateProjectException {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            ProjectPersistent persistent = persister.read(project.getPk());
            updateUnitOfPersistentProject(unit, persistent);
            persister.update(persistent);
        }
        catch (UnableToReadException exc) {
            throw new UnableToUpdateProjectException("A technical error has occured: unable to add the specified unit.", exc);
        }
        catch (UnableToUpdateException exc) {
            throw new UnableToUpdateProjectException("A technical error has occured: unable to add the specified unit.", exc);
        }
    }

    public List<Unit> getProjectUnits(Project project) throws UnableToReadProjectException {
        try {
            List<Unit> units  = persistentUnitsToDTOs(PersisterFactory.getInstance().getProjectPersister().<ProjectPersistent>read(project.getPk()).getUnits());
            // Most-used units come first because the usage comparison is negated: counts 5 and 2
            // sort as 5 then 2; equal counts fall back to ascending label order, so "cm" sorts
            // before "m".
            Collections.sort(units, new Comparator<Unit>() {
                @Override
                public int compare(Unit o1, Unit o2) {
                    int rc = -Integer.valueOf(o1.getUsageCount()).compareTo(o2.getUsageCount());
                    if (rc != 0) {
                        return rc;
                    }
                    return o1.getLabel().compareTo(o2.getLabel());
                }
            });
            return units;
        }
        catch (UnableToReadException exc) {
            throw new UnableToReadProjectException("Unable to read project unis", exc);
        }
    }

    /**
     * Every call builds a new persistent unit with a new random key, so adding the same model
     * twice yields two distinct units.
     */
    private void addUnitToPersistentProject(Unit unit, ProjectPersistent persistent) {
        UnitPersistent unitPersistent = new UnitPersistent();
        unitPersistent.applyFromDTO(unit);
        unitPersistent.setPk(UUID.randomUUID().toString());
        persistent.getUnits().add(unitPersistent);
    }

    /**
     * Removes every unit whose key matches, not only the first; removal goes through the iterator
     * so the list can shrink while it is being walked.
     */
    private void removeUnitFromPersistentProject(Unit unit, ProjectPersistent persistent) {
        for (Iterator<UnitPersistent> iter = persistent.getUnits().listIterator(); iter.hasNext(); ) {
            UnitPersistent p = iter.next();
            if (p.getPk().equals(unit.getPk())) {
                iter.remove();
            }
        }
    }

    /**
     * Applies the model to every unit with a matching key; an unknown key leaves the list
     * unchanged.
     */
    private void updateUnitOfPersistentProject(Unit unit, ProjectPersistent persistent) {
        for (Iterator<UnitPersistent> iter = persistent.getUnits().listIterator(); iter.hasNext(); ) {
            UnitPersistent p = iter.next();
            if (p.getPk().equals(unit.getPk())) {
                p.applyFromDTO(unit);
            }
        }
    }

    /**
     * Loads the project by key, overlays the model, saves, and then calls rescheduleProject, which
     * reads and saves the project a second time and sends the project and task change events; this
     * method sends none of its own.
     */
    public Project updateProject(Project model) throws UnableToUpdateProjectException {
        if (model == null) {
            throw new IllegalArgumentException("ProjectTaskManagementServiceImpl.updateProject: model: it is not possible to update a project from a null model");
        }
        String pk = model.getPk();
        if (pk == null) {
            throw new IllegalArgumentException("ProjectTaskManagementServiceImpl.updateProject: model: it is not possible to update a project which has a null primary key");
        }
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            ProjectPersistent persistent = persister.read(pk);
            persistent.applyFromDTO(model);
            Project updatedProject = persistentProjectToDTO(persister.update(persistent));
            rescheduleProject(updatedProject);
            return updatedProject;
        }
        catch (UnableToReadException exc) {
            throw new UnableToUpdateProjectException("A technical error made it impossible to update the project: a persistence exception occured.", exc);
        }
        catch (UnableToUpdateException exc) {
            throw new UnableToUpdateProjectException("A technical error made it impossible to update the project: a persistence exception occured.", exc);
        }
    }

    /**
     * A null key is rejected before the persister is touched; any read failure is reported as
     * UnableToReadProjectException.
     */
    public Project readProject(String pk) throws UnableToReadProjectException {
        if (pk == null) {
            throw new IllegalArgumentException("ProjectTaskManagementServiceImpl.readProject: model: it is not possible to update a project which has a null primary key");
        }
        try {
            Project project = new Project();
            project.setPk(pk);
            return persistentProjectToDTO(PersisterFactory.getInstance().getProjectPersister().read(pk));
        }
        catch (UnableToReadException exc) {
            throw new UnableToReadProjectException("A technical error made it impossible to delete the project: a persistence exception occured.", exc);
        }
    }

    /**
     * Finds the task by its key through the persister and returns a model of that task's parent
     * project.
     */
    public Project readProject(Task task) throws UnableToReadProjectException {
        try {
            return persistentProjectToDTO(PersisterFactory.getInstance().getProjectPersister().<TaskPersistent>read(task.getPk()).getParentProject());
        }
        catch (UnableToReadException exc) {
            throw new UnableToReadProjectException("A technical error made it impossible to read the prjdetails: a persistence exception occured.", exc);
        }
    }

    /**
     * Tasks are collected before the project is deleted, because they can no longer be read
     * afterwards. One removal event is fired per task, suppressing the views' reloads of the
     * deleted project, then one for the project.
     */
    public void deleteProject(Project projectModel) throws UnableToDeleteProjectException {
        if (projectModel.getPk() == null) {
            throw new IllegalArgumentException("ProjectTaskManagementServiceImpl.updateProject: model: it is not possible to update a project which has a null primary key");
        }
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            // Tasks are gathered breadth-first including sub-tasks at every depth, so each one
            // gets its own removal event after the project is gone.
            List<TaskPersistent> tasks = getAllPersistentTasksForProject(projectModel);
            persister.delete(projectModel.getPk());
            for (TaskPersistent taskPersistent : tasks) {
                Task task = new Task();
                taskPersistent.applyToDTO(task);
                DataLifecycleTracker.getInstance().objectRemoved(Task.class, task, true);
            }
            DataLifecycleTracker.getInstance().objectRemoved(Project.class, projectModel, false);
        }
        catch (UnableToDeleteException exc) {
            throw new UnableToDeleteProjectException("A technical error made it impossible to delete the project: a persistence exception occured.", exc);
        }
        catch (UnableToReadException exc) {
            throw new UnableToDeleteProjectException("A technical error made it impossible to delete the project: a persistence exception occured.", exc);
        }
        catch (UnableToReadTaskException exc) {
            throw new UnableToDeleteProjectException("A technical error made it impossible to delete the project: a persistence exception occured.", exc);
        }
    }

    /**
     * Reschedules the stored project, saves it, and sends two events: the project update carries
     * the caller's model as given, and allObjectsChanged(Task.class) is used because rescheduling
     * can move the dates of any task in the project.
     */
    public void rescheduleProject(Project model) throws UnableToUpdateProjectException {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            ProjectPersistent project = persister.read(model.getPk());
            rescheduleProjectPersistent(project);
            persister.update(project);
            DataLifecycleTracker.getInstance().objectUpdated(Project.class, model, false);
            DataLifecycleTracker.getInstance().allObjectsChanged(Task.class);
        }
        catch (UnableToReadException exc) {
            throw new UnableToUpdateProjectException(exc);
        }
        catch (UnableToUpdateException exc) {
            throw new UnableToUpdateProjectException(exc);
        }
    }

    /**
     * Starts only from tasks in the project's own task list that have no predecessors; every task
     * that has predecessors is reached through rescheduleTask's recursion into dependents, once
     * for each path from such a root.
     */
    private void rescheduleProjectPersistent(ProjectPersistent project) {
        ArrayList<TaskPersistent> tasksWithNoPredecessors = new ArrayList<>();
        for (TaskPersistent task : project.getTasks()) {
            if (task.getPrecendentTasks().size() == 0) {
                tasksWithNoPredecessors.add(task);
            }
        }

        for (TaskPersistent task : tasksWithNoPredecessors) {
            rescheduleTask(task);
        }
    }

    /**
     * Sets the start before the end because getEarliestEndDate counts forward from the task's
     * stored start date; then the sub-project start may be moved back, and dependents are
     * recomputed last so that each one reads this task's new end date in getEarliestStartDate.
     */
    private void rescheduleTask(TaskPersistent task) {
        Date earliestStartDate = getEarliestStartDate(task);
        task.setStartDate(earliestStartDate);

        Date earliestEndDate = getEarliestEndDate(task);
        task.setEndDate(earliestEndDate);

        SubProjectPersistent subProjectPersistent = task.getSubProject();
        if (subProjectPersistent != null) {
            // The sub-project start moves to this task's start when it is unset or lies after this
            // task's end, for example a sub-project starting on day 10 and a task running from day
            // 2 to day 5 makes the sub-project start on day 2; a sub-project start that falls
            // between the task's start and end is kept.
            if (subProjectPersistent.getStartDate() == null || subProjectPersistent.getStartDate().after(earliestEndDate)) {
                subProjectPersistent.setStartDate(earliestStartDate);
            }
        }

        // There is no visited set, so the recursion ends only on an acyclic dependency graph;
        // addPrecedentTasks and addDependentTasks never add a link that would close a cycle.
        List<TaskPersistent> dependentTasks = task.getDependentTasks();
        for (TaskPersistent dependentTask : dependentTasks) {
            rescheduleTask(dependentTask);
        }
    }

    /**
     * Creates a task under the project and, when one is given, under a sub-project, assigns its
     * identifiers, schedules it and saves the whole project before sending the task-created and
     * project-updated events.
     */
    public Task createTask(Task model, Task parentTask, SubProject subProjectModel, Project projectModel) throws UnableToCreateTaskException {
        if (model == null) {
            throw new IllegalArgumentException("ProjectTaskManagementServiceImpl.createTask: model: cannot create a task from a null model.");
        }
        if (model.getPk() != null) {
            throw new IllegalArgumentException("ProjectTaskManagementServiceImpl.createTask: model: cannot create a task which has a primary key already assigned.");
        }

        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();

            TaskPersistent parentPersistentTask = null;
            if (parentTask != null) {
                parentPersistentTask = persister.read(parentTask.getPk());
            }

            // The project is read by key and every later lookup, such as the sub-project, goes
            // through this loaded project object.
            ProjectPersistent project = persister.read(projectModel.getPk());

            // A null sub-project model leaves the task directly under the project; otherwise the
            // sub-project is looked up by key in the loaded project.
            SubProjectPersistent subProjectPersistent = subProjectModel == null ? null : project.getSubProject(subProjectModel.getPk());

            TaskPersistent task = new TaskPersistent();
            task.applyFromDTO(model);
            // A task carries two identifiers: a random key used by most lookups and a project-wide
            // serial id from allocateTaskSerial, used by readTask, readXtendedTask(project, id)
            // and getEarliestEndDate's getTaskById.
            task.setPk(UUID.randomUUID().toString());
            task.setId(project.allocateTaskSerial());
            task.setSubProject(subProjectPersistent);
            // Both links are made before rescheduleTask, which reaches the project calendar and
            // start date through getParentProject and the sub-project start through getSubProject.
            project.addTask(task);
            if (subProjectPersistent != null) {
                subProjectPersistent.addTask(task);
            }
            // A brand-new task has neither predecessors nor dependents, so rescheduling here only
            // sets its own dates and possibly pulls its sub-project's start back.
            rescheduleTask(task);
            persister.update(project);

            Task createdTask = new Task();
            task.applyToDTO(createdTask);
            DataLifecycleTracker.getInstance().objectCreated(Task.class, createdTask, false);
            DataLifecycleTracker.getInstance().objectUpdated(Project.class, projectModel, false);
            return createdTask;
        }
        catch (UnableToUpdateException exc) {
            throw new UnableToCreateTaskException("A technical error made it impossible to create the task: a persistence exception occured.", exc);
        }
        catch (UnableToReadException exc) {
            throw new UnableToCreateTaskException("A technical error made it impossible to create the task: a persistence exception occured.", exc);
        }
    }

    /**
     * Works on the model's planning data, so unsaved changes to the task model are taken into
     * account; the project argument is not consulted.
     */
    public double computeMinimumTaskDuration(Project project, Task task) {
        PlaningData planingData = task.getPlaningData();
        return computeDuration(planingData);
    }

    /**
     * Converts the stored planning data to a model and returns its estimated duration as it is,
     * with no division by the workforce count, unlike computeDuration.
     */
    private double computeMinimumTaskDurationFromPersistence(TaskPersistent task) {
        PlaningDataPersistent planingData = task.getPlaningData();
        PlaningData planingDataModel = new PlaningData();
        planingData.applyToDTO(planingDataModel);
        return planingDataModel.getEstimatedDuration();
    }

    /**
     * requiresRescheduling calls this for both the unchanged and the modified task, so only the
     * comparison between the two results decides its answer.
     */
    private double computeDuration(PlaningData planingData) {
        double estimatedEffort = planingData.getEstimatedDuration();
        int workers = planingData.getWorkForce();
        double rawDuration = estimatedEffort / workers;
        return rawDuration + ((estimatedEffort % workers) == 0 ? 0 : 1);
    }

    /**
     * Returns true only when the new duration is strictly longer; equal or shorter durations never
     * call for rescheduling. The new estimated duration and workforce are set on a copy made with
     * the Task copy constructor.
     */
    public boolean requiresRescheduling(Project project, Task task, double newEstimatedDuration, int newWorkforce) {
        Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();

        Task clonedTask = new Task(task);
        clonedTask.getPlaningData().setEstimatedDuration(newEstimatedDuration);
        clonedTask.getPlaningData().setWorkForce(newWorkforce);
        double oldDuration = computeMinimumTaskDuration(project, task);
        double newDuration = computeMinimumTaskDuration(project, clonedTask);

        return newDuration > oldDuration;
    }

    /**
     * Rereads the task by key so the caller gets current persisted values; a failed read surfaces
     * as an unchecked IllegalStateException.
     */
    public Task refreshTask(Project project, Task task) {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            TaskPersistent taskPersistent = persister.read(task.getPk());
            return persistentTaskToDTO(taskPersistent);
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
    }

    @Override
    public Task updateTask(Project project, Task task, SubProject subProject) throws UnableToUpdateTaskException {
        // A null task or a task without a key is a programming error reported with
        // IllegalArgumentException, before the persister is used.
        if (task == null) {
            throw new IllegalArgumentException("ProjectTaskManagementServiceImpl.updateTask: model: cannot update a task from a null model.");
        }
        if (task.getPk() == null) {
            throw new IllegalArgumentException("ProjectTaskManagementServiceImpl.updateTask: model: cannot update a task which has a primary key already assigned.");
        }

        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();

            ProjectPersistent projectPersistent = persister.read(project.getPk());
            TaskPersistent taskPersistent = projectPersistent.getTask(task.getPk());
            Date endDate = task.getEndDate();
            // Computed from the stored task before the model is applied, so it reflects the
            // persisted start, workforce and planning data; a model end date before it is raised
            // to it, for example day 10 becomes day 12 when the earliest is day 12, while day 14
            // is kept.
            Date earliestEndDate = getEarliestEndDate(projectPersistent, task);
            if (earliestEndDate.after(endDate)) {
                task.setEndDate(earliestEndDate);
            }
            // Everything that follows, the sub-project move and rescheduling, works on the task
            // after the model's values have been applied.
            taskPersistent.applyFromDTO(task);
            SubProjectPersistent subProjectPersistent = taskPersistent.getSubProject();
            if (subProject != null) {
                // The task is moved only when the target sub-project differs by key: it is added
                // to the new sub-project first and then removed from the old one, if it had one; a
                // task already in the target is left where it is.
                if (subProjectPersistent == null || !subProjectPersistent.getPk().equals(subProject.getPk())) {
                    SubProjectPersistent newSubProjectPersistent = projectPersistent.getSubProject(subProject.getPk());
                    taskPersistent.setSubProject(newSubProjectPersistent);
                    newSubProjectPersistent.addTask(taskPersistent);
                    if (subProjectPersistent != null) {
                        subProjectPersistent.removeTask(taskPersistent);
                    }
                }
            }
            else {
                // A null sub-project means the task leaves any sub-project it belonged to and
                // stays directly under the project.
                if (subProjectPersistent != null) {
                    subProjectPersistent.removeTask(taskPersistent);
                }
                taskPersistent.setSubProject(null);
            }
            // Runs after the sub-project change because a floating task without predecessors
            // starts at its sub-project's start date; it recomputes the end date again from the
            // applied values.
            rescheduleTask(taskPersistent);
            persister.update(projectPersistent);

            Task updatedTask = new Task();
            taskPersistent.applyToDTO(updatedTask);
            DataLifecycleTracker.getInstance().objectUpdated(Task.class, updatedTask, false);
            // The project event carries a model rebuilt from the saved project, so listeners get
            // its state after the change.
            DataLifecycleTracker.getInstance().objectUpdated(Project.class, persistentProjectToDTO(projectPersistent), false);
            return updatedTask;
        }
        catch (UnableToReadException exc) {
            throw new UnableToUpdateTaskException("A tachnical error made it impossible to update the task:  a persistence exception occured.", exc);
        }
        catch (UnableToUpdateException exc) {
            throw new UnableToUpdateTaskException("A tachnical error made it impossible to update the task:  a persistence exception occured.", exc);
        }
    }

    /**
     * A task that is not floating keeps its stored start. For a floating task each predecessor
     * gives a candidate: its end date moved by its post-completion delay through countDays, then
     * passed to countWorkingDays with a count of 1; the latest candidate wins. Example:
     * predecessors ending on day 3 with delay 0 and on day 5 with delay 2 give candidates derived
     * from day 3 and day 7, and the later one is kept.
     */
    private Date getEarliestStartDate(TaskPersistent taskPersistent) {
        if (!taskPersistent.isFloatingDate()) {
            return taskPersistent.getStartDate();
        }

        List<TaskPersistent> precedents = taskPersistent.getPrecendentTasks();
        Date earliestStartDate = null;
        ProjectPersistent projectPersistent = taskPersistent.getParentProject();
        SubProjectPersistent subProjectPersistent = taskPersistent.getSubProject();

        CalendarDescriptorPersistent calendarDescriptorPersistent = projectPersistent.getCalendar();
        CalendarDescriptor calendarDescriptor = new CalendarDescriptor();
        calendarDescriptorPersistent.applyToDTO(calendarDescriptor);
        for (TaskPersistent prec : precedents) {
            Date precEndDate = prec.getEndDate();
            int daysSeparated = prec.getPlaningData().getPostCompletionDelay();
            // The delay comes from the predecessor's planning data, so it belongs to the link's
            // upstream task, not to the task being scheduled.
            Date deltaDelta = ReferenceDataServiceImpl.getInstance().countDays(precEndDate, daysSeparated);
            Date startDate = ReferenceDataServiceImpl.getInstance().countWorkingDays(calendarDescriptor, deltaDelta, 1, false);
            if (earliestStartDate == null) {
                earliestStartDate = startDate;
            }
            else {
                if (startDate.after(earliestStartDate)) {
                    earliestStartDate = startDate;
                }
            }
        }
        // With no predecessors the task starts at its sub-project's start date when it is in a
        // sub-project, otherwise at the project's start date.
        if (earliestStartDate == null) {
            earliestStartDate = (subProjectPersistent == null ? projectPersistent.getStartDate() : subProjectPersistent.getStartDate());
        }
        return earliestStartDate;
    }

    /**
     * Finds the stored task by the model's key and delegates, so the result depends on persisted
     * values only.
     */
    private Date getEarliestEndDate(ProjectPersistent persistent, Task task) {
        TaskPersistent taskPersistent = persistent.getTask(task.getPk());
        return getEarliestEndDate(taskPersistent);
    }

    /**
     * Takes a raw end date from one of two computations and then adds the task's days late through
     * countWorkingDays on the project calendar, in both cases.
     */
    private Date getEarliestEndDate(TaskPersistent taskPersistent) {
        ProjectPersistent projectPersistent = taskPersistent.getParentProject();
        CalendarDescriptorPersistent calendarDescriptorPersistent = projectPersistent.getCalendar();
        CalendarDescriptor calendarDescriptor = new CalendarDescriptor();
        calendarDescriptorPersistent.applyToDTO(calendarDescriptor);

        // The workforce is read from the task that has this task's serial id in the parent
        // project, not from the taskPersistent argument.
        TaskPersistent refTask = projectPersistent.getTaskById(taskPersistent.getId());
        Map<HumanResourcePersistent, ParticipationDescriptor> workForce = refTask.getWorkForce();
        Date earliestEndDateRaw;

        // The day-by-day simulation is used only when resources are assigned and the task has a
        // profile; otherwise the estimated duration is rounded to whole days, 2.5 to 3 and 2.4 to
        // 2, and counted as working days from the task's start.
        if (workForce.size() != 0 && taskPersistent.getPlaningData().getProfile() != null) {
            DateAndDuration dateAndDuration = getEarliestEndDate(taskPersistent, workForce);
            earliestEndDateRaw = dateAndDuration.getDate();
        }
        else {
            double minimumDuration = computeMinimumTaskDurationFromPersistence(taskPersistent);
            earliestEndDateRaw = ReferenceDataServiceImpl.getInstance().countWorkingDays(calendarDescriptor, taskPersistent.getStartDate(), (int) Math.round(minimumDuration), true);
        }

        // Days late are applied after either branch, so a late task's end moves by that count on
        // the project calendar.
        int daysLate = taskPersistent.getDaysLate();
        Date rv = ReferenceDataServiceImpl.getInstance().countWorkingDays(calendarDescriptor, earliestEndDateRaw, daysLate, false);
        return rv;
    }

    /**
     * Simulates the work day by day from the task's start: each day every assigned resource
     * contributes performance times its task participation times its own availability that day, or
     * nothing when it is unavailable, until the total reaches the estimated work effort. It also
     * rewrites every descriptor's amount of work and working hours, so each call, including the
     * ones made while building extended task lists, refreshes those figures on the stored
     * descriptors.
     */
    private DateAndDuration getEarliestEndDate(TaskPersistent taskPersistent, Map<HumanResourcePersistent, ParticipationDescriptor> workForce) {
        Date startDate = taskPersistent.getStartDate();
        ProfilePersistent profilePersistent = taskPersistent.getPlaningData().getProfile();
        // A missing profile and a performance of 0 both give 1.0, so work then equals the sum of
        // participations.
        double performance = profilePersistent == null ? 1 : profilePersistent.getPerformance();
        if (performance == 0) {
            performance = 1.0d;
        }
        double workEffort = taskPersistent.getPlaningData().getEstimatedWorkEffort();
        double cumulatedWorkEffort = 0;
        double estimatedDuration = 0;
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        // The totals are cleared before the loop so they hold only this run's figures, not amounts
        // left by an earlier call.
        for (ParticipationDescriptor d : workForce.values()) {
            d.setAmountOfWork(0);
            d.setWorkingnHours(0);
        }
        // With an effort of 0 or less the loop body never runs, so the end date equals the start
        // date and the duration is 0.
        while (cumulatedWorkEffort < workEffort) {
            Map<HumanResourcePersistent, Double> dailyAmountForResource = new HashMap<HumanResourcePersistent, Double>();
            Map<HumanResourcePersistent, Double> dailyWorkHoursForResource = new HashMap<HumanResourcePersistent, Double>();
            double dailyAmount = 0d;
            for (HumanResourcePersistent resource : workForce.keySet()) {
                ParticipationDescriptor descriptor = workForce.get(resource);

                double availableParticipation = 0d;
                // Participation counts only on days the resource is available; its day-specific
                // availability then scales the task participation, for example 0.5 on the task
                // times 0.8 that day gives 0.4.
                if (resource.isAvailable(cal.getTime())) {
                    availableParticipation = descriptor.getAvailability() * resource.getAvailability(cal.getTime());
                }

                double dailyWorkAmount = performance * availableParticipation;
                // Hours are participation times the project's working hours per day, for example
                // 0.4 times 8 gives 3.2 hours.
                double dailyWorkHours = availableParticipation * taskPersistent.getParentProject().getWorkingHoursPerDay();
                dailyAmountForResource.put(resource, dailyWorkAmount);
                dailyWorkHoursForResource.put(resource, dailyWorkHours);
                dailyAmount += dailyWorkAmount;
            }
            // A day that does not overshoot the effort is credited in full; for example with an
            // effort of 5 and two resources each contributing 1.0, the first two days bring the
            // total to 2 and then 4.
            if (cumulatedWorkEffort + dailyAmount <= workEffort) {
                cumulatedWorkEffort += dailyAmount;
                for (HumanResourcePersistent resource : dailyAmountForResource.keySet()) {
                    workForce.get(resource).incAmountOfWork(dailyAmountForResource.get(resource));
                    workForce.get(resource).incWorkingHours(dailyWorkHoursForResource.get(resource));
                }
            }
            else {
                // The day that would overshoot is scaled by the remaining work over the day's
                // work: (5 - 4) / 2 = 0.5, so each resource is credited half its work and hours
                // and the total ends exactly at the effort.
                double availabilityFactor = (workEffort - cumulatedWorkEffort) / dailyAmount;
                for (HumanResourcePersistent resource : dailyAmountForResource.keySet()) {
                    workForce.get(resource).incAmountOfWork(dailyAmountForResource.get(resource) * availabilityFactor);
                    workForce.get(resource).incWorkingHours(dailyWorkHoursForResource.get(resource) * availabilityFactor);
                }
                cumulatedWorkEffort = workEffort;
            }

            // The date moves on only while work remains, so the result is the day the work
            // finishes, not the day after.
            if (cumulatedWorkEffort < workEffort) {
                cal.add(Calendar.DATE, 1);
            }
            // Every simulated day counts, including a final partial day, so the example above
            // gives a duration of 3; skipNotWorkingDays then adjusts cal against the project
            // calendar on every pass, the last one included.
            estimatedDuration++;
            CalendarDescriptorPersistent calendarDescriptorPersistent = taskPersistent.getParentProject().getCalendar();
            CalendarDescriptor calendarDescriptor = new CalendarDescriptor();
            calendarDescriptorPersistent.applyToDTO(calendarDescriptor);
            ReferenceDataServiceImpl.getInstance().skipNotWorkingDays(calendarDescriptor, cal);
        }

        Date earliestEndDiteRaw = cal.getTime();
        // The day count only grows by whole steps, so floor returns it unchanged and the duration
        // returned equals the number of simulated days.
        double ceiling = Math.floor(estimatedDuration);
        return new DateAndDuration(earliestEndDiteRaw, estimatedDuration > ceiling ? ceiling + 1 : ceiling);
    }

    /**
     * Pairs the end date with the number of simulated days; getEarliestEndDate(TaskPersistent)
     * uses the date, and the extended task builders use the duration.
     */
    class DateAndDuration {
        private Date date;
        private double duration;

        DateAndDuration(Date date, double duration) {
            this.date = date;
            this.duration = duration;
        }

        public Date getDate() {
            return date;
        }

        public double getDuration() {
            return duration;
        }
    }

    /**
     * Same argument checks as updateTask, then the task is read by key, detached and its project
     * saved before the removal and project-updated events go out.
     */
    public void deleteTask(Task task) throws UnableToDeleteTaskException {
        if (task == null) {
            throw new IllegalArgumentException("ProjectTaskManagementServiceImpl.deleteTask: model: cannot update a task from a null model.");
        }
        if (task.getPk() == null) {
            throw new IllegalArgumentException("ProjectTaskManagementServiceImpl.deleteTask: model: cannot update a task which has a primary key already assigned.");
        }

        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            TaskPersistent taskPersistent = persister.read(task.getPk());
            // The parent project is read before detach, and it is that project which is then saved
            // and sent in the update event.
            ProjectPersistent projectPersistent = taskPersistent.getParentProject();
            taskPersistent.detach();
            persister.update(projectPersistent);
            DataLifecycleTracker.getInstance().objectRemoved(Task.class, task, false);
            DataLifecycleTracker.getInstance().objectUpdated(Project.class, persistentProjectToDTO(projectPersistent), false);
        }
        catch (UnableToReadException exc) {
            throw new UnableToDeleteTaskException("A technical error made it impossible to delete the task: a persistence exception occured", exc);
        }
        catch (UnableToUpdateException exc) {
            throw new UnableToDeleteTaskException("A technical error made it impossible to delete the task: a persistence exception occured", exc);
        }
    }

    /**
     * Returns every task of the project including nested sub-tasks, in the breadth-first order
     * produced by getAllPersistentTasksForProject.
     */
    public List<Task> getAllTasks(Project project) throws UnableToReadTaskException {
        try {
            return persistentTasksToDTOs(getAllPersistentTasksForProject(project));
        }
        catch (UnableToReadException exc) {
            throw new UnableToReadTaskException(exc);
        }
    }

    /**
     * Looks the task up by its project-wide serial id rather than by key.
     */
    public Task readTask(Project project, int id) throws UnableToReadTaskException {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            ProjectPersistent projectPersistent = persister.read(project.getPk());
            TaskPersistent taskPersistent = projectPersistent.getTaskById(id);
            Task task = new Task();
            taskPersistent.applyToDTO(task);
            return task;
        }
        catch (UnableToReadException exc) {
            throw new UnableToReadTaskException(exc);
        }
    }

    /**
     * Looks the task up by key in the project read from storage and wraps it with its sub-project
     * and manager.
     */
    public XtendedTask readXtendedTask(Project project, String pk) throws UnableToReadTaskException {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            ProjectPersistent projectPersistent = persister.read(project.getPk());
            TaskPersistent taskPersistent = projectPersistent.getTask(pk);
            return persistentTaskToExtended(project, taskPersistent);
        }
        catch (UnableToReadException exc) {
            throw new UnableToReadTaskException(exc);
        }
    }

    /**
     * Same as the key-based variant but looks the task up by serial id.
     */
    public XtendedTask readXtendedTask(Project project, int id) throws UnableToReadTaskException {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            ProjectPersistent projectPersistent = persister.read(project.getPk());
            TaskPersistent taskPersistent = projectPersistent.getTaskById(id);
            return persistentTaskToExtended(project, taskPersistent);
        }
        catch (UnableToReadException exc) {
            throw new UnableToReadTaskException(exc);
        }
    }

    /**
     * Sub-project and manager are null in the result when the task has none; no workforce duration
     * is set here, unlike the extended lists built for getAllExtendedTasks.
     */
    private XtendedTask persistentTaskToExtended(Project projectModel, TaskPersistent taskPersistent) {
        Task task = new Task();
        taskPersistent.applyToDTO(task);
        SubProject subProject = new SubProject();
        if (taskPersistent.getSubProject() != null) {
            taskPersistent.getSubProject().applyToDTO(subProject);
        }
        else {
            subProject = null;
        }
        HumanResource managerModel = new HumanResource();
        if (taskPersistent.getManager() != null) {
            taskPersistent.getManager().applyToDTO(managerModel);
        }
        else {
            managerModel = null;
        }
        XtendedTask xtendedTask = new XtendedTask(task, projectModel, subProject, managerModel);
        return xtendedTask;
    }

    /**
     * Returns only the project's own task list, without sub-tasks, unlike getAllTasks.
     */
    public List<Task> getDirectTasks(Project project) throws UnableToReadTaskException {
        if (project == null) {
            throw new IllegalArgumentException();
        }

        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            ProjectPersistent projectPersistent = persister.read(project.getPk());
            return persistentTasksToDTOs(projectPersistent.getTasks());
        }
        catch (UnableToReadException exc) {
            throw new UnableToReadTaskException(exc);
        }
    }

    /**
     * A failed read returns an empty list, the same answer as for a task without predecessors.
     */
    public List<Task> getPrecedent(Task task) {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            TaskPersistent taskPersistent = persister.read(task.getPk());
            List<TaskPersistent> precendentTasks = taskPersistent.getPrecendentTasks();
            return persistentTasksToDTOs(precendentTasks);
        }
        catch (UnableToReadException exc) {
            return new ArrayList<>();
        }
    }

    /**
     * Mirror of getPrecedent over dependents; a failed read also gives an empty list.
     */
    public List<Task> getDependentTasks(Task task) {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            TaskPersistent taskPersistent = persister.read(task.getPk());
            List<TaskPersistent> dependentTasks = taskPersistent.getDependentTasks();
            return persistentTasksToDTOs(dependentTasks);
        }
        catch (UnableToReadException exc) {
            return new ArrayList<>();
        }
    }

    public Task getParent(Task task) {
        return null;
    }

    /**
     * Returns the direct sub-tasks only; a failed read gives an empty list.
     */
    public List<Task> getSubTasks(Task task) {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            TaskPersistent taskPersistent = persister.read(task.getPk());
            List<TaskPersistent> subTasks = taskPersistent.getSubTasks();
            return persistentTasksToDTOs(subTasks);
        }
        catch (UnableToReadException exc) {
            return new ArrayList<>();
        }
    }

    public void setParentTask(Task newParentTask, Task task) {
        throw new IllegalStateException("shouldn't call - not yet implemented");
    }

    /**
     * Links each given task as a predecessor of refTask unless it is refTask itself, already
     * upstream of it, or downstream of it; refused tasks are added as models to
     * alreadyRelatedTasks so the caller can report them. Example: with links A to B to C and
     * refTask C, adding A or C is refused.
     */
    public void addPrecedentTasks(Project projectModel, Set<Task> toBeDependentTasks, Task refTask, Set<Task> alreadyRelatedTasks) {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            TaskPersistent refTaskPersistent = persister.read(refTask.getPk());
            ProjectPersistent projectPersistent = refTaskPersistent.getParentProject();
            // The refusal set holds refTask, all its transitive predecessors and all its
            // transitive dependents; refusing dependents keeps the graph acyclic, which
            // rescheduleTask's recursion needs to end.
            Set<TaskPersistent> alreadyPrecedentTasks = getAlreadyPrecedents(refTaskPersistent);
            alreadyPrecedentTasks.addAll(getAlreadyDependents(refTaskPersistent));
            for (Task task : toBeDependentTasks) {
                TaskPersistent toBeDependentTaskPersistent = projectPersistent.getTask(task.getPk());
                // Set membership relies on the persistent task objects found through
                // projectPersistent.getTask matching those reached by walking the links.
                if (!alreadyPrecedentTasks.contains(toBeDependentTaskPersistent)) {
                    refTaskPersistent.addPrecendentTask(toBeDependentTaskPersistent);
                }
                else {
                    alreadyRelatedTasks.add(persistentTaskToDTO(toBeDependentTaskPersistent));
                }
            }
            // Only refTask is rescheduled: its start now follows the added predecessors, and its
            // dependents are recomputed through the recursion.
            rescheduleTask(refTaskPersistent);
            persister.update(projectPersistent);
            DataLifecycleTracker.getInstance().objectUpdated(Task.class, persistentTaskToDTO(refTaskPersistent), false);
            DataLifecycleTracker.getInstance().objectUpdated(Project.class, persistentProjectToDTO(projectPersistent), false);
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
        catch (UnableToUpdateException exc) {
            throw new IllegalStateException(exc);
        }
    }

    /**
     * Unlinks each given task from refTask's predecessors and then reschedules refTask and,
     * through recursion, its dependents; the unlinked tasks keep their own dates.
     */
    public void removePrecedentTasks(Project projectModel, Set<Task> toBeUncoupledTasks, Task refTask) {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            TaskPersistent refTaskPersistent = persister.read(refTask.getPk());
            ProjectPersistent projectPersistent = refTaskPersistent.getParentProject();
            for (Task task : toBeUncoupledTasks) {
                // The tasks to unlink are read through the persister by key, while refTask's
                // project is the one saved afterwards.
                refTaskPersistent.removePrecendentTask(persister.read(task.getPk()));
            }
            rescheduleTask(refTaskPersistent);
            persister.update(projectPersistent);
            DataLifecycleTracker.getInstance().objectUpdated(Task.class, persistentTaskToDTO(refTaskPersistent), false);
            DataLifecycleTracker.getInstance().objectUpdated(Project.class, persistentProjectToDTO(projectPersistent), false);
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
        catch (UnableToUpdateException exc) {
            throw new IllegalStateException(exc);
        }
    }

    /**
     * Mirror of addPrecedentTasks: each given task becomes a dependent of refTask unless it is
     * refTask, already upstream or already downstream; refused tasks go to alreadyRelatedTasks.
     */
    public void addDependentTasks(Project projectModel, Set<Task> toBeDependentTasks, Task refTask, Set<Task> alreadyRelatedTasks) {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            TaskPersistent refTaskPersistent = persister.read(refTask.getPk());
            ProjectPersistent projectPersistent = refTaskPersistent.getParentProject();
            Set<TaskPersistent> alreadyPrecedentTasks = getAlreadyPrecedents(refTaskPersistent);
            alreadyPrecedentTasks.addAll(getAlreadyDependents(refTaskPersistent));
            for (Task task : toBeDependentTasks) {
                TaskPersistent toBeDependentTaskPersistent = projectPersistent.getTask(task.getPk());
                if (!alreadyPrecedentTasks.contains(toBeDependentTaskPersistent)) {
                    refTaskPersistent.addDependentTask(toBeDependentTaskPersistent);
                    // Each new dependent is rescheduled at once because its start now waits on
                    // refTask; refTask itself keeps its dates.
                    rescheduleTask(toBeDependentTaskPersistent);
                }
                else
                {
                    alreadyRelatedTasks.add(persistentTaskToDTO(toBeDependentTaskPersistent));
                }
            }
            persister.update(projectPersistent);
            DataLifecycleTracker.getInstance().objectUpdated(Task.class, persistentTaskToDTO(refTaskPersistent), false);
            DataLifecycleTracker.getInstance().objectUpdated(Project.class, persistentProjectToDTO(projectPersistent), false);
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
        catch (UnableToUpdateException exc) {
            throw new IllegalStateException(exc);
        }
    }

    /**
     * Iterative depth-first walk over predecessor links; the start task is included, and a task
     * reachable along two paths is pushed twice but kept once by the set. The walk ends because
     * the add methods keep the graph acyclic.
     */
    private Set<TaskPersistent> getAlreadyPrecedents(TaskPersistent taskPersistent) {
        Set<TaskPersistent> precedents = new HashSet<>();
        Stack<TaskPersistent> toVisit = new Stack<>();
        toVisit.push(taskPersistent);
        while (toVisit.size() > 0) {
            TaskPersistent task = toVisit.pop();
            precedents.add(task);
            List<TaskPersistent> precedentTasks = task.getPrecendentTasks();
            toVisit.addAll(precedentTasks);
        }
        return precedents;
    }

    /**
     * Same walk as getAlreadyPrecedents, following dependent links instead; the start task is also
     * included.
     */
    private Set<TaskPersistent> getAlreadyDependents(TaskPersistent taskPersistent) {
        Set<TaskPersistent> dependents = new HashSet<>();
        Stack<TaskPersistent> toVisit = new Stack<>();
        toVisit.push(taskPersistent);
        while (toVisit.size() > 0) {
            TaskPersistent task = toVisit.pop();
            dependents.add(task);
            List<TaskPersistent> dependentTasks = task.getDependentTasks();
            toVisit.addAll(dependentTasks);
        }
        return dependents;
    }

    /**
     * Unlinks each given dependent from refTask and reschedules it, since its start no longer
     * waits on refTask; refTask itself is not rescheduled.
     */
    public void removeDependentTasks(Project projectModel, Set<Task> toBeUncoupledTasks, Task refTask) {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            TaskPersistent refTaskPersistent = persister.read(refTask.getPk());
            ProjectPersistent projectPersistent = refTaskPersistent.getParentProject();
            for (Task task : toBeUncoupledTasks) {
                TaskPersistent dependentTaskPersistent = projectPersistent.getTask(task.getPk());
                refTaskPersistent.removeDependentTask(dependentTaskPersistent);
                rescheduleTask(dependentTaskPersistent);
            }
            persister.update(projectPersistent);
            DataLifecycleTracker.getInstance().objectUpdated(Task.class, persistentTaskToDTO(refTaskPersistent), false);
            DataLifecycleTracker.getInstance().objectUpdated(Project.class, persistentProjectToDTO(projectPersistent), false);
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
        catch (UnableToUpdateException exc) {
            throw new IllegalStateException(exc);
        }
    }

    public List<Task> getPossiblePrecedentTasks(Task task) {
        return null;
    }

    public List<Task> getPossibleParentTasks(Task task) {
        return null;
    }

    /**
     * A null project gives an empty list; otherwise every task of the project, sub-tasks included,
     * is wrapped with its project, sub-project, manager and, when resources are assigned, the
     * simulated duration.
     */
    public List<XtendedTask> getAllExtendedTasks(Project project) throws UnableToReadTaskException {
        try {
            List<XtendedTask> rv = new ArrayList<>();
            Map<String, ProjectPersistent> allProjectIds = new HashMap<>();
            if (project != null) {
                getAllExtentedTasksForOneProject(project, allProjectIds, rv);
            }
            return rv;
        }
        catch (UnableToReadException exc) {
            throw new UnableToReadTaskException("Unable to read task list - a data persistence error was detected", exc);
        }
    }

    /**
     * Aggregates the extended tasks of one project: cost sums, a duration-weighted completion and
     * the latest end date, starting from the project's start date.
     */
    public Totals getProjectSummary(Project project) throws UnableToReadTaskException {
        if (project == null) {
            throw new IllegalArgumentException("parameter cannot be null");
        }
        final List<XtendedTask> tasks = getAllExtendedTasks(project);
        double estimatedWorkCost = 0d;
        double estimatedMaterialCost = 0d;
        double estimatedExpenses = 0d;
        double estimatedTotalCost = 0d;
        double realWorkCost = 0d;
        double realMaterialCost = 0d;
        double realExpenses = 0d;
        double realTotalCost = 0d;
        double cumulatedCompletionTime = 0d;
        double totalEstimatedCompletionTime = 0d;

        Date projectEndDate = project == null ? null : project.getStartDate();
        for (XtendedTask task : tasks) {
            if (task.getEndDate().after(projectEndDate)) {
                projectEndDate = task.getEndDate();
            }
            if (task.getEndDate().after(projectEndDate)) {
                projectEndDate = task.getEndDate();
            }
            // Completion is weighted by estimated duration: task A at 0.5 with 10 and task B at
            // 1.0 with 30 give (5 + 30) / 40 = 0.875; when every duration is 0 the sum stays 0.
            cumulatedCompletionTime += (task.getCompletion() * task.getEstimatedDuration().getAmount());
            totalEstimatedCompletionTime += task.getEstimatedDuration().getAmount();
            estimatedWorkCost += task.getEstimatedWorkCost();
            estimatedMaterialCost += task.getEstimatedMaterialCost();
            estimatedExpenses += task.getEstimatedExpenses();
            estimatedTotalCost += task.getEstimatedTotalCost();
            realWorkCost += task.getRealWorkCost();
            realMaterialCost += task.getRealMaterialCost();
            realExpenses += task.getRealExpenses();
            realTotalCost += task.getRealTotalCost();
        }
        if (totalEstimatedCompletionTime > 0) {
            cumulatedCompletionTime = cumulatedCompletionTime / totalEstimatedCompletionTime;
        }
        return new Totals(tasks.size(),cumulatedCompletionTime, estimatedWorkCost, estimatedMaterialCost, estimatedExpenses, estimatedTotalCost,
                realWorkCost, realMaterialCost, realExpenses, realTotalCost, projectEndDate);
    }

    /**
     * Builds a new list on every call, metric units first and then imperial ones, grouped by
     * measurement kind; createProject adds them to each new project in this order.
     */
    public List<Unit> getDefaultUnitSet() {
        List<Unit> units = new ArrayList<>();
        units.add(new Unit("Milligram", "mg", Mesurement.WEIGHT, MesurementSystem.METRIC));
        units.add(new Unit("Gram", "g", Mesurement.WEIGHT, MesurementSystem.METRIC));
        units.add(new Unit("Kilogram", "kg", Mesurement.WEIGHT, MesurementSystem.METRIC));
        units.add(new Unit("Tonne", "t", Mesurement.WEIGHT, MesurementSystem.METRIC));

        units.add(new Unit("Cubic millimeter", "mm3", Mesurement.DRY_VOLUME, MesurementSystem.METRIC));
        units.add(new Unit("Cubic centimeter", "cm3", Mesurement.DRY_VOLUME, MesurementSystem.METRIC));
        units.add(new Unit("Cubic meter", "m3", Mesurement.DRY_VOLUME, MesurementSystem.METRIC));

        units.add(new Unit("Milliliter", "ml", Mesurement.WET_VOLUME, MesurementSystem.METRIC));
        units.add(new Unit("Centiliter", "cl", Mesurement.WET_VOLUME, MesurementSystem.METRIC));
        units.add(new Unit("Deciliter", "dl", Mesurement.WET_VOLUME, MesurementSystem.METRIC));
        units.add(new Unit("Liter", "l", Mesurement.WET_VOLUME, MesurementSystem.METRIC));

        units.add(new Unit("Millimeter", "mm", Mesurement.LENGTH, MesurementSystem.METRIC));
        units.add(new Unit("Centimeter", "cm", Mesurement.LENGTH, MesurementSystem.METRIC));
        units.add(new Unit("Meter", "m", Mesurement.LENGTH, MesurementSystem.METRIC));
        units.add(new Unit("Kilometer", "km", Mesurement.LENGTH, MesurementSystem.METRIC));

        units.add(new Unit("Square millimeter", "sqmm", Mesurement.AREA, MesurementSystem.METRIC));
        units.add(new Unit("Square centimeter", "sqcm", Mesurement.AREA, MesurementSystem.METRIC));
        units.add(new Unit("Square meter", "sqm", Mesurement.AREA, MesurementSystem.METRIC));
        units.add(new Unit("Square kilometer", "sqkm", Mesurement.AREA, MesurementSystem.METRIC));
        units.add(new Unit("Hectare", "ha", Mesurement.AREA, MesurementSystem.METRIC));
        units.add(new Unit("Are", "ar", Mesurement.AREA, MesurementSystem.METRIC));

        units.add(new Unit("Hour", "h", Mesurement.TIME, MesurementSystem.METRIC));
        units.add(new Unit("Day", "d", Mesurement.TIME, MesurementSystem.METRIC));

        units.add(new Unit("Piece", "p", Mesurement.QUANTITY, MesurementSystem.METRIC));
        units.add(new Unit("Dozen", "d", Mesurement.QUANTITY, MesurementSystem.METRIC));



        units.add(new Unit("Grain", "gr", Mesurement.WEIGHT, MesurementSystem.IMPERIAL));
        units.add(new Unit("Dram", "dr", Mesurement.WEIGHT, MesurementSystem.IMPERIAL));
        units.add(new Unit("Ounce", "oz", Mesurement.WEIGHT, MesurementSystem.IMPERIAL));
        units.add(new Unit("Pound", "lb", Mesurement.WEIGHT, MesurementSystem.IMPERIAL));
        units.add(new Unit("Stone", "st", Mesurement.WEIGHT, MesurementSystem.IMPERIAL));
        units.add(new Unit("Quarter", "qt", Mesurement.WEIGHT, MesurementSystem.IMPERIAL));
        units.add(new Unit("Hundredweight", "cwt", Mesurement.WEIGHT, MesurementSystem.IMPERIAL));
        units.add(new Unit("Ton", "t", Mesurement.WEIGHT, MesurementSystem.IMPERIAL));

        units.add(new Unit("Fluid Ounce", "fl oz", Mesurement.WET_VOLUME, MesurementSystem.IMPERIAL));
        units.add(new Unit("Gill", "gi", Mesurement.WET_VOLUME, MesurementSystem.IMPERIAL));
        units.add(new Unit("Quart", "qt", Mesurement.WET_VOLUME, MesurementSystem.IMPERIAL));
        units.add(new Unit("Gallon", "gal", Mesurement.WET_VOLUME, MesurementSystem.IMPERIAL));
        units.add(new Unit("Minim", "min", Mesurement.WET_VOLUME, MesurementSystem.IMPERIAL));
        units.add(new Unit("Scrupple", "s ap", Mesurement.WET_VOLUME, MesurementSystem.IMPERIAL));
        units.add(new Unit("Dram", "fl dr", Mesurement.WET_VOLUME, MesurementSystem.IMPERIAL));

        units.add(new Unit("Peck", "pk", Mesurement.DRY_VOLUME, MesurementSystem.IMPERIAL));
        units.add(new Unit("Kenning", "cl", Mesurement.DRY_VOLUME, MesurementSystem.IMPERIAL));
        units.add(new Unit("Bushel", "bu", Mesurement.DRY_VOLUME, MesurementSystem.IMPERIAL));
        units.add(new Unit("Quarter", "qt", Mesurement.DRY_VOLUME, MesurementSystem.IMPERIAL));
        units.add(new Unit("Cord", "cd", Mesurement.DRY_VOLUME, MesurementSystem.IMPERIAL));
        units.add(new Unit("Cubic Yard", "cu yd", Mesurement.DRY_VOLUME, MesurementSystem.IMPERIAL));
        units.add(new Unit("Cubic Foot", "cu ft", Mesurement.DRY_VOLUME, MesurementSystem.IMPERIAL));
        units.add(new Unit("Cubic Inch", "cu in", Mesurement.DRY_VOLUME, MesurementSystem.IMPERIAL));
        units.add(new Unit("Acre Foot", "ac ft", Mesurement.DRY_VOLUME, MesurementSystem.IMPERIAL));
        units.add(new Unit("Board Foot", "bd ft", Mesurement.DRY_VOLUME, MesurementSystem.IMPERIAL));

        units.add(new Unit("Inch", "\"", Mesurement.LENGTH, MesurementSystem.IMPERIAL));
        units.add(new Unit("Foot", "'", Mesurement.LENGTH, MesurementSystem.IMPERIAL));
        units.add(new Unit("Yard", "yd", Mesurement.LENGTH, MesurementSystem.IMPERIAL));
        units.add(new Unit("Rod", "rd", Mesurement.LENGTH, MesurementSystem.IMPERIAL));
        units.add(new Unit("Fathom", "fth", Mesurement.LENGTH, MesurementSystem.IMPERIAL));
        units.add(new Unit("Furlong", "fur", Mesurement.LENGTH, MesurementSystem.IMPERIAL));
        units.add(new Unit("Mile", "mi", Mesurement.LENGTH, MesurementSystem.IMPERIAL));
        units.add(new Unit("Nautical Mile", "nmi", Mesurement.LENGTH, MesurementSystem.IMPERIAL));
        units.add(new Unit("League", "km", Mesurement.LENGTH, MesurementSystem.IMPERIAL));


        units.add(new Unit("Square Inch", "sq in", Mesurement.AREA, MesurementSystem.IMPERIAL));
        units.add(new Unit("Square Foot", "sq ft", Mesurement.AREA, MesurementSystem.IMPERIAL));
        units.add(new Unit("Square Yard", "sq yd", Mesurement.AREA, MesurementSystem.IMPERIAL));
        units.add(new Unit("Square Furlong", "sq fur", Mesurement.AREA, MesurementSystem.IMPERIAL));
        units.add(new Unit("Square Mile", "sq mi", Mesurement.AREA, MesurementSystem.IMPERIAL));
        units.add(new Unit("Rood", "km", Mesurement.AREA, MesurementSystem.IMPERIAL));
        units.add(new Unit("Acre", "ac", Mesurement.AREA, MesurementSystem.IMPERIAL));


        // Every entry is flagged as a default unit after construction.
        for (Unit u : units) {
            u.setDefaultUnit(true);
        }
        return units;
    }

    /**
     * Clears the task's profile on both sides of the link and resets estimated duration, estimated
     * work effort and real work effort to 0 before rescheduling and saving; the task's workforce
     * is kept.
     */
    public void dropProfile(Project projectModel, Task refTask) {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            TaskPersistent taskPersistent = persister.read(refTask.getPk());
            ProfilePersistent oldProfile = taskPersistent.getPlaningData().getProfile();
            if (oldProfile != null) {
                oldProfile.removeTask(taskPersistent);
            }
            PlaningDataPersistent planingDataPersistent = taskPersistent.getPlaningData();
            planingDataPersistent.setProfile(null);
            planingDataPersistent.setEstimatedDuration(0);
            planingDataPersistent.setEstimatedWorkEffort(0);
            planingDataPersistent.setRealWorkEffort(0);
            ProjectPersistent projectPersistent = taskPersistent.getParentProject();
            // With no profile, getEarliestEndDate takes the estimated-duration branch, and that
            // duration is now 0, so the end date is counted from the start with zero working days
            // before days late are added.
            rescheduleTask(taskPersistent);
            persister.update(projectPersistent);
            DataLifecycleTracker.getInstance().objectUpdated(Task.class, refTask, false);
            DataLifecycleTracker.getInstance().objectUpdated(Project.class, persistentProjectToDTO(projectPersistent), false);
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
        catch (UnableToUpdateException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Replaces the task's profile with the project's profile of the same key, resets the same
     * planning figures as dropProfile, then reschedules and saves.
     */
    public void applyProfile(Project projectModel, Task refTask, Profile profile) {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            TaskPersistent taskPersistent = persister.read(refTask.getPk());
            ProjectPersistent projectPersistent = taskPersistent.getParentProject();
            ProfilePersistent newProfilePersistent = projectPersistent.getProfile(profile.getPk());
            ProfilePersistent oldProfile = taskPersistent.getPlaningData().getProfile();
            if (oldProfile != null) {
                oldProfile.removeTask(taskPersistent);
            }
            // When newProfilePersistent is null the task ends up with no profile, as after
            // dropProfile.
            taskPersistent.getPlaningData().setProfile(newProfilePersistent);
            taskPersistent.getPlaningData().setEstimatedDuration(0);
            taskPersistent.getPlaningData().setEstimatedWorkEffort(0);
            taskPersistent.getPlaningData().setRealWorkEffort(0);
            // Only a found profile records the task, keeping the two sides of the link in step.
            if (newProfilePersistent != null) {
                newProfilePersistent.addTask(taskPersistent);
            }
            // With resources assigned and a profile, the simulation runs with a work effort of 0
            // and ends on the start day; without resources the estimated duration of 0 applies.
            rescheduleTask(taskPersistent);
            persister.update(projectPersistent);
            DataLifecycleTracker.getInstance().objectUpdated(Task.class, refTask, false);
            DataLifecycleTracker.getInstance().objectUpdated(Project.class, persistentProjectToDTO(projectPersistent), false);
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
        catch (UnableToUpdateException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates a profile with a fresh key that refers to the project's own unit with the given unit
     * key; a failed read or save becomes IllegalStateException.
     */
    public Profile createProfile(Project projectModel, Profile profile) {
        Persister<ProjectPersistent, TaskPersistent> persister = null;
        ProjectPersistent persistent = null;
        try {
            persister = PersisterFactory.getInstance().getProjectPersister();
            persistent = persister.read(projectModel.getPk());
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
        ProfilePersistent pp = new ProfilePersistent();
        pp.applyFromDTO(profile);
        pp.setPk(UUID.randomUUID().toString());
        // The unit is resolved by key in the loaded project, so the profile points at the
        // project's unit object rather than at the model's unit.
        pp.setUnit(persistent.getUnit(profile.getUnit().getPk()));
        persistent.addProfile(pp);
        try {
            persister.update(persistent);
        }
        catch (UnableToUpdateException e) {
            throw new IllegalStateException();
        }
        // The creation event carries the caller's profile without the new key; the returned
        // profile, rebuilt from the stored one, has it.
        DataLifecycleTracker.getInstance().objectCreated(Profile.class, profile, false);
        return persistentProfileToDTO(pp);
    }

    /**
     * Finds the profile by key with a linear search; an unknown key ends in IllegalStateException
     * after the loop.
     */
    public Profile updateProfile(Project projectModel, Profile profile) {
        Persister<ProjectPersistent, TaskPersistent> persister = null;
        ProjectPersistent persistent = null;
        try {
            persister = PersisterFactory.getInstance().getProjectPersister();
            persistent = persister.read(projectModel.getPk());
        }
        catch (UnableToReadException e) {
            throw new IllegalStateException();
        }
        List<ProfilePersistent> profiles = persistent.getProfiles();
        for (ProfilePersistent pp : profiles) {
            if (pp.getPk().equals(profile.getPk())) {
                // The unit is resolved before applyFromDTO and assigned after it, so the profile
                // ends up pointing at the project's unit object with that key.
                UnitPersistent unit = persistent.getUnit(profile.getUnit().getPk());
                pp.applyFromDTO(profile);
                pp.setUnit(unit);
                try {
                    persister.update(persistent);
                }
                catch (UnableToUpdateException e) {
                    throw new IllegalStateException();
                }
                DataLifecycleTracker.getInstance().objectUpdated(Profile.class, profile, false);
                DataLifecycleTracker.getInstance().objectUpdated(Project.class, projectModel, false);
                return persistentProfileToDTO(pp);
            }
        }
        throw new IllegalStateException();
    }

    /**
     * Removes the profile with the given key and cuts every reference to it before saving; an
     * unknown key ends in IllegalStateException.
     */
    public void deleteProfile(Project projectModel, Profile profile) throws UnableToUpdateProjectException {
        Persister<ProjectPersistent, TaskPersistent> persister = null;
        ProjectPersistent persistent = null;
        try {
            persister = PersisterFactory.getInstance().getProjectPersister();
            persistent = persister.read(projectModel.getPk());
        }
        catch (UnableToReadException e) {
            throw new IllegalStateException();
        }
        List<ProfilePersistent> profiles = persistent.getProfiles();
        for (Iterator<ProfilePersistent> iter = profiles.listIterator(); iter.hasNext(); ) {
            ProfilePersistent pp = iter.next();
            if (pp.getPk().equals(profile.getPk())) {
                iter.remove();
                // Each task that used the profile loses both the profile and its whole workforce,
                // so the simulation is not used for it until a profile and resources are set
                // again.
                for (TaskPersistent task : pp.getTasks()) {
                    task.getPlaningData().setProfile(null);
                    task.getWorkForce().clear();
                }
                // The profile is also removed from every resource's skill list.
                for (HumanResourcePersistent resource : persistent.getHumanResources()) {
                    resource.getSkills().remove(pp);
                }
                try {
                    persister.update(persistent);
                    DataLifecycleTracker.getInstance().objectRemoved(Profile.class, profile, false);
                    DataLifecycleTracker.getInstance().objectUpdated(Project.class, projectModel, false);
                    return;
                }
                catch (UnableToUpdateException e) {
                    throw new IllegalStateException();
                }
            }
        }
        throw new IllegalStateException();
    }

    public List<Profile> getProfiles(Project projectModel) {
        Persister<ProjectPersistent, TaskPersistent> persister = null;
        ProjectPersistent persistent = null;
        try {
            persister = PersisterFactory.getInstance().getProjectPersister();
            persistent = persister.read(projectModel.getPk());
        }
        catch (UnableToReadException e) {
            throw new IllegalStateException();
        }
        return persistentProfilesToDTOs(persistent.getProfiles());
    }

    /**
     * Creates a material with a fresh key that refers to the project's own unit with the given
     * unit key, saves the project, then sends the material-created and project-updated events.
     */
    public Material createMaterial(Project projectModel, Material material) {
        Persister<ProjectPersistent, TaskPersistent> persister = null;
        ProjectPersistent persistent = null;
        try {
            persister = PersisterFactory.getInstance().getProjectPersister();
            persistent = persister.read(projectModel.getPk());
        }
        catch (UnableToReadException e) {
            throw new IllegalStateException();
        }
        UnitPersistent unit = persistent.getUnit(material.getMaterialUnit().getPk());
        MaterialPersistent materialPersistent = new MaterialPersistent();
        materialPersistent.applyFromDTO(material);
        materialPersistent.setMaterialUnit(unit);
        materialPersistent.setPk(UUID.randomUUID().toString());
        persistent.getMaterials().add(materialPersistent);
        try {
            persister.update(persistent);
        }
        catch (UnableToUpdateException e) {
            throw new IllegalStateException();
        }
        // As with profiles, the event carries the caller's model and the returned material carries
        // the new key.
        DataLifecycleTracker.getInstance().objectCreated(Material.class, material, false);
        DataLifecycleTracker.getInstance().objectUpdated(Project.class, projectModel, false);
        return persistentMaterialToDTO(materialPersistent);
    }

    /**
     * readMaterialPersistent throws IllegalStateException for an unknown key before anything is
     * changed.
     */
    public Material updateMaterial(Project projectModel, Material material) {
        Persister<ProjectPersistent, TaskPersistent> persister = null;
        ProjectPersistent persistent = null;
        try {
            persister = PersisterFactory.getInstance().getProjectPersister();
            persistent = persister.read(projectModel.getPk());
        }
        catch (UnableToReadException e) {
            throw new IllegalStateException();
        }
        UnitPersistent unit = persistent.getUnit(material.getMaterialUnit().getPk());
        MaterialPersistent materialPersistent = readMaterialPersistent(persistent, material);
        materialPersistent.setMaterialUnit(unit);
        materialPersistent.applyFromDTO(material);
        try {
            persister.update(persistent);
        }
        catch (UnableToUpdateException e) {
            throw new IllegalStateException();
        }
        DataLifecycleTracker.getInstance().objectUpdated(Material.class, material, false);
        DataLifecycleTracker.getInstance().objectUpdated(Project.class, projectModel, false);
        return persistentMaterialToDTO(materialPersistent);
    }

    /**
     * Removes the material with the given key, saves the project, then removes every use of it
     * from the project's tasks and their sub-tasks, one Task event per removed use; an unknown key
     * ends in IllegalStateException.
     */
    public void deleteMaterial(Project projectModel, Material material) {
        Persister<ProjectPersistent, TaskPersistent> persister = null;
        ProjectPersistent persistent = null;
        try {
            persister = PersisterFactory.getInstance().getProjectPersister();
            persistent = persister.read(projectModel.getPk());
        }
        catch (UnableToReadException e) {
            throw new IllegalStateException();
        }
        List<MaterialPersistent> materials = persistent.getMaterials();
        for (Iterator<MaterialPersistent> iter = materials.listIterator(); iter.hasNext(); ) {
            MaterialPersistent mp = iter.next();
            if (mp.getPk().equals(material.getPk())) {
                iter.remove();
                try {
                    persister.update(persistent);
                }
                catch (UnableToUpdateException e) {
                    throw new IllegalStateException();
                }
                // The work list is a copy, so sub-tasks can be appended and tasks taken off
                // without touching the project's own list; tasks are visited breadth-first.
                List<TaskPersistent> tasks = new ArrayList<>(persistent.getTasks());
                while (tasks.size() > 0) {
                    TaskPersistent taskPersistent = tasks.remove(0);
                    List<MaterialUsagePersistent> usage = taskPersistent.getPlaningData().getMaterials();
                    for (Iterator<MaterialUsagePersistent> usageIter = usage.listIterator(); usageIter.hasNext(); ) {
                        // Usages are matched by the material's key and removed through the
                        // iterator while it walks the list.
                        if (usageIter.next().getMaterial().getPk().equals(material.getPk())) {
                            usageIter.remove();
                            Task task = new Task();
                            taskPersistent.applyToDTO(task);
                            DataLifecycleTracker.getInstance().objectUpdated(Task.class, task, false);
                        }
                    }
                    tasks.addAll(taskPersistent.getSubTasks());
                }
                DataLifecycleTracker.getInstance().objectRemoved(Material.class, material, false);
                DataLifecycleTracker.getInstance().objectUpdated(Project.class, projectModel, false);
                return;
            }
        }
        throw new IllegalStateException();
    }

    /**
     * For each given task, sets or increases the estimated or used quantity of one material; a
     * task without a usage of it gets a new one.
     */
    public void setMaterialUsage(Project projectModel, Set<Task> task, Material material, int amount, boolean add, boolean real) {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = null;
            ProjectPersistent persistent = null;

            persister = PersisterFactory.getInstance().getProjectPersister();
            persistent = persister.read(projectModel.getPk());
            MaterialPersistent materialPersistent = readMaterialPersistent(persistent, material);
            for (Task t : task) {
                TaskPersistent taskPersistent = persister.read(t.getPk());
                List<MaterialUsagePersistent> usages = taskPersistent.getPlaningData().getMaterials();
                boolean isCreation = false;
                MaterialUsagePersistent holder = null;
                // The first usage whose material has the given key is used; later ones with the
                // same key are left alone.
                for (MaterialUsagePersistent usage : usages) {
                    if (usage.getMaterial().getPk().equals(material.getPk())) {
                        holder = usage;
                        break;
                    }
                }
                // A missing usage is created with an estimated quantity of 0 and added to the task
                // only after its quantities are set.
                if (holder == null) {
                    holder = new MaterialUsagePersistent();
                    holder.setEstimatedQuantity(0);
                    isCreation = true;
                }
                // A new random key is assigned on every call, to found usages as well as new ones.
                holder.setPk(UUID.randomUUID().toString());
                holder.setMaterial(materialPersistent);
                // With add the amount is accumulated, so estimated 4 plus 3 gives 7; without add
                // it replaces the value, giving 3; real selects the used quantity, otherwise the
                // estimated one.
                if (real) {
                    holder.setUsedQuantity(add ? holder.getUsedQuantity() + amount : amount);
                }
                else {
                    holder.setEstimatedQuantity(add ? holder.getEstimatedQuantity() + amount : amount);
                }
                if (isCreation) {
                    taskPersistent.getPlaningData().getMaterials().add(holder);
                }
                Task task1 = persistentTaskToDTO(taskPersistent);
                DataLifecycleTracker.getInstance().objectUpdated(Task.class, task1, false);
            }
            // Events go out before the save; a failed save then becomes IllegalStateException
            // after listeners were told of the change.
            DataLifecycleTracker.getInstance().objectUpdated(Project.class, projectModel, false);
            persister.update(persistent);
        }
        catch (UnableToReadException e1) {
            throw new IllegalStateException();
        }
        catch (UnableToUpdateException e2) {
            throw new IllegalStateException();
        }
    }

    /**
     * Matches usages by material name, not key, and updates every usage with that name; a negative
     * estimated or real value leaves that field as it is, so (5, -1) sets the estimated quantity
     * to 5 and keeps the used one.
     */
    @Override
    public void setMaterialUsage(Project projectModel, Task task, String common, int estimated, int real) {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = null;
            ProjectPersistent persistent = null;

            persister = PersisterFactory.getInstance().getProjectPersister();
            persistent = persister.read(projectModel.getPk());
            TaskPersistent taskPersistent = persister.read(task.getPk());
            List<MaterialUsagePersistent> usages = taskPersistent.getPlaningData().getMaterials();
            for (MaterialUsagePersistent holder : usages) {
                if (holder.getMaterial().getName().equals(common)) {
                    if (estimated >= 0) {
                        holder.setEstimatedQuantity(estimated);
                    }
                    if (real >= 0) {
                        holder.setUsedQuantity(real);
                    }
                }
            }
            Task task1 = new Task();
            taskPersistent.applyToDTO(task1);
            DataLifecycleTracker.getInstance().objectUpdated(Task.class, task1, false);
            DataLifecycleTracker.getInstance().objectUpdated(Project.class, persistentProjectToDTO(persistent), false);
        }
        catch (UnableToReadException e1) {
            throw new IllegalStateException();
        }
    }

    /**
     * Removes every usage of the material, matched by key, from each given task, sends one Task
     * event per task and then saves the project.
     */
    public void dropMaterial(Project projectModel, Set<Task> task, Material material) {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = null;
            ProjectPersistent persistent = null;
            persister = PersisterFactory.getInstance().getProjectPersister();
            persistent = persister.read(projectModel.getPk());
            for (Task t : task) {
                TaskPersistent taskPersistent = persister.read(t.getPk());
                List<MaterialUsagePersistent> usages = taskPersistent.getPlaningData().getMaterials();
                // A raw Iterator with a cast walks the usage list so removal can happen during the
                // walk.
                for (Iterator iter = usages.listIterator(); iter.hasNext(); ) {
                    MaterialUsagePersistent usage = (MaterialUsagePersistent) iter.next();
                    if (usage.getMaterial().getPk().equals(material.getPk())) {
                        iter.remove();
                    }
                }
                Task task1 = persistentTaskToDTO(taskPersistent);
                DataLifecycleTracker.getInstance().objectUpdated(Task.class, task1, false);
            }
            DataLifecycleTracker.getInstance().objectUpdated(Project.class, projectModel, false);
            persister.update(persistent);
        }
        catch (UnableToReadException e1) {
            throw new IllegalStateException();
        }
        catch (UnableToUpdateException e2) {
            throw new IllegalStateException();
        }
    }

    /**
     * Clears all material usages of one task and saves the task's own parent project, not the
     * project read from projectModel.
     */
    public void dropAllMaterials(Project projectModel, Task task) {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = null;
            ProjectPersistent persistent = null;

            persister = PersisterFactory.getInstance().getProjectPersister();
            persistent = persister.read(projectModel.getPk());
            TaskPersistent taskPersistent = persister.read(task.getPk());
            ProjectPersistent p = taskPersistent.getParentProject();
            taskPersistent.getPlaningData().getMaterials().clear();
            Task updatedTask = persistentTaskToDTO(taskPersistent);
            DataLifecycleTracker.getInstance().objectUpdated(Task.class, updatedTask, false);
            DataLifecycleTracker.getInstance().objectUpdated(Project.class, projectModel, false);
            persister.update(p);
        }
        catch (UnableToReadException e1) {
            throw new IllegalStateException();
        }
        catch (UnableToUpdateException e2) {
            throw new IllegalStateException();
        }
    }

    /**
     * Returns a model built from the project's stored calendar; changes are made through
     * setNonWorkingDays and the holiday methods.
     */
    public CalendarDescriptor getCalendarDescriptor(Project projectModel) {
        Persister<ProjectPersistent, TaskPersistent> persister = null;
        ProjectPersistent persistent = null;
        try {
            persister = PersisterFactory.getInstance().getProjectPersister();
            persistent = persister.read(projectModel.getPk());
        }
        catch (UnableToReadException e1) {
            throw new IllegalStateException();
        }
        CalendarDescriptorPersistent calendarDescriptorPersistent = persistent.getCalendar();
        CalendarDescriptor calendarDescriptor = new CalendarDescriptor();
        calendarDescriptorPersistent.applyToDTO(calendarDescriptor);
        return calendarDescriptor;
    }

    /**
     * Stores the array of free week days as given; nothing is rescheduled here, so task dates
     * computed with the old calendar stay until a later reschedule.
     */
    public void setNonWorkingDays(Project projectModel, boolean[] freeWeekDays) {
        Persister<ProjectPersistent, TaskPersistent> persister = null;
        ProjectPersistent persistent = null;
        try {
            persister = PersisterFactory.getInstance().getProjectPersister();
            persistent = persister.read(projectModel.getPk());
        }
        catch (UnableToReadException e1) {
            throw new IllegalStateException();
        }
        persistent.getCalendar().setFreeWeekDays(freeWeekDays);
        try {
            persister.update(persistent);
        }
        catch (UnableToUpdateException e1) {
            throw new IllegalStateException(e1);
        }
    }

    /**
     * Adds the holiday and sorts the list by date, so the stored holidays stay in ascending date
     * order; keys are not checked for duplicates.
     */
    public void registerHoliday(Project projectModel, HolidayDescriptor holidayDescriptor) throws UnableToUpdateProjectException {
        Persister<ProjectPersistent, TaskPersistent> persister = null;
        ProjectPersistent persistent = null;
        try {
            persister = PersisterFactory.getInstance().getProjectPersister();
            persistent = persister.read(projectModel.getPk());
        }
        catch (UnableToReadException e1) {
            throw new IllegalStateException();
        }
        List<HolidayDescriptor> holidays = persistent.getCalendar().getHolydays();
        holidays.add(holidayDescriptor);
        // Collections.sort is stable, so holidays on the same date keep their insertion order.
        Collections.sort(holidays, new HolidayDescriptorComparator());
        try {
            persister.update(persistent);
        }
        catch (UnableToUpdateException e1) {
            throw new IllegalStateException(e1);
        }
    }

    /**
     * Removes every holiday with the model's key and appends the model, then re-sorts; an unknown
     * key simply adds the holiday.
     */
    public void updateHoliday(Project projectModel, HolidayDescriptor holidayDescriptor) throws UnableToUpdateProjectException {
        Persister<ProjectPersistent, TaskPersistent> persister = null;
        ProjectPersistent persistent = null;
        try {
            persister = PersisterFactory.getInstance().getProjectPersister();
            persistent = persister.read(projectModel.getPk());
        }
        catch (UnableToReadException e1) {
            throw new IllegalStateException();
        }
        List<HolidayDescriptor> holidays = persistent.getCalendar().getHolydays();
        for (Iterator<HolidayDescriptor> iter = holidays.listIterator(); iter.hasNext(); ) {
            HolidayDescriptor d = iter.next();
            if (d.getPk().equals(holidayDescriptor.getPk())) {
                iter.remove();
            }
        }
        holidays.add(holidayDescriptor);
        Collections.sort(holidays, new HolidayDescriptorComparator());
        try {
            persister.update(persistent);
        }
        catch (UnableToUpdateException e1) {
            throw new IllegalStateException(e1);
        }
    }

    /**
     * Removes every holiday with the model's key and saves; an unknown key changes nothing but
     * still saves.
     */
    public void removeHoliday(Project projectModel, HolidayDescriptor holidayDescriptor) {
        Persister<ProjectPersistent, TaskPersistent> persister = null;
        ProjectPersistent persistent = null;
        try {
            persister = PersisterFactory.getInstance().getProjectPersister();
            persistent = persister.read(projectModel.getPk());
        }
        catch (UnableToReadException e1) {
            throw new IllegalStateException();
        }
        List<HolidayDescriptor> holidays = persistent.getCalendar().getHolydays();
        for (Iterator<HolidayDescriptor> iter = holidays.listIterator(); iter.hasNext(); ) {
            HolidayDescriptor d = iter.next();
            if (d.getPk().equals(holidayDescriptor.getPk())) {
                iter.remove();
            }
        }
        try {
            persister.update(persistent);
        }
        catch (UnableToUpdateException e1) {
            throw new IllegalStateException(e1);
        }
    }

    /**
     * Converts the project's materials to models, each carrying its unit model.
     */
    public List<Material> getMaterials(Project projectModel) {
        Persister<ProjectPersistent, TaskPersistent> persister = null;
        ProjectPersistent persistent = null;
        try {
            persister = PersisterFactory.getInstance().getProjectPersister();
            persistent = persister.read(projectModel.getPk());
        }
        catch (UnableToReadException e) {
            throw new IllegalStateException();
        }
        return persistentMaterialsToDTOs(persistent.getMaterials());
    }

    /**
     * The resource gets its key before the project is read; the events go out only after a
     * successful save and carry a model rebuilt from the stored resource.
     */
    public HumanResource createHumanResource(Project project, HumanResource humanResource) {
        HumanResourcePersistent humanResourcePersistent = new HumanResourcePersistent();
        humanResourcePersistent.applyFromDTO(humanResource);
        humanResourcePersistent.setPk(UUID.randomUUID().toString());
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            ProjectPersistent projectPersistent = persister.read(project.getPk());
            projectPersistent.addHumanResource(humanResourcePersistent);
            persister.update(projectPersistent);
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
        catch (UnableToUpdateException exc) {
            throw new IllegalStateException(exc);
        }

        HumanResource createdResource = new HumanResource();
        humanResourcePersistent.applyToDTO(createdResource);
        DataLifecycleTracker.getInstance().objectCreated(HumanResource.class, createdResource, false);
        DataLifecycleTracker.getInstance().objectUpdated(Project.class, project, false);
        return createdResource;
    }

    public HumanResource readHumanResource(Project projectModel, String pk) {
        Persister<ProjectPersistent, TaskPersistent> persister = null;
        ProjectPersistent persistent = null;
        try {
            persister = PersisterFactory.getInstance().getProjectPersister();
            persistent = persister.read(projectModel.getPk());
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
        HumanResourcePersistent humanResourcePersistent = persistent.getHumanResource(pk);
        HumanResource humanResource = new HumanResource();
        humanResourcePersistent.applyToDTO(humanResource);
        return humanResource;
    }

    /**
     * Updates the resource with the model's key; a missing resource is reported with
     * NullPointerException carrying that key, not with IllegalStateException.
     */
    public HumanResource updateHumanResource(Project projectModel, HumanResource humanResource) {
        Persister<ProjectPersistent, TaskPersistent> persister = null;
        ProjectPersistent persistent = null;
        try {
            persister = PersisterFactory.getInstance().getProjectPersister();
            persistent = persister.read(projectModel.getPk());
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
        HumanResourcePersistent humanResourcePersistent = persistent.getHumanResource(humanResource.getPk());
        if (humanResourcePersistent == null) {
            throw new NullPointerException("unable to find human resource with id " + humanResource.getPk());
        }
        humanResourcePersistent.applyFromDTO(humanResource);
        try {
            persister.update(persistent);
        }
        catch (UnableToUpdateException exc) {
            throw new IllegalStateException(exc);
        }
        HumanResource updatedResource = new HumanResource();
        humanResourcePersistent.applyToDTO(updatedResource);
        DataLifecycleTracker.getInstance().objectUpdated(HumanResource.class, updatedResource, false);
        DataLifecycleTracker.getInstance().objectUpdated(Project.class, projectModel, false);
        return updatedResource;
    }

    /**
     * Removal by key is left to the project; the events follow a successful save.
     */
    public void deleteHumanResource(Project projectModel, HumanResource resource) {
        Persister<ProjectPersistent, TaskPersistent> persister = null;
        ProjectPersistent persistent = null;
        try {
            persister = PersisterFactory.getInstance().getProjectPersister();
            persistent = persister.read(projectModel.getPk());
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
        persistent.removeHumanResource(resource.getPk());
        try {
            persister.update(persistent);
            DataLifecycleTracker.getInstance().objectRemoved(HumanResource.class, resource, false);
            DataLifecycleTracker.getInstance().objectUpdated(Project.class, projectModel, false);
        }
        catch (UnableToUpdateException exc) {
            throw new IllegalStateException(exc);
        }
    }

    /**
     * Converts every human resource of the project to a model.
     */
    public List<HumanResource> findHumanResources(Project projectModel) {
        Persister<ProjectPersistent, TaskPersistent> persister = null;
        ProjectPersistent persistent = null;
        try {
            persister = PersisterFactory.getInstance().getProjectPersister();
            persistent = persister.read(projectModel.getPk());
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
        return persistentHumanResourcesToDTO(persistent.getHumanResources());
    }

    /**
     * Sets the task's manager to the project's resource with the model's key; a null resource
     * clears the manager. No event is sent.
     */
    public void setTaskManager(Project projectModel, Task task, HumanResource humanResource) {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            ProjectPersistent persistent = persister.read(projectModel.getPk());
            TaskPersistent taskPersistent = persistent.getTask(task.getPk());
            HumanResourcePersistent project = humanResource == null ? null : persistent.getHumanResource(humanResource.getPk());
            taskPersistent.setManager(project);
            persister.update(persistent);
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
        catch (UnableToUpdateException exc) {
            throw new IllegalStateException(exc);
        }
    }

    /**
     * Assigns a resource to a task with the given participation descriptor and records the new
     * assignment count in the planning data.
     */
    public void assignHumanResourceToTask(Project projectModel, Task task, HumanResource humanResource, ParticipationDescriptor descriptor) {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            ProjectPersistent persistent = persister.read(projectModel.getPk());
            TaskPersistent taskPersistent = persistent.getTask(task.getPk());
            HumanResourcePersistent humanResourcePersistent = persistent.getHumanResource(humanResource.getPk());
            Map<HumanResourcePersistent, ParticipationDescriptor> workForce = taskPersistent.getWorkForce();
            // put replaces an existing assignment for the same resource, so assigning twice keeps
            // one entry with the last descriptor.
            workForce.put(humanResourcePersistent, descriptor);
            // The assignment count is stored negated: three assigned resources give -3;
            // removeHumanResourceFromTask keeps the same convention.
            taskPersistent.getPlaningData().setWorkForce(-workForce.size());
            persister.update(persistent);
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
        catch (UnableToUpdateException exc) {
            throw new IllegalStateException(exc);
        }
    }

    /**
     * Checks each day from the task's start to its end for a workload above 1.2, for example 0.8
     * plus 0.5 gives 1.3 and returns true.
     */
    public boolean checkOvertime(Project project, Task task, HumanResource humanResource) {
        Date startDate = task.getStartDate().getDate();
        Date endDate = task.getEndDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        // The loop stops when the current day is the end day by isSameDay, so the end day itself
        // is checked after the loop.
        while (!ReferenceDataServiceImpl.getInstance().isSameDay(endDate, calendar.getTime())) {
            double load = getWorkLoad(project, humanResource, calendar.getTime());
            if (load > 1.2d) {
                return true;
            }
            calendar.add(Calendar.DATE, 1);
        }
        double load = getWorkLoad(project, humanResource, calendar.getTime());
        if (load > 1.2d) {
            return true;
        }
        return false;
    }

    /**
     * Adds the profile to the resource's skills only if it is not already there, so repeated calls
     * keep one entry.
     */
    public void addSkillToHumanResource(Project projectModel, HumanResource humanResource, Profile profile) {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            ProjectPersistent persistent = persister.read(projectModel.getPk());
            HumanResourcePersistent humanResourcePersistent = persistent.getHumanResource(humanResource.getPk());
            ProfilePersistent profilePersistent = persistent.getProfile(profile.getPk());
            List<ProfilePersistent> skills = humanResourcePersistent.getSkills();
            if (!skills.contains(profilePersistent)) {
                skills.add(profilePersistent);
            }
            persister.update(persistent);
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
        catch (UnableToUpdateException exc) {
            throw new IllegalStateException(exc);
        }
    }

    /**
     * Replaces the resource's skills with the given profiles and drops the resource from tasks
     * whose profile is not among them.
     */
    public void setSkillToHumanResource(Project projectModel, HumanResource humanResource, List<Profile> skills) {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            ProjectPersistent persistent = persister.read(projectModel.getPk());
            HumanResourcePersistent humanResourcePersistent = persistent.getHumanResource(humanResource.getPk());
            // The skill list is cleared first, so an empty skills argument leaves the resource
            // without skills.
            humanResourcePersistent.getSkills().clear();
            Set<String> givenPks = new HashSet<>();
            for (Profile profile : skills) {
                ProfilePersistent profilePersistent = persistent.getProfile(profile.getPk());
                List<ProfilePersistent> humanSkills = humanResourcePersistent.getSkills();
                givenPks.add(profile.getPk());
                if (!humanSkills.contains(profilePersistent)) {
                    humanSkills.add(profilePersistent);
                }
            }
            // Each task with a profile outside the given keys loses this resource from its
            // workforce, which does nothing where it was not assigned; tasks without a profile
            // keep their assignments.
            for (TaskPersistent task : persistent.getTasks()) {
                ProfilePersistent profilePersistent = task.getPlaningData().getProfile();
                if (profilePersistent != null) {
                    if (!givenPks.contains(profilePersistent.getPk())) {
                        task.getWorkForce().remove(humanResourcePersistent);
                    }
                }
            }
            persister.update(persistent);
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
        catch (UnableToUpdateException exc) {
            throw new IllegalStateException(exc);
        }
    }

    /**
     * Removes one skill from the resource and unassigns it from every task that uses that profile.
     */
    public void removeSkillFromHumanResource(Project projectModel, HumanResource humanResource, Profile profile) {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            ProjectPersistent persistent = persister.read(projectModel.getPk());
            HumanResourcePersistent humanResourcePersistent = persistent.getHumanResource(humanResource.getPk());
            ProfilePersistent profilePersistent = persistent.getProfile(profile.getPk());
            humanResourcePersistent.getSkills().remove(profilePersistent);
            for (TaskPersistent task : persistent.getTasks()) {
                ProfilePersistent profilePersistent1 = task.getPlaningData().getProfile();
                if (profilePersistent1 != null && profilePersistent1.getPk().equals(profile.getPk())) {
                    task.getWorkForce().remove(humanResourcePersistent);
                }
            }
            persister.update(persistent);
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
        catch (UnableToUpdateException exc) {
            throw new IllegalStateException(exc);
        }
    }

    /**
     * Returns models of the resource's skills in their stored order.
     */
    public List<Profile> getHumanResourceSkills(Project projectModel, HumanResource humanResource) {
        try {
            ProjectPersistent persistent = PersisterFactory.getInstance().getProjectPersister().read(projectModel.getPk());
            HumanResourcePersistent humanResourcePersistent = persistent.getHumanResource(humanResource.getPk());
            return persistentProfilesToDTOs(humanResourcePersistent.getSkills());
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
    }

    /**
     * A null profile returns every resource; otherwise each resource having a skill with the
     * profile's key is included once, the break preventing repeats.
     */
    public List<HumanResource> getResourcesWithSkills(Project projectModel, Profile profile) {
        try {
            ProjectPersistent persistent = PersisterFactory.getInstance().getProjectPersister().read(projectModel.getPk());
            List<HumanResourcePersistent> matchingResources = new ArrayList<>();
            List<HumanResourcePersistent> humanResources = persistent.getHumanResources();
            if (profile == null) {
                matchingResources.addAll(humanResources);
            }
            else {
                for (HumanResourcePersistent resourcePersistent : humanResources) {
                    List<ProfilePersistent> skills = resourcePersistent.getSkills();
                    for (ProfilePersistent p : skills) {
                        if (profile == null || (p.getPk().equals(profile.getPk()))) {
                            matchingResources.add(resourcePersistent);
                            break;
                        }
                    }
                }
            }
            return persistentHumanResourcesToDTO(matchingResources);
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
    }

    /**
     * A null project or task gives an empty immutable list; otherwise one entry per assigned
     * resource with its task participation.
     */
    public List<ParticipationInfo> findAssignedHumanResources(Project projectModel, Task task) {
        if (projectModel == null || task == null) {
            return Collections.emptyList();
        }

        try {
            List<ParticipationInfo> infos = new ArrayList<>();
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            ProjectPersistent p = persister.read(projectModel.getPk());
            TaskPersistent t = p.getTask(task.getPk());
            Map<HumanResourcePersistent, ParticipationDescriptor> rawInfos = t.getWorkForce();
            for (Map.Entry<HumanResourcePersistent, ParticipationDescriptor> entry : rawInfos.entrySet()) {
                HumanResource resource = new HumanResource();
                entry.getKey().applyToDTO(resource);
                ParticipationInfo info = new ParticipationInfo();
                info.setHumanResource(resource);
                info.setParticipation(entry.getValue().getAvailability());
                infos.add(info);
            }
            return infos;
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
    }

    /**
     * Unassigns a resource; the negated count of remaining resources is stored, or the caller's
     * workForce value once none remain: two assigned minus one gives -1, removing the last stores
     * workForce.
     */
    public void removeHumanResourceFromTask(Project projectModel, Task task, HumanResource humanResource, int workForce) {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            ProjectPersistent persistent = persister.read(projectModel.getPk());
            TaskPersistent taskPersistent = persistent.getTask(task.getPk());
            HumanResourcePersistent humanResourcePersistent = persistent.getHumanResource(humanResource.getPk());
            Map<HumanResourcePersistent, ParticipationDescriptor> workforce1 = taskPersistent.getWorkForce();
            workforce1.remove(humanResourcePersistent);
            taskPersistent.getPlaningData().setWorkForce((workforce1.size() > 0 ? -workforce1.size(): workForce));
            persister.update(persistent);
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
        catch (UnableToUpdateException exc) {
            throw new IllegalStateException(exc);
        }
    }

    /**
     * Walks each day from the task's start through its end date and returns the highest value of 1
     * minus the resource's workload; loads of 0.5 and 0.2 give 0.8, and days at full load or above
     * give 0 or less, leaving the result at 0.
     */
    public double getMaxAvailabilityForTask(Project project, Task task, HumanResource humanResource) {
        double maxAvailability = 0;
        Calendar cal = Calendar.getInstance();
        cal.setTime(task.getStartDate().getDate());
        while (!cal.getTime().after(task.getEndDate())) {
            double workload = getWorkLoad(project, humanResource, cal.getTime());
            double availability = 1 - workload;
            if (availability > maxAvailability) {
                maxAvailability = availability;
            }
            cal.add(Calendar.DATE, 1);
        }
        return maxAvailability;
    }

    /**
     * Gives the resource's workload for each day from the project start through the end date
     * returned by getProjectSummary, keyed by dates that carry the project start's time of day;
     * read failures give an empty map.
     */
    public Map<Date, Double> getWorkerUsage(Project project, HumanResource humanResource) {
        Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
        try {
            ProjectPersistent projectPersistent = persister.read(project.getPk());
            HumanResourcePersistent resourcePersistent = projectPersistent.getHumanResource(humanResource.getPk());
            Map<Date, Double> rv = new HashMap<>();
            Date projectEnd = getProjectSummary(project).getEndDate();
            Date projectStart = project.getStartDate();
            LocalDate lastDay = LocalDate.asOf(projectEnd);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(projectStart);
            // LocalDate comparison makes the last day inclusive whatever the time of day in the
            // two dates.
            while (lastDay.afterOrSame(LocalDate.asOf(calendar.getTime()))) {
                double amount = getWorkLoadPersistent(calendar.getTime(), projectPersistent, resourcePersistent);
                rv.put(calendar.getTime(), amount);
                calendar.add(Calendar.DATE, 1);
            }
            return rv;
        }
        catch (UnableToReadException exc) {
            return new HashMap<>();
        }
        catch (UnableToReadTaskException exc) {
            return new HashMap<>();
        }
    }

    /**
     * Produces one entry per calendar day of the task, from its start to its end date, both
     * included: the sum of its participants' participation that day, as getWorkLoadPersistent
     * counts it for one resource. With no project or task selected (the chart asks then too), or a
     * read failure, the map is empty.
     */
    public Map<Date, Double> getTaskWorkLoad(Project project, Task task) {
        try {
            Map<Date, Double> rv = new HashMap<>();
            TaskPersistent taskPersistent = project == null || task == null ? null
                    : PersisterFactory.getInstance().getProjectPersister().<ProjectPersistent>read(project.getPk()).getTask(task.getPk());
            if (taskPersistent == null) {
                return rv;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(taskPersistent.getStartDate());
            while (taskPersistent.containsDate(calendar.getTime())) {
                double amount = 0d;
                for (ParticipationDescriptor participation : taskPersistent.getWorkForce().values()) {
                    amount += participation.getAvailability();
                }
                rv.put(calendar.getTime(), amount);
                calendar.add(Calendar.DATE, 1);
            }
            return rv;
        }
        catch (UnableToReadException exc) {
            return new HashMap<>();
        }
    }

    /**
     * Reads the project and resource by key and sums the resource's participation on that day; a
     * failed read becomes IllegalStateException.
     */
    public double getWorkLoad(Project project, HumanResource humanResource, Date day) {
        try {
            ProjectPersistent persistent = PersisterFactory.getInstance().getProjectPersister().read(project.getPk());
            HumanResourcePersistent humanResourcePersistent = persistent.getHumanResource(humanResource.getPk());
            return getWorkLoadPersistent(day, persistent, humanResourcePersistent);
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
    }

    /**
     * Adds up the resource's participation on every direct task of the project whose dates contain
     * the day: 0.5 on one task and 0.75 on another give 1.25; sub-tasks are not scanned.
     */
    private double getWorkLoadPersistent(Date day, ProjectPersistent persistent, HumanResourcePersistent humanResourcePersistent) {
        double workload = 0d;
        List<TaskPersistent> tasks = persistent.getTasks();
        for (TaskPersistent task : tasks) {
            Map<HumanResourcePersistent, ParticipationDescriptor> workForce = task.getWorkForce();
            // Tasks without assignments, tasks not covering the day and tasks not using this
            // resource are skipped before any lookup.
            if (workForce.size() == 0) {
                continue;
            }
            if (!task.containsDate(day)) {
                continue;
            }
            if (!workForce.containsKey(humanResourcePersistent)) {
                continue;
            }
            double part = workForce.get(humanResourcePersistent).getAvailability();
            workload += part;
        }
        return workload;
    }

    /**
     * Only tasks with a profile can be simulated; for others the answer is null.
     */
    public String simulateParticipation(Project project, Task task, HumanResource humanResource, ParticipationDescriptor participationDescriptor) {
        if (task.getPlaningData().getProfile() != null) {
            return simulateParticipationForProfiledTask(project, task, humanResource, participationDescriptor);
        }
        return null;
    }

    /**
     * Builds an HTML message telling when the task would end if the resource joined with the given
     * participation, how many days it would work and how much of the effort it would do.
     */
    private String simulateParticipationForProfiledTask(Project project, Task task, HumanResource humanResource, ParticipationDescriptor participationDescriptor) {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            ProjectPersistent projectPersistent = persister.read(project.getPk());
            TaskPersistent taskPersistent = projectPersistent.getTask(task.getPk());
            HumanResourcePersistent humanPersistent = projectPersistent.getHumanResource(humanResource.getPk());
            // The simulation runs on a copy of the workforce map, so the stored assignments are
            // not changed; put replaces any participation the resource already has.
            Map<HumanResourcePersistent, ParticipationDescriptor> copy = new HashMap<>(taskPersistent.getWorkForce());
            copy.put(humanPersistent, participationDescriptor);
            CalendarDescriptorPersistent calendarDescriptorPersistent = projectPersistent.getCalendar();
            CalendarDescriptor calendarDescriptor = new CalendarDescriptor();
            calendarDescriptorPersistent.applyToDTO(calendarDescriptor);
            ProfilePersistent profilePersistent = taskPersistent.getPlaningData().getProfile();
            double speed = profilePersistent == null ? 1d : profilePersistent.getPerformance();
            // No profile, or a performance of 0, gives a speed of 1.
            double realSpeed = profilePersistent == null ? 1d : speed == 0d ? 1d : speed;
            // The effort comes from the caller's task model, so unsaved edits to it are taken into
            // account.
            double effort = task.getPlaningData().getEstimatedWorkEffort();
            int myDayCount = 0;
            int totalDayCount = 0;
            double cumulWorkDone = 0d;
            double myWorkDone = 0d;
            Calendar cal = Calendar.getInstance();
            cal.setTime(task.getStartDate().getDate());
            // Example: effort 6, an assigned member at 1.0 and the candidate at 0.5, both fully
            // available, speed 1: each day adds 1.5, so day four reaches 6, the task ends on its
            // fourth working day and the candidate works 4 of 4 days for 2 units of effort.
            while (cumulWorkDone < effort) {
                for (Map.Entry<HumanResourcePersistent, ParticipationDescriptor> entry : copy.entrySet()) {
                    HumanResourcePersistent member = entry.getKey();
                    ParticipationDescriptor participation = entry.getValue();
                    if (member.isAvailable(cal.getTime())) {
                        double amount = realSpeed * participation.getAvailability() * member.getAvailability(cal.getTime());
                        cumulWorkDone += amount;
                        // The candidate is counted through equals on the persistent resource, at
                        // most once per day since the map holds it once.
                        if (humanPersistent.equals(member)) {
                            myWorkDone += amount;
                            myDayCount++;
                        }
                    }
                }
                totalDayCount++;
                // The date moves on only while work remains, so the message shows the day the work
                // completes.
                if (cumulWorkDone < effort) {
                    cal.add(Calendar.DATE, 1);
                    ReferenceDataServiceImpl.getInstance().skipNotWorkingDays(calendarDescriptor, cal);
                }
            }
            cumulWorkDone = cumulWorkDone > effort ? effort : cumulWorkDone;
            // Numbers are formatted for the default locale with at most two decimals; the date
            // uses the short default date format.
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(2);
            StringBuffer sb = new StringBuffer();
            sb.append("<html>With ").append(humanResource.getNickName()).append("'s help, the task will end on ").
                    append(DateFormat.getDateInstance(DateFormat.SHORT).format(cal.getTime()));
            sb.append(".<br>").append(humanResource.getNickName()).append(" would contribute for ").append(nf.format(myDayCount)).append(" days out of ").
                    append(nf.format(totalDayCount));

            // The effort line, with the profile unit's label, is added only when the task has a
            // profile.
            if (profilePersistent != null) {
                sb.append(".<br>counting for ").append(nf.format(myWorkDone)).append(" out of the task's estimated ").append(nf.format(effort)).append(" ").
                        append(profilePersistent.getUnit().getLabel()).append(" work effort</html>");
            }

            return sb.toString();
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
    }

    /**
     * Wraps every task of the project, sub-tasks included, with models of its parent project,
     * sub-project and manager, and adds the simulated duration when resources are assigned.
     */
    private void getAllExtentedTasksForOneProject(Project model, Map<String, ProjectPersistent> allProjectIds, List<XtendedTask> rv) throws UnableToReadException, UnableToReadTaskException {
        List<TaskPersistent> tasks = getAllPersistentTasksForProject(model);
        for (TaskPersistent taskPersistent : tasks) {
            ProjectPersistent projectPersistent = taskPersistent.getParentProject();
            // The map records each parent project by key as a side result; the list of wrapped
            // tasks is built in rv.
            allProjectIds.put(projectPersistent.getPk(), projectPersistent);
            Task task = new Task();
            taskPersistent.applyToDTO(task);
            Project projectModel = new Project();
            projectPersistent.applyToDTO(projectModel);
            SubProject subProjectModel = null;
            if (taskPersistent.getSubProject() != null) {
                subProjectModel = new SubProject();
                taskPersistent.getSubProject().applyToDTO(subProjectModel);
            }
            HumanResourcePersistent manaqgerPersistent = taskPersistent.getManager();
            HumanResource managerModel = null;
            if (manaqgerPersistent != null) {
                managerModel = new HumanResource();
                manaqgerPersistent.applyToDTO(managerModel);
            }
            XtendedTask xtendedTask = new XtendedTask(task, projectModel, subProjectModel, managerModel);
            // Calling the simulation here rewrites the amount of work and working hours stored on
            // each descriptor of the task, as a side effect of building the list.
            Map<HumanResourcePersistent, ParticipationDescriptor> dto = taskPersistent.getWorkForce();
            if (dto != null && dto.size() > 0) {
                xtendedTask.setWorkforceEstimatedDuration(getEarliestEndDate(taskPersistent, dto).getDuration());
            }
            rv.add(xtendedTask);
        }
    }

    /**
     * Uses the caller's Task models as they are for task fields; sub-project and manager come from
     * the stored task found by key.
     */
    private List<XtendedTask> getExtendedTasks(Project projectModel, Set<Task> tasks) throws UnableToReadException {
        Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
        ProjectPersistent projectPersistent = persister.read(projectModel.getPk());
        List<XtendedTask> rv = new ArrayList<>();
        for (Task task : tasks) {
            TaskPersistent taskPersistent = projectPersistent.getTask(task.getPk());
            SubProjectPersistent spp = taskPersistent.getSubProject();
            SubProject sp = null;
            if (spp != null) {
                sp = new SubProject();
                spp.applyToDTO(sp);
            }
            HumanResourcePersistent mng = taskPersistent.getManager();
            HumanResource manager = mng == null ? null : persistentHumanResourceToDTO(mng);
            XtendedTask xt = new XtendedTask(task, projectModel, sp, manager);
            Map<HumanResourcePersistent, ParticipationDescriptor> dto = taskPersistent.getWorkForce();
            if (dto != null && dto.size() > 0) {
                xt.setWorkforceEstimatedDuration(getEarliestEndDate(taskPersistent, dto).getDuration());
            }
            rv.add(xt);
        }
        return rv;
    }

    /**
     * Every task in the list is labelled with the sub-project model passed in, and its task fields
     * come from the stored task.
     */
    private List<XtendedTask> getExtendedTasks(Project projectModel, SubProject subProject, List<TaskPersistent> tasks) throws UnableToReadException {
        List<XtendedTask> rv = new ArrayList<>();
        for (TaskPersistent taskPersistent : tasks) {
            SubProjectPersistent spp = taskPersistent.getSubProject();
            HumanResourcePersistent mng = taskPersistent.getManager();
            HumanResource manager = mng == null ? null : persistentHumanResourceToDTO(mng);
            XtendedTask xt = new XtendedTask(persistentTaskToDTO(taskPersistent), projectModel, subProject, manager);
            Map<HumanResourcePersistent, ParticipationDescriptor> dto = taskPersistent.getWorkForce();
            if (dto != null && dto.size() > 0) {
                xt.setWorkforceEstimatedDuration(getEarliestEndDate(taskPersistent, dto).getDuration());
            }
            rv.add(xt);
        }
        return rv;
    }

    /**
     * Builds a map keyed by new HumanResource models made on each call, so lookups in it follow
     * HumanResource's own equality.
     */
    private Map<HumanResource, ParticipationDescriptor> getWorkForce(TaskPersistent taskPersistent) {
        Map<HumanResource, ParticipationDescriptor> rv = new HashMap<>();
        for (Map.Entry<HumanResourcePersistent, ParticipationDescriptor> entry : taskPersistent.getWorkForce().entrySet()) {
            HumanResourcePersistent persistent = entry.getKey();
            HumanResource model = new HumanResource();
            persistent.applyToDTO(model);
            rv.put(model, entry.getValue());
        }
        return rv;
    }

    /**
     * Collects the project's tasks and all nested sub-tasks breadth-first; a null project reads
     * every project through readAll.
     */
    private List<TaskPersistent> getAllPersistentTasksForProject(Project projectModel) throws UnableToReadException, UnableToReadTaskException {
        List<ProjectPersistent> projects = new ArrayList<>();
        Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
        if (projectModel != null) {
            projects.add(persister.read(projectModel.getPk()));
        }
        else {
            projects.addAll(persister.readAll());
        }

        List<TaskPersistent> rv = new ArrayList<>();
        List<TaskPersistent> pending = new ArrayList<>();
        for (ProjectPersistent projectPersistent : projects) {
            pending.addAll(projectPersistent.getTasks());
            // Each task's sub-tasks go to the end of the pending list, so for top tasks A and B
            // where A has A1 the order is A, B, A1.
            while (pending.size() > 0) {
                TaskPersistent taskPersistent = pending.remove(0);
                pending.addAll(taskPersistent.getSubTasks());
                rv.add(taskPersistent);
            }
        }
        return rv;
    }

    private Project persistentProjectToDTO(ProjectPersistent persitent) {
        Project rv = new Project();
        persitent.applyToDTO(rv);
        return rv;
    }

    private HumanResource persistentHumanResourceToDTO(HumanResourcePersistent humanResourcePersistent) {
        HumanResource humanResource = new HumanResource();
        humanResourcePersistent.applyToDTO(humanResource);
        return humanResource;
    }

    private Profile persistentProfileToDTO(ProfilePersistent p) {
        Profile pp = new Profile();
        p.applyToDTO(pp);
        return pp;
    }

    private Material persistentMaterialToDTO(MaterialPersistent dto) {
        Material model = new Material();
        dto.applyToDTO(model);
        return model;
    }

    /**
     * Public so that other services can convert resource collections the same way; order follows
     * the collection's iteration order.
     */
    public List<HumanResource> persistentHumanResourcesToDTO(Collection<HumanResourcePersistent> persistents) {
        List<HumanResource> rv = new ArrayList<>();
        for (HumanResourcePersistent persistent : persistents) {
            HumanResource humanResource = new HumanResource();
            persistent.applyToDTO(humanResource);
            rv.add(humanResource);
        }
        return rv;
    }

    private List<Project> persistentProjectsToDTOs(List<ProjectPersistent> persistents) {
        List<Project> rv = new ArrayList<>();
        for (ProjectPersistent persistent : persistents) {
            Project project = new Project();
            persistent.applyToDTO(project);
            rv.add(project);
        }
        return rv;
    }

    private List<Task> persistentTasksToDTOs(List<TaskPersistent> persistents) {
        List<Task> rv = new ArrayList<>();
        for (TaskPersistent persistent : persistents) {
            Task task = new Task();
            persistent.applyToDTO(task);
            rv.add(task);
        }
        return rv;
    }

    private Task persistentTaskToDTO(TaskPersistent persistent) {
        Task rv = new Task();
        persistent.applyToDTO(rv);
        return rv;
    }

    private List<Unit> persistentUnitsToDTOs(List<UnitPersistent> persistents) {
        List<Unit> rv = new ArrayList<>();
        for (UnitPersistent persistent : persistents) {
            Unit unit = new Unit();
            persistent.applyToDTO(unit);
            rv.add(unit);
        }
        return rv;
    }

    private List<Profile> persistentProfilesToDTOs(List<ProfilePersistent> persistents) {
        List<Profile> rv = new ArrayList<>();
        for (ProfilePersistent persistent : persistents) {
            Profile profile = new Profile();
            persistent.applyToDTO(profile);
            rv.add(profile);
        }
        return rv;
    }

    /**
     * The unit model is set after applyToDTO, so every returned material carries a model of its
     * stored unit.
     */
    private List<Material> persistentMaterialsToDTOs(List<MaterialPersistent> persistents) {
        List<Material> rv = new ArrayList<>();
        for (MaterialPersistent persistent : persistents) {
            Material material = new Material();
            UnitPersistent unitPersistent = persistent.getMaterialUnit();
            Unit unit = new Unit();
            unitPersistent.applyToDTO(unit);

            persistent.applyToDTO(material);
            material.setMaterialUnit(unit);
            rv.add(material);
        }
        return rv;
    }

    /**
     * Writes one spreadsheet per task manager into the given directory, covering the given tasks
     * that manager is responsible for, and returns how many files were written.
     */
    public int generateFeedbackRequests(Project project, Set<Task> names, File path) throws IOException {
        List<XtendedTask> tasks = null;
        try {
            tasks = getExtendedTasks(project, names);
        }
        catch (UnableToReadException e1) {
            throw new IllegalStateException(e1);
        }
        // Grouping uses the HumanResource model as a map key, so it follows that class's equality;
        // tasks without a manager are left out.
        Map<HumanResource, Set<XtendedTask>> tasksByResponsible = new HashMap<>();
        for (XtendedTask task : tasks) {
            HumanResource manager = task.getManager();
            if (manager != null) {
                Set<XtendedTask> responsibleTasks = tasksByResponsible.get(manager);
                if (responsibleTasks == null) {
                    responsibleTasks = new HashSet<>();
                    tasksByResponsible.put(manager, responsibleTasks);
                }
                responsibleTasks.add(task);
            }
        }

        for (HumanResource resource : tasksByResponsible.keySet()) {
            HSSFWorkbook workbook = new HSSFWorkbook();
            FeedbackRequestExcelHelper.buildTaskFeedbackSheet(project, tasksByResponsible, resource, workbook);
            // The file name is the manager's nickname followed by a fixed suffix; each stream is
            // closed by try-with-resources, and an IOException stops the loop with earlier files
            // already written.
            String filename = resource.getNickName() + "-task-feedback-request.xls";
            File file = new File(path, filename);
            try (FileOutputStream out = new FileOutputStream(file)) {
                workbook.write(out);
            }
        }

        return tasksByResponsible.keySet().size();
    }

    /**
     * Hands the parsed workbook and this service to the helper, which applies the feedback; read
     * and format failures become IllegalStateException.
     */
    public void importFeedbackRequest(Project project, InputStream inputStream) {
        try {
            FeedbackRequestExcelHelper.importTaskFeedbackSheet(project, new HSSFWorkbook(inputStream), this);
        }
        catch (IOException e1) {
            throw new IllegalStateException(e1);
        }
        catch (FeedbackImportException e1) {
            throw new IllegalStateException(e1);
        }
    }

    /**
     * Counts every task of the project including nested sub-tasks; a failed read gives 0.
     */
    public int countTasks(Project project) {
        Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
        try {
            ProjectPersistent persistent = persister.read(project.getPk());
            return countAllTasks(0, persistent.getTasks());
        }
        catch (UnableToReadException exc) {
            return 0;
        }
    }

    /**
     * Adds the list size to the running total, then recurses into each task's sub-tasks: two top
     * tasks, the first with three sub-tasks, one of which has one more, give 2 + 3 + 1 = 6.
     */
    private int countAllTasks(int current, List<TaskPersistent> tasks) {
        int rv = current + tasks.size();
        for (TaskPersistent task : tasks) {
            rv = countAllTasks(rv, task.getSubTasks());
        }
        return rv;
    }

    /**
     * Passes straight to the persister's dumpAll.
     */
    public void dumpAllProjects() {
        PersisterFactory.getInstance().getProjectPersister().dumpAll();
    }

    /**
     * Returns the task's sub-project as a model, or null when the task belongs to none; a failed
     * read becomes IllegalStateException.
     */
    public SubProject getSubProject(Project project, Task task) {
        Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
        try {
            ProjectPersistent persistent = persister.read(project.getPk());
            SubProjectPersistent subProjectPersistent = persistent.getTask(task.getPk()).getSubProject();
            if (subProjectPersistent == null) {
                return null;
            }
            else {
                return persistentSubProjectToDTO(subProjectPersistent);
            }
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
    }

    /**
     * Converts every sub-project of the project, in stored order.
     */
    public List<SubProject> getSubProjects(Project project) {
        try {
            ProjectPersistent persistent = PersisterFactory.getInstance().getProjectPersister().read(project.getPk());
            return persistentSubProjectToDTO(persistent.getSubProjects());
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
    }

    /**
     * For each sub-project, derives the latest task end date, a status, a duration-weighted
     * completion and the summed estimated and real costs from its tasks; a null project gives an
     * empty list.
     */
    public List<XtendedSubProject> getExtendedSubProjects(Project project) {
        if (project == null) {
            return Collections.emptyList();
        }

        try {
            ProjectPersistent persistent = PersisterFactory.getInstance().getProjectPersister().read(project.getPk());
            List<XtendedSubProject> rv = new ArrayList<>();
            for (SubProjectPersistent sp : persistent.getSubProjects()) {
                SubProject subProject = persistentSubProjectToDTO(sp);
                Date latest = null;
                Date earliest = null;
                double cumulCompletionTime = 0;
                double cumulDuration = 0;
                double estimatedCost = 0;
                double realCost = 0;
                TaskStatus status = null;
                boolean areAllTasksTerminated = true;
                boolean oneTaskRunning = false;
                List<TaskPersistent> taskPersistents = sp.getTasks();
                List<XtendedTask> xtendedTasks = getExtendedTasks(project, subProject, taskPersistents);
                for (XtendedTask task : xtendedTasks) {
                    // Only the latest end date goes into the result; each comparison starts from
                    // null so the first task sets it.
                    if (latest == null || task.getEndDate().after(latest)) {
                        latest = task.getEndDate();
                    }
                    if (earliest == null || task.getStartDate().before(earliest)) {
                        earliest= task.getStartDate();
                    }
                    // Any task that is neither COMPLETED nor ABANDONED means the sub-project is
                    // not finished; IN_PROGRESS or SUSPENDED counts as running.
                    if (task.getStatus() != TaskStatus.COMPLETED && task.getStatus() != TaskStatus.ABANDONED) {
                        areAllTasksTerminated = false;
                    }
                    if (task.getStatus() == TaskStatus.IN_PROGRESS || task.getStatus() == TaskStatus.SUSPENDED) {
                        oneTaskRunning = true;
                    }
                    estimatedCost += task.getEstimatedTotalCost();
                    realCost += task.getRealTotalCost();
                    cumulDuration += task.getEstimatedDuration().getAmount();
                    cumulCompletionTime += task.getEstimatedDuration().getAmount() * task.getCompletion();
                }
                // Completion is weighted by estimated duration: 10 days at 0.2 and 30 days at 1.0
                // give (2 + 30) / 40 = 0.8; no tasks or a zero total duration give 0.
                double completion = xtendedTasks.size() == 0 || cumulDuration == 0 ? 0 : cumulCompletionTime / cumulDuration;
                // No tasks gives NOT_STARTED even though the all-terminated flag would still be
                // true; then all terminated gives COMPLETED, any running task gives IN_PROGRESS,
                // otherwise NOT_STARTED; one COMPLETED and one SUSPENDED task give IN_PROGRESS.
                status = taskPersistents.size() == 0 ? TaskStatus.NOT_STARTED : areAllTasksTerminated ? TaskStatus.COMPLETED :
                        oneTaskRunning ? TaskStatus.IN_PROGRESS : TaskStatus.NOT_STARTED;
                XtendedSubProject sub = new XtendedSubProject(subProject, latest, status, completion, estimatedCost, realCost);
                rv.add(sub);
            }
            return rv;
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
    }

    /**
     * Removal by key is left to the project; the removal and project events follow a successful
     * save.
     */
    public void removeSubProject(Project project, SubProject subProject) {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            ProjectPersistent persistent = persister.read(project.getPk());
            persistent.removeSubProject(subProject.getPk());
            persister.update(persistent);
            DataLifecycleTracker.getInstance().objectRemoved(SubProject.class, subProject, false);
            DataLifecycleTracker.getInstance().objectUpdated(Project.class, project, false);
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
        catch (UnableToUpdateException exc) {
            throw new IllegalStateException(exc);
        }
    }

    /**
     * Adds a sub-project with a fresh key, saves, and returns and announces a model rebuilt from
     * the stored sub-project.
     */
    public SubProject createSubProject(Project project, SubProject subProject) {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            ProjectPersistent persistent = persister.read(project.getPk());
            SubProjectPersistent subProjectPersistent = new SubProjectPersistent();
            subProjectPersistent.applyFromDTO(subProject);
            subProjectPersistent.setPk(UUID.randomUUID().toString());
            persistent.addSubProject(subProjectPersistent);
            try {
                persister.update(persistent);
            }
            catch (UnableToUpdateException exc) {
                throw new IllegalStateException();
            }

            SubProject subProjectCreated = persistentSubProjectToDTO(subProjectPersistent);
            DataLifecycleTracker.getInstance().objectCreated(SubProject.class, subProjectCreated, false);
            DataLifecycleTracker.getInstance().objectUpdated(Project.class, project, false);
            return subProjectCreated;
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
    }

    /**
     * Applies the model to the stored sub-project and reschedules each of its tasks, because a
     * floating task without predecessors starts at the sub-project's start date.
     */
    public SubProject updateSubProject(Project project, SubProject subProject) {
        try {
            Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
            ProjectPersistent persistent = persister.read(project.getPk());
            SubProjectPersistent subProjectPersistent = persistent.getSubProject(subProject.getPk());
            subProjectPersistent.applyFromDTO(subProject);
            for (TaskPersistent taskPersistent : subProjectPersistent.getTasks()) {
                rescheduleTask(taskPersistent);
            }
            try {
                persister.update(persistent);
            }
            catch (UnableToUpdateException exc) {
                throw new IllegalStateException();
            }

            SubProject updatedEntity = persistentSubProjectToDTO(subProjectPersistent);
            DataLifecycleTracker.getInstance().objectUpdated(SubProject.class, updatedEntity, false);
            DataLifecycleTracker.getInstance().objectUpdated(Project.class, project, false);
            return updatedEntity;
        }
        catch (UnableToReadException exc) {
            throw new IllegalStateException(exc);
        }
    }

    /**
     * Copies a sub-project under a new key and name with the current date as start, clones its
     * tasks into it, rebuilds their dependency links among the clones, reschedules the project and
     * saves.
     */
    public SubProject cloneSubProject(Project project, SubProject subProject) throws UnableToReadException, UnableToUpdateException, UnableToUpdateProjectException {
        Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
        ProjectPersistent persistent = persister.read(project.getPk());
        SubProjectPersistent original = persistent.getSubProject(subProject.getPk());
        SubProjectPersistent sp = new SubProjectPersistent();
        sp.updateFrom(original);
        // The copy's name gets the suffix "(cloned)" appended to the original name.
        sp.setName(sp.getName() + "(cloned)");
        sp.setPk(UUID.randomUUID().toString());
        sp.setStartDate(new Date());
        persistent.addSubProject(sp);

        // Maps each original task key to its clone's key, so links can be rebuilt between clones
        // in a second pass once every clone exists.
        Map<String, String> oldNewTaskPkMap = new HashMap<>();
        List<TaskPersistent> tasks = original.getTasks();
        for (TaskPersistent task : tasks) {
            TaskPersistent created = cloneTask(persistent, sp, task);
            oldNewTaskPkMap.put(task.getPk(), created.getPk());
        }
        Set<String> alreadyDone = new HashSet<>();
        for (TaskPersistent task : tasks) {
            recreateDependencies(persistent, task, oldNewTaskPkMap, alreadyDone);
        }
        // rescheduleProject reads the project by key, reschedules, saves and sends the project and
        // task events; this method then saves once more.
        ProjectTaskManagementServiceImpl.getInstance().rescheduleProject(project);
        persister.update(persistent);
        SubProject subProject1 = persistentSubProjectToDTO(sp);
        DataLifecycleTracker.getInstance().objectCreated(SubProject.class, subProject1, false);
        return subProject1;
    }

    /**
     * Rebuilds each original task's dependent links between the clones, following the dependent
     * links depth-first. Example: with A to B and B to C, A's call links A' to B' and recurses
     * into B, linking B' to C'; when the outer loop reaches B, alreadyDone holds B' and nothing is
     * linked twice.
     */
    private void recreateDependencies(ProjectPersistent persistent, TaskPersistent original, Map<String, String> oldNewPkMap, Set<String> alreadyDone) {
        if (original.getDependentTasks() == null || original.getDependentTasks().size() == 0) {
            return;
        }
        String newPk = oldNewPkMap.get(original.getPk());
        // A clone is handled once: the key of the new task marks it as done before its links are
        // added.
        if (alreadyDone.contains(newPk)) {
            return;
        }
        alreadyDone.add(newPk);
        TaskPersistent theNewTask = persistent.getTask(newPk);
        for (TaskPersistent oldDep : original.getDependentTasks()) {
            TaskPersistent newDep = persistent.getTask(oldNewPkMap.get(oldDep.getPk()));
            theNewTask.addDependentTask(newDep);
            recreateDependencies(persistent, oldDep, oldNewPkMap, alreadyDone);
        }
    }

    /**
     * Copies a task into the clone sub-project with a new key and serial id, and resets its
     * progress, workforce, planning figures and material quantities, keeping the material usages
     * themselves.
     */
    private TaskPersistent cloneTask(ProjectPersistent persistent, SubProjectPersistent sp, TaskPersistent original) {
        TaskPersistent task = new TaskPersistent();
        task.updateFrom(original);
        task.setPk(UUID.randomUUID().toString());
        task.setId(persistent.allocateTaskSerial());
        // The copy starts without a parent project and is then added to both the clone sub-project
        // and the project.
        task.setParentProject(null);
        task.setSubProject(sp);
        sp.addTask(task);
        persistent.addTask(task);
        // Assignments and every progress figure start from zero, so the clone is planned as not
        // started.
        task.getWorkForce().clear();
        task.setCompletion(0);
        task.setStatus(TaskStatus.NOT_STARTED);
        task.getPlaningData().setWorkForce(0);
        task.getPlaningData().setEstimatedDuration(0);
        task.getPlaningData().setRealDuration(0);
        task.getPlaningData().setEstimatedWorkEffort(0);
        task.getPlaningData().setRealWorkEffort(0);
        for (MaterialUsagePersistent mup : task.getPlaningData().getMaterials()) {
            mup.setEstimatedQuantity(0);
            mup.setUsedQuantity(0);
        }
        return task;
    }

    private SubProject persistentSubProjectToDTO(SubProjectPersistent persistent) {
        SubProject p = new SubProject();
        persistent.applyToDTO(p);
        return p;
    }

    /**
     * List form of the single conversion above, in the list's order.
     */
    private List<SubProject> persistentSubProjectToDTO(List<SubProjectPersistent> project) {
        List<SubProject> rv = new ArrayList<>();
        for (SubProjectPersistent persistent : project) {
            rv.add(persistentSubProjectToDTO(persistent));
        }
        return rv;
    }

    /**
     * A null sub-project counts as ongoing; otherwise the sub-project is ongoing when any of its
     * tasks is IN_PROGRESS or NOT_STARTED, and a failed read counts as not ongoing.
     */
    public boolean isOngoing(Project project, SubProject subProject, Date day) {
        if (subProject == null) {
            return true;
        }
        Persister<ProjectPersistent, TaskPersistent> persister = PersisterFactory.getInstance().getProjectPersister();
        List<TaskPersistent> taskLst = null;
        try {
            ProjectPersistent persistent = persister.read(project.getPk());
            SubProjectPersistent subProjectPersistent = persistent.getSubProject(subProject.getPk());
            // a sub-project removed since the caller read it has no tasks left
            if (subProjectPersistent == null) {
                return false;
            }
            taskLst = subProjectPersistent.getTasks();
            for (TaskPersistent task : taskLst) {
                // The first task in either status ends the search; SUSPENDED, COMPLETED and
                // ABANDONED tasks do not count.
                if (task.getStatus() == TaskStatus.IN_PROGRESS || task.getStatus() == TaskStatus.NOT_STARTED) {
                    return true;
                }
            }
        }
        catch (UnableToReadException exc) {
            return false;
        }
        return false;
    }

    /**
     * Linear search by key over the project's materials; an unknown key ends in
     * IllegalStateException instead of returning null.
     */
    private MaterialPersistent readMaterialPersistent(ProjectPersistent persistent, Material material) {
        MaterialPersistent materialPersistent = null;
        List<MaterialPersistent> mps = persistent.getMaterials();
        for (MaterialPersistent mp : mps) {
            if (mp.getPk().equals(material.getPk())) {
                materialPersistent = mp;
                break;
            }
        }
        if (materialPersistent == null) {
            throw new IllegalStateException();
        }
        return materialPersistent;
    }

    /**
     * Orders holidays by ascending date, used by registerHoliday and updateHoliday to keep the
     * list sorted.
     */
    private static class HolidayDescriptorComparator implements Comparator<HolidayDescriptor> {
        @Override
        public int compare(HolidayDescriptor o1, HolidayDescriptor o2) {
            return o1.getDate().compareTo(o2.getDate());
        }
    }
}
