/*
 * Tests the Excel outputs against the portfolio that PortfolioFixture builds before each test.
 * Each test builds an HSSF workbook through a helper or service, writes it to the temporary
 * folder, reads it back and asserts cell contents at fixed rows and columns. The feedback test
 * first edits a generated request spreadsheet as a manager would. It then saves the sheet again
 * with write, imports it and checks the changed tasks. Last, it checks that another portfolio
 * refuses the same sheet.
 */
package com.syrolix.afaire.datamodelimpl.xml.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.objects.TaskStatus;
import com.syrolix.afaire.datamodel.v1.objects.reports.spreadsheet.Book;
import com.syrolix.afaire.datamodel.v1.objects.reports.spreadsheet.Cell;
import com.syrolix.afaire.datamodel.v1.objects.reports.spreadsheet.Line;
import com.syrolix.afaire.datamodel.v1.objects.reports.spreadsheet.Sheet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashSet;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/** The Excel jobs: full cost report, quotation, the report book, the feedback round trip. */
public class ExcelExchangeTest extends PortfolioFixture {

   /**
    * Saves the workbook to the file and returns a new workbook parsed from that file, so
    * assertions see what was serialized rather than the in-memory objects; the feedback test also
    * uses it to overwrite an edited file in place.
    */
   static HSSFWorkbook write(HSSFWorkbook wb, File file) throws Exception {
      FileOutputStream out = new FileOutputStream(file);
      wb.write(out);
      out.close();
      InputStream in = new FileInputStream(file);
      HSSFWorkbook read = new HSSFWorkbook(in);
      in.close();
      return read;
   }

   @Test
   public void fullCostReportAndQuotationHoldTheTasksAndTotals() throws Exception {
      HSSFWorkbook wb = new HSSFWorkbook();
      FullCostReportExcelHelper.buildFullReportSheet(project, wb);
      // Row 3 holds the header, with "Task" in column 1, and the tasks follow from row 4 in
      // creation order: Walls, then Floor.
      HSSFSheet sheet = write(wb, new File(folder.getRoot(), "House.xls")).getSheetAt(0);
      assertEquals("Task", sheet.getRow(3).getCell((short) 1).getRichStringCellValue().getString());
      assertEquals("Walls", sheet.getRow(4).getCell((short) 1).getRichStringCellValue().getString());
      assertEquals("Floor", sheet.getRow(5).getCell((short) 1).getRichStringCellValue().getString());
      // Floor's material sits on Floor's own row from column 18: name, then quantity in column 20
      // and cost in column 21, 20 × 12.5 = 250 as set in the fixture.
      assertEquals("Tiles", sheet.getRow(5).getCell((short) 18).getRichStringCellValue().getString());
      // 20 tiles at 12.50
      assertEquals(20, sheet.getRow(5).getCell((short) 20).getNumericCellValue(), 0);
      assertEquals(250, sheet.getRow(5).getCell((short) 21).getNumericCellValue(), 0);

      HSSFWorkbook quotation = new HSSFWorkbook();
      // Quotation for Kitchen only: row 0 column 6 holds its name and row 1 column 6 its total,
      // 250, since Floor's tiles are the only priced item in Kitchen.
      FullCostReportExcelHelper.buildQuotationSheet(project, kitchen, quotation);
      sheet = write(quotation, new File(folder.getRoot(), "Kitchen-quotation.xls")).getSheetAt(0);
      assertEquals("Kitchen", sheet.getRow(0).getCell((short) 6).getRichStringCellValue().getString());
      assertEquals(250, sheet.getRow(1).getCell((short) 6).getNumericCellValue(), 0);
      assertEquals("Floor", sheet.getRow(5).getCell((short) 1).getRichStringCellValue().getString());
      // the Garden's task is left out
      for (int r = 4; r <= sheet.getLastRowNum(); r++) {
         org.apache.poi.hssf.usermodel.HSSFCell name = sheet.getRow(r).getCell((short) 1);
         // Rows with no cell in column 1 are allowed; any named row must not be the Garden's
         // Fence.
         assertTrue(name == null || !"Fence".equals(name.getRichStringCellValue().getString()));
      }
   }

   @Test
   public void reportBookIsWrittenWithItsLines() throws Exception {
      // A book built by hand: header line, a task line with a String and a Double cell, then a
      // material line flagged true.
      Book book = new Book();
      Sheet sheet = new Sheet("Costs");
      Line header = new Line(false);
      header.getCells().add(new Cell<String>("Task"));
      header.getCells().add(new Cell<String>("Cost"));
      Line task = new Line(false);
      task.getCells().add(new Cell<String>("Floor"));
      task.getCells().add(new Cell<Double>(250d));
      Line material = new Line(true);
      material.getCells().add(new Cell<String>("Tiles"));
      sheet.getLines().add(header);
      sheet.getLines().add(task);
      sheet.getLines().add(material);
      // more typed cells than the old Excel format has styles
      for (int i = 0; i < 2100; i++) {
         // Each of the 2100 lines adds a String and a Double cell, so the book holds over 4000
         // typed cells.
         Line line = new Line(false);
         line.getCells().add(new Cell<String>("Task " + i));
         line.getCells().add(new Cell<Double>((double) i));
         sheet.getLines().add(line);
      }
      book.addSheet(sheet);
      File file = new File(folder.getRoot(), "book.xls");
      // The service writes the book to the path itself; the file is then read back with HSSF.
      ReportExportService.getInstance().saveAsExcel(file.getPath(), book);

      HSSFWorkbook readBook = new HSSFWorkbook(new FileInputStream(file));
      // More than 4000 cells were written (2 × 2100 + 5) yet fewer than 4000 styles exist, so the
      // export must reuse styles rather than make one per cell.
      assertTrue(readBook.getNumCellStyles() < 4000);
      HSSFSheet read = readBook.getSheet("Costs");
      assertEquals("Task", read.getRow(0).getCell((short) 0).getRichStringCellValue().getString());
      assertEquals(250, read.getRow(1).getCell((short) 1).getNumericCellValue(), 0);
      // The material line's single cell is read from column 14, not column 0: the export places
      // cells of a line flagged as material further right.
      assertEquals("Tiles", read.getRow(2).getCell((short) 14).getRichStringCellValue().getString());
   }

   @Test
   public void feedbackRequestEditedAndImportedUpdatesTheTasks() throws Exception {
      HumanResource model = new HumanResource();
      model.setNickName("bob");
      // Bob becomes manager of Walls and Floor below, so generating requests for all three tasks
      // yields a count of 1 and one file named from his nick name.
      HumanResource bob = PTMS.createHumanResource(project, model);
      walls.setDescription("Prepare and paint");
      // Walls gets a long description that the import at 360 must leave untouched (checked at
      // 366).
      PTMS.updateTask(project, walls, kitchen);
      PTMS.setTaskManager(project, walls, bob);
      PTMS.setTaskManager(project, floor, bob);
      HashSet<Task> all = new HashSet<Task>(PTMS.getAllTasks(project));
      assertEquals(1, PTMS.generateFeedbackRequests(project, all, folder.getRoot()));

      File request = new File(folder.getRoot(), "bob-task-feedback-request.xls");
      HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(request));
      HSSFSheet sheet = wb.getSheet("Task feedback");
      // rows 6 (Walls) and 7 (Floor, one material)
      sheet.getRow(6).getCell((short) 3).setCellValue(new HSSFRichTextString(TaskStatus.IN_PROGRESS.toString()));
      sheet.getRow(6).getCell((short) 4).setCellValue(0.5);
      sheet.getRow(6).getCell((short) 5).setCellValue(6);
      sheet.getRow(7).getCell((short) 6).setCellValue(30);
      sheet.getRow(7).getCell((short) 10).setCellValue(18);
      // Overwrites the request file with the edited workbook; the returned copy is not needed.
      write(wb, request);

      PTMS.importFeedbackRequest(project, new FileInputStream(request));
      Task w = PTMS.readTask(project, walls.getId());
      assertEquals(TaskStatus.IN_PROGRESS, w.getStatus());
      assertEquals(0.5, w.getCompletion(), 0);
      assertEquals(6, w.getPlaningData().getRealWorkEffort(), 0);
      assertEquals("Walls", w.getShortDescription());
      assertEquals("Prepare and paint", w.getDescription());
      Task f = PTMS.readTask(project, floor.getId());
      assertEquals(30, f.getPlaningData().getRealExpenses(), 0);
      assertEquals(18, f.getPlaningData().getMaterials().get(0).getUsedQuantity(), 0);

      // A second portfolio with none of these tasks, into which the same file is imported.
      Project other = newProject("Other", new File(folder.getRoot(), "other.aprjx"));
      try {
         PTMS.importFeedbackRequest(other, new FileInputStream(request));
         fail("a sheet of another portfolio must be refused");
      } catch (IllegalStateException e) {
         // The refusal arrives as an IllegalStateException whose cause carries the message naming
         // the target portfolio.
         assertEquals("The feedback sheet you are trying to import does not contain tasks from project Other.", e.getCause().getMessage());
      }
   }
}
