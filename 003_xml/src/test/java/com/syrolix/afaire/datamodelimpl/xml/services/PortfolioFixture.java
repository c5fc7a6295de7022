/*
 * Base class that builds, before each test, one portfolio through the service singleton in a fresh
 * temporary folder. It holds "House" with two sub-projects, three tasks, a profile, a material and
 * a dependency. The helpers fill a model object and pass it to a create call. The fields keep the
 * objects those calls return, which tests pass back to the service or re-read by id. Rescheduling
 * runs last, so tests start from computed dates.
 */
package com.syrolix.afaire.datamodelimpl.xml.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrolix.afaire.datamodel.v1.objects.FloatingDate;
import com.syrolix.afaire.datamodel.v1.objects.HolidayDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.objects.TaskStatus;
import com.syrolix.afaire.datamodel.v1.objects.Unit;
import com.syrolix.afaire.datamodel.v1.objects.WorkCostType;
import com.syrolix.afaire.datamodel.v1.services.ImportConflictException;
import com.syrolix.afaire.datamodel.v1.services.UnableToCreateProjectException;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A portfolio made through ProjectTaskManagementServiceImpl, as the GUI makes it. */
public abstract class PortfolioFixture {

   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   /**
    * One instance shared by all subclasses and tests; every portfolio operation in the tests goes
    * through it.
    */
   static final ProjectTaskManagementServiceImpl PTMS = ProjectTaskManagementServiceImpl.getInstance();

   Project project;
   SubProject kitchen, garden;
   Task walls, floor, paint;
   Material tiles;
   Profile painter;

   /**
    * month is 1-based here and shifted for Calendar's 0-based months; clear() zeroes the time
    * fields, so day(2026, 3, 2) is 2 March 2026 at midnight in the default zone and compares equal
    * to dates built the same way.
    */
   static Date day(int year, int month, int day) {
      Calendar c = Calendar.getInstance();
      c.clear();
      c.set(year, month - 1, day);
      return c.getTime();
   }

   /**
    * Every test portfolio starts Monday 2 March 2026, in EUR, with 8-hour days and per-participant
    * work cost, saved to the given file.
    */
   static Project newProject(String name, File file) throws Exception {
      Project model = new Project();
      model.setName(name);
      model.setStartDate(day(2026, 3, 2));
      model.setCurrency(Currency.getInstance("EUR"));
      model.setHoursPerDay(8);
      model.setWorkCostType(WorkCostType.PER_PARTICIPANT);
      return PTMS.createProject(model, file);
   }

   /**
    * days becomes the estimated duration, with a workforce of 1 and a floating start, so
    * scheduling decides the dates.
    */
   static Task newTask(Project project, SubProject sub, String name, double days) throws Exception {
      Task model = new Task();
      model.setShortDescription(name);
      model.setStatus(TaskStatus.NOT_STARTED);
      model.setStartDate(new FloatingDate());
      model.setWorkCostType(project.getWorkCostType());
      model.getPlaningData().setEstimatedDuration(days);
      model.getPlaningData().setWorkForce(1);
      return PTMS.createTask(model, null, sub, project);
   }

   static SubProject newSub(Project project, String name, Date start) {
      SubProject sp = new SubProject();
      sp.setName(name);
      sp.setStartDate(start);
      return PTMS.createSubProject(project, sp);
   }

   /** A portfolio with two sub-projects and three tasks: a work type, a material, a dependency. */
   @Before
   public void buildPortfolio() throws Exception {
      // The file is reopened by name in the template test.
      project = newProject("House", new File(folder.getRoot(), "house.aprjx"));
      kitchen = newSub(project, "Kitchen", day(2026, 3, 2));
      garden = newSub(project, "Garden", day(2026, 3, 9));
      walls = newTask(project, kitchen, "Walls", 2);
      floor = newTask(project, kitchen, "Floor", 3);
      paint = newTask(project, garden, "Fence", 1);

      Profile model = new Profile();
      model.setName("Painter");
      model.setPerformance(1);
      // Uses the first of the portfolio's units; the same unit serves the material below.
      model.setUnit(PTMS.getProjectUnits(project).get(0));
      model.setCurrentRate(40);
      painter = PTMS.createProfile(project, model);
      // Only Fence gets the Painter profile; the save test checks it survives a reload.
      PTMS.applyProfile(project, paint, painter);

      Material m = new Material();
      m.setName("Tiles");
      m.setMaterialUnit(PTMS.getProjectUnits(project).get(0));
      m.setCurrentPrice(12.5);
      tiles = PTMS.createMaterial(project, m);
      // 20 tiles estimated for Floor at 12.5 each, a material cost of 250 that the Excel and cost
      // tests expect.
      PTMS.setMaterialUsage(project, Collections.singleton(floor), tiles, 20, false, false);

      // Makes Walls the precedent of Floor, so rescheduling places Floor after Walls' two days.
      PTMS.addDependentTasks(project, Collections.singleton(floor), walls, new HashSet<Task>());
      PTMS.rescheduleProject(project);
   }
}
