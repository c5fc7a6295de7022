/*
 * Drives the work force, work type, material, unit and calendar screens through their actions and
 * in-cell edits, each against a fresh portfolio holding sub-project kitchen and its three-day task
 * walls. Each test queues its expected dialogs and their answers with expect before perform runs
 * the action, then checks the stored data through PTMS. Helpers select walls in the tasks table,
 * add participant ann through her menu, and define a material that walls uses, so a test can
 * combine them in the order its action needs: an action that reads a selection is run only after
 * the matching rows are selected and settled. Several tests check refusals, where bad input brings
 * an error dialog and leaves the data unchanged.
 */
package com.syrolix.afaire.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrolix.afaire.datamodel.v1.objects.FloatingDate;
import com.syrolix.afaire.datamodel.v1.objects.HolidayDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.objects.TaskStatus;
import com.syrolix.afaire.datamodel.v1.objects.Unit;
import com.syrolix.afaire.datamodel.v1.objects.WorkCostType;
import com.syrolix.afaire.gui.actions.AddAvailabilityAction;
import com.syrolix.afaire.gui.actions.AddHumanResourceAction;
import com.syrolix.afaire.gui.actions.AddLeaveAction;
import com.syrolix.afaire.gui.actions.AddMaterialRealUsageAction;
import com.syrolix.afaire.gui.actions.ApplyProfileToTaskAction;
import com.syrolix.afaire.gui.actions.RemoveHumanResourceAction;
import com.syrolix.afaire.gui.actions.RemoveProfileFromTaskAction;
import com.syrolix.afaire.gui.views.calendars.CalendarManagementPanel;
import com.syrolix.afaire.gui.views.hr.HumanResourcesManagementPanel;
import com.syrolix.afaire.gui.views.materials.MaterialsTable;
import com.syrolix.afaire.gui.views.profiles.ProfilesTable;
import com.syrolix.afaire.gui.views.tasks.MaterialUsageTable;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.afaire.gui.views.tasks.XecutiveTableModel;
import com.syrolix.afaire.gui.views.units.UnitsManagemenPanel;

import java.awt.Dialog;
import java.util.Collections;
import javax.swing.JCheckBox;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTable;

import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.gui.actions.AddWorkRateAction;
import com.syrolix.afaire.gui.actions.SkillsSelectionAction;
import com.syrolix.uitools.tables.ObjectTableModel;
import org.jdesktop.swingx.JXTable;
import org.junit.Before;
import org.junit.Test;

/** Work force, work types, materials, units and calendar jobs. */
public class ResourcesJobsTest extends GuiFixture {

   /**
    * Replaced by portfolio before each test; walls is the only task unless a test adds one.
    */
   Project project;
   SubProject kitchen;
   Task walls;

   @Before
   public void portfolio() throws Exception {
      project = openNewPortfolio("Farm" + System.nanoTime());
      // built on the event thread, as the menus' actions do
      onEdt(() -> {
         kitchen = new SubProject();
         kitchen.setName("Kitchen");
         // The first end-date assertions rely on walls starting with this sub-project day and
         // lasting 3, ending on day(2027, 3, 3).
         kitchen.setStartDate(day(2027, 3, 1));
         kitchen = PTMS.createSubProject(project, kitchen);
         Task model = new Task();
         model.setShortDescription("Walls");
         model.setStatus(TaskStatus.NOT_STARTED);
         model.setStartDate(new FloatingDate());
         model.setWorkCostType(WorkCostType.WORK_UNIT);
         model.getPlaningData().setEstimatedDuration(3);
         model.getPlaningData().setWorkForce(1);
         walls = PTMS.createTask(model, null, kitchen, project);
         return null;
      });
      settle();
   }


   /**
    * Maps walls from its model index to the view index, since the table's view order may differ,
    * and clears first so walls is the only selected row.
    */
   void selectTask() throws Exception {
      onEdt(() -> {
         JTable table = TasksView.getInstance().getTable();
         int row = table.convertRowIndexToView(XecutiveTableModel.getInstance().getIndexOfTask(walls));
         table.clearSelection();
         table.setRowSelectionInterval(row, row);
         return null;
      });
      settle();
   }


   @Test
   public void participantsLeavesAndAvailabilities() throws Exception {
      final org.jdesktop.swingx.JXTable hrTable = HumanResourcesManagementPanel.getInstance().getTable();
      // Three answers are queued in order: the blank nick name is refused, the error is closed,
      // and the form is filled again with valid data.
      expect("Participant", fill("Nick name: ", " ", "Ok"));
      expect("Invalid data", click("OK"));
      expect("Participant", fill("First name: ", "Ann", "Nick name: ", "ann", "Ok"));
      perform(onEdt(() -> new AddHumanResourceAction(HumanResourcesManagementPanel.getInstance().getTable())));
      assertTrue(saw("Nick-name is mandatory"));
      List<HumanResource> people = PTMS.findHumanResources(project);
      assertEquals("ann", people.get(0).getNickName());

      selectRow(hrTable, "Ann");
      // The leave is first entered with its end before its start, refused, then entered the right
      // way, so only one leave is stored.
      expect("Leave", fill("Start date: ", day(2027, 3, 10), "End date: ", day(2027, 3, 8), "Ok"));
      expect("Invalid data", click("OK"));
      expect("Leave", fill("Start date: ", day(2027, 3, 8), "End date: ", day(2027, 3, 10), "Ok"));
      perform(onEdt(() -> new AddLeaveAction()));
      assertTrue(saw("When defining a leave, the start date must be before the end date"));
      assertEquals(1, PTMS.readHumanResource(project, people.get(0).getPk()).getLeaves().size());

      // The same refusal pattern for availabilities, leaving one partial availability.
      expect("Availability", fill("Start date: ", day(2027, 4, 10), "End date: ", day(2027, 4, 8), "Ok"));
      expect("Invalid data", click("OK"));
      expect("Availability", fill("Start date: ", day(2027, 4, 8), "End date: ", day(2027, 4, 10), "Ok"));
      perform(onEdt(() -> new AddAvailabilityAction()));
      assertTrue(saw("The start date must precede the end date"));
      assertEquals(1, PTMS.readHumanResource(project, people.get(0).getPk()).getPartialAvailabilities().size());

      selectRow(hrTable, "Ann");
      expect("Please confirm", click("Yes"));
      // Removal asks for confirmation, answered Yes, after which no participant remains.
      perform(onEdt(() -> new RemoveHumanResourceAction(hrTable)));
      assertTrue(PTMS.findHumanResources(project).isEmpty());
   }

   @Test
   public void workTypeDefinedAppliedClearedAndDeleted() throws Exception {
      expect("Work Type", fill("Name: ", "Mason", "Current rate: ", "30", "Ok"));
      perform(ProfilesTable.getInstance().getDefineProfileAction());
      assertEquals("Mason", PTMS.getProfiles(project).get(0).getName());
      assertEquals(30, PTMS.getProfiles(project).get(0).getCurrentRate(), 0);

      selectTask();
      // The first work type in the chooser, Mason, the only one defined.
      expect("Work types", pick(0, "Select"));
      perform(onEdt(() -> new ApplyProfileToTaskAction()));
      assertEquals("Mason", PTMS.readTask(project, walls.getId()).getPlaningData().getProfile().getName());

      selectTask();
      // Removing the profile asks nothing, so no dialog is queued.
      perform(onEdt(() -> new RemoveProfileFromTaskAction()));
      assertNull(PTMS.readTask(project, walls.getId()).getPlaningData().getProfile());

      selectRow(ProfilesTable.getInstance(), "Mason");
      expect("Please confirm", click("Yes"));
      perform(ProfilesTable.getInstance().getRemoveProfileAction());
      assertTrue(PTMS.getProfiles(project).isEmpty());
   }

   @Test
   public void materialsDefinedUsedAndRemoved() throws Exception {
      selectTask();
      // With no material defined, adding a usage is refused before any form opens.
      expect("Unable to proceed", click("OK"));
      perform(MaterialUsageTable.getInstance().getAddMaterialUsageAction());
      assertTrue(saw("Please define some materials first"));

      // a price that is no number is refused, not taken as 0
      expect("Material", fill("Name: ", "Bricks", "Current price: ", "two", "Ok"));
      expect("Error", click("OK"));
      perform(MaterialsTable.getInstance().getDefineMaterialAction());
      assertTrue(saw("two is not a number"));
      assertTrue(PTMS.getMaterials(project).isEmpty());
      // the price typed in the form the field shows
      expect("Material", fill("Name: ", "Bricks", "Current price: ", "$2.50", "Ok"));
      perform(MaterialsTable.getInstance().getDefineMaterialAction());
      assertEquals("Bricks", PTMS.getMaterials(project).get(0).getName());
      assertEquals(2.5, PTMS.getMaterials(project).get(0).getCurrentPrice(), 0);

      selectTask();
      // Sets the estimate of 500 for Bricks on walls.
      expect("Material Usage", fill("Estimated quantity: ", "500", "Ok"));
      perform(MaterialUsageTable.getInstance().getAddMaterialUsageAction());
      assertEquals(500, PTMS.readTask(project, walls.getId()).getPlaningData().getMaterials().get(0).getEstimatedQuantity(), 0);

      // Real usage needs both a material and a task selected; its dialog has an empty title.
      selectRow(MaterialsTable.getInstance(), "Bricks");
      selectTask();
      expect("", fill("Quantity: ", "480", "Ok"));
      perform(onEdt(() -> new AddMaterialRealUsageAction(MaterialUsageTable.getInstance())));
      assertEquals(480, PTMS.readTask(project, walls.getId()).getPlaningData().getMaterials().get(0).getUsedQuantity(), 0);

      selectTask();
      expect("Please confirm", click("Yes"));
      // Dropping all usages of the task asks for confirmation and empties its material list.
      perform(MaterialUsageTable.getInstance().getDropAllTaskMaterialsAction());
      assertTrue(PTMS.readTask(project, walls.getId()).getPlaningData().getMaterials().isEmpty());

      selectRow(MaterialsTable.getInstance(), "Bricks");
      expect("Please confirm", click("Yes"));
      perform(MaterialsTable.getInstance().getRemoveMaterialAction());
      assertTrue(PTMS.getMaterials(project).isEmpty());
   }

   @Test
   public void unitsAddedEditedFilteredAndADefaultKept() throws Exception {
      final JTable units = UnitsManagemenPanel.getInstance().getTableToPrint();
      int before = PTMS.getProjectUnits(project).size();
      expect("Unit", fill("Unit name: ", "pallet", "Short label: ", "pl", "Ok"));
      perform(UnitsManagemenPanel.getInstance().getAddUnitAction());
      assertEquals(before + 1, PTMS.getProjectUnits(project).size());

      // The edit and remove actions are fetched on the event thread before the rows they act on
      // are selected.
      javax.swing.Action edit = onEdt(() -> UnitsManagemenPanel.getInstance().getEditUnitAction());
      selectRow(units, "pallet");
      expect("Unit", fill("Unit name: ", "crate", "Ok"));
      perform(edit);
      boolean crate = false;
      for (Unit u : PTMS.getProjectUnits(project)) {
         crate |= u.getLabel().equals("crate");
      }
      assertTrue(crate);

      // the origin filter shows the default units, and a default unit is kept
      javax.swing.Action remove = onEdt(() -> UnitsManagemenPanel.getInstance().getRemoveUnitAction());
      onEdt(() -> {
         // Searches the panel's combo boxes by index until find returns null, and the one whose
         // first item is Default is set to it, so the table lists the default units.
         for (int i = 0; find(UnitsManagemenPanel.getInstance(), javax.swing.JComboBox.class, i) != null; i++) {
            javax.swing.JComboBox combo = find(UnitsManagemenPanel.getInstance(), javax.swing.JComboBox.class, i);
            if ("Default".equals(combo.getItemAt(0))) {
               combo.setSelectedItem("Default");
            }
         }
         return null;
      });
      settle();
      // Selects the first default unit and checks the selected row shows it before removing.
      String defaultUnit = PTMS.getDefaultUnitSet().get(0).getLabel();
      selectRow(units, defaultUnit);
      assertEquals(defaultUnit, onEdt(() -> units.getValueAt(units.getSelectedRow(), 0)));
      expect("Warning", click("OK"));
      // The removal is refused with a warning, so the count stays at before + 1, the added crate
      // included.
      perform(remove);
      assertTrue(saw("because it is a default one."));
      assertEquals(before + 1, PTMS.getProjectUnits(project).size());
   }

   @Test
   public void holidayAndNonWorkingDaysReschedule() throws Exception {
      assertEquals(day(2027, 3, 3), PTMS.readTask(project, walls.getId()).getEndDate());
      // A holiday on day 2 of the 3-day task pushes its end from day 3 to day 4.
      expect("Holiday", fill("Date: ", day(2027, 3, 2), "Name: ", "Fair", "Ok"));
      perform(onEdt(() -> CalendarManagementPanel.getInstance().getHolidaysTable().getDefineHolidayAction()));
      assertEquals(day(2027, 3, 4), PTMS.readTask(project, walls.getId()).getEndDate());

      javax.swing.Action remove = onEdt(() -> CalendarManagementPanel.getInstance().getHolidaysTable().getRemoveHolidayAction());
      selectRow(CalendarManagementPanel.getInstance().getHolidaysTable(), "Fair");
      expect("Please confirm", click("Yes"));
      perform(remove);
      // Removing the only holiday empties the project calendar's holiday list.
      assertTrue(PTMS.getCalendarDescriptor(project).getHolydays().isEmpty());
   }

   HumanResource ann;

   /** Ann, added through the Human resources menu. */
   void addAnn() throws Exception {
      expect("Participant", fill("First name: ", "Ann", "Nick name: ", "ann", "Ok"));
      perform(onEdt(() -> new AddHumanResourceAction(HumanResourcesManagementPanel.getInstance().getTable())));
      // Ann is taken as the first participant found, which holds since she is the only one added.
      ann = PTMS.findHumanResources(project).get(0);
   }

   void selectAnn() throws Exception {
      selectRow(HumanResourcesManagementPanel.getInstance().getTable(), "Ann");
   }

   @Test
   public void participantInCellEditRefusesABlankNickName() throws Exception {
      addAnn();
      final JXTable table = HumanResourcesManagementPanel.getInstance().getTable();
      final ObjectTableModel<?> model = (ObjectTableModel<?>) table.getModel();
      expect("Error", click("OK"));
      // The model edit runs through perform as an action so the error dialog it raises is
      // answered; column 2 holds the nick name, and the blank one leaves ann unchanged.
      perform(new javax.swing.AbstractAction() {
         public void actionPerformed(java.awt.event.ActionEvent e) {
            model.setValueAt(" ", 0, 2);
         }
      });
      assertTrue(saw("Please specify a nick name"));
      assertEquals("ann", PTMS.readHumanResource(project, ann.getPk()).getNickName());
      onEdt(() -> {
         // A valid nick name set directly on the event thread raises no dialog and is stored.
         model.setValueAt("annie", 0, 2);
         return null;
      });
      settle();
      assertEquals("annie", PTMS.readHumanResource(project, ann.getPk()).getNickName());

      // her contacts, in the table beside the participants
      selectAnn();
      onEdt(() -> {
         // The contacts table is found by its model's simple class name among the panel's tables;
         // row 0, column 1 is ann's e-mail.
         for (int i = 0; find(HumanResourcesManagementPanel.getInstance(), JTable.class, i) != null; i++) {
            JTable contacts = find(HumanResourcesManagementPanel.getInstance(), JTable.class, i);
            if (contacts.getModel().getClass().getSimpleName().equals("HumanResourceContactsTableModel")) {
               contacts.getModel().setValueAt("ann@example.org", 0, 1);
            }
         }
         return null;
      });
      settle();
      assertEquals("ann@example.org", PTMS.readHumanResource(project, ann.getPk()).getEmail());
   }

   @Test
   public void workRateAndSkillsOfAParticipant() throws Exception {
      addAnn();
      Profile p = new Profile();
      p.setName("Plumber");
      p.setPerformance(1);
      p.setUnit(PTMS.getProjectUnits(project).get(0));
      PTMS.createProfile(project, p);
      selectAnn();
      expect("Rate", fill("Date: ", day(2027, 1, 1), "Rate: ", "25", "Ok"));
      perform(onEdt(() -> new AddWorkRateAction()));
      // Ann ends with two rates: the one she has after being added and the one dated here.
      assertEquals(2, PTMS.readHumanResource(project, ann.getPk()).getRates().size());

      // The action is built before ann is selected, and its dialog is answered by the anonymous
      // Answer below.
      SkillsSelectionAction skills = onEdt(() -> new SkillsSelectionAction());
      selectAnn();
      expect("Skill selection", new Answer() {
         public void answer(Dialog dialog) {
            com.syrolix.afaire.gui.views.hr.SkillsSelectionPanel panel = find(dialog, com.syrolix.afaire.gui.views.hr.SkillsSelectionPanel.class, 0);
            // The first work type in the list, Plumber, is chosen before the move button is
            // clicked and the dialog applied.
            find(panel, JList.class, 0).setSelectedIndex(0);
            // the right arrow moves the chosen work type to the skills
            find(panel, com.jidesoft.swing.JideButton.class, 0).doClick();
            press(dialog, "Apply");
         }
      });
      perform(skills);
      assertEquals("Plumber", PTMS.getHumanResourceSkills(project, ann).get(0).getName());
   }

   /** A material defined in its menu, which the walls use, budgeted at 10. */
   void usedMaterial(String name, String price) throws Exception {
      // Defines a material through its menu, takes the last one in the project list as the new
      // one, and sets an estimate of 10 on walls on the event thread; callers settle afterwards.
      expect("Material", fill("Name: ", name, "Current price: ", price, "Ok"));
      perform(MaterialsTable.getInstance().getDefineMaterialAction());
      final Material material = PTMS.getMaterials(project).get(PTMS.getMaterials(project).size() - 1);
      onEdt(() -> {
         PTMS.setMaterialUsage(project, Collections.singleton(walls), material, 10, false, false);
         return null;
      });
   }

   @Test
   public void materialUsageRemovedFromATask() throws Exception {
      usedMaterial("Pipes", "3");
      settle();
      selectTask();
      // The chooser's first entry is Pipes, the only usage on walls.
      expect("Select Material", pick(0, "Select"));
      perform(MaterialUsageTable.getInstance().getRemoveMaterialUsageAction());
      assertTrue(PTMS.readTask(project, walls.getId()).getPlaningData().getMaterials().isEmpty());
   }

   @Test
   public void realUsageGoesToTheChosenUsagesMaterial() throws Exception {
      usedMaterial("Cement", "6");
      usedMaterial("Sand", "2");
      settle();
      // Cement is selected in the materials table but Sand in the usage table, and the quantity 2
      // goes to Sand while Cement stays at 0, so the usage row decides the material.
      selectRow(MaterialsTable.getInstance(), "Cement");
      selectTask();
      selectRow(MaterialUsageTable.getInstance(), "Sand");
      expect("", fill("Quantity: ", "2", "Ok"));
      perform(onEdt(() -> new AddMaterialRealUsageAction(MaterialUsageTable.getInstance())));
      for (com.syrolix.afaire.datamodel.v1.objects.MaterialUsage usage : PTMS.readTask(project, walls.getId()).getPlaningData().getMaterials()) {
         assertEquals(usage.getMaterial().getName(), usage.getMaterial().getName().equals("Sand") ? 2 : 0, usage.getUsedQuantity());
      }
      // the material deselected, the tasks still selected
      final AddMaterialRealUsageAction realUsage = onEdt(() -> new AddMaterialRealUsageAction(MaterialUsageTable.getInstance()));
      onEdt(() -> {
         MaterialsTable.getInstance().clearSelection();
         return null;
      });
      assertFalse(realUsage.isEnabled());
   }

   @Test
   public void workLoadChartShowsTheSelectedTasksParticipation() throws Exception {
      onEdt(() -> {
         HumanResource model = new HumanResource();
         model.setNickName("bob");
         com.syrolix.afaire.datamodel.v1.objects.ParticipationDescriptor half = new com.syrolix.afaire.datamodel.v1.objects.ParticipationDescriptor();
         // Bob joins walls at half availability, which the chart must show as 0.5.
         half.setAvailability(0.5);
         PTMS.assignHumanResourceToTask(project, walls, PTMS.createHumanResource(project, model), half);
         return null;
      });
      selectTask();
      org.jfree.chart.ChartPanel chart = find(com.syrolix.afaire.gui.views.hr.TaskWorkForceManagementPanel.getInstance(), org.jfree.chart.ChartPanel.class, 0);
      org.jfree.data.category.CategoryDataset load = chart.getChart().getCategoryPlot().getDataset();
      // Three columns, the same count as walls' duration, with 0.5 on day 2.
      assertEquals(3, load.getColumnCount());
      assertEquals(0.5, load.getValue("Series", day(2027, 3, 2)).doubleValue(), 0);
   }

   @Test
   public void nonWorkingWeekDayReschedules() throws Exception {
      assertEquals(day(2027, 3, 3), PTMS.readTask(project, walls.getId()).getEndDate());
      onEdt(() -> {
         CalendarManagementPanel panel = CalendarManagementPanel.getInstance();
         // Clicks the Tuesday box among the panel's check boxes, found by index until find returns
         // null.
         for (int i = 0; find(panel, JCheckBox.class, i) != null; i++) {
            if ("Tuesday".equals(find(panel, JCheckBox.class, i).getText())) {
               find(panel, JCheckBox.class, i).doClick();
            }
         }
         return null;
      });
      settle();
      // Index 2 of the free week days is the flag this click sets, and walls' end moves from day 3
      // to day 4, as with the holiday on day 2.
      assertTrue(PTMS.getCalendarDescriptor(project).getFreeWeekDays()[2]);
      assertEquals(day(2027, 3, 4), PTMS.readTask(project, walls.getId()).getEndDate());
   }

   @Test
   public void pricesAndInCellEditsOfWorkTypesMaterialsAndHolidays() throws Exception {
      expect("Work Type", fill("Name: ", "Roofer", "Current rate: ", "30", "Ok"));
      perform(ProfilesTable.getInstance().getDefineProfileAction());
      selectRow(ProfilesTable.getInstance(), "Roofer");
      // A rate of 35 valid from day(2027, 1, 1) is what the profile returns for day(2027, 2, 1).
      expect("Work rate", fill("Validity date: ", day(2027, 1, 1), "Rate: ", "35", "Ok"));
      perform(com.syrolix.afaire.gui.views.profiles.ProfilesPricesTable.getInstance().getDefineProfilePriceAction());
      assertEquals(35, PTMS.getProfiles(project).get(0).getRate(day(2027, 2, 1)), 0);
      final ObjectTableModel<?> profiles = (ObjectTableModel<?>) ProfilesTable.getInstance().getModel();
      onEdt(() -> {
         // Column 0 of the work types model is the name, and the rename is stored.
         profiles.setValueAt("Tiler", 0, 0);
         return null;
      });
      settle();
      assertEquals("Tiler", PTMS.getProfiles(project).get(0).getName());

      expect("Material", fill("Name: ", "Slate", "Current price: ", "4", "Ok"));
      perform(MaterialsTable.getInstance().getDefineMaterialAction());
      selectRow(MaterialsTable.getInstance(), "Slate");
      expect("Material price", fill("Validity date: ", day(2027, 1, 1), "Price per unit: ", "5", "Ok"));
      perform(com.syrolix.afaire.gui.views.materials.MaterialPricesTable.getInstance().getDefineMaterialPriceAction());
      assertEquals(5, PTMS.getMaterials(project).get(0).getPricePerUnit(day(2027, 2, 1)), 0);
      // the new price's date moved in its cell replaces the price, it adds none
      onEdt(() -> {
         // Row 1 is the new price; moving its date to day(2027, 2, 1) keeps 2 rows, and on
         // day(2027, 1, 15) the price is 4 again because the 5 now starts only on the first of
         // February.
         com.syrolix.afaire.gui.views.materials.MaterialPricesTable.getInstance().getModel().setValueAt(day(2027, 2, 1), 1, com.syrolix.afaire.gui.views.materials.MaterialPricesTableModel.COLUMN_DATE);
         return null;
      });
      settle();
      assertEquals(2, com.syrolix.afaire.gui.views.materials.MaterialPricesTable.getInstance().getRowCount());
      assertEquals(4, PTMS.getMaterials(project).get(0).getPricePerUnit(day(2027, 1, 15)), 0);
      final ObjectTableModel<?> materials = (ObjectTableModel<?>) MaterialsTable.getInstance().getModel();
      onEdt(() -> {
         materials.setValueAt("Shingle", 0, 0);
         return null;
      });
      settle();
      assertEquals("Shingle", PTMS.getMaterials(project).get(0).getName());
      // the price typed into its cell as the cell shows it
      onEdt(() -> {
         MaterialsTable table = MaterialsTable.getInstance();
         // Column 2 is converted to its view index because the view's column order may differ; the
         // editor gets the text as the cell shows it, and stopCellEditing commits it, storing
         // 6.25.
         table.editCellAt(0, table.convertColumnIndexToView(2));
         ((javax.swing.JTextField) table.getEditorComponent()).setText("$6.25");
         return table.getCellEditor().stopCellEditing();
      });
      settle();
      assertEquals(6.25, PTMS.getMaterials(project).get(0).getCurrentPrice(), 0);

      expect("Holiday", fill("Date: ", day(2027, 3, 2), "Name: ", "Fair", "Ok"));
      perform(onEdt(() -> CalendarManagementPanel.getInstance().getHolidaysTable().getDefineHolidayAction()));
      final ObjectTableModel<?> holidays = (ObjectTableModel<?>) CalendarManagementPanel.getInstance().getHolidaysTable().getModel();
      onEdt(() -> {
         // Column 2 of the holidays model is the holiday name.
         holidays.setValueAt("Fete", 0, 2);
         return null;
      });
      settle();
      assertEquals("Fete", PTMS.getCalendarDescriptor(project).getHolydays().get(0).getName());
   }

   @Test
   public void workerAssignedToATaskAndRemoved() throws Exception {
      addAnn();
      onEdt(() -> {
         Profile p = new Profile();
         p.setName("Mason");
         p.setPerformance(1);
         p.setUnit(PTMS.getProjectUnits(project).get(0));
         Profile mason = PTMS.createProfile(project, p);
         // Ann gets the Mason skill, walls gets the Mason profile and an effort of 16, so ann is
         // offered as a worker for walls.
         PTMS.setSkillToHumanResource(project, ann, Collections.singletonList(mason));
         PTMS.applyProfile(project, walls, mason);
         Task task = PTMS.readTask(project, walls.getId());
         task.getPlaningData().setEstimatedWorkEffort(16);
         PTMS.updateTask(project, task, kitchen);
         return null;
      });
      settle();
      final com.syrolix.afaire.gui.views.hr.TaskWorkForceTable workForce = com.syrolix.afaire.gui.views.hr.TaskWorkForceTable.getInstance();
      javax.swing.Action assign = onEdt(() -> new com.syrolix.afaire.gui.actions.AddWorkerToTaskAction(workForce));
      selectTask();
      // The worker chooser's dialog has the title "null"; its first entry is picked, then the
      // participation form and the confirmation are accepted.
      expect("null", pick(0, "Apply"));
      expect("Participation", click("Ok"));
      expect("Please confirm", click("Yes"));
      perform(assign);
      assertTrue(PTMS.readTask(project, walls.getId()).getWorkForce().containsKey(ann));

      // the task's work force table lists ann, whom its Remove takes off the task
      javax.swing.Action remove = onEdt(() -> workForce.getRemoveWorkerFromTaskAction());
      selectTask();
      // Waits up to 3 seconds, 30 tries of 100 ms, for the work force table to show a row before
      // selecting it.
      for (int i = 0; i < 30 && onEdt(() -> workForce.getRowCount()) == 0; i++) {
         Thread.sleep(100);
      }
      onEdt(() -> {
         workForce.setRowSelectionInterval(0, 0);
         return null;
      });
      settle();
      perform(remove);
      assertTrue(PTMS.readTask(project, walls.getId()).getWorkForce().isEmpty());

      // full time on another task of the same days: the overtime check undoes the assignment
      onEdt(() -> {
         Task model = new Task();
         model.setShortDescription("Chimney");
         model.setStatus(TaskStatus.NOT_STARTED);
         model.setStartDate(new FloatingDate());
         model.setWorkCostType(WorkCostType.WORK_UNIT);
         model.getPlaningData().setEstimatedDuration(3);
         Task chimney = PTMS.createTask(model, null, kitchen, project);
         com.syrolix.afaire.datamodel.v1.objects.ParticipationDescriptor full = new com.syrolix.afaire.datamodel.v1.objects.ParticipationDescriptor();
         full.setAvailability(1);
         // Chimney takes ann full time over the same 3 days, so adding her to walls would exceed
         // the daily limit and the assignment is refused, leaving walls without workers.
         PTMS.assignHumanResourceToTask(project, chimney, ann, full);
         return null;
      });
      settle();
      selectTask();
      expect("null", pick(0, "Apply"));
      expect("Participation", click("Ok"));
      expect("Please confirm", click("Yes"));
      expect("Unable to assign", click("OK"));
      perform(assign);
      assertTrue(saw("would exceed acceptable daily limits"));
      assertTrue(PTMS.readTask(project, walls.getId()).getWorkForce().isEmpty());
   }
}
