/*
 * Persists projects as XML by giving the generic file persister its tag names and the XStream
 * aliases for every class in a project's object graph, so a bundle file reads as an
 * afaire-prjdetails root holding a projects list of project elements. The base class calls
 * configureXStream while setting up a bundle, before the file is loaded, and calls the overridden
 * registerAllObjects after loading, so every project and every nested task is found by primary
 * key. The export and import methods reuse the same configured marshaler to write or read one
 * project on its own, without the list wrapper. Either loadBundle or newBundle has to run first,
 * since getXStream returns null until one of them has built the marshaler.
 */
package com.syrolix.afaire.datamodelimpl.xml.persistence;

import com.syrolix.afaire.datamodel.v1.objects.HolidayDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.MaterialPrice;
import com.syrolix.afaire.datamodel.v1.objects.ParticipationDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.ProfilePrice;
import com.syrolix.afaire.datamodel.v1.objects.WorkRate;
import com.syrolix.afaire.datamodel.v1.services.UnableToCreateException;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadException;
import com.syrolix.afaire.datamodelimpl.v1.objects.CalendarDescriptorPersistent;
import com.syrolix.afaire.datamodelimpl.v1.objects.HumanResourcePersistent;
import com.syrolix.afaire.datamodelimpl.v1.objects.LeavePersistent;
import com.syrolix.afaire.datamodelimpl.v1.objects.MaterialPersistent;
import com.syrolix.afaire.datamodelimpl.v1.objects.MaterialUsagePersistent;
import com.syrolix.afaire.datamodelimpl.v1.objects.PlaningDataPersistent;
import com.syrolix.afaire.datamodelimpl.v1.objects.ProfilePersistent;
import com.syrolix.afaire.datamodelimpl.v1.objects.ProjectPersistent;
import com.syrolix.afaire.datamodelimpl.v1.objects.ResourceAvailabilityPersistent;
import com.syrolix.afaire.datamodelimpl.v1.objects.SubProjectPersistent;
import com.syrolix.afaire.datamodelimpl.v1.objects.TaskPersistent;
import com.syrolix.afaire.datamodelimpl.v1.objects.UnitPersistent;
import com.syrolix.afaire.datamodelimpl.v1.persistence.RepoBackupException;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * This persister is used to persister {@link ProjectPersistent} objects.
 */
public class XMLFileProjectPersister extends AbstractXMLFilePersister<ProjectPersistent>
{
	/**
	 * Creates a new instance.
	 * @throws RepoBackupException A {@link RepoBackupException} is thrown if an error occurs while creating the repository backup.
	 */
	public XMLFileProjectPersister() throws RepoBackupException
	{
	}

	/**
	 * Writes the specified project as UTF-8 xml to the specified file.
	 */
	public void exportProject(ProjectPersistent project, File exportedFile) throws UnableToReadException
	{
		// Kept outside the try so the finally block can close whatever stream was opened, even
		// when opening or marshalling fails part way.
		OutputStreamWriter writer = null;
		try
		{
			// The encoding is fixed to UTF-8 here, unlike the bundle file, which the base class
			// writes through a FileWriter in the platform default encoding.
			writer = new OutputStreamWriter(new FileOutputStream(exportedFile), "UTF-8");	
			// The project is the root element, aliased as project, with no afaire-prjdetails or
			// projects wrapper, which is the form importProject expects back.
			getXStream().toXML(project, writer);
			writer.flush();
			writer.close();
		} catch (IOException e)
		{
			// Write failures reach callers as the exception type this method declares, so they see
			// UnableToReadException, not IOException.
			throw new UnableToReadException(e);
		} finally
		{
			// On the success path the writer has already been closed, so this second close is
			// reached either way; an IOException it raises is dropped so it cannot hide the
			// original one.
			if (writer != null)
			{
				try
				{
					writer.close();
				} catch (IOException ignored)
				{
				}
			}
		}
	}

	/**
	 * Reads a project from the specified xml file.
	 */
	public ProjectPersistent importProject(File importedFile) throws UnableToCreateException
	{
		InputStreamReader reader = null;
		try
		{
			// Read as UTF-8 to match the encoding exportProject writes with.
			reader = new InputStreamReader(new FileInputStream(importedFile), "UTF-8");
			// The root element must map to a project, so a file written by exportProject works,
			// but a bundle file, whose root maps to the data holder, fails this cast with a
			// ClassCastException. XStream's own parse errors are runtime exceptions and leave the
			// method after the finally block closes the reader. The returned project is not added
			// to the data holder or the key index by this method.
			ProjectPersistent newProject = (ProjectPersistent)getXStream().fromXML(reader);
			reader.close();
			return newProject;
		} catch (IOException e)
		{
			// An IOException, for example a missing file, is reported as UnableToCreateException.
			throw new UnableToCreateException(e);
		} finally
		{
			if (reader != null)
			{
				try
				{
					// The reader is closed again if an exception came before the close inside the
					// try; any error from this close is dropped.
					reader.close();
				} catch (IOException ignored)
				{
				}
			}
		}
	}

	/**
	 * Builds a new, empty list on every call, so the project persister supplies no starting
	 * objects.
	 */
	@Override
	protected List<ProjectPersistent> getObjects()
	{
		return new ArrayList<ProjectPersistent>();
	}

	@Override
	protected String getFileName()
	{
		// Fixed name of the project repository file.
		return "projects.xml";
	}

	@Override
	protected String getRootTagName()
	{
		// Aliased by the base class to the data holder, so it names the root element of the bundle
		// file; changing it stops earlier files from mapping onto the holder.
		return "afaire-prjdetails";
	}
	
	@Override
	protected String getListTagName()
	{
		// Aliased by the base class to the data holder's objects field, so the projects sit inside
		// a projects element under the root.
		return "projects";
	}

	@Override
	protected void registerAllObjects(List<ProjectPersistent> objects)
	{
		// The base pass registers each project and, through registerObject, whatever getSubObjects
		// returns, recursively.
		super.registerAllObjects(objects);
		// now register all the sub tasks
		List<TaskPersistent> work = new ArrayList<TaskPersistent>();
		// Every top-level task of every project seeds the work list; an empty project list leaves
		// it empty and the loop never runs.
		for (ProjectPersistent p: objects)
			work.addAll(p.getTasks());
		// Breadth-first walk used as a queue. Example: tasks A and B, with A holding A1, gives the
		// list [A, B], then [B, A1] after A, then [A1], then empty, so the registration order is
		// A, B, A1.
		while (work.size() > 0)
		{
			TaskPersistent tsk = work.remove(0);
			// registerObject keeps the first object stored under a primary key, so a task reached
			// again does not replace it; it still walks that task's sub objects. A task with a
			// null primary key makes it throw IllegalStateException.
			registerObject(tsk);
			// Sub-tasks are queued after their siblings, which keeps the walk level by level
			// rather than depth-first.
			work.addAll(tsk.getSubTasks());
		}
	}

	@Override
	protected void configureXStream(XStream xStream)
	{
		// project-persistent
		configureProjectPersistent(xStream);
		// Each helper only adds aliases to the same marshaler, and all of it runs before the base
		// class loads the file, so these names have to match the stored tags for reading to
		// succeed.
		configureSubProjectPersistent(xStream);
		configureUnitPersistent(xStream);
		configureMaterialPersistent(xStream);
		configureProfilePersistent(xStream);
		configureCalendarDescriptorPersistent(xStream);
		configureTaskPersistent(xStream);
	}

	/**
	 * Configures the following part:
	 * - task tree
	 * @param xStream
	 */
	private void configureTaskPersistent(XStream xStream)
	{
		// The alias strings below are the on-disk tag names; renaming one makes files written with
		// the old name no longer map to that field or class.
		xStream.alias("task", TaskPersistent.class);
		xStream.aliasField("pk", TaskPersistent.class, "pk");
		xStream.aliasField("short-description", TaskPersistent.class, "shortDescription");
		xStream.aliasField("description", TaskPersistent.class, "description");
		xStream.aliasField("priority", TaskPersistent.class, "priority");
		xStream.aliasField("completion", TaskPersistent.class, "completion");
		xStream.aliasField("start-date", TaskPersistent.class, "startDate");
		// The tag says is-floating-task while the Java field is isFloatingDate; only the tag
		// string has to stay stable for stored files.
		xStream.aliasField("is-floating-task", TaskPersistent.class, "isFloatingDate");
		xStream.aliasField("end-date", TaskPersistent.class, "endDate");
		xStream.aliasField("status", TaskPersistent.class, "status");
		xStream.aliasField("manager", TaskPersistent.class, "manager");
		xStream.aliasField("days-left", TaskPersistent.class, "daysLeft");
		xStream.aliasField("id", TaskPersistent.class, "id");
		xStream.aliasField("work-force", TaskPersistent.class, "workForce");
		// HumanResourcePersistent
		xStream.alias("human-resource", HumanResourcePersistent.class);
		xStream.aliasField("pk", HumanResourcePersistent.class, "pk");
		xStream.aliasField("first-name", HumanResourcePersistent.class, "firstName");
		xStream.aliasField("last-name", HumanResourcePersistent.class, "lastName");
		xStream.aliasField("nick-name", HumanResourcePersistent.class, "nickName");
		xStream.aliasField("phone", HumanResourcePersistent.class, "phone");
		xStream.aliasField("fax", HumanResourcePersistent.class, "fax");
		xStream.aliasField("email", HumanResourcePersistent.class, "email");
		xStream.aliasField("availability", HumanResourcePersistent.class, "availability");
		xStream.aliasField("leaves", HumanResourcePersistent.class, "leaves");
		xStream.aliasField("rates", HumanResourcePersistent.class, "rates");
		xStream.aliasField("partial-availabilities", HumanResourcePersistent.class, "partialAvailabilities");
		xStream.aliasField("skills", HumanResourcePersistent.class, "skills");
		// work rate
		xStream.alias("worker-rate", WorkRate.class);
		xStream.aliasField("date", WorkRate.class, "date");
		xStream.aliasField("rate", WorkRate.class, "rate");
		xStream.aliasField("unit", WorkRate.class, "unit");
		// leaves
		xStream.alias("leave", LeavePersistent.class);
		xStream.aliasField("pk", HumanResourcePersistent.class, "pk");
		xStream.aliasField("type", HumanResourcePersistent.class, "type");
		xStream.aliasField("start-date", HumanResourcePersistent.class, "startDate");
		xStream.aliasField("end-date", HumanResourcePersistent.class, "endDate");
		// ResourceAvailabilityPersistent
		xStream.alias("partial-availability", ResourceAvailabilityPersistent.class);
		xStream.aliasField("start-date", ResourceAvailabilityPersistent.class, "startDate");
		xStream.aliasField("end-date", ResourceAvailabilityPersistent.class, "endDate");
		xStream.aliasField("availability", ResourceAvailabilityPersistent.class, "availability");
		// Task Inner
		xStream.aliasField("planing-data", TaskPersistent.class, "planingData");
		// Task Links
		xStream.aliasField("parent-task", TaskPersistent.class, "parentTask");
		// The task links hold other tasks and projects, so a task's neighbours are written through
		// these fields as part of the same graph.
		xStream.aliasField("sub-tasks", TaskPersistent.class, "subTasks");
		xStream.aliasField("precedent-tasks", TaskPersistent.class, "precendentTasks");
		xStream.aliasField("dependent-tasks", TaskPersistent.class, "dependentTasks");
		xStream.aliasField("parent-project", TaskPersistent.class, "parentProject");
		// PlaningDataPersistent
		xStream.alias("planing-data", PlaningDataPersistent.class);
		xStream.aliasField("pk", PlaningDataPersistent.class, "pk");
		xStream.aliasField("estimated-duration", PlaningDataPersistent.class, "estimatedDuration");
		xStream.aliasField("real-duration", PlaningDataPersistent.class, "realDuration");
		xStream.aliasField("estimated-work-effort", PlaningDataPersistent.class, "estimatedWorkEffort");
		xStream.aliasField("real-work-effort", PlaningDataPersistent.class, "realWorkEffort");
		xStream.aliasField("work-force", PlaningDataPersistent.class, "workForce");
		xStream.aliasField("post-completion-delay", PlaningDataPersistent.class, "postCompletionDelay");
		xStream.aliasField("estimated-expenses", PlaningDataPersistent.class, "estimatedExpenses");
		xStream.aliasField("real-expenses", PlaningDataPersistent.class, "realExpenses");
		xStream.aliasField("profile", PlaningDataPersistent.class, "profile");
		xStream.aliasField("materials", PlaningDataPersistent.class, "materials");
		// MaterialUsagePersistent
		xStream.alias("material-usage", MaterialUsagePersistent.class);
		xStream.aliasField("pk", MaterialUsagePersistent.class, "pk");
		xStream.aliasField("material", MaterialUsagePersistent.class, "material");
		xStream.aliasField("estimated-quantity", MaterialUsagePersistent.class, "estimatedQuantity");
		xStream.aliasField("used-quantity", MaterialUsagePersistent.class, "usedQuantity");
		// ParticipationDescriptor
		xStream.alias("participation", ParticipationDescriptor.class);
		xStream.aliasField("availability", ParticipationDescriptor.class, "availability");
		xStream.aliasField("amount-of-work", ParticipationDescriptor.class, "amountOfWork");
		// The Java field name is used exactly as written on the class; aliasField takes it
		// literally, so it has to match the declared field name.
		xStream.aliasField("working-hours", ParticipationDescriptor.class, "workingnHours");
		xStream.aliasField("has-flat-cost", ParticipationDescriptor.class, "isFlatCost");
		xStream.aliasField("flat-cost", ParticipationDescriptor.class, "flatCost");
	}

	/**
	 * configures the following parts:
	 * - {@link CalendarDescriptorPersistent}
	 * @param xStream
	 */
	private void configureCalendarDescriptorPersistent(XStream xStream)
	{
		// The free-week-days and holydays fields are aliased on the calendar class, and each entry
		// of the holidays collection is written as a holiday element.
		xStream.alias("calendar", CalendarDescriptorPersistent.class);
		xStream.aliasField("free-week-days", CalendarDescriptorPersistent.class, "freeWeekDays");
		xStream.aliasField("holydays", CalendarDescriptorPersistent.class, "holydays");
		xStream.alias("holiday", HolidayDescriptor.class);
		xStream.aliasField("pk", HolidayDescriptor.class, "pk");
		xStream.aliasField("date", HolidayDescriptor.class, "date");
		xStream.aliasField("type", HolidayDescriptor.class, "type");
		xStream.aliasField("name", HolidayDescriptor.class, "name");
	}

	/**
	 * Configures the following parts:
	 * - {@link ProfilePersistent}
	 * @param xStream
	 */
	private void configureProfilePersistent(XStream xStream)
	{
		// The stored tag names for profiles differ from the class name: a profile is a work-type,
		// its hourRate is rate-per-hour and its refCount is usage-count.
		xStream.alias("work-type", ProfilePersistent.class);
		xStream.aliasField("pk", ProfilePersistent.class, "pk");
		xStream.aliasField("name", ProfilePersistent.class, "name");
		xStream.aliasField("performance", ProfilePersistent.class, "performance");
		xStream.aliasField("rate-per-hour", ProfilePersistent.class, "hourRate");
		xStream.aliasField("rate-per-day", ProfilePersistent.class, "dayRate");
		xStream.aliasField("usage-count", ProfilePersistent.class, "refCount");
		// Each dated rate of a profile is written as a work-rate element, which is separate from
		// the worker-rate alias used for human resources.
		xStream.alias("work-rate", ProfilePrice.class);
		xStream.aliasField("date", ProfilePrice.class, "date");
		xStream.aliasField("rate", ProfilePrice.class, "rate");
	}

	/**
	 * Configures the following parts:
	 * - {@link MaterialPersistent}
	 * @param xStream
	 */
	private void configureMaterialPersistent(XStream xStream)
	{
		xStream.alias("material", MaterialPersistent.class);
		xStream.aliasField("pk", MaterialPersistent.class, "pk");
		xStream.aliasField("name", MaterialPersistent.class, "name");
		// The tag unit here is a field alias on the material class only; the unit element alias
		// for the unit class is set in configureUnitPersistent.
		xStream.aliasField("unit", MaterialPersistent.class, "materialUnit");
		xStream.aliasField("price-per-unit", MaterialPersistent.class, "pricePerUnit");
		xStream.alias("material-price", MaterialPrice.class);
		xStream.aliasField("pk", MaterialPrice.class, "pk");
		xStream.aliasField("date", MaterialPrice.class, "date");
		xStream.aliasField("price", MaterialPrice.class, "price");
	}

	/**
	 * Configures the following parts:
	 * - {@link ProjectPersistent}
	 * @param xStream
	 */
	private void configureProjectPersistent(XStream xStream)
	{
		// Matches the project elements inside the projects list of the bundle file and the root
		// element of an exported project.
		xStream.alias("project", ProjectPersistent.class);
		xStream.aliasField("pk", ProjectPersistent.class, "pk");
		xStream.aliasField("repository-url", ProjectPersistent.class, "repositoryURL");
		xStream.aliasField("name", ProjectPersistent.class, "name");
		xStream.aliasField("description", ProjectPersistent.class, "description");
		xStream.aliasField("start-date", ProjectPersistent.class, "startDate");
		xStream.aliasField("currency", ProjectPersistent.class, "currency");
		xStream.aliasField("working-hours-per-day", ProjectPersistent.class, "workingHoursPerDay");
		xStream.aliasField("sub-projects", ProjectPersistent.class, "subProjects");
		xStream.aliasField("units", ProjectPersistent.class, "units");
		// The profiles field is stored under work-types, in line with the work-type alias for the
		// profile class.
		xStream.aliasField("work-types", ProjectPersistent.class, "profiles");
		xStream.aliasField("human-resources", ProjectPersistent.class, "humanResources");
		xStream.aliasField("materials", ProjectPersistent.class, "materials");
		xStream.aliasField("tasks", ProjectPersistent.class, "tasks");
		xStream.aliasField("calendar", ProjectPersistent.class, "calendar");
		// The task counter is stored with the project, so it is restored together with the tasks
		// on load.
		xStream.aliasField("task-serial", ProjectPersistent.class, "taskSerial");
	}

	/**
	 * Configures the following part:
	 * - {@link SubProjectPersistent}
	 * @param xStream
	 */
	private void configureSubProjectPersistent(XStream xStream)
	{
		// Sub-projects get aliases for name, start date, description and tasks, while no pk alias
		// is set for them here.
		xStream.alias("sub-project", SubProjectPersistent.class);
		xStream.aliasField("name", SubProjectPersistent.class, "name");
		xStream.aliasField("start-date", SubProjectPersistent.class, "startDate");
		xStream.aliasField("description", SubProjectPersistent.class, "description");
		xStream.aliasField("tasks", SubProjectPersistent.class, "tasks");
	}

	/**
	 * Configure the following part:
	 * - units
	 * @param xStream
	 */
	private void configureUnitPersistent(XStream xStream)
	{
		// The unit class and the unit field tags on materials and work rates share a name but are
		// separate aliases, one on a class and the others on fields.
		xStream.alias("unit", UnitPersistent.class);
		xStream.aliasField("pk", UnitPersistent.class, "pk");
		xStream.aliasField("label", UnitPersistent.class, "label");
		xStream.aliasField("short-label", UnitPersistent.class, "shortLabel");
		xStream.aliasField("mesurement", UnitPersistent.class, "mesurement");
		xStream.aliasField("system", UnitPersistent.class, "system");
		xStream.aliasField("usage-count", UnitPersistent.class, "usageCount");
		xStream.aliasField("default-unit", UnitPersistent.class, "defaultUnit");
	}
}
