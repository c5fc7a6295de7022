/*
 * Exercises the reports view and the Excel exchange against a portfolio rebuilt before each test,
 * with two sub-projects holding one task each, a priced material used by one task and a priced
 * work type on the other. The portfolio method creates this data on the event thread and then
 * opens the reports, so every test starts with the reports showing. The text helper flattens a
 * report table into one string that the assertions search. The feedback test writes a request
 * workbook, edits its cells as a participant would, then imports it back into the same portfolio
 * and into a foreign one.
 */
package com.syrolix.afaire.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.syrolix.afaire.datamodelimpl.xml.services.FullCostReportExcelHelper;
import com.syrolix.afaire.gui.actions.ImportTaskFeedbackAction;
import com.syrolix.afaire.gui.actions.RequestTaskFeedbackAction;
import com.syrolix.afaire.gui.prefs.Preferences;
import com.syrolix.afaire.gui.prefs.PreferencesManager;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.reports.ReportPanel;
import com.syrolix.afaire.gui.views.reports.ReportsPanel;
import com.syrolix.afaire.gui.views.tasks.TaskFiltersPanel;
import com.syrolix.afaire.gui.views.tasks.TasksView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Date;

import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;

/** Reports and Excel exchange, on a portfolio with priced work types and materials. */
public class ReportsExcelTest extends GuiFixture {

   /**
    * Shared by all tests and replaced by portfolio before each one; floor sits in kitchen and
    * fence in garden.
    */
   Project project;
   SubProject kitchen, garden;
   Task floor, fence;

   /**
    * Creates a not-started work-unit task lasting 2 with work force 1 under sp, in the current
    * project field, so project must already be set by openNewPortfolio.
    */
   Task task(String name, SubProject sp) throws Exception {
      Task model = new Task();
      model.setShortDescription(name);
      model.setStatus(TaskStatus.NOT_STARTED);
      model.setStartDate(new FloatingDate());
      model.setWorkCostType(WorkCostType.WORK_UNIT);
      model.getPlaningData().setEstimatedDuration(2);
      model.getPlaningData().setWorkForce(1);
      return PTMS.createTask(model, null, sp, project);
   }

   @Before
   public void portfolio() throws Exception {
      // The nanoTime suffix gives each test a portfolio name of its own.
      project = openNewPortfolio("Manor" + System.nanoTime());
      // built on the event thread, as the menus' actions do
      onEdt(() -> {
         kitchen = new SubProject();
         kitchen.setName("Kitchen");
         kitchen.setStartDate(new Date());
         kitchen = PTMS.createSubProject(project, kitchen);
         garden = new SubProject();
         garden.setName("Garden");
         garden.setStartDate(new Date());
         garden = PTMS.createSubProject(project, garden);
         floor = task("Floor", kitchen);
         fence = task("Fence", garden);

         Material m = new Material();
         m.setName("Tiles");
         m.setMaterialUnit(PTMS.getProjectUnits(project).get(0));
         m.setCurrentPrice(12.5);
         Material tiles = PTMS.createMaterial(project, m);
         // The call with last flag false records 20 as the estimate, the one with true records 18
         // as used; at price 12.5 the Materials report shows 20 × 12.5 = 250 and 18 × 12.5 = 225.
         PTMS.setMaterialUsage(project, Collections.singleton(floor), tiles, 20, false, false);
         PTMS.setMaterialUsage(project, Collections.singleton(floor), tiles, 18, false, true);

         Profile p = new Profile();
         p.setName("Carpenter");
         p.setPerformance(1);
         p.setUnit(PTMS.getProjectUnits(project).get(0));
         p.setCurrentRate(40);
         Profile carpenter = PTMS.createProfile(project, p);
         PTMS.applyProfile(project, fence, carpenter);
         // The stored task is read back after the profile is applied, and the efforts are set on
         // that copy; at rate 40 they give 10 × 40 = 400 estimated and 12 × 40 = 480 real.
         fence = PTMS.readTask(project, fence.getId());
         fence.getPlaningData().setEstimatedWorkEffort(10);
         fence.getPlaningData().setRealWorkEffort(12);
         PTMS.updateTask(project, fence, garden);

         HumanResource model = new HumanResource();
         model.setNickName("ann");
         HumanResource ann = PTMS.createHumanResource(project, model);
         // Ann manages floor, which the feedback request file name is built from.
         PTMS.setTaskManager(project, floor, ann);
         return null;
      });
      showReports();
   }

   void showReports() throws Exception {
      onEdt(() -> {
         // The first report panel's view is published as the selected view before the panel is
         // activated, and settle waits for the reports to refresh.
         SelectionManager.getInstance().publishSelection(View.class, Collections.singleton(ReportsPanel.getInstance().getReportPanels().get(0).getView()));
         ReportsPanel.getInstance().activate();
         return null;
      });
      settle();
   }

   /**
    * Appends every cell followed by '|' and ends each row with a newline, so an assertion can
    * match a whole row prefix such as "Task Count|2|"; null cells print as "null".
    */
   static String text(JTable table) {
      StringBuilder sb = new StringBuilder();
      for (int row = 0; row < table.getRowCount(); row++) {
         for (int col = 0; col < table.getColumnCount(); col++) {
            sb.append(table.getValueAt(row, col)).append('|');
         }
         sb.append('\n');
      }
      return sb.toString();
   }

   ReportPanel report(String name) {
      for (ReportPanel p : ReportsPanel.getInstance().getReportPanels()) {
         if (p.getReportName().equals(name)) {
            return p;
         }
      }
      // No panel with that report name is a test setup error, reported with the name.
      throw new IllegalStateException(name);
   }

   @Test
   public void reportsShowTheCostsAndFollowTheFilters() throws Exception {
      assertTrue(text(report("Dashboard").getTable()).contains("Task Count|2|"));
      assertTrue(text(report("Materials").getTable()).contains("Tiles|20.0 ac|18.0 ac|$250.00|$225.00|"));
      assertTrue(text(report("Work Types").getTable()).contains("Carpenter|10.0 ac|12.0 ac|$400.00|$480.00|"));

      onEdt(() -> {
         // Only fence is in garden, so the count drops to 1 and Tiles, used only by floor in
         // kitchen, leaves the Materials report.
         TaskFiltersPanel.getInstance().filterForProject(garden);
         return null;
      });
      settle();
      assertTrue(text(report("Dashboard").getTable()).contains("Task Count|1|"));
      assertFalse(text(report("Materials").getTable()).contains("Tiles"));
      // Clearing the filters brings both tasks back into the count.
      perform(onEdt(() -> new com.syrolix.afaire.gui.actions.ClearFiltersAction()));
      assertTrue(text(report("Dashboard").getTable()).contains("Task Count|2|"));
   }

   @Test
   public void excelExportHoldsTheFullCostReportAndTheReports() throws Exception {
      // what File > Export to Excel writes once its file dialog has answered
      HSSFWorkbook wb = new HSSFWorkbook();
      // The full cost sheet and the report sheets go into one workbook, which is written and read
      // back; the read copy must hold 3 sheets.
      FullCostReportExcelHelper.buildFullReportSheet(project, wb);
      ReportsPanel.getInstance().exportReportsToExcel(wb);
      File file = new File(folder.getRoot(), project.getName() + ".xls");
      FileOutputStream out = new FileOutputStream(file);
      wb.write(out);
      out.close();

      HSSFWorkbook read = new HSSFWorkbook(new FileInputStream(file));
      assertEquals(3, read.getNumberOfSheets());
      String all = "";
      for (int i = 0; i < read.getNumberOfSheets(); i++) {
         HSSFSheet sheet = read.getSheetAt(i);
         for (int r = 0; r <= sheet.getLastRowNum(); r++) {
            if (sheet.getRow(r) == null) {
               continue;
            }
            // Columns are short because this POI cell API takes short indices; null cells and
            // cells that are neither numeric nor string add nothing.
            for (short c = 0; c <= sheet.getRow(r).getLastCellNum(); c++) {
               org.apache.poi.hssf.usermodel.HSSFCell cell = sheet.getRow(r).getCell(c);
               if (cell != null && cell.getCellType() == org.apache.poi.hssf.usermodel.HSSFCell.CELL_TYPE_NUMERIC) {
                  // Numbers are appended through double conversion, so the cost 250 is matched as
                  // "250.0".
                  all += cell.getNumericCellValue() + "|";
               } else if (cell != null && cell.getCellType() == org.apache.poi.hssf.usermodel.HSSFCell.CELL_TYPE_STRING) {
                  all += cell.getRichStringCellValue().getString() + "|";
               }
            }
            all += "\n";
         }
      }
      assertTrue(all.contains("Floor|"));
      assertTrue(all.contains("Tiles|"));
      assertTrue(all.contains("250.0|"));
      assertTrue(all.contains("Carpenter|"));
      assertTrue(all.contains("400.0|"));
      assertTrue(all.contains("480.0|"));
   }

   @Test
   public void feedbackRequestedEditedAndImported() throws Exception {
      Preferences preferences = PreferencesManager.getPreferences();
      // The repository is the test's temporary folder and its confirmation is turned off, so the
      // only dialog expected is Feedback Requested.
      preferences.setFeedbackRepository(folder.getRoot().getPath());
      preferences.setConfirmFeedbackRepository(false);
      PreferencesManager.save(preferences);
      expect("Feedback Requested", click("OK"));
      perform(onEdt(() -> new RequestTaskFeedbackAction()));
      // The request file is named after ann's nick name, she being floor's manager.
      File request = new File(folder.getRoot(), "ann-task-feedback-request.xls");
      assertTrue(request.isFile());

      HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(request));
      HSSFSheet sheet = wb.getSheet("Task feedback");
      // Row 6 holds floor's line; columns 3, 4, 6 and 10 come back as status, completion, real
      // expenses and used quantity, as the assertions below check.
      sheet.getRow(6).getCell((short) 3).setCellValue(new HSSFRichTextString(TaskStatus.IN_PROGRESS.toString()));
      sheet.getRow(6).getCell((short) 4).setCellValue(0.25);
      sheet.getRow(6).getCell((short) 6).setCellValue(75);
      sheet.getRow(6).getCell((short) 10).setCellValue(19);
      FileOutputStream out = new FileOutputStream(request);
      wb.write(out);
      out.close();

      expect("Open", choose(request));
      expect("Feedback imported", click("OK"));
      perform(onEdt(() -> new ImportTaskFeedbackAction()));
      Task edited = PTMS.readTask(project, floor.getId());
      assertEquals(TaskStatus.IN_PROGRESS, edited.getStatus());
      assertEquals(0.25, edited.getCompletion(), 0);
      assertEquals(75, edited.getPlaningData().getRealExpenses(), 0);
      assertEquals(19, edited.getPlaningData().getMaterials().get(0).getUsedQuantity(), 0);

      // In a new portfolio the sheet's tasks are foreign, so the import is refused with a message
      // naming project Other.
      openNewPortfolio("Other" + System.nanoTime());
      expect("Open", choose(request));
      expect("Unable to import feedback", click("OK"));
      perform(onEdt(() -> new ImportTaskFeedbackAction()));
      assertTrue(saw("The feedback sheet you are trying to import does not contain tasks from project Other"));

      expect("Warning", click("OK"));
      // Requesting feedback in that portfolio produces only a warning and no request.
      perform(onEdt(() -> new RequestTaskFeedbackAction()));
      assertTrue(saw("No feedback request was generated"));
   }
}
