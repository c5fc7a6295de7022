/*
 * Exercises portfolio operations of the service on the fixture portfolio. The areas are: creation
 * rules; save and reload; scheduling around holidays and free week days; material cost sums;
 * dependency rules and deletion; cloning and removal of sub-projects; templates, export and
 * import; daily work load. Tasks are mostly re-read by id after each call, so assertions see the
 * service's state rather than the objects first returned.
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

/** The portfolio jobs through ProjectTaskManagementServiceImpl, as the GUI calls it. */
public class PortfolioServiceTest extends PortfolioFixture {

   @Test
   public void newPortfolioGetsTheDefaultUnitsAndRefusesABlankName() throws Exception {
      // A new portfolio gets exactly as many units as the default unit set.
      assertEquals(PTMS.getDefaultUnitSet().size(), PTMS.getProjectUnits(project).size());
      try {
         // A name of only spaces is refused like an empty one.
         newProject("  ", new File(folder.getRoot(), "blank.aprjx"));
         fail("a blank name must be refused");
      } catch (UnableToCreateProjectException e) {
         assertEquals("A name must be provided for any new project.", e.getMessage());
      }
   }

   @Test
   public void savedPortfolioLoadsBackTheSame() throws Exception {
      File saved = new File(folder.getRoot(), "saved.aprjx");
      // saveProject takes no portfolio argument; the test expects the House portfolio to be
      // written.
      PTMS.saveProject(saved);
      Task floorBefore = PTMS.readTask(project, floor.getId());

      Project loaded = PTMS.loadProject(saved);
      assertEquals("House", loaded.getName());
      List<String> subs = new ArrayList<String>();
      for (SubProject sp : PTMS.getSubProjects(loaded)) {
         subs.add(sp.getName());
      }
      // Sub-projects load back in their creation order.
      assertEquals(java.util.Arrays.asList("Kitchen", "Garden"), subs);
      assertEquals(3, PTMS.getAllTasks(loaded).size());
      Task floorAfter = PTMS.readTask(loaded, floor.getId());
      // Start dates are FloatingDate objects, compared through their Date.
      assertEquals(floorBefore.getStartDate().getDate(), floorAfter.getStartDate().getDate());
      assertEquals(floorBefore.getEndDate(), floorAfter.getEndDate());
      assertEquals(Collections.singletonList(PTMS.readTask(loaded, walls.getId())), PTMS.getPrecedent(floorAfter));
      assertEquals(20, floorAfter.getPlaningData().getMaterials().get(0).getEstimatedQuantity(), 0);
      assertEquals("Painter", PTMS.readTask(loaded, paint.getId()).getPlaningData().getProfile().getName());
      assertEquals("Kitchen", PTMS.getSubProject(loaded, floorAfter).getName());
   }

   @Test
   public void rescheduleSkipsHolidaysAndNonWorkingWeekDays() throws Exception {
      // only a longer estimated duration than Floor's 3 days asks for a reschedule
      assertTrue(PTMS.requiresRescheduling(project, floor, 4, 1));
      assertFalse(PTMS.requiresRescheduling(project, floor, 3, 1));
      // Walls takes Monday 2 and Tuesday 3 March, so Floor's 3 days run Wednesday 4 to Friday 6.
      assertEquals(day(2026, 3, 4), PTMS.readTask(project, floor.getId()).getStartDate().getDate());
      assertEquals(day(2026, 3, 6), PTMS.readTask(project, floor.getId()).getEndDate());
      HolidayDescriptor holiday = new HolidayDescriptor();
      holiday.setName("Spring");
      holiday.setDate(day(2026, 3, 5));
      PTMS.registerHoliday(project, holiday);
      PTMS.rescheduleProject(project);
      // With Thursday 5 a holiday, Floor works 4 and 6, skips the weekend and ends Monday 9.
      assertEquals(day(2026, 3, 9), PTMS.readTask(project, floor.getId()).getEndDate());

      // A copy of the free-day flags is edited and handed back through setNonWorkingDays.
      boolean[] free = PTMS.getCalendarDescriptor(project).getFreeWeekDays().clone();
      // Calendar.FRIDAY is 6, so index 5: the array is indexed by Calendar day minus 1.
      free[Calendar.FRIDAY - 1] = true;
      PTMS.setNonWorkingDays(project, free);
      PTMS.rescheduleProject(project);
      // With Fridays free as well, Floor works 4, 9 and 10, ending Tuesday 10.
      assertEquals(day(2026, 3, 10), PTMS.readTask(project, floor.getId()).getEndDate());
   }

   @Test
   public void materialCostsKeepTheirCents() throws Exception {
      Material m = new Material();
      m.setName("Grout");
      m.setMaterialUnit(PTMS.getProjectUnits(project).get(0));
      m.setCurrentPrice(2.25);
      // Grout adds 3 × 2.25 = 6.75 to the tiles' 250, so the estimate becomes 256.75.
      PTMS.setMaterialUsage(project, Collections.singleton(floor), PTMS.createMaterial(project, m), 3, false, false);
      // With the last flag true, the 3 tiles count as used rather than estimated: the real cost is
      // 3 × 12.5 = 37.5, and the estimate of 20 tiles stays.
      PTMS.setMaterialUsage(project, Collections.singleton(floor), tiles, 3, false, true);
      com.syrolix.afaire.datamodel.v1.services.XtendedTask task = PTMS.readXtendedTask(project, floor.getId());
      assertEquals(256.75, task.getEstimatedMaterialCost(), 0);
      assertEquals(37.5, task.getRealMaterialCost(), 0);
   }

   @Test
   public void dependencyCycleIsRefused() throws Exception {
      HashSet<Task> refused = new HashSet<Task>();
      // Floor already depends on Walls, so making Walls depend on Floor would close a cycle; Walls
      // is put in the refused set and gets no precedent.
      PTMS.addDependentTasks(project, Collections.singleton(walls), floor, refused);
      assertEquals(Collections.singleton(PTMS.readTask(project, walls.getId())), refused);
      assertTrue(PTMS.getPrecedent(PTMS.readTask(project, walls.getId())).isEmpty());
   }

   @Test
   public void deletedTaskHandsItsPrecedentsToItsDependents() throws Exception {
      // Skirting is given Walls as precedent, then Grout and Skirting get Floor, whose own
      // precedent is Walls.
      Task grout = newTask(project, kitchen, "Grout", 1);
      Task skirting = newTask(project, kitchen, "Skirting", 1);
      PTMS.addDependentTasks(project, Collections.singleton(skirting), walls, new HashSet<Task>());
      PTMS.addDependentTasks(project, new HashSet<Task>(java.util.Arrays.asList(grout, skirting)), floor, new HashSet<Task>());
      // Deleting Floor passes Walls on to Grout; Skirting keeps a single link to Walls, with no
      // duplicate.
      PTMS.deleteTask(PTMS.readTask(project, floor.getId()));
      Task wallsNow = PTMS.readTask(project, walls.getId());
      assertEquals(Collections.singletonList(wallsNow), PTMS.getPrecedent(PTMS.readTask(project, grout.getId())));
      assertEquals(Collections.singletonList(wallsNow), PTMS.getPrecedent(PTMS.readTask(project, skirting.getId())));
   }

   @Test
   public void cloneCopiesTasksDependenciesAndMaterialsAndRemoveDropsTasks() throws Exception {
      // Cloning Kitchen copies Walls and Floor into a sub-project named with a "(cloned)" suffix,
      // so 3 + 2 = 5 tasks.
      SubProject copy = PTMS.cloneSubProject(project, kitchen);
      assertEquals("Kitchen(cloned)", copy.getName());
      assertEquals(5, PTMS.getAllTasks(project).size());
      Task clonedFloor = null;
      for (Task t : PTMS.getAllTasks(project)) {
         // SubProject equality is by pk, so this matches tasks of the copy only.
         if (copy.equals(PTMS.getSubProject(project, t)) && t.getShortDescription().equals("Floor")) {
            clonedFloor = t;
         }
      }
      assertNotNull(clonedFloor);
      assertEquals("Tiles", clonedFloor.getPlaningData().getMaterials().get(0).getMaterial().getName());
      // The copied dependency links the cloned tasks to each other, not to the originals.
      Task clonedWalls = PTMS.getPrecedent(clonedFloor).get(0);
      assertEquals("Walls", clonedWalls.getShortDescription());
      assertEquals(copy, PTMS.getSubProject(project, clonedWalls));

      // Removing Garden also drops Fence: 5 − 1 = 4 tasks, with Kitchen and its copy left.
      PTMS.removeSubProject(project, garden);
      assertEquals(2, PTMS.getSubProjects(project).size());
      assertEquals(4, PTMS.getAllTasks(project).size());
   }

   @Test
   public void templateEmptiesTheTasksAndExportImportsBack() throws Exception {
      try {
         // The write fails because the folder does not exist; the count at 651 shows the portfolio
         // still holds its tasks afterwards.
         PTMS.saveProjectAsTemplate(new File(folder.getRoot(), "missing/template.aprjx"));
         fail("a template in a missing folder cannot be written");
      } catch (java.io.IOException e) {
         // expected, and the portfolio keeps its tasks
      }
      assertEquals(3, PTMS.getAllTasks(project).size());
      File template = new File(folder.getRoot(), "template.aprjx");
      // The template file has no tasks but keeps both sub-projects, while the open portfolio still
      // has its 3 tasks.
      PTMS.saveProjectAsTemplate(template);
      assertEquals(3, PTMS.getAllTasks(project).size());
      Project fromTemplate = PTMS.loadProject(template);
      assertEquals(0, PTMS.getAllTasks(fromTemplate).size());
      assertEquals(2, PTMS.getSubProjects(fromTemplate).size());

      // Reopens the saved House file before exporting the fixture portfolio.
      PTMS.loadProject(new File(folder.getRoot(), "house.aprjx"));
      File exported = new File(folder.getRoot(), "House.prjx");
      PTMS.exportProject(exported, project);

      // Another portfolio is created before the import.
      newProject("Other", new File(folder.getRoot(), "other.aprjx"));
      Project imported = PTMS.importProject(exported, false, null);
      assertEquals(project, imported);
      assertEquals(3, PTMS.getAllTasks(imported).size());
      try {
         // With the flag false, importing the same portfolio again throws ImportConflictException.
         PTMS.importProject(exported, false, null);
         fail("a second import of the same portfolio must conflict");
      } catch (ImportConflictException e) {
         // expected
      }
      // With the flag true the import is accepted, and the task count stays at 3, not doubled.
      PTMS.importProject(exported, true, null);
      assertEquals(3, PTMS.getAllTasks(imported).size());
   }

   @Test
   public void taskWorkLoadSumsTheParticipationsOfEachDay() throws Exception {
      com.syrolix.afaire.datamodel.v1.objects.HumanResource model = new com.syrolix.afaire.datamodel.v1.objects.HumanResource();
      model.setNickName("bob");
      com.syrolix.afaire.datamodel.v1.objects.HumanResource bob = PTMS.createHumanResource(project, model);
      com.syrolix.afaire.datamodel.v1.objects.ParticipationDescriptor half = new com.syrolix.afaire.datamodel.v1.objects.ParticipationDescriptor();
      // Bob works Floor at half availability.
      half.setAvailability(0.5);
      PTMS.assignHumanResourceToTask(project, floor, bob, half);
      java.util.Map<Date, Double> load = PTMS.getTaskWorkLoad(project, floor);
      // Floor runs Wednesday 4 to Friday 6 March
      assertEquals(3, load.size());
      // Each of Floor's 3 working days carries 0.5, and a null task gives an empty map.
      assertEquals(0.5, load.get(day(2026, 3, 5)), 0);
      assertTrue(PTMS.getTaskWorkLoad(project, null).isEmpty());
   }
}
