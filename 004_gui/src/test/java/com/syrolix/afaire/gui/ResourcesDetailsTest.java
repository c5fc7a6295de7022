package com.syrolix.afaire.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrolix.afaire.datamodel.v1.objects.FloatingDate;
import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.objects.TaskStatus;
import com.syrolix.afaire.datamodel.v1.objects.WorkCostType;
import com.syrolix.afaire.gui.actions.AddWorkRateAction;
import com.syrolix.afaire.gui.actions.RemoveMaterialUsageAction;
import com.syrolix.afaire.gui.actions.SkillsSelectionAction;
import com.syrolix.afaire.gui.views.calendars.CalendarManagementPanel;
import com.syrolix.afaire.gui.views.hr.HumanResourcesManagementPanel;
import com.syrolix.afaire.gui.views.tasks.MaterialUsageTable;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.afaire.gui.views.tasks.XecutiveTableModel;
import com.syrolix.uitools.tables.ObjectTableModel;

import java.awt.Dialog;
import java.util.Collections;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTable;

import org.jdesktop.swingx.JXTable;
import org.junit.Before;
import org.junit.Test;

/** More work force, materials and calendar jobs. */
public class ResourcesDetailsTest extends GuiFixture {

   Project project;
   SubProject kitchen;
   Task walls;
   HumanResource ann;

   @Before
   public void portfolio() throws Exception {
      project = openNewPortfolio("Mill" + System.nanoTime());
      kitchen = new SubProject();
      kitchen.setName("Kitchen");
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
      expect("Participant", fill("First name: ", "Ann", "Nick name: ", "ann", "Ok"));
      perform(onEdt(() -> new com.syrolix.afaire.gui.actions.AddHumanResourceAction(HumanResourcesManagementPanel.getInstance().getTable())));
      ann = PTMS.findHumanResources(project).get(0);
   }

   void selectAnn() throws Exception {
      ResourcesJobsTest.selectRow(HumanResourcesManagementPanel.getInstance().getTable(), "Ann");
   }

   @Test
   public void participantInCellEditRefusesABlankNickName() throws Exception {
      final JXTable table = HumanResourcesManagementPanel.getInstance().getTable();
      final ObjectTableModel<?> model = (ObjectTableModel<?>) table.getModel();
      expect("Error", click("OK"));
      perform(new javax.swing.AbstractAction() {
         public void actionPerformed(java.awt.event.ActionEvent e) {
            model.setValueAt(" ", 0, 2);
         }
      });
      assertTrue(saw("Please specify a nick name"));
      assertEquals("ann", PTMS.readHumanResource(project, ann.getPk()).getNickName());
      onEdt(() -> {
         model.setValueAt("annie", 0, 2);
         return null;
      });
      settle();
      assertEquals("annie", PTMS.readHumanResource(project, ann.getPk()).getNickName());
   }

   @Test
   public void workRateAndSkillsOfAParticipant() throws Exception {
      Profile p = new Profile();
      p.setName("Plumber");
      p.setPerformance(1);
      p.setUnit(PTMS.getProjectUnits(project).get(0));
      PTMS.createProfile(project, p);
      selectAnn();
      expect("Rate", fill("Date: ", day(2027, 1, 1), "Rate: ", "25", "Ok"));
      perform(onEdt(() -> new AddWorkRateAction()));
      assertEquals(2, PTMS.readHumanResource(project, ann.getPk()).getRates().size());

      SkillsSelectionAction skills = onEdt(() -> new SkillsSelectionAction());
      selectAnn();
      expect("Skill selection", new Answer() {
         public void answer(Dialog dialog) {
            com.syrolix.afaire.gui.views.hr.SkillsSelectionPanel panel = find(dialog, com.syrolix.afaire.gui.views.hr.SkillsSelectionPanel.class, 0);
            find(panel, JList.class, 0).setSelectedIndex(0);
            // the right arrow moves the chosen work type to the skills
            find(panel, com.jidesoft.swing.JideButton.class, 0).doClick();
            press(dialog, "Apply");
         }
      });
      perform(skills);
      assertEquals("Plumber", PTMS.getHumanResourceSkills(project, ann).get(0).getName());
   }

   @Test
   public void materialUsageRemovedFromATask() throws Exception {
      Material m = new Material();
      m.setName("Pipes");
      m.setMaterialUnit(PTMS.getProjectUnits(project).get(0));
      m.setCurrentPrice(3);
      Material pipes = PTMS.createMaterial(project, m);
      PTMS.setMaterialUsage(project, Collections.singleton(walls), pipes, 10, false, false);
      settle();
      onEdt(() -> {
         JTable table = TasksView.getInstance().getTable();
         int row = table.convertRowIndexToView(XecutiveTableModel.getInstance().getIndexOfTask(walls));
         table.setRowSelectionInterval(row, row);
         return null;
      });
      settle();
      expect("Select Material", new Answer() {
         public void answer(Dialog dialog) {
            find(dialog, JList.class, 0).setSelectedIndex(0);
            press(dialog, "Select");
         }
      });
      perform(MaterialUsageTable.getInstance().getRemoveMaterialUsageAction());
      assertTrue(PTMS.readTask(project, walls.getId()).getPlaningData().getMaterials().isEmpty());
   }

   @Test
   public void nonWorkingWeekDayReschedules() throws Exception {
      assertEquals(day(2027, 3, 3), PTMS.readTask(project, walls.getId()).getEndDate());
      onEdt(() -> {
         CalendarManagementPanel panel = CalendarManagementPanel.getInstance();
         for (int i = 0; find(panel, JCheckBox.class, i) != null; i++) {
            if ("Tuesday".equals(find(panel, JCheckBox.class, i).getText())) {
               find(panel, JCheckBox.class, i).doClick();
            }
         }
         return null;
      });
      settle();
      assertTrue(PTMS.getCalendarDescriptor(project).getFreeWeekDays()[2]);
      assertEquals(day(2027, 3, 4), PTMS.readTask(project, walls.getId()).getEndDate());
   }
}
