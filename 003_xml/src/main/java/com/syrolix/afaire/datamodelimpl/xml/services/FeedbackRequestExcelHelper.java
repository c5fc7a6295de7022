/*
 * Writes a protected sheet listing one manager's tasks ordered by start date, with locked cells
 * for identifying data and unlocked, differently shaded cells for the values to report, and reads
 * such a sheet back to apply those values to the project. Builder and importer share the row and
 * column constants, so any layout change must hold for both. The project key sits in a hidden
 * column of the project row and is checked on import; a task spans one row per material, and the
 * importer uses the hidden material count to step over them. Data cell styles are reused through a
 * shared lookup.
 */
package com.syrolix.afaire.datamodelimpl.xml.services;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.MaterialUsage;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.objects.TaskStatus;
import com.syrolix.afaire.datamodel.v1.services.ProjectTaskManagementService;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadTaskException;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateTaskException;
import com.syrolix.afaire.datamodel.v1.services.XtendedTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;

/**
 * This helper class builds for a project a sheet with all the
 * tasks assigned to a given manager, so he can provide feedback on them
 * (completion status, real work effort, real expenses, material units used),
 * and imports such a sheet back into the project.
 */
public class FeedbackRequestExcelHelper
{
  /**
   * The importer finds the sheet by this name and rejects a workbook that lacks it.
   */
  private static final String SHEET_NAME_TASK_FEEDBACK = "Task feedback";
  private static final int ROW_NDX_TITLE = 0;
  private static final int ROW_NDX_PROJECT_NAME = 1;
  private static final int ROW_NDX_MANAGER_NAME = 2;
  private static final int ROW_NDX_CONTACT_INFO = 3;
  /**
   * Row 4 is left empty between the contact row and the table header.
   */
  private static final int ROW_NDX_DATA_HEADER = 5;
  private static final int ROW_NDX_FIRST_DATA_ROW = ROW_NDX_DATA_HEADER+1;
  /**
   * Zero-based column indexes shared by builder and importer.
   */
  private static final short COL_NDX_TASK_ID = 0;
  private static final short COL_NDX_PROJECT = 1;
  private static final short COL_NDX_TASK_NAME = 2;
  private static final short COL_NDX_STATUS = 3;
  private static final short COL_NDX_COMPLETION = 4;
  private static final short COL_NDX_WORK_EFFORT = 5;
  private static final short COL_NDX_EXPENSES = 6;
  private static final short COL_NDX_DAYS_LATE = 7;
  /**
   * On data rows this column holds the task's material count; on the project row it holds the
   * project key. It is hidden once the sheet is built.
   */
  private static final short COL_NDX_MATERIAL_COUNT = 8;
  private static final short COL_NDX_MATERIAL_NAME = 9;
  private static final short COL_NDX_MATERIAL_USAGE = 10;




  /**
   * Adds a new sheet to the given workbook; tasks must have an entry for managerResource,
   * otherwise copying the null set into a list throws NullPointerException.
   */
  public static void buildTaskFeedbackSheet(Project project, Map<HumanResource, Set<XtendedTask>> tasks, HumanResource managerResource, HSSFWorkbook workbook)
  {
      HSSFDataFormat df = workbook.createDataFormat();
      HSSFSheet sheet = workbook.createSheet(SHEET_NAME_TASK_FEEDBACK);
      // Under protection only cells with a locked style are read-only, so the unlocked styles from
      // createRWDataCell remain editable.
      sheet.setProtect(true);
      // add the title
      HSSFRow row = sheet.createRow(ROW_NDX_TITLE);
      HSSFCell cell = row.createCell(COL_NDX_TASK_ID);
      cell.setCellValue(new HSSFRichTextString("Tasks Feedback Request"));
      // add the project info
      row = sheet.createRow(ROW_NDX_PROJECT_NAME);
      createHeaderCell(workbook, row, COL_NDX_TASK_ID, "Portfolio");
      createRODataCell(workbook, row, COL_NDX_PROJECT, df, null).setCellValue(new HSSFRichTextString(project.getName()));
      // The project key is written unstyled into the hidden column so the importer can check that
      // the sheet belongs to the project it is imported into.
      row.createCell(COL_NDX_MATERIAL_COUNT).setCellValue(new HSSFRichTextString(project.getPk()));
      row = sheet.createRow(ROW_NDX_MANAGER_NAME);
      createHeaderCell(workbook, row, COL_NDX_TASK_ID, "Manager");
      // Builds the label from last name L, first name F and nickname N: "L, F (N)"; with only F it
      // is "F (N)"; with both names blank or null it is just N.
      String managerName = "";
      if(managerResource.getLastName()!=null && managerResource.getLastName().trim().length()>0)
        managerName = managerResource.getLastName();
      if(managerResource.getFirstName()!=null && managerResource.getFirstName().trim().length()>0)
        managerName = managerName.equals("") ? managerResource.getFirstName() : managerName+", "+managerResource.getFirstName();
      String nickname = "";
      if(managerName.equals(""))
        nickname = managerResource.getNickName();
      else
        nickname = managerName+" ("+managerResource.getNickName()+")";
      createRODataCell(workbook, row, COL_NDX_PROJECT, df, null).setCellValue(new HSSFRichTextString(nickname));
      row = sheet.createRow(ROW_NDX_CONTACT_INFO);
      createHeaderCell(workbook, row, COL_NDX_TASK_ID, "Contact");
      createRODataCell(workbook, row, COL_NDX_PROJECT, df, null).setCellValue(new HSSFRichTextString(managerResource.getEmail()));
      // add the table header
      row = sheet.createRow(ROW_NDX_DATA_HEADER);
      createHeaderCell(workbook, row, COL_NDX_TASK_ID, "Task ID");
      createHeaderCell(workbook, row, COL_NDX_TASK_NAME, "Task");
      createHeaderCell(workbook, row, COL_NDX_PROJECT, "Project");
      createHeaderCell(workbook, row, COL_NDX_STATUS, "Status");
      createHeaderCell(workbook, row, COL_NDX_COMPLETION, "Progress");
      createHeaderCell(workbook, row, COL_NDX_WORK_EFFORT, "Reported Work Effort");
      createHeaderCell(workbook, row, COL_NDX_EXPENSES, "Reported Expenses");
      createHeaderCell(workbook, row, COL_NDX_DAYS_LATE, "Days Late");
      createHeaderCell(workbook, row, COL_NDX_MATERIAL_COUNT, "Materials used");
      createHeaderCell(workbook, row, COL_NDX_MATERIAL_NAME, "Material");
      createHeaderCell(workbook, row, COL_NDX_MATERIAL_USAGE, "Reported Usage");
      // fill with data
      int currentRowNdx = ROW_NDX_FIRST_DATA_ROW;
      XtendedTask task;
      List<XtendedTask> managerTasks = new ArrayList<XtendedTask>(tasks.get(managerResource));
      // Ascending start date; a task whose start date is null makes the comparison throw.
      Collections.sort(managerTasks, new Comparator<XtendedTask>()
      {
        @Override
        public int compare(XtendedTask xtendedTask, XtendedTask xtendedTask1)
        {
          return xtendedTask.getStartDate().compareTo(xtendedTask1.getStartDate());
        }
      });
      for (Iterator<XtendedTask> iterator = managerTasks.iterator(); iterator.hasNext();)
      {
        task = iterator.next();
        row = sheet.createRow(currentRowNdx);
        currentRowNdx++;
        List<MaterialUsage> taskMaterials = task.getTask().getPlaningData().getMaterials();
        // One table row is used per material, so this count decides how many rows the task covers.
        int execMatCount = taskMaterials.size();
        // Format "0000" pads the display, e.g. id 7 shows as 0007, while the cell keeps the number
        // the importer reads back.
        createRODataCell(workbook, row, COL_NDX_TASK_ID, df, "0000").setCellValue(task.getId());
        createRODataCell(workbook, row, COL_NDX_PROJECT, df, null).setCellValue(new HSSFRichTextString(task.getSubProject().getName()));
        createRODataCell(workbook, row, COL_NDX_TASK_NAME, df, null).setCellValue(new HSSFRichTextString(task.getTask().getShortDescription()));
        createRODataCell(workbook, row, COL_NDX_STATUS, df, null).setCellValue(new HSSFRichTextString(task.getStatus().toString()));
        createRWDataCell(workbook, row, COL_NDX_COMPLETION, df, "0.00 %").setCellValue(task.getCompletion());
        task.getProfile();
        // The unit label is quoted into the number format, so with unit U an amount of 3.5
        // displays as 3.50 U; only the number is stored.
        createRWDataCell(workbook, row, COL_NDX_WORK_EFFORT, df, "0.00 \""+task.getRealWorkEffort().getUnit()+"\"").setCellValue(task.getRealWorkEffort().getAmount());
        // The currency display format string comes from
        // FullCostReportExcelHelper.getExcelCurrencyCode for this project.
        createRWDataCell(workbook, row, COL_NDX_EXPENSES, df, FullCostReportExcelHelper.getExcelCurrencyCode(project)).setCellValue(task.getRealExpenses());
        createRWDataCell(workbook, row, COL_NDX_DAYS_LATE, df, "#").setCellValue(task.getDaysLate());
        // Written into the hidden column; the importer reads it to know how many rows belong to
        // this task.
        createRODataCell(workbook, row, COL_NDX_MATERIAL_COUNT, df, "#").setCellValue((taskMaterials==null)?0.0:execMatCount);
        MaterialUsage materialUsage;
        // Each material fills the current row, then the following row is created and the index
        // advances only if another material follows. For a task on row 6 with two materials: the
        // first goes on row 6, row 7 is created and the index moves to 8; the second goes on row
        // 7, row 8 is created and the index stays 8, where the next task starts.
        for(Iterator<MaterialUsage> iterator2 = taskMaterials.listIterator(); iterator2.hasNext();)
        {
          materialUsage = iterator2.next();
          createRODataCell(workbook, row, COL_NDX_MATERIAL_NAME, df, null).setCellValue(new HSSFRichTextString(materialUsage.getMaterial().getName()));
          createRWDataCell(workbook, row, COL_NDX_MATERIAL_USAGE, df, "0 \""+materialUsage.getMaterial().getMaterialUnit().getShortLabel()+"\"").setCellValue(materialUsage.getUsedQuantity());
          row = sheet.createRow(currentRowNdx);
          if(iterator2.hasNext())
            currentRowNdx++;
        }
        // Continuing the example, rows 8-2=6 through 7 are merged in columns 0 to 7, so the task
        // fields appear once beside its materials; the hidden count column is not merged.
        if(execMatCount>1)
        {
          // merge the task columns over all material rows of this task
          for(short colNdx = 0; colNdx< COL_NDX_MATERIAL_COUNT; colNdx++)
          {
            sheet.addMergedRegion(new Region(currentRowNdx-execMatCount, colNdx, currentRowNdx-1, colNdx));
          }
        }
        else
        {
          // With no material, row is still the task row and gets empty locked material cells; with
          // one material, row is the freshly created following row, which the next task recreates.
          createRODataCell(workbook, row, COL_NDX_MATERIAL_NAME, df, null);
          createRODataCell(workbook, row, COL_NDX_MATERIAL_USAGE, df, null);
        }
      }
      // Sizes columns 0 through 10 to their content before the material count column is hidden.
      for(short i=0; i<=COL_NDX_MATERIAL_USAGE; i++)
        sheet.autoSizeColumn(i);
      sheet.setColumnHidden(COL_NDX_MATERIAL_COUNT, true);
  }


  /**
   * Reads a sheet made by buildTaskFeedbackSheet back into the project. It stops at the first
   * missing row or row without a task ID (the build leaves one after a task with materials), so
   * data rows must be contiguous.
   */
  public static void importTaskFeedbackSheet(Project project, HSSFWorkbook workbook, ProjectTaskManagementService managementService) throws FeedbackImportException
  {

    HSSFSheet sheet = workbook.getSheet(SHEET_NAME_TASK_FEEDBACK);
    if(sheet==null)
      throw new FeedbackImportException("The workbook you are trying to import does not contain a task feedback sheet.");
    // check for correct project
    HSSFRow row = sheet.getRow(ROW_NDX_PROJECT_NAME);
    // A missing project row or key cell gets the same rejection as a key that does not match.
    HSSFCell projectCell = (row==null)?null:row.getCell(COL_NDX_MATERIAL_COUNT);
    if(projectCell==null)
      throw new FeedbackImportException("The feedback sheet you are trying to import does not contain tasks from project "+project.getName()+".");
    String projecID = projectCell.getRichStringCellValue().getString();
    if(!projecID.equals(project.getPk()))
      throw new FeedbackImportException("The feedback sheet you are trying to import does not contain tasks from project "+project.getName()+".");
    int currentRowNdx = ROW_NDX_FIRST_DATA_ROW;
    // Stops at the first row that is absent or has no task ID cell, which ends the table.
    while(sheet.getRow(currentRowNdx)!=null && sheet.getRow(currentRowNdx).getCell(COL_NDX_TASK_ID)!=null)
    {
      row = sheet.getRow(currentRowNdx);
      // The stored number is cast to int, which drops any fraction, e.g. 7.9 becomes 7.
      int taskID = (int)row.getCell(COL_NDX_TASK_ID).getNumericCellValue();
      // Name and status come from locked cells but are still written back to the task below.
      String name = row.getCell(COL_NDX_TASK_NAME).getRichStringCellValue().getString();
      TaskStatus status = TaskStatus.fromLocalizedString(row.getCell(COL_NDX_STATUS).getRichStringCellValue().getString());
      double completion = row.getCell(COL_NDX_COMPLETION).getNumericCellValue();
      double workEffort = row.getCell(COL_NDX_WORK_EFFORT).getNumericCellValue();
      double expenses = row.getCell(COL_NDX_EXPENSES).getNumericCellValue();
      int daysLate = (int)row.getCell(COL_NDX_DAYS_LATE).getNumericCellValue();
      try
      {
        // The task is read through ProjectTaskManagementServiceImpl.getInstance(), while material
        // and task updates go through the passed managementService.
        XtendedTask task = ProjectTaskManagementServiceImpl.getInstance().readXtendedTask(project, taskID);
        Task t = task.getTask();
        t.setShortDescription(name);
        t.setStatus(status);
        t.setCompletion(completion);
        // Only the numeric amount is read; the unit shown by the cell format is not parsed back.
        t.getPlaningData().setRealWorkEffort(workEffort);
        t.setDaysLate(daysLate);
        t.getPlaningData().setRealExpenses(expenses);
        // Zero means the task uses a single row, so the index moves on by one.
        int usededMaterialCount = (int) row.getCell(COL_NDX_MATERIAL_COUNT).getNumericCellValue();
        if(usededMaterialCount==0)
        {
          currentRowNdx++;
        }
        else
        {
          // The first material is read from the task row itself and each iteration then moves to
          // the next row, so a count of 2 starting at row 6 reads rows 6 and 7 and leaves the
          // index at 8.
          for(int i=0; i<usededMaterialCount; i++)
          {
            String name2 = row.getCell(COL_NDX_MATERIAL_NAME).getRichStringCellValue().getString();
            // Reported usage is cast to int, dropping any fraction.
            int amount = (int) row.getCell(COL_NDX_MATERIAL_USAGE).getNumericCellValue();
            // Materials are matched by name; a name the task's plan does not contain is skipped,
            // though its row is still stepped over.
            MaterialUsage usage = t.getPlaningData().getMaterialUsage(name2);
            if(usage!=null)
            {
              // The planned estimate is kept, unboxed to double and truncated to int, so 4.7
              // becomes 4; only the used amount comes from the sheet.
              managementService.setMaterialUsage(project, t, name2, (int)(double)usage.getEstimatedQuantity(), amount);
            }
            currentRowNdx++;
            row = sheet.getRow(currentRowNdx);
          }
        }
        // Each task is saved as soon as its rows are read, so a failure on a later task leaves
        // earlier tasks already updated.
        managementService.updateTask(project, t, task.getSubProject());
      }
      catch (UnableToReadTaskException e)
      {
        // A task id the project cannot resolve aborts the import at this row.
        throw new FeedbackImportException(e);
      }
      catch (UnableToUpdateTaskException e)
      {
        // A failed save also aborts the import; tasks saved before it stay saved.
        throw new FeedbackImportException(e);
      }

    }
  }

  private static HSSFCell createHeaderCell(HSSFWorkbook workbook, HSSFRow row, short colNdx, String value)
  {
    HSSFCell cell = row.createCell(colNdx);
    cell.setCellValue(new HSSFRichTextString(value));
    // Every header cell gets a newly created style rather than a shared one.
    cell.setCellStyle(makeHeaderStyle(workbook));
    return cell;
  }

  private static HSSFCell createRODataCell(HSSFWorkbook workbook, HSSFRow row, short colNdx, HSSFDataFormat df, String cellformat)
  {
    HSSFCell cell = row.createCell(colNdx);
    // Cells of the same kind and format share one style, since the .xls format limits how many
    // styles a workbook can hold.
    short format = (cellformat==null) ? 0 : df.getFormat(cellformat);
    // The lookup gets the same locked flag, fill color and format that a newly made style below
    // would have, so equal cells share one style; a null format string maps to format 0 and a new
    // style then keeps its default format.
    HSSFCellStyle cs = FullCostReportExcelHelper.findStyle(workbook, true, (short) 26, format);
    if(cs==null)
    {
      cs = makeDataStyle(workbook);
      cs.setLocked(true);
      if(cellformat!=null)
        cs.setDataFormat(format);
    }
    cell.setCellStyle(cs);
    return cell;
  }

  private static HSSFCell createRWDataCell(HSSFWorkbook workbook, HSSFRow row, short colNdx, HSSFDataFormat df, String cellformat)
  {
    HSSFCell cell = row.createCell(colNdx);
    short format = (cellformat==null) ? 0 : df.getFormat(cellformat);
    // Same reuse as createRODataCell, but looking for an unlocked style with fill color 43, which
    // replaces the data style's default fill so editable cells look different.
    HSSFCellStyle cs = FullCostReportExcelHelper.findStyle(workbook, false, (short) 43, format);
    if(cs==null)
    {
      cs = makeDataStyle(workbook);
      cs.setLocked(false);
      cs.setFillForegroundColor((short) 43);
      if(cellformat!=null)
        cs.setDataFormat(format);
    }
    cell.setCellStyle(cs);
    return cell;
  }

  /**
   * Creates a locked, centered header style with a solid fill and thin top, bottom and right
   * borders.
   */
  private static HSSFCellStyle makeHeaderStyle(HSSFWorkbook workbook)
  {
    HSSFCellStyle cs = workbook.createCellStyle();
    cs.setLocked(true);
    cs.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
    cs.setFillForegroundColor((short) 31);
    cs.setAlignment(HSSFCellStyle.ALIGN_CENTER);
    cs.setBorderTop(HSSFCellStyle.BORDER_THIN);
    cs.setBorderBottom(HSSFCellStyle.BORDER_THIN);
    cs.setBorderRight(HSSFCellStyle.BORDER_THIN);
    return cs;
  }

  /**
   * Base style for data cells: unlocked with fill 26 by default; both callers set the lock flag
   * again and createRWDataCell also replaces the fill.
   */
  private static HSSFCellStyle makeDataStyle(HSSFWorkbook workbook)
  {
    HSSFCellStyle cs2 = workbook.createCellStyle();
    cs2.setLocked(false);
    cs2.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
    cs2.setFillForegroundColor((short) 26);
    cs2.setAlignment(HSSFCellStyle.ALIGN_CENTER);
    cs2.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
    cs2.setBottomBorderColor((short) 10);
    cs2.setBorderTop(HSSFCellStyle.BORDER_THIN);
    cs2.setBorderBottom(HSSFCellStyle.BORDER_THIN);
    cs2.setBorderRight(HSSFCellStyle.BORDER_THIN);
    return cs2;
  }
}
