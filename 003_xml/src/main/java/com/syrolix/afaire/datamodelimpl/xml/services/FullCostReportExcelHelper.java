package com.syrolix.afaire.datamodelimpl.xml.services;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.MaterialUsage;
import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.datamodel.v1.objects.ProfilePrice;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadTaskException;
import com.syrolix.afaire.datamodel.v1.services.XtendedTask;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;

/**
 * Builds the cost report sheets of a workbook, one block of rows per task. The layout depends on
 * the column order: columns before COL_NDX_MATERIAL hold one value per task, the material columns
 * hold one value per usage, and COL_NDX_ETC and COL_NDX_RTC come after them. Reordering the
 * constants changes which columns get merged.
 */
public class FullCostReportExcelHelper
{
   /**
    * The name of the sheet showing details re: 
    * cost and duration compared to baseline for a task. 
    */
   private static final String SHEET_NAME_TASK_FEEDBACK  = "Full cost report";
   
   /**
    * The position of the ID  column. Counts from the left, starting with 0
    */
   private static final short COL_NDX_TASK_ID   = 0;
   
   /**
    * The position of the Task Name  column. Counts from the left, starting with 0
    */
   private static final short COL_NDX_TASK_NAME = 1;
   
   /**
    * The position of the Project Name  column. Counts from the left, starting with 0
    */
   private static final short COL_NDX_PROJECT_NAME = 2;
   
   /**
    * The position of the Manager  column. Counts from the left, starting with 0
    */
   private static final short COL_NDX_MANAGER   = 3;

   
   /**
    * The position of the Status column. Counts from the left, starting with 0
    */
   private static final short COL_NDX_STATUS    = 4;

   /**
    * The position of the Completion column. Counts from the left, starting with 0
    */
   private static final short COL_NDX_COMPLETION= 5;

   
   /**
    * The position of the Start date column. Counts from the left, starting with 0
    */
   private static final short COL_NDX_START_DATE= 6;

   /**
    * The position of the End date  column. Counts from the left, starting with 0
    */
   private static final short COL_NDX_END_DATE  = 7;

   /**
    * The position of the Work type  column. Counts from the left, starting with 0
    */
   private static final short COL_NDX_WORK_TYPE = 8;
   
   /**
    * The position of the Work rate  column. Counts from the left, starting with 0
    */
   private static final short COL_NDX_WORK_RATE = 9;
   
   /**
    * The position of the Estimated Work effort column. Counts from the left, starting with 0
    */
   private static final short COL_NDX_EWO       = 10;
   
   /**
    * The position of the Estimated Work cost column. Counts from the left, starting with 0
    */
   private static final short COL_NDX_ECW       = 11;
   
   /**
    * The position of the Actual Work effort column. Counts from the left, starting with 0
    */
   private static final short COL_NDX_RWO       = 12;
   
   /**
    * The position of the Actual Work cost column. Counts from the left, starting with 0
    */
   private static final short COL_NDX_RCW       = 13;

   /**
    * The position of the estimated expenses column. Counts from the left, starting with 0
    */
   private static final short COL_NDX_BEXP      = 14;
   
   /**
    * The position of the actual expences column. Counts from the left, starting with 0
    */
   private static final short COL_NDX_REXP      = 15;

   /**
    * The position of the estimated duration column. Counts from the left, starting with 0
    */
   private static final short COL_NDX_EDU       = 16;         
   
   /**
    * The position of the actual duration column. Counts from the left, starting with 0
    */
   private static final short COL_NDX_RDU         = 17;         
   
   /**
    * The position of the Material name column. Counts from the left, starting with 0
    */
   private static final short COL_NDX_MATERIAL    = 18;
   
   /**
    * The position of the Material cost per unit. Counts from the left, starting with 0
    */
   private static final short COL_NDX_MATERIAL_CPU= 19;

   /**
    * The position of the Material estimated quantity. Counts from the left, starting with 0
    */
   private static final short COL_NDX_MATERIAL_EU = 20;
   
   /**
    * The position of the Material estimated cost column. Counts from the left, starting with 0
    */
   private static final short COL_NDX_MATERIAL_EC = 21;
   
 

   /**
    * The position of the Material actual quantity column. Counts from the left, starting with 0
    */
   private static final short COL_NDX_MATERIAL_RU = 22;

   /**
    * The position of the Actual Material cost column. Counts from the left, starting with 0
    */
   private static final short COL_NDX_MATERIAL_RC = 23;

   /**
    * The position of the Task cost column. Counts from the left, starting with 0
    */
   private static final short COL_NDX_ETC         = 24;

   /**
    * The position of the Task real  cost column. Counts from the left, starting with 0
    */
   private static final short COL_NDX_RTC         = 25;



   /**
    * Build a new sheet in the Wrokbook that contains the info for the
    * tasks of a sub-project, with the sub-project name and its total
    * budgeted cost on top. 
    * <br> If the tasks cannot be read, the sheet will simply be empty. 
    * 
    * @param p the Project
    * @param sp the sub-project
    * @param workbook the workbook to build the sheet in.
    */
   public static void buildQuotationSheet(Project p, SubProject sp, HSSFWorkbook workbook)
   {
      List lTasks = null;
      double totalPrice = 0.0;
      
      try
      {
         lTasks = ProjectTaskManagementServiceImpl.getInstance().getAllExtendedTasks(p);
         // Tasks of other sub-projects are removed from the list in place, so the list passed on
         // holds only the tasks of sp.
         for (Iterator iter = lTasks.iterator(); iter.hasNext();)
         {
            XtendedTask xt = (XtendedTask) iter.next();
            if(!sp.equals(xt.getSubProject()))
            {
               iter.remove();
               continue;
            }
            // The total adds up the estimated total cost of the kept tasks only. It stays 0.0 when
            // none match or the tasks cannot be read.
            totalPrice += xt.getEstimatedTotalCost();
         }
      }
      catch (UnableToReadTaskException e)
      {
         // On a read failure the sheet still gets its header row and both info rows, with a total
         // of 0.
         lTasks = Collections.emptyList();
      }
      // The task table starts at row 3, so rows 0 and 1 are still free here for the info rows. The
      // sheet has to exist before they can be written.
      HSSFSheet _sheet = generateSheetForTasks(p, workbook, lTasks);
      HSSFRow _rInfo   = _sheet.createRow(0);
      createHeaderCell(workbook, _rInfo, FullCostReportExcelHelper.COL_NDX_TASK_NAME, "Project");
      // The label sits in the task name column and the value in the start date column. A null
      // format name keeps the cell's default number format.
      HSSFCell _cNameData  = createDataCell(workbook, _rInfo,  FullCostReportExcelHelper.COL_NDX_START_DATE, workbook.createDataFormat(), null);
      _cNameData.setCellValue(new HSSFRichTextString(sp.getName()));
      // row for total price
      HSSFRow _rPriceInfo   = _sheet.createRow(1);
      createHeaderCell(workbook, _rPriceInfo, FullCostReportExcelHelper.COL_NDX_TASK_NAME, "Total Cost");
      // The total uses the same currency format as the cost columns of the table.
      HSSFCell _cPriceData  = createDataCell(workbook, _rPriceInfo,  FullCostReportExcelHelper.COL_NDX_START_DATE, workbook.createDataFormat(), getExcelCurrencyCode(p));
      _cPriceData.setCellValue(totalPrice);
      
      
      // hide the detail and reported columns
      _sheet.setColumnWidth(FullCostReportExcelHelper.COL_NDX_TASK_ID, (short)0);
      // These widths must be set after generateSheetForTasks, which autosizes every column. Widths
      // set before that call would be overwritten.
      _sheet.setColumnWidth(FullCostReportExcelHelper.COL_NDX_MANAGER, (short)0);
      _sheet.setColumnWidth(FullCostReportExcelHelper.COL_NDX_STATUS, (short)0);
      _sheet.setColumnWidth(FullCostReportExcelHelper.COL_NDX_COMPLETION, (short)0);
      _sheet.setColumnWidth(FullCostReportExcelHelper.COL_NDX_PROJECT_NAME, (short)0);
      _sheet.setColumnWidth(FullCostReportExcelHelper.COL_NDX_RCW, (short)0);
      _sheet.setColumnWidth(FullCostReportExcelHelper.COL_NDX_REXP, (short)0);
      _sheet.setColumnWidth(FullCostReportExcelHelper.COL_NDX_RTC, (short)0);
      _sheet.setColumnWidth(FullCostReportExcelHelper.COL_NDX_RWO, (short)0);
      _sheet.setColumnWidth(FullCostReportExcelHelper.COL_NDX_RDU, (short)0);
      _sheet.setColumnWidth(FullCostReportExcelHelper.COL_NDX_MATERIAL_RC, (short)0);
      _sheet.setColumnWidth(FullCostReportExcelHelper.COL_NDX_MATERIAL_RU, (short)0);
      
      
   }

   
   /**
    * Build a new sheet in the Wrokbook that contains the info for all
    * tasks of a project. 
    * <br> If the tasks cannot be read, the sheet will simply be empty. 
    * 
    * @param p the Project
    * @param workbook the workbook to build the sheet in.
    */
   public static void buildFullReportSheet(Project p, HSSFWorkbook workbook)
   {
      List lTasks = null;
      
      try
      {
         // Unlike the quotation sheet, this sheet keeps every task regardless of sub-project.
         lTasks = ProjectTaskManagementServiceImpl.getInstance().getAllExtendedTasks(p);
      }
      catch (UnableToReadTaskException e)
      {
         lTasks = Collections.emptyList();
      }
      // No info rows are written here, so rows 0 to 2 stay empty above the header.
      generateSheetForTasks(p, workbook, lTasks);
   }
   
   
   /**
    * Creates the cost report sheet with a header row and one block of
    * rows per task (one row per material usage plus a totals row).
    * 
    * @param p the Project
    * @param workbook the workbook to build the sheet in.
    * @param lTasks the tasks to list
    * @return the created sheet
    */
   private static HSSFSheet generateSheetForTasks(Project p, HSSFWorkbook workbook, List<XtendedTask> lTasks)
   {
      HSSFDataFormat dataFormat = workbook.createDataFormat();
      // Every sheet built by this class gets the same name, and a workbook can hold only one sheet
      // with a given name.
      HSSFSheet _sheet = workbook.createSheet(SHEET_NAME_TASK_FEEDBACK);
      // The header goes on row 3 so that rows 0 to 2 stay free for the info rows of
      // buildQuotationSheet.
      int _rNum = 3;
      HSSFRow _rHeaderRow = _sheet.createRow(_rNum);
      HSSFCell _c;
      // add first the header row...
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_TASK_ID, "ID");
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_TASK_NAME, "Task");
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_PROJECT_NAME, "Project");
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_MANAGER, "Manager");
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_STATUS, "Status");
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_COMPLETION, "Completion");
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_START_DATE, "Start date");
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_END_DATE, "End date");
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_WORK_TYPE, "Work type");
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_WORK_RATE, "Work rate");
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_EWO, "Budgeted work\neffort");
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_ECW, "Budgeted cost\nof work");
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_RWO, "Reported work\neffort");
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_RCW, "Reported cost\nof work");
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_BEXP,"Budgeted\nExpenses");
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_REXP,"Reported\nExpenses");
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_EDU, "Estimated\nduration");
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_RDU, "Reported\nDuration");
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_MATERIAL, "Material");      
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_MATERIAL_CPU, "Cost per\nunit");      
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_MATERIAL_EU, "Budgeted\nquantity");      
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_MATERIAL_EC, "Budgeted\nCost");      
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_MATERIAL_RU, "Reported\nQuantity");      
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_MATERIAL_RC, "Reported\ncost");      
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_ETC, "Budgeted\ntask cost");      
      _c = createHeaderCell(workbook, _rHeaderRow, COL_NDX_RTC, "Reported\ntask cost");      
      
      
      // The currency format is computed once and reused for every money cell of every task.
      String sCurrencyFormat = getExcelCurrencyCode(p);
      
      
      for (Iterator<XtendedTask> iter = lTasks.iterator(); iter.hasNext();)
      {
         XtendedTask _t = (XtendedTask) iter.next();
         // The first row of the task block. It also carries the first material usage, if there is
         // one.
         int _startRow = ++_rNum;
         HSSFRow _r = _sheet.createRow(_rNum);
         
         Profile _pf = _t.getProfile();
         Task _at = _t.getTask();
         List _aMU = _at.getPlaningData().getMaterials();
         int materialSize = _aMU.size();
         HumanResource _mgr = _t.getManager();
         Date _d = _t.getStartDate();
         ProfilePrice _ppf = _pf == null ? null : (ProfilePrice) _pf.getPriceHistory().get(_d);
         // With no profile the unit is empty, and the effort cells show a bare number.
         String _sUnit = _pf == null ? "" : _pf.getUnit().getShortLabel();
         SubProject subProject = _t.getSubProject();
         // A task without a sub-project gets an empty project name rather than failing.
         String _sPN = subProject == null ? "" : subProject.getName();
         
         // 1st column task Id
         _c = createDataCell(workbook, _r, COL_NDX_TASK_ID, dataFormat, "0000");
         // The ID is padded to at least four digits, so 7 shows as 0007. Longer IDs are shown in
         // full.
         _c.setCellValue(_t.getId());
         // 1st column task shortName
         _c = createDataCell(workbook, _r, COL_NDX_TASK_NAME, dataFormat, null);
         _c.setCellValue(new HSSFRichTextString(_at.getShortDescription()));
         // 2nd column project name
         _c = createDataCell(workbook, _r, COL_NDX_PROJECT_NAME, dataFormat, null);
         _c.setCellValue(new HSSFRichTextString(_sPN));
         // 3rd column nickname of manager
         _c = createDataCell(workbook, _r, COL_NDX_MANAGER, dataFormat, null);
         // A task without a manager leaves this cell without text.
         _c.setCellValue((_mgr == null) ? null : new HSSFRichTextString(_mgr.getNickName()));
         // 4nd column  the status
         _c = createDataCell(workbook, _r, COL_NDX_STATUS, dataFormat, null);
         _c.setCellValue(new HSSFRichTextString(_t.getStatus().toString()));
         // 5th column completion
         _c = createDataCell(workbook, _r, COL_NDX_COMPLETION, dataFormat, "0.00%");
         // The percent format multiplies by 100, so completion must be a fraction: 0.25 shows as
         // 25.00%.
         _c.setCellValue(_t.getCompletion());
         // 6th column start date
         _c = createDataCell(workbook, _r, COL_NDX_START_DATE, dataFormat, "mm/dd/yyyy");
         // The date pattern is fixed and does not follow the default locale.
         _c.setCellValue(_d);
         // 7th column end date
         _c = createDataCell(workbook, _r, COL_NDX_END_DATE, dataFormat, "mm/dd/yyyy");
         _c.setCellValue(_t.getEndDate());
         // 8th column work type
         _c = createDataCell(workbook, _r, COL_NDX_WORK_TYPE, dataFormat, null);
         _c.setCellValue(new HSSFRichTextString((_pf == null) ? "" : _pf.getName()));
         // 9th column work rate at this date, left empty without a profile
         _c = createDataCell(workbook, _r, COL_NDX_WORK_RATE, dataFormat, sCurrencyFormat);
         if (_pf != null)
         {
            // The rate is taken at the task's start date. Without a profile the cell keeps its
            // style but has no value.
            _c.setCellValue(_pf.getRate(_d));
         }
         // 10th column estimated work effort
         _c = createDataCell(workbook, _r, COL_NDX_EWO, dataFormat, "0.00 \"" + _sUnit + "\"");
         // The unit label is appended as literal text. With the unit "h", 7.5 shows as 7.50 h.
         _c.setCellValue(_t.getEstimatedWorkEffort().getAmount());
         // 11th column estimated work cost
         _c = createDataCell(workbook, _r, COL_NDX_ECW, dataFormat, sCurrencyFormat);
         _c.setCellValue(_t.getEstimatedWorkCost());
         
         // 12th column real work effort
         _c = createDataCell(workbook, _r, COL_NDX_RWO, dataFormat, "0.00 \"" + _sUnit + "\"");
         _c.setCellValue(_t.getRealWorkEffort().getAmount());
         // 13th column real work cost
         _c = createDataCell(workbook, _r, COL_NDX_RCW, dataFormat, sCurrencyFormat);
         _c.setCellValue(_t.getRealWorkCost());
         
         // 14th column estimated expenses
         _c = createDataCell(workbook, _r, COL_NDX_BEXP, dataFormat, sCurrencyFormat);
         _c.setCellValue(_t.getEstimatedExpenses());
         
         // 15th column real expenses.
         _c = createDataCell(workbook, _r, COL_NDX_REXP, dataFormat, sCurrencyFormat);
         _c.setCellValue(_t.getRealExpenses());
         
         /* 16th column estimated duration. */
         _c = createDataCell(workbook, _r, COL_NDX_EDU, dataFormat, "0 \"d\"");
         // Durations show as whole days followed by d, so 3.4 shows as 3 d.
         _c.setCellValue(_t.getEstimatedDuration().getAmount());
         
         /* 17th column real duration. */
         _c = createDataCell(workbook, _r, COL_NDX_RDU, dataFormat, "0 \"d\"");
         _c.setCellValue(_t.getRealDuration().getAmount());

         /* 24th column total budgeted cost. */
         _c = createDataCell(workbook, _r, COL_NDX_ETC, dataFormat, sCurrencyFormat);
         _c.setCellValue(_t.getEstimatedTotalCost());
         
         /* 25th column real total cost. */
         _c = createDataCell(workbook, _r, COL_NDX_RTC, dataFormat, sCurrencyFormat);
         _c.setCellValue(_t.getRealTotalCost());

         
         HSSFCell _cm;
         // Each usage fills the material columns of the current row and then moves to a fresh row.
         // With n usages the block spans rows _startRow to _startRow + n, and the last of them is
         // the totals row.
         for (Iterator<MaterialUsage> iterator = _aMU.iterator(); iterator.hasNext();)
         {
            MaterialUsage mu = iterator.next();
            Material material = mu.getMaterial();
            String _sMaterialUnit = material.getMaterialUnit().getShortLabel();
            
            
            
            /* 18th column material name */
            _cm = createDataCell(workbook, _r, COL_NDX_MATERIAL,  dataFormat, null);
            _cm.setCellValue(new HSSFRichTextString(material.getName()));
            
            /* 19th column material cost per unit */
            _cm = createDataCell(workbook, _r, COL_NDX_MATERIAL_CPU,  dataFormat, sCurrencyFormat);
            // Material prices and costs are taken at the task's start date, like the work rate.
            _cm.setCellValue(material.getPricePerUnit(_d));

            /* 20th column material quantity */
            _cm = createDataCell(workbook, _r, COL_NDX_MATERIAL_EU,  dataFormat, "0.00 \"" + _sMaterialUnit + "\"");
            _cm.setCellValue(mu.getEstimatedQuantity());

            /* 21th column material estimated cost */
            _cm = createDataCell(workbook, _r, COL_NDX_MATERIAL_EC,  dataFormat, sCurrencyFormat);
            _cm.setCellValue(mu.getEstimatedCost(_d));

            /* 22th column material used quantity */
            _cm = createDataCell(workbook, _r, COL_NDX_MATERIAL_RU,  dataFormat, "0.00 \"" + _sMaterialUnit + "\"");
            _cm.setCellValue(mu.getUsedQuantity());

            /* 23th column material real cost */
            _cm = createDataCell(workbook, _r, COL_NDX_MATERIAL_RC,  dataFormat, sCurrencyFormat);
            _cm.setCellValue(mu.getUsedCost(_d));
            
            
            // With a task on row 4 and two usages, the usages fill rows 4 and 5, the totals go on
            // row 6, and the next task starts on row 7.
            _rNum++;
            _r = _sheet.createRow(_rNum);
         }
         
         /* do the totals...*/
         materialSize = _aMU.size();
         // With usages, the totals get their own row in the totals style. Without usages, _r is
         // still the task row, and the material columns there use the plain data style.
         if(materialSize > 0)
         {
            createTotalsDataCell(workbook, _r, COL_NDX_MATERIAL,  dataFormat, null).setCellValue(new HSSFRichTextString(materialSize == 0 ? "" : "Total"));
            // These cells get no value. They exist so that the totals fill and borders run across
            // every material column.
            createTotalsDataCell(workbook, _r, COL_NDX_MATERIAL_CPU,  dataFormat, "#");
            createTotalsDataCell(workbook, _r, COL_NDX_MATERIAL_EU,  dataFormat, "#");
            createTotalsDataCell(workbook, _r, COL_NDX_MATERIAL_EC,  dataFormat, sCurrencyFormat).setCellValue(_t.getEstimatedMaterialCost());
            createTotalsDataCell(workbook, _r, COL_NDX_MATERIAL_RU,  dataFormat, "#");
            createTotalsDataCell(workbook, _r, COL_NDX_MATERIAL_RC,  dataFormat, sCurrencyFormat).setCellValue(_t.getRealMaterialCost());
            
         }
         else
         {
            // Here materialSize is 0, so the label is always empty.
            createDataCell(workbook, _r, COL_NDX_MATERIAL,  dataFormat, null).setCellValue(new HSSFRichTextString(materialSize == 0 ? "" : "Total"));
            createDataCell(workbook, _r, COL_NDX_MATERIAL_CPU,  dataFormat, "#");
            createDataCell(workbook, _r, COL_NDX_MATERIAL_EU,  dataFormat, "#");
            createDataCell(workbook, _r, COL_NDX_MATERIAL_EC,  dataFormat, sCurrencyFormat).setCellValue(_t.getEstimatedMaterialCost());
            createDataCell(workbook, _r, COL_NDX_MATERIAL_RU,  dataFormat, "#");
            createDataCell(workbook, _r, COL_NDX_MATERIAL_RC,  dataFormat, sCurrencyFormat).setCellValue(_t.getRealMaterialCost());
         }
         

         /**
          * now merge all rows from table columns for the task... 
          */
         for(int i=0; i<COL_NDX_MATERIAL && materialSize > 0; i++)
         {
            // Per-task columns are merged down over the usage rows and the totals row. This only
            // happens when there are usages, because otherwise the block is a single row. The
            // material columns are not merged, since each row fills them.
            _sheet.addMergedRegion(new Region(_startRow, (short)i, _startRow + materialSize, (short)i));
         }
         // The budgeted and reported task totals are written only on the first row of the block.
         // The merge stretches them over the whole block. With no usages the region covers a
         // single row.
         _sheet.addMergedRegion(new Region(_startRow, (short)COL_NDX_ETC, _startRow + materialSize, (short)COL_NDX_ETC));
         _sheet.addMergedRegion(new Region(_startRow, (short)COL_NDX_RTC, _startRow + materialSize, (short)COL_NDX_RTC));

      }
      // autosize columns
      for(short s = 0; s <= COL_NDX_RTC;  s++)
      {
         // Autosizing measures existing content, so it runs after all rows are written. The bound
         // assumes COL_NDX_RTC is the last column.
         _sheet.autoSizeColumn(s);
      }
      
      // make row header higher
      
      _rHeaderRow.setHeight((short)(2.5 * _rHeaderRow.getHeight()));

      
      return _sheet;
   }
   

   /**
    * Returns an Excel number format for the project's currency. The choice depends on the JVM
    * default language and on the currency's symbol or code. In the English-language branch,
    * negative amounts show in red.
    */
   public static String getExcelCurrencyCode(Project p)
   {
      // Comparing the lowercase symbol against codes such as "usd" covers the case where the
      // symbol is the ISO code itself. Any symbol containing "$" gets the dollar format.
      String sCC = p.getCurrency().getSymbol(); 
      String sLowerCaseCC = sCC.toLowerCase();

      String sCurrencyFormat;
      // Only the language is compared, so every English-language locale takes this branch whatever
      // its country.
      if(java.util.Locale.getDefault().getISO3Language().equals(java.util.Locale.ENGLISH.getISO3Language()))
      {
         // Default language is english
         if(sCC.contains("$") || sLowerCaseCC.equals("usd"))
         {
            // US currency
            sCurrencyFormat = "[$$-1009]#,##0.00;[RED]-[$$-1009]#,##0.00";
         }
         else if(sCC.contains("\u201a\u00c7\u00a8") || sLowerCaseCC.equals("eur"))
         {
            // EURO
            sCurrencyFormat = "[$\u201a\u00c7\u00a8-1809]#,##0.00;[RED]-[$\u201a\u00c7\u00a8-1809]#,##0.00";
         }
         else if(sCC.contains("\u00ac\u00a3") || sLowerCaseCC.equals("gbp"))
         {
            // Pound Sterling
            sCurrencyFormat = "[$\u00ac\u00a3-809]#,##0.00;[RED]-[$\u00ac\u00a3-809]#,##0.00";
         }
         else
         {
            // No case.. Format by default to US format and put
            // the currency code before
            sCurrencyFormat = "[$"+p.getCurrency().getCurrencyCode() +"-1C09] #,##0.00;[RED][$"+p.getCurrency().getCurrencyCode() +"-1C09]-#,##0.00"; 
         }
      }
      else
      {
         // For a currency not matched below, the code is appended after the amount. For "CHF" the
         // format is #,##0.00 [$CHF];-#,##0.00 [$CHF].
         if(sCC.contains("$") || sLowerCaseCC.equals("usd"))
         {
            // US currency
            sCurrencyFormat = "$#,##0.00;-$#,##0.00";
         }
         else if(sCC.contains("\u201a\u00c7\u00a8") || sLowerCaseCC.equals("eur"))
         {
            // EURO
            sCurrencyFormat = "#\u00ac\u2020##0,00 [$\u201a\u00c7\u00a8-40C];[RED]-#\u00ac\u2020##0,00 [$\u201a\u00c7\u00a8-40C]";
         }
         else if(sCC.contains("\u00ac\u00a3") || sLowerCaseCC.equals("gbp"))
         {
            // Pound Sterling
            sCurrencyFormat = "[$\u00ac\u00a3-809]#,##0.00;[RED]-[$\u00ac\u00a3-809]#,##0.00";
         }
         else
         {
            // No case.. Format by default to US format and put
            // the symbol after
            sCurrencyFormat = "#,##0.00 [$"+p.getCurrency().getCurrencyCode() +"];-#,##0.00 [$"+p.getCurrency().getCurrencyCode() +"]"; 
         }
      }
      // The result is used as a number format by createDataCell and createTotalsDataCell.
      return sCurrencyFormat;
   }   

   
   
   /**
    * Creates a new header cell in a row...
    * 
    * @param workbook 
    * @param row
    * @param column
    * @param value
    * @return the created cell
    */
   public static HSSFCell createHeaderCell(HSSFWorkbook workbook, HSSFRow row, short column, String value)
   {
      // The cell gets a new style of its own, so styling one header cell never changes another.
      HSSFCell cell = row.createCell(column);
      cell.setCellValue(new HSSFRichTextString(value));
      cell.setCellStyle(makeHeaderStyle(workbook));
      return cell;
   }
   
   /**
    * Creates a data cell. Data cells with the same format share one style. The format is applied
    * only when dataFormatName is not null.
    */
   public static HSSFCell createDataCell(HSSFWorkbook workbook, HSSFRow row, short column, HSSFDataFormat dataFormat, String dataFormatName)
   {
      HSSFCell cell = row.createCell(column);
      // A new style is added to the workbook only for a format not yet used by a data cell, since
      // a workbook can hold a limited number of styles.
      // getFormat returns the index of the format string and adds the string to the workbook if
      // it is not there yet.
      short format = (dataFormatName == null) ? 0 : dataFormat.getFormat(dataFormatName);
      HSSFCellStyle cs = findStyle(workbook, false, (short) 26, format);
      if (cs == null)
      {
         cs = makeDataStyle(workbook);
         if (dataFormatName != null)
         {
            cs.setDataFormat(format);
         }
      }
      cell.setCellStyle(cs);
      return cell;
   }
   
   /**
    * Same as createDataCell, but with the totals style.
    */
   public static HSSFCell createTotalsDataCell(HSSFWorkbook workbook, HSSFRow row, short column, HSSFDataFormat dataFormat, String dataFormatName)
   {
      HSSFCell cell = row.createCell(column);
      short format = (dataFormatName == null) ? 0 : dataFormat.getFormat(dataFormatName);
      HSSFCellStyle cs = findStyle(workbook, false, (short) 43, format);
      if (cs == null)
      {
         cs = makeTotalsDataStyle(workbook);
         if (dataFormatName != null)
         {
            cs.setDataFormat(format);
         }
      }
      cell.setCellStyle(cs);
      return cell;
   }

   /**
    * Returns a solid-fill style of the workbook with the given lock, fill color and data format,
    * or null if there is none.
    */
   static HSSFCellStyle findStyle(HSSFWorkbook workbook, boolean locked, short fillColor, short format)
   {
      for (short i = 0; i < workbook.getNumCellStyles(); i++)
      {
         HSSFCellStyle cs = workbook.getCellStyleAt(i);
         if (cs.getFillForegroundColor() == fillColor && cs.getDataFormat() == format
               && cs.getFillPattern() == HSSFCellStyle.SOLID_FOREGROUND && cs.getLocked() == locked)
         {
            return cs;
         }
      }
      return null;
   }

   
   /**
    * Creates the style for a Header cell of rows
    * 
    * @param workbook
    * @return the created style
    */
   private static HSSFCellStyle makeHeaderStyle(HSSFWorkbook workbook)
   {
      // Header cells are locked while data cells are unlocked. This only makes a difference once
      // the sheet is protected.
      HSSFCellStyle cs = workbook.createCellStyle();
      // Set the style for cells...
      cs.setLocked(true);
      cs.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
      // background color
      cs.setFillForegroundColor((short) 22);
      cs.setAlignment(HSSFCellStyle.ALIGN_CENTER);
      cs.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
      cs.setBorderBottom(HSSFCellStyle.BORDER_THIN);
      cs.setBorderRight(HSSFCellStyle.BORDER_THIN);
      return cs;
   }
   /**
    * Creates the style for a data cell
    * 
    * @param workbook 
    * @return the created style
    */
   private static HSSFCellStyle makeDataStyle(HSSFWorkbook workbook)
   {
      // Unlike the header and totals styles, data cells also get a top border.
      HSSFCellStyle cs = workbook.createCellStyle();
      // Set the style for cells...
      cs.setLocked(false);
      cs.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
      // background color
      cs.setFillForegroundColor((short) 26);
      cs.setAlignment(HSSFCellStyle.ALIGN_CENTER);
      cs.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
      cs.setBorderBottom(HSSFCellStyle.BORDER_THIN);
      cs.setBorderTop(HSSFCellStyle.BORDER_THIN);
      cs.setBorderRight(HSSFCellStyle.BORDER_THIN);
      return cs;
   }
   /**
    * Same as the data style except for the fill color and the missing top border.
    */
   private static HSSFCellStyle makeTotalsDataStyle(HSSFWorkbook workbook)
   {
      HSSFCellStyle cs = workbook.createCellStyle();
      // Set the style for cells...
      cs.setLocked(false);
      cs.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
      // background color
      cs.setFillForegroundColor((short) 43);
      cs.setAlignment(HSSFCellStyle.ALIGN_CENTER);
      cs.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
      cs.setBorderBottom(HSSFCellStyle.BORDER_THIN);
      cs.setBorderRight(HSSFCellStyle.BORDER_THIN);
      return cs;
   }

}
