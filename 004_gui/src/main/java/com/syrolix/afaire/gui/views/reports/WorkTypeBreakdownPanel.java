/*
 * Totals effort, cost and performance per work type from a list of tasks, then shows the totals as
 * a table and three bar charts or writes them to an Excel sheet. Both refreshReport and
 * exportToExcel start from buildWorkTypeStats, which groups tasks by their profile key into
 * WorkTypeUsageRecord totals. refreshReport computes the totals on the calling thread, then hands
 * them to the event dispatch thread, where the table model and the three datasets are refilled and
 * the charts are resized. The constructor creates the model, datasets and chart panels that these
 * methods write into.
 */
package com.syrolix.afaire.gui.views.reports;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.swing.NullPanel;
import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.services.XtendedTask;
import com.syrolix.afaire.datamodelimpl.xml.services.FullCostReportExcelHelper;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.AlternateRowHighlighter;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterPipeline;
import org.jdesktop.swingx.decorator.RolloverHighlighter;
import org.jdesktop.swingx.table.TableColumnExt;
import org.jfree.chart.JFreeChart;
import org.jfree.data.category.DefaultCategoryDataset;

public class WorkTypeBreakdownPanel extends JPanel implements ReportPanel {

   /**
    * Fed through setData on each refresh; the table reads its rows and formatted values from it.
    */
   private WorkTypeBreakdownTableModel workTypeBreakdownTableModel;
   private JXTable worktypeBreakdownTable;
   /**
    * Holds two series per work type, "Budgeted" and "Used", so each work type shows as a pair of
    * bars.
    */
   private DefaultCategoryDataset costDataSet;
   /**
    * Holds the cost performance index per work type; the chart built from it is stored in
    * ppiChartPanel.
    */
   private DefaultCategoryDataset costPerformanceDataSet;
   /**
    * Holds the schedule performance index per work type; the chart built from it is stored in
    * cpiChartPanel.
    */
   private DefaultCategoryDataset schedulePerformanceDataSet;
   private JFreeChart estimatedCostChart;
   /**
    * Kept so refreshReport can install a currency formatter on the cost chart's value axis once
    * the selected project's currency is known.
    */
   private ChartsUtils.ChartAccessor costChartAccessor;

   private JComponent costChartPanel;
   private JComponent ppiChartPanel;
   private JComponent cpiChartPanel;

   public WorkTypeBreakdownPanel() {
      setOpaque(true);
      setBackground(Color.WHITE);
      workTypeBreakdownTableModel = new WorkTypeBreakdownTableModel();
      worktypeBreakdownTable = new JXTable(workTypeBreakdownTableModel) {
         @Override
         public Component prepareRenderer(final TableCellRenderer renderer,
                                          final int row,
                                          final int column) {
            // Right-aligns every column after the first, so numbers and amounts line up while the
            // work type name stays left-aligned. The instanceof check leaves any renderer that is
            // not a label untouched.
            final Component component = super.prepareRenderer(renderer, row, column);
            if (component instanceof JLabel && column > 0) {
               ((JLabel) component).setHorizontalAlignment(SwingConstants.RIGHT);
            }
            return component;
         }
      };
      // Shades alternate rows and adds a blue rollover highlight on the row under the mouse.
      worktypeBreakdownTable.setHighlighters(new HighlighterPipeline(new Highlighter[]{
            new AlternateRowHighlighter(),
            new RolloverHighlighter(null, Color.BLUE)}));

      //noinspection ConstantConditions
      ((TableColumnExt) worktypeBreakdownTable.getColumnModel().getColumn(0)).setToolTipText("<html>Material name</html>");
      //noinspection ConstantConditions
      ((TableColumnExt) worktypeBreakdownTable.getColumnModel().getColumn(1)).setToolTipText("<html>Budgeted Work Effort<hr>Total amount of work of this type estimated to be required.</html>");
      //noinspection ConstantConditions
      ((TableColumnExt) worktypeBreakdownTable.getColumnModel().getColumn(2)).setToolTipText("<html>Reported Work Effort<hr>Total amount of work of this type that was performed.</html>");
      //noinspection ConstantConditions
      ((TableColumnExt) worktypeBreakdownTable.getColumnModel().getColumn(3)).setToolTipText("<html>Budgeted Cost<hr>Shows how much it is estimated to spend on this type of work</html>");
      //noinspection ConstantConditions
      ((TableColumnExt) worktypeBreakdownTable.getColumnModel().getColumn(4)).setToolTipText("<html>Reported Cost<hr>shows how much was spent actually spend on this type of work</html>");
      //noinspection ConstantConditions
      ((TableColumnExt) worktypeBreakdownTable.getColumnModel().getColumn(5)).setToolTipText("<html>Schedule Performance Index<hr>measures planing efficiency for this type of work.<br>It is calculated as the estimated work effort divided by the real work effort</html>");
      //noinspection ConstantConditions
      ((TableColumnExt) worktypeBreakdownTable.getColumnModel().getColumn(6)).setToolTipText("<html>Cost Performance Index<hr>measures cost estimation efficiency for this type of work.<br>It is calculated as the estimated cost divided by the real cost</html>\"");

      costDataSet = new DefaultCategoryDataset();
      costChartAccessor = new ChartsUtils.ChartAccessor();
      // Chart panels are created once here; later refreshes only refill their datasets and change
      // their preferred sizes.
      costChartPanel = ChartsUtils.makeCostBarChart(costDataSet, "Cost of Work", "Work Type", "Cost", costChartAccessor);

      costPerformanceDataSet = new DefaultCategoryDataset();
      ppiChartPanel = ChartsUtils.makePerformanceBarChart(costPerformanceDataSet, "Cost Performance", "Work Type", "Performance");
      schedulePerformanceDataSet = new DefaultCategoryDataset();
      cpiChartPanel = ChartsUtils.makePerformanceBarChart(schedulePerformanceDataSet, "Schedule Performance", "Work Type", "Performance");
      // The banner sits above a scrolling column that holds the table and charts.
      setLayout(new BorderLayout());
      add(new BannerPanel("Work Type Cost Breakdown",
                          "Shows total costs per work type, along with paning and cost performance indeces",
                          IconFactory.getInstance().getIcon("lightbulb.png")) {{
         setMinimumSize(new Dimension(100, 60));
         setBackground(Color.WHITE);
      }}, BorderLayout.NORTH);
      // The table is not wrapped in its own JScrollPane, because the table and charts share one
      // scrolling column. JTable only installs its header automatically inside a scroll pane's
      // viewport, so the header is added here as a separate row.
      add(new JScrollPane(new NullPanel() {{
         setLayout(new GridBagLayout());
         final GridBagConstraints tableHeaderConstraints = new GridBagConstraints();
         tableHeaderConstraints.weightx = 1;
         tableHeaderConstraints.weighty = 0;
         // REMAINDER ends the row after each component, so every component gets its own row,
         // stacked top to bottom in the order added.
         tableHeaderConstraints.gridwidth = GridBagConstraints.REMAINDER;
         tableHeaderConstraints.gridheight = 1;
         tableHeaderConstraints.fill = GridBagConstraints.BOTH;
         tableHeaderConstraints.insets = new Insets(0, 4, 4, 4);
         add(worktypeBreakdownTable.getTableHeader(), tableHeaderConstraints);

         final GridBagConstraints tableConstraints = new GridBagConstraints();
         tableConstraints.weightx = 1;
         tableConstraints.weighty = 0;
         tableConstraints.gridwidth = GridBagConstraints.REMAINDER;
         tableConstraints.gridheight = 1;
         tableConstraints.fill = GridBagConstraints.BOTH;
         tableConstraints.insets = new Insets(0, 4, 4, 4);
         add(worktypeBreakdownTable, tableConstraints);

         final GridBagConstraints costChartConstraints = new GridBagConstraints();
         costChartConstraints.weightx = 1;
         costChartConstraints.weighty = 0;
         costChartConstraints.gridwidth = GridBagConstraints.REMAINDER;
         costChartConstraints.gridheight = 1;
         costChartConstraints.fill = GridBagConstraints.BOTH;
         costChartConstraints.insets = new Insets(0, 4, 4, 4);
         add(costChartPanel, costChartConstraints);

         final GridBagConstraints ppiChartConstraints = new GridBagConstraints();
         ppiChartConstraints.weightx = 1;
         ppiChartConstraints.weighty = 0;
         ppiChartConstraints.gridwidth = GridBagConstraints.REMAINDER;
         ppiChartConstraints.gridheight = 1;
         ppiChartConstraints.fill = GridBagConstraints.BOTH;
         ppiChartConstraints.insets = new Insets(0, 4, 4, 4);
         add(ppiChartPanel, ppiChartConstraints);

         final GridBagConstraints cpiChartConstraints = new GridBagConstraints();
         cpiChartConstraints.weightx = 1;
         cpiChartConstraints.weighty = 0;
         cpiChartConstraints.gridwidth = GridBagConstraints.REMAINDER;
         cpiChartConstraints.gridheight = 1;
         cpiChartConstraints.fill = GridBagConstraints.BOTH;
         cpiChartConstraints.insets = new Insets(0, 4, 4, 4);
         add(cpiChartPanel, cpiChartConstraints);

         final GridBagConstraints fillerConstraints = new GridBagConstraints();
         fillerConstraints.weightx = 1;
         // The filler is the only component with a nonzero weighty, so it takes any spare height
         // and keeps the table and charts packed at the top.
         fillerConstraints.weighty = 1;
         fillerConstraints.gridwidth = GridBagConstraints.REMAINDER;
         fillerConstraints.gridheight = 1;
         fillerConstraints.fill = GridBagConstraints.BOTH;
         fillerConstraints.insets = new Insets(0, 4, 4, 4);
         add(new NullPanel(), fillerConstraints);
      }}), BorderLayout.CENTER);

   }

   @Override
   public Icon getIcon() {
      return IconFactory.getInstance().getIcon("lightbulb.png");
   }

   @Override
   public String getReportName() {
      return "Work Types";
   }

   @Override
   public String getDescription() {
      return "Show material usage and costs analysis";
   }

   @Override
   public void refreshReport(final List<XtendedTask> projectTasks) {
      // Totals are computed before switching threads; the runnable then only reads this map.
      final Map<String, WorkTypeUsageRecord> stats = buildWorkTypeStats(projectTasks);

      // The model, the datasets and the component sizes are changed on the event dispatch thread,
      // as Swing requires.
      EventQueue.invokeLater(new Runnable() {
         @Override
         public void run() {
            workTypeBreakdownTableModel.setData(stats.values());
            final Project project = SelectionManager.getCurrentProjectSelection();
            // Falls back to US dollars when no project is selected or the project has no currency.
            Currency currency = project == null ? null : project.getCurrency();
            if (currency == null) {
               currency = Currency.getInstance("USD");
            }
            final NumberFormat costFormat = NumberFormat.getCurrencyInstance();
            costFormat.setCurrency(currency);
            // Decimals follow the currency: USD has 2 default fraction digits, so 1234.5 shows as
            // 1,234.50, while JPY has 0. NumberFormat drops leading digits beyond the nine-digit
            // integer limit.
            costFormat.setMaximumIntegerDigits(9);
            costFormat.setMaximumFractionDigits(currency.getDefaultFractionDigits());
            costFormat.setMinimumFractionDigits(currency.getDefaultFractionDigits());
            costChartAccessor.setRangeFormatter(costFormat);

            // The datasets are cleared first, so work types from an earlier refresh do not stay on
            // as categories.
            costDataSet.clear();
            costPerformanceDataSet.clear();
            schedulePerformanceDataSet.clear();
            // Iterates the same map values the table received. HashMap order applies, so bars
            // follow no sort order.
            for (WorkTypeUsageRecord workTypeUsageRecord : stats.values()) {
               final String workTypeName = workTypeUsageRecord.getProfile().getName();
               costDataSet.addValue(workTypeUsageRecord.getEstimatedCost(), "Budgeted", workTypeName);
               costDataSet.addValue(workTypeUsageRecord.getRealCost(), "Used", workTypeName);
               costPerformanceDataSet.addValue(workTypeUsageRecord.getCostPerformaceIndex(), "Performance", workTypeName);
               schedulePerformanceDataSet.addValue(workTypeUsageRecord.getSchedulePerformaceIndex(), "Performance", workTypeName);
            }
            // The cost chart gets 50 px per work type because it draws two bars per category, and
            // the performance charts get 25 px. With 3 work types the cost chart is 210 px high,
            // and each performance chart works out to 135 px, which is raised to the 150 px
            // minimum. revalidate makes the layout pick up the new sizes.
            costChartPanel.setPreferredSize(new Dimension(200, Math.max(150, 50 * stats.size() + 60)));
            cpiChartPanel.setPreferredSize(new Dimension(200, Math.max(150, 25 * stats.size() + 60)));
            ppiChartPanel.setPreferredSize(new Dimension(200, Math.max(150, 25 * stats.size() + 60)));
            revalidate();
         }
      });
   }

   @Override
   public void exportToExcel(final List<XtendedTask> projectTasks, final HSSFWorkbook wb) {
      // One data format object serves all cells; createDataCell receives it along with each
      // pattern string.
      final HSSFDataFormat dataFormat = wb.createDataFormat();

      final Map<String, WorkTypeUsageRecord> stats = buildWorkTypeStats(projectTasks);
      final HSSFSheet sheet = wb.createSheet("Work Types");
      // Row 0 holds headers for columns 1 to 6; column 0 has no header and holds the work type
      // names in the rows below.
      HSSFRow row = sheet.createRow(0);
      FullCostReportExcelHelper.createHeaderCell(wb, row, (short) 1, "Budgeted Work Effort");
      FullCostReportExcelHelper.createHeaderCell(wb, row, (short) 2, "Reported Effort");
      FullCostReportExcelHelper.createHeaderCell(wb, row, (short) 3, "Budgeted Cost");
      FullCostReportExcelHelper.createHeaderCell(wb, row, (short) 4, "Reported Cost");
      FullCostReportExcelHelper.createHeaderCell(wb, row, (short) 5, "Schedule Performance Index");
      FullCostReportExcelHelper.createHeaderCell(wb, row, (short) 6, "Cost Performance Index");

      // The cost cell pattern comes from the helper and depends on the selected project.
      final String currencyName = FullCostReportExcelHelper.getExcelCurrencyCode(SelectionManager.getCurrentProjectSelection());
      // Data rows start at index 1, directly under the header row.
      int rowIndex = 1;
      for (WorkTypeUsageRecord workTypeUsageRecord : stats.values()) {
         row = sheet.createRow(rowIndex);
         final double budgetedCost = workTypeUsageRecord.getEstimatedCost();
         final double realCost = workTypeUsageRecord.getRealCost();
         final double estimatedWorkEffort = workTypeUsageRecord.getEstimatedWorkEffort();
         final double realWorkEffort = workTypeUsageRecord.getRealWorkEffort();

         final String unitLabel = workTypeUsageRecord.getProfile().getUnit().getShortLabel();

         FullCostReportExcelHelper.createHeaderCell(wb, row, (short) 0, workTypeUsageRecord.getProfile().getName());
         // The unit label is quoted as literal text in the pattern, so a unit "h" gives 0.00 "h".
         // The cell stays numeric, and 12.5 displays as 12.50 h.
         FullCostReportExcelHelper.createDataCell(wb, row, (short) 1, dataFormat, "0.00 \"" + unitLabel + "\"").setCellValue(estimatedWorkEffort);
         FullCostReportExcelHelper.createDataCell(wb, row, (short) 2, dataFormat, "0.00 \"" + unitLabel + "\"").setCellValue(realWorkEffort);
         FullCostReportExcelHelper.createDataCell(wb, row, (short) 3, dataFormat, currencyName).setCellValue(budgetedCost);
         FullCostReportExcelHelper.createDataCell(wb, row, (short) 4, dataFormat, currencyName).setCellValue(realCost);
         // The index is written as a formula so that Excel recomputes it if the effort cells are
         // edited. POI rows are 0-based and Excel rows 1-based, so at rowIndex 1 the formula is
         // B2/C2 (estimated over reported effort). When either effort is zero or negative, a plain
         // 0 is written instead, so the sheet never divides by zero.
         if (realWorkEffort <= 0 || estimatedWorkEffort <= 0) {
            FullCostReportExcelHelper.createDataCell(wb, row, (short) 5, dataFormat, "0.00%").setCellValue(0);
         } else {
            FullCostReportExcelHelper.createDataCell(wb, row, (short) 5, dataFormat, "0.00%").setCellFormula("B" + (rowIndex + 1) + "/C" + (rowIndex + 1));
         }

         // Same rule for cost: D/E (budgeted over reported cost) is written only when both amounts
         // are positive, otherwise 0.
         if (realCost <= 0 || budgetedCost <= 0) {
            FullCostReportExcelHelper.createDataCell(wb, row, (short) 6, dataFormat, "0.00%").setCellValue(0);
         } else {
            FullCostReportExcelHelper.createDataCell(wb, row, (short) 6, dataFormat, "0.00%").setCellFormula("D" + (rowIndex + 1) + "/E" + (rowIndex + 1));
         }
         rowIndex++;

      }
      // Autosizing measures the cell contents already present, so it runs after all rows are
      // written; it covers columns 0 to 4.
      for (short colIdx = 0; colIdx < 5; colIdx++) {
         sheet.autoSizeColumn(colIdx);
      }
   }


   /**
    * Groups tasks by profile primary key, so all tasks sharing a profile add into one record, and
    * tasks without a profile are skipped. An empty list, or one where no task has a profile, gives
    * an empty map. That means an empty table and charts, or a sheet with only the header row.
    */
   private Map<String, WorkTypeUsageRecord> buildWorkTypeStats(final List<XtendedTask> projectTasks) {
      final Map<String, WorkTypeUsageRecord> result = new HashMap<String, WorkTypeUsageRecord>();

      for (XtendedTask xtendedTask : projectTasks) {
         final Profile profile = xtendedTask.getProfile();
         if(profile==null){
            continue;
         }
         final WorkTypeUsageRecord resourceUsageRecord;
         // The first task for a key creates the record, which keeps that task's Profile object;
         // later tasks with the same key only add their amounts.
         if (result.containsKey(profile.getPk())) {
            resourceUsageRecord = result.get(profile.getPk());
         } else {
            resourceUsageRecord = new WorkTypeUsageRecord(profile);
            result.put(profile.getPk(), resourceUsageRecord);
         }
         if (xtendedTask.getProfile() != null) {
            resourceUsageRecord.incEstimatedWorkEffort(xtendedTask.getEstimatedWorkEffort().getAmount());
            resourceUsageRecord.incRealWorkEffort(xtendedTask.getRealWorkEffort().getAmount());
         }
         resourceUsageRecord.incEstimatedDuration(xtendedTask.getEstimatedDuration().getAmount());
         resourceUsageRecord.incReadDuration(xtendedTask.getRealDuration().getAmount());
         // Costs are added as plain doubles, while efforts and durations are read through
         // getAmount.
         resourceUsageRecord.incEstimatedCost(xtendedTask.getEstimatedWorkCost());
         resourceUsageRecord.incRealCost(xtendedTask.getRealWorkCost());
      }
      return result;
   }

   @Override
   public JTable getTable() {
      return worktypeBreakdownTable;
   }

   @Override
   public View getView() {
      // A view that reuses this panel's icon under its own display name.
      return new View() {
         @Override
         public String getName() {
            return "Work Costs Analysis";
         }

         @Override
         public Icon getIcon() {
            return WorkTypeBreakdownPanel.this.getIcon();
         }

         @Override
         public JTable getTableToPrint() {
            return null;
         }
      };
   }
}
