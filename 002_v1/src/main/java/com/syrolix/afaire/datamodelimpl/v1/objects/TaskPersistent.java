/*
 * Keeps one task of a project as a mutable entity, with its text, dates, completion, status,
 * planing data and work force, and links to a parent task, subtasks, precedent and dependent
 * tasks, a manager, a project and a subproject. The parent/subtask and precedent/dependent links
 * are two-sided: each public add or remove method changes this task's list and calls a private
 * one-sided helper on the other task, so both ends agree. applyToDTO and applyFromDTO copy the
 * value fields to and from a Task DTO, and updateFrom copies them from another instance. detach
 * unlinks the task and bridges its children and dependents over the gap it leaves.
 */
package com.syrolix.afaire.datamodelimpl.v1.objects;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.ParticipationDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.PlaningData;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.objects.TaskStatus;
import com.syrolix.afaire.datamodel.v1.objects.WorkCostType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * the data model core object: a task. Describe a chunk of work
 * to achieve.
 */
public class TaskPersistent implements PersistentObject<Task, TaskPersistent>
{
    /**
     * Primary key; equals and hashCode rest on it alone, so two instances with the same pk count
     * as one task in every list and map, and a task with a null pk equals only itself.
     */
    private String pk;
    /** a short string describing the task (what to do) */
    private String shortDescription;
    /** some longer description */
    private String description;
    /** the priority mark */
    private int priority;
    /** completion percentage: 0 to 100 */
    private Double completion;
    /** start date */
    private Date startDate;
    /** the start date is a floating one */
    private boolean isFloatingDate;
    /** end date */
    private Date endDate;
    /** the task status */
    private TaskStatus status;
    /** the app id (as seen in the UI) */
    private int id;
    /** the number of days late */
    private int daysLate;
    WorkCostType workCostType;
    /** the planing data */
    private PlaningDataPersistent planingData;

    /** the parent task. an optional property */
    private TaskPersistent parentTask;
    /** the subtasks */
    private List<TaskPersistent> subTasks;
    /** the tasks that must be completed before this one can start */
    private List<TaskPersistent> precendentTasks;
    /** the tasks where one cannot start without this one being completed first */
    private List<TaskPersistent> dependentTasks;
    /** the human resource responsible for the task */
    private HumanResourcePersistent manager;
    /** the project this task belongs to. mandatory */
    private ProjectPersistent parentProject;
    /** the subproject this task may belong to. an optional parameter */
    private SubProjectPersistent subProject;
    /** the people working on that task */
    private Map<HumanResourcePersistent, ParticipationDescriptor> workForce;


    @Override
    public String getPk()
    {
        return pk;
    }

    public void setPk(String pk)
    {
        this.pk = pk;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getDaysLate()
    {
        return daysLate;
    }

    public void setDaysLate(int daysLate)
    {
        this.daysLate = daysLate;
    }

    public String getShortDescription()
    {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription)
    {
        this.shortDescription = shortDescription;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public int getPriority()
    {
        return priority;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    /**
     * A completion never set reads as 0, so callers always get a number.
     */
    public double getCompletion()
    {
        return completion == null ? 0d : completion;
    }

    public WorkCostType getWorkCostType()
    {
        return workCostType;
    }

    public void setWorkCostType(WorkCostType workCostType)
    {
        this.workCostType = workCostType;
    }

    /**
     * Accepts 0 to 100 inclusive: 100 is stored, while 100.5 or -1 throws and leaves the old value
     * in place.
     */
    public void setCompletion(double value)
    {
        if(value < 0d || value > 100)
            throw new IllegalArgumentException("task completion is a percentage. It can only take AutoUIIntegerEditorHints values from 0 to 100, inclusive.");
        completion = value;
    }

    public HumanResourcePersistent getManager()
    {
        return manager;
    }

    public void setManager(HumanResourcePersistent manager)
    {
        this.manager = manager;
    }

    /**
     * Lazily fills a missing start date and keeps it, so later calls return the same Date. A
     * floating task with no precedents starts with its project, which then must be set; any other
     * task gets the current time at the first call.
     */
    public Date getStartDate()
    {
        if (startDate == null)
        {
            if (this.isFloatingDate && this.getPrecendentTasks().size() == 0)
                startDate = parentProject.getStartDate();
            else
                startDate = new Date();
        }
        return startDate;
    }

    public void setStartDate(Date startDate)
    {
        this.startDate = startDate;
    }

    public boolean isFloatingDate()
    {
        return isFloatingDate;
    }

    public void setFloatingDate(boolean isFloatingDate)
    {
        this.isFloatingDate = isFloatingDate;
    }

    /**
     * Like getStartDate, a missing end date becomes the time of the first call and is kept from
     * then on.
     */
    public Date getEndDate()
    {
        if (endDate == null)
            endDate = new Date();
        return endDate;

    }

    public void setEndDate(Date endDate)
    {
        this.endDate = endDate;
    }

    public TaskStatus getStatus()
    {
        return status;
    }

    public void setStatus(TaskStatus status)
    {
        this.status = status;
    }

    /**
     * Never returns null: a missing planing data object is created and kept, so applyToDTO and
     * updateFrom can use the result directly.
     */
    public PlaningDataPersistent getPlaningData()
    {
        if(planingData == null)
            planingData = new PlaningDataPersistent();
        return planingData;
    }

    public void setPlaningData(PlaningDataPersistent planingData)
    {
        this.planingData = planingData;
    }

    /**
     * Creates and keeps an empty map on first use; the returned map is the live one, so changing
     * it changes the task.
     */
    public Map<HumanResourcePersistent, ParticipationDescriptor> getWorkForce()
    {
        if(workForce == null)
            workForce = new HashMap<HumanResourcePersistent, ParticipationDescriptor>();
        return workForce;
    }

    public void setWorkForce(Map<HumanResourcePersistent, ParticipationDescriptor> workForce)
    {
        this.workForce = workForce;
    }

    public TaskPersistent getParentTask()
    {
        return parentTask;
    }

    /**
     * Sets the link on this side, then appends this task to the new parent's subtask list; a null
     * parent only clears the link.
     */
    public void setParentTask(TaskPersistent persistent)
    {
        setParentTaskInternal(persistent);
        if(persistent != null)
            persistent.addSubTaskInternal(this);
    }

    /**
     * Returns the live list; changing it directly skips the parent link that addSubTask and
     * removeSubTask maintain.
     */
    public List<TaskPersistent> getSubTasks()
    {
        if(subTasks == null)
            subTasks = new ArrayList<TaskPersistent>();
        return subTasks;
    }

    /**
     * Checks every given task against the current list before changing anything, so one already
     * present throws IllegalStateException and leaves the list as it was. Then each added task
     * gets this task as its parent.
     */
    public void addSubTasks(List<TaskPersistent> list)
    {
        if(list==null)
            throw new IllegalArgumentException();
        if(subTasks == null)
            subTasks = new ArrayList<TaskPersistent>();
        for (TaskPersistent persistent : list)
            if(subTasks.contains(persistent))
                throw new IllegalStateException();
        subTasks.addAll(list);
        for (TaskPersistent persistent : list)
            persistent.setParentTaskInternal(this);
    }

    /**
     * Each listed task must already be a subtask, else IllegalStateException before any change;
     * the removed tasks then get a null parent.
     */
    public void removeSubTasks(List<TaskPersistent> list)
    {
        if(list==null)
            throw new IllegalStateException();
        for (TaskPersistent persistent : list)
            if(!subTasks.contains(persistent))
                throw new IllegalStateException();
        subTasks.removeAll(list);
        for (TaskPersistent persistent : list)
            persistent.setParentTask(null);
    }

    /**
     * Two-sided link: the child joins this list and points back here.
     */
    public void addSubTask(TaskPersistent persistent)
    {
        addSubTaskInternal(persistent);
        persistent.setParentTaskInternal(this);
    }

    /**
     * The task must be a current subtask; after removal its parent link is cleared.
     */
    public void removeSubTask(TaskPersistent persistent)
    {
        if(persistent==null)
            throw new IllegalArgumentException();
        if(!subTasks.contains(persistent))
            throw new IllegalStateException();
        subTasks.remove(persistent);
        persistent.setParentTask(null);
    }

    public List<TaskPersistent> getPrecendentTasks()
    {
        if(precendentTasks == null)
            precendentTasks = new ArrayList<TaskPersistent>();
        return precendentTasks;
    }

    /**
     * Duplicates against the current list are rejected before anything is added; afterwards each
     * new precedent records this task among its dependents.
     */
    public void addPrecendentTasks(List<TaskPersistent> list)
    {
        if(list==null)
            throw new IllegalArgumentException();
        if(precendentTasks == null)
            precendentTasks = new ArrayList<TaskPersistent>();
        for (TaskPersistent persistent : list)
            if(precendentTasks.contains(persistent))
                throw new IllegalStateException();
        precendentTasks.addAll(list);
        for (TaskPersistent persistent : list)
            persistent.addDependentTaskInternal(this);
    }

    /**
     * All listed tasks must be current precedents; each of them also drops this task from its
     * dependents.
     */
    public void removePrecendentTasks(List<TaskPersistent> list)
    {
        if(list==null)
            throw new IllegalArgumentException();
        for (TaskPersistent persistent : list)
            if(!precendentTasks.contains(persistent))
                throw new IllegalStateException();
        precendentTasks.removeAll(list);
        for (TaskPersistent persistent : list)
            persistent.removeDependentTaskInternal(this);
    }

    /**
     * Adds the link on both sides: A.addPrecendentTask(B) puts B in A's precedents and A in B's
     * dependents, and throws if either side already holds it.
     */
    public void addPrecendentTask(TaskPersistent persistent)
    {
        addPrecedentTaskInternal(persistent);
        persistent.addDependentTaskInternal(this);
    }

    public void removePrecendentTask(TaskPersistent persistent)
    {
        removePrecedentTaskInternal(persistent);
        persistent.removeDependentTaskInternal(this);
    }

    public List<TaskPersistent> getDependentTasks()
    {
        if(dependentTasks == null)
            dependentTasks = new ArrayList<TaskPersistent>();
        return dependentTasks;
    }

    /**
     * Mirror of addPrecendentTasks: each new dependent gets this task as a precedent.
     */
    public void addDependentTasks(List<TaskPersistent> list)
    {
        if(list==null)
            throw new IllegalArgumentException();
        if(dependentTasks == null)
            dependentTasks = new ArrayList<TaskPersistent>();
        for (TaskPersistent persistent : list)
            if(dependentTasks.contains(persistent))
                throw new IllegalStateException();
        dependentTasks.addAll(list);
        for (TaskPersistent persistent : list)
            persistent.addPrecedentTaskInternal(this);
    }

    /**
     * Throws IllegalStateException when no dependent list exists yet or a listed task is not in
     * it; otherwise removes them, and removes this task from their precedents.
     */
    public void removeDependentTasks(List<TaskPersistent> list)
    {
        if(list==null)
            throw new IllegalArgumentException();
        if(dependentTasks == null)
            throw new IllegalStateException();
        for (TaskPersistent persistent : list)
            if(!dependentTasks.contains(persistent))
                throw new IllegalStateException();
        dependentTasks.removeAll(list);
        for (TaskPersistent persistent : list)
            persistent.removePrecedentTaskInternal(this);
    }

    /**
     * B.addDependentTask(A) makes the same two-sided link as A.addPrecendentTask(B).
     */
    public void addDependentTask(TaskPersistent persistent)
    {
        addDependentTaskInternal(persistent);
        persistent.addPrecedentTaskInternal(this);
    }

    public void removeDependentTask(TaskPersistent persistent)
    {
        removeDependentTaskInternal(persistent);
        persistent.removePrecedentTaskInternal(this);
    }

    /**
     * One-sided helpers from here on: they change only this task's list, so the public methods can
     * update the other end without calling back into themselves.
     */
    private void addSubTaskInternal(TaskPersistent persistent)
    {
        if(persistent==null)
            throw new IllegalArgumentException();
        if(subTasks == null)
            subTasks = new ArrayList<TaskPersistent>();
        subTasks.add(persistent);
    }

    /**
     * Rejects a null task and a task already listed.
     */
    private void addDependentTaskInternal(TaskPersistent persistent)
    {
        if(persistent==null)
            throw new IllegalArgumentException();
        if(dependentTasks == null)
            dependentTasks = new ArrayList<TaskPersistent>();
        if(dependentTasks.contains(persistent))
            throw new IllegalStateException();
        dependentTasks.add(persistent);
    }

    /**
     * Throws when the list was never created or does not hold the task.
     */
    private void removeDependentTaskInternal(TaskPersistent persistent)
    {
        if(dependentTasks == null)
            throw new IllegalArgumentException();
        if(!dependentTasks.contains(persistent))
            throw new IllegalStateException();
        dependentTasks.remove(persistent);
    }

    private void removePrecedentTaskInternal(TaskPersistent persistent)
    {
        if(persistent==null)
            throw new IllegalArgumentException();
        if(precendentTasks == null)
            throw new IllegalStateException();
        if(!precendentTasks.contains(persistent))
            throw new IllegalStateException();
        precendentTasks.remove(persistent);
    }

    private void addPrecedentTaskInternal(TaskPersistent persistent)
    {
        if(persistent==null)
            throw new IllegalArgumentException();
        if(precendentTasks == null)
            precendentTasks = new ArrayList<TaskPersistent>();
        if(precendentTasks.contains(persistent))
            throw new IllegalStateException();
        precendentTasks.add(persistent);
    }

    private void setParentTaskInternal(TaskPersistent parentTask)
    {
        this.parentTask = parentTask;
    }

    /**
     * Copies value fields into the DTO. Reading dates through the getters first fills a missing
     * date on this task with the current time. The DTO must supply a start-date holder and a
     * planing data object, as both are written into rather than replaced. Links to other tasks,
     * the manager and projects are not copied.
     */
    @Override
    public void applyToDTO(Task task)
    {
        task.setPk(pk);
        task.setShortDescription(shortDescription);
        task.setDescription(description);
        task.setCompletion(completion);
        task.setStatus(status);
        task.getStartDate().setDate(getStartDate());
        task.getStartDate().setFloatingDate(this.isFloatingDate);
        task.setDaysLate(daysLate);
        task.setEndDate(getEndDate());
        task.setWorkCostType(workCostType);

        // Each work-force key becomes a fresh HumanResource DTO, while the ParticipationDescriptor
        // values are put in as they are.
        Map<HumanResource,  ParticipationDescriptor> workForce = new HashMap<HumanResource, ParticipationDescriptor>();
        for (Map.Entry<HumanResourcePersistent, ParticipationDescriptor> entry : getWorkForce().entrySet())
        {
            HumanResourcePersistent hrp = entry.getKey();
            HumanResource hr = new HumanResource();
            hrp.applyToDTO(hr);
            workForce.put(hr, entry.getValue());
        }
        task.setWorkForce(workForce);
        task.setId(id);
        getPlaningData().applyToDTO(task.getPlaningData());
    }

    /**
     * The pk check lets a DTO without pk through, but a DTO pk must equal this one: with pk null
     * here, a DTO pk "x" throws. The pk itself is never taken from the DTO. Priority, work force
     * and links stay unchanged.
     */
    @Override
    public void applyFromDTO(Task dto)
    {
        if(dto.getPk() != null && !dto.getPk().equals(pk))
            throw new IllegalStateException("unable to set from a DTO with a not null pk different then the current one");
        shortDescription = dto.getShortDescription();
        description = dto.getDescription();
        status = dto.getStatus();
        completion = dto.getCompletion();
        // Expects the DTO to have a start-date holder.
        startDate = dto.getStartDate().getDate();
        isFloatingDate = dto.getStartDate().isFloatingDate();
        endDate = dto.getEndDate();
        daysLate = dto.getDaysLate();
        id = dto.getId();
        workCostType = dto.getWorkCostType();
        
        // Planing data follows the DTO: created when the DTO has some and this task has none,
        // dropped when the DTO has none.
        PlaningData dtoPlaningData = dto.getPlaningData();
        if(planingData==null&&dtoPlaningData != null)
            planingData = new PlaningDataPersistent();
        if(dtoPlaningData != null)
            planingData.applyFromDTO(dtoPlaningData);
        else
            planingData = null;
            
    }

    /**
     * Copies values and the project and subproject links from another instance, leaving pk,
     * manager, parent, subtasks, precedents and dependents as they are.
     */
    @Override
    public void updateFrom(TaskPersistent dataSource)
    {
        shortDescription = dataSource.shortDescription;
        description = dataSource.description;
        priority = dataSource.getPriority();
        status = dataSource.getStatus();
        // Goes through the getter, so a source without completion gives 0 here rather than null.
        completion = dataSource.getCompletion();
        parentProject = dataSource.getParentProject();
        subProject = dataSource.subProject;
        startDate = dataSource.startDate;
        isFloatingDate = dataSource.isFloatingDate;
        endDate = dataSource.endDate;
        id = dataSource.id;
        daysLate = dataSource.daysLate;
        workCostType = dataSource.workCostType;
        // The getter creates the source's planing data when absent, so this task always ends up
        // with planing data updated from it.
        PlaningDataPersistent dataToUpdate = dataSource.getPlaningData();
        if(dataToUpdate == null)
            planingData = null;
        else
        {
            if(planingData == null)
                planingData = new PlaningDataPersistent();
            planingData.updateFrom(dataToUpdate);
        }

        // Reads the field, not the getter, so a source without a map leaves this one null too.
        // Otherwise the existing map is cleared and refilled, sharing the source's keys and
        // descriptors.
        if (dataSource.workForce == null)
            workForce = null;
        else
        {
            if (workForce == null)
                workForce = new HashMap<HumanResourcePersistent, ParticipationDescriptor>();
            else
                workForce.clear();
            for (Map.Entry<HumanResourcePersistent, ParticipationDescriptor> entry : dataSource.workForce.entrySet())
                workForce.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Returns a new list holding the subtasks, so callers may change it without touching this
     * task's list.
     */
    @Override
    public List<PersistentObject<Task, TaskPersistent>> getSubObjects()
    {
        if(subTasks == null)
            subTasks = new ArrayList<TaskPersistent>();
        return new ArrayList<PersistentObject<Task, TaskPersistent>>(subTasks);
    }

    public ProjectPersistent getParentProject()
    {
        return parentProject;
    }

    public void setParentProject(ProjectPersistent parentProject)
    {
        this.parentProject = parentProject;
    }

    public SubProjectPersistent getSubProject()
    {
        return subProject;
    }

    public void setSubProject(SubProjectPersistent subProject)
    {
        this.subProject = subProject;
    }

    /**
     * Takes the task out of every link while keeping the chains around it: the children move up to
     * the former parent and each former dependent inherits the former precedents. Example: with A
     * before this task and this task before C, afterwards A is directly before C.
     */
    public void detach()
    {
        if(parentProject != null)
        {
            parentProject.getTasks().remove(this);
            parentProject = null;
        }
        if(subProject != null)
        {
            subProject.removeTask(this);
            subProject = null;
        }
        // Saved first because removeSubTask clears parentTask through setParentTask(null).
        TaskPersistent formerParent = parentTask;
        if(parentTask != null)
        {
            parentTask.removeSubTask(this);
        }
        // Each child is reattached to the former parent and added to its subtasks; with no former
        // parent the child only loses its link.
        for (TaskPersistent child : getSubTasks())
            child.setParentTask(formerParent);

        // Copied before removal, since removePrecendentTasks empties the live list but the
        // precedents are still needed for the dependents below.
        List<TaskPersistent> precedents = precendentTasks == null ? null : new ArrayList<TaskPersistent>(precendentTasks);
        if (precedents != null)
            this.removePrecendentTasks(precedents);
        if(dependentTasks != null)
        {
            // A copy, so the loops inside removeDependentTasks and below still see every former
            // dependent after the live list is emptied.
            List<TaskPersistent> dependent = new ArrayList<TaskPersistent>(dependentTasks);
            removeDependentTasks(dependent);
            // A former dependent takes over the former precedents it does not already have.
            if (precedents != null)
                for(TaskPersistent child : dependent)
                {
                    // Only precedents the dependent lacks are added, because addPrecendentTasks
                    // throws on any it already has. With precedents {A, B} and a dependent already
                    // after B, missing is {A}.
                    List<TaskPersistent> missing = new ArrayList<TaskPersistent>(precedents);
                    missing.removeAll(child.getPrecendentTasks());
                    child.addPrecendentTasks(missing);
                }
        }
    }

    /**
     * Inclusive on both ends: a date equal to the start or end counts as inside. Dates left unset
     * are first filled with the current time by the getters.
     */
    public boolean containsDate(Date date)
    {
        Date start = getStartDate();
        Date end = getEndDate();
        return (( start.equals(date) || start.before(date)) && (end.after(date) || end.equals(date)));
    }

    @Override
    public int hashCode()
    {
        // Hashes the class name joined to pk, so tasks that are equal by pk within this class hash
        // alike.
        return (this.getClass().getName()+"."+pk).hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj == this)
            return true;
        if(obj == null)
            return false;
        if(!(obj instanceof TaskPersistent))
            return false;
        TaskPersistent other = (TaskPersistent) obj;
        // A null pk never equals another instance, even one whose pk is also null.
        return pk != null && pk.equals(other.pk);
    }
}
