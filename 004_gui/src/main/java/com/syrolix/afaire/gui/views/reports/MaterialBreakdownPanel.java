/*
 * Report panel that totals material usage per material across a task list. It shows the totals as
 * a table, a budgeted-versus-reported cost chart and a usage performance chart, and can export the
 * same figures to an Excel sheet. buildMaterialStats does the aggregation for both refreshReport
 * and exportToExcel, keyed by material primary key. refreshReport computes the stats on the
 * calling thread, then updates the table model, chart datasets, currency format and chart heights
 * on the event dispatch thread. The constructor binds the datasets to charts once, so later
 * refreshes only change dataset contents.
 */
package com.syrolix.afaire.gui.views.reports;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.swing.NullPanel;
import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.MaterialUsage;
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
import org.jfree.data.category.DefaultCategoryDataset;

public class MaterialBreakdownPanel extends JPanel implements	ReportPanel {

	
	private MaterialBreakdownTableModel materialBreakdownTableModel;
	private JXTable materialBreakdownTable;
	
	/**
	 * These datasets stay bound to their charts for the panel's lifetime; refreshReport clears and
	 * refills them rather than building new charts.
	 */
	private DefaultCategoryDataset costDataSet;
	private DefaultCategoryDataset ppiDataSet;
	/**
	 * Receives the cost chart when it is created, so refreshReport can switch that chart's value
	 * axis to the project currency.
	 */
	private ChartsUtils.ChartAccessor costChartAccessor;
JComponent		costChartPanel;
JComponent		ppiChartPanel;
	
	public MaterialBreakdownPanel() {
		super();
		setOpaque(true);
		setBackground(Color.WHITE);
		
		// table
		this.materialBreakdownTableModel = new MaterialBreakdownTableModel();
		this.materialBreakdownTable = new JXTable(materialBreakdownTableModel) {
			// right-align every column except the material name
			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
				Component component = super.prepareRenderer(renderer, row, column);

				if ((component instanceof JLabel) && (column > 0)) {
					((JLabel) component).setHorizontalAlignment(JLabel.RIGHT);
				}

				return component;
			}
		};
		// Alternating row colours, plus a blue foreground on the row under the mouse.
		this.materialBreakdownTable.setHighlighters(
		        new HighlighterPipeline(new Highlighter[] {
		                new AlternateRowHighlighter(),
		                new RolloverHighlighter(null, Color.BLUE)
		        }));
		// column tooltips
		((TableColumnExt) materialBreakdownTable.getColumnModel().getColumn(0)).setToolTipText("<html>Material name</html>");
		((TableColumnExt) materialBreakdownTable.getColumnModel().getColumn(1)).setToolTipText("<html>Budgeted Quantity<hr>Total quantity of this material estimated to be used.</html>");
		((TableColumnExt) materialBreakdownTable.getColumnModel().getColumn(2)).setToolTipText("<html>Used Quantity<hr>Total quantity of this material that was actually used.</html>");
		((TableColumnExt) materialBreakdownTable.getColumnModel().getColumn(3)).setToolTipText("<html>Budgeted Cost<hr>Shows how much it is estimated to spend on this meterial</html>");
		((TableColumnExt) materialBreakdownTable.getColumnModel().getColumn(4)).setToolTipText("<html>Real Cost<hr>shows how much was spent actually spend on this material</html>");
		((TableColumnExt) materialBreakdownTable.getColumnModel().getColumn(5)).setToolTipText("<html>Usage Performance Index<hr>measures usage efficiency for this meterial.<br>It is calculated as the estimated quantity divided by the real quantity</html>");
		
		// cost chart
		costDataSet = new DefaultCategoryDataset();
		// The accessor must exist before makeCostBarChart is called so the new chart gets stored
		// in it.
		costChartAccessor = new ChartsUtils.ChartAccessor();
		costChartPanel = ChartsUtils.makeCostBarChart(costDataSet, "Cost of Materials",  "Material", "Cost", costChartAccessor);
		
		// performance chart
		ppiDataSet = new DefaultCategoryDataset();
		ppiChartPanel = ChartsUtils.makePerformanceBarChart(ppiDataSet, "Cost Performance",  "Material", "Performance");
		
		
		
		this.setLayout(new BorderLayout());
		// The anonymous subclass's instance initializer sets size and background while the banner
		// is being constructed.
		BannerPanel banner = new BannerPanel("Material Cost Breakdown", "Shows total costs per material, along with material usage and cost performance indeces.", IconFactory.getInstance().getIcon("bricks.png")) {
			{
			setMinimumSize(new Dimension(100, 60));
			setBackground(Color.WHITE);
			}
		};
		add(banner, BorderLayout.NORTH);
		
		// The GridBagLayout stacks the table header, the table, both charts and a filler, one per
		// row because gridwidth is REMAINDER, each filling the full width.
		NullPanel content = new NullPanel() {
			{
			setLayout(new GridBagLayout());
			GridBagConstraints core = new GridBagConstraints();
			core.weightx = 1;
			core.weighty = 0;

			core.gridwidth = GridBagConstraints.REMAINDER;
			core.gridheight = 1;
			core.fill = GridBagConstraints.BOTH;
			core.insets = new Insets(0, 4, 4, 4);
			// The header is added by hand because the table is not the direct view of a scroll
			// pane, so JTable does not install the header on its own.
			add(materialBreakdownTable.getTableHeader(), core);
			
			

			GridBagConstraints core2 = new GridBagConstraints();
			core2.weightx = 1;
			core2.weighty = 0;

			core2.gridwidth = GridBagConstraints.REMAINDER;
			core2.gridheight = 1;
			core2.fill = GridBagConstraints.BOTH;
			core2.insets = new Insets(0, 4, 4, 4);
			add(materialBreakdownTable, core2);
			
			GridBagConstraints core3 = new GridBagConstraints();
			core3.weightx = 1;
			core3.weighty = 0;

			core3.gridwidth = GridBagConstraints.REMAINDER;
			core3.gridheight = 1;
			core3.fill = GridBagConstraints.BOTH;
			core3.insets = new Insets(0, 4, 4, 4);
			add(costChartPanel, core3);
			
			GridBagConstraints core4 = new GridBagConstraints();
			core4.weightx = 1;
			core4.weighty = 0;

			core4.gridwidth = GridBagConstraints.REMAINDER;
			core4.gridheight = 1;
			core4.fill = GridBagConstraints.BOTH;
			core4.insets = new Insets(0, 4, 4, 4);
			add(ppiChartPanel, core4);
			
			 // Only this filler has weighty 1, so it absorbs spare vertical space and keeps the
			 // real rows at their preferred heights at the top.
			 GridBagConstraints core9 = new GridBagConstraints();
			 core9.weightx = 1;
			 core9.weighty = 1;

			 core9.gridwidth = GridBagConstraints.REMAINDER;
			 core9.gridheight = 1;
			 core9.fill = GridBagConstraints.BOTH;
			 core9.insets = new Insets(0, 4, 4, 4);
			 add(new NullPanel(), core9);

			}
		};
		// The whole stack scrolls as one, table header included.
		JScrollPane contentScroll = new JScrollPane(content);
		add(contentScroll, BorderLayout.CENTER);
	}
	
	@Override
	public Icon getIcon() {
		return IconFactory.getInstance().getIcon("bricks.png");
	}

	@Override
	public String getReportName() {
		return "Materials";
	}
	
	@Override
	public String getDescription() {
		return "Show material usage and costs analysis";
	}
	
	@Override
	public void refreshReport(List<XtendedTask> taskList) {
		// Aggregation runs on the caller's thread and only the Swing updates are queued to the
		// event thread. The map is final so the Runnable can capture it.
		final Map<String, MaterialUsageRecord> materialUsageStats = buildMaterialStats(taskList);
		EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					materialBreakdownTableModel.setData(materialUsageStats.values());
					
					// configure and populate the
					//	chart models
					Project project = SelectionManager.getCurrentProjectSelection();
					// Falls back to US dollars when no project is selected or the project has no
					// currency.
					Currency currency = project == null ? null : project.getCurrency();
					if (currency == null) {
						currency = Currency.getInstance("USD");
					}
					NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
					numberFormat.setCurrency(currency);
					// Allows up to 9 integer digits and exactly the currency's default fraction
					// digits, for example 2 for USD.
					numberFormat.setMaximumIntegerDigits(9);
					numberFormat.setMaximumFractionDigits(currency.getDefaultFractionDigits());
					numberFormat.setMinimumFractionDigits(currency.getDefaultFractionDigits());
					costChartAccessor.setRangeFormatter(numberFormat);
					// Clearing before refilling drops materials that no longer appear in the task
					// list.
					costDataSet.clear();
					ppiDataSet.clear();
					for (MaterialUsageRecord rec : materialUsageStats.values()) {
						final String colKey = rec.getMaterial().getName();
						// Each material becomes one category with a Budgeted and a Reported
						// series, so the cost chart draws a pair of bars per material.
						costDataSet.addValue(rec.getEstimatedCost(), "Budgeted",colKey);
						costDataSet.addValue(rec.getRealCost(), "Reported",colKey);
						ppiDataSet.setValue(rec.getPlaningPerformanceIndex(), "Usage Performance",colKey);
					}
					
					// Chart height grows with the number of materials: 50 px each for the paired
					// cost bars and 25 px each for the single performance bar, plus 60, with a
					// floor of 150. For example, 4 materials give 260 and 160.
					costChartPanel.setPreferredSize(new Dimension(200, Math.max(150, 60 + materialUsageStats.size() * 50)));
					ppiChartPanel.setPreferredSize(new Dimension(200, Math.max(150, 60 + materialUsageStats.size() * 25)));
					// Revalidating makes the GridBag layout pick up the new preferred sizes.
					MaterialBreakdownPanel.this.revalidate();
				}});
	}
	
	@Override
	public void exportToExcel(List<XtendedTask> taskList, HSSFWorkbook workbook) {
		// One data-format registry for the workbook, reused for every cell format string below.
		HSSFDataFormat excelFormatter = workbook.createDataFormat();
		Map<String, MaterialUsageRecord> records = buildMaterialStats(taskList);
		// build the sheet
		HSSFSheet sheet = workbook.createSheet("Material Usage");
		int y = 0;
		// Header row 0 leaves column 0 blank, because material names fill column 0 in the rows
		// below as row headers.
		HSSFRow row = sheet.createRow(y);
		FullCostReportExcelHelper.createHeaderCell(workbook, row, (short) 1, "Estimated Quantity");
		FullCostReportExcelHelper.createHeaderCell(workbook, row, (short) 2, "Real Quantity");
		FullCostReportExcelHelper.createHeaderCell(workbook, row, (short) 3, "Estimated Cost");
		FullCostReportExcelHelper.createHeaderCell(workbook, row, (short) 4, "Real Cost");
		FullCostReportExcelHelper.createHeaderCell(workbook, row, (short) 5, "Cost Performance Index");
		
		// This currency string is passed as the Excel number format for both cost columns.
		String currencyUnit = FullCostReportExcelHelper.getExcelCurrencyCode(SelectionManager.getCurrentProjectSelection());
		
		for (MaterialUsageRecord record : records.values()) {
			// The pre-increment makes the first data row sheet row 1, under the header.
			row = sheet.createRow(++y);
			final String materialUnit = record.getMaterial().getMaterialUnit().getShortLabel();
			FullCostReportExcelHelper.createHeaderCell(workbook, row, (short)0, record.getMaterial().getName());
			// The unit label is wrapped in quotes so Excel shows it as literal text after the
			// two-decimal quantity.
			FullCostReportExcelHelper.createDataCell(workbook, row, (short)1, excelFormatter, "0.00 \"" + materialUnit + "\"").setCellValue(record.getEstimatedQuantity());
			FullCostReportExcelHelper.createDataCell(workbook, row, (short)2, excelFormatter, "0.00 \"" + materialUnit + "\"").setCellValue(record.getRealQuantity());
			FullCostReportExcelHelper.createDataCell(workbook, row, (short)3, excelFormatter, currencyUnit).setCellValue(record.getEstimatedCost());
			FullCostReportExcelHelper.createDataCell(workbook, row, (short)4, excelFormatter, currencyUnit).setCellValue(record.getRealCost());
			// Formula references use 1-based Excel row numbers, hence y+1; the first data row (y =
			// 1) gets D2/E2, estimated cost over real cost. When either cost is not positive, the
			// cell holds 0 instead of a formula.
			if (record.getEstimatedCost() > 0 && record.getRealCost() > 0) {
				FullCostReportExcelHelper.createDataCell(workbook, row, (short)5, excelFormatter, "0.00%").setCellFormula("D" + (y+1) + "/E" + (y+1));
			}
			else {
				FullCostReportExcelHelper.createDataCell(workbook, row, (short)5, excelFormatter, "0.00%").setCellValue(0);
			}
		}

		// Columns 0 to 5 are auto-sized only after all rows exist, so each width fits its longest
		// entry.
		for (short c=0; c < 6; c++) {
			sheet.autoSizeColumn(c);
		}

	}
	
	/**
	 * Sums estimates and actuals per material over every task's planning data, keyed by material
	 * primary key, so a material used in several tasks yields one record. Costs are evaluated at
	 * each task's start date.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, MaterialUsageRecord> buildMaterialStats(List<XtendedTask> taskList) {
		final Map<String, MaterialUsageRecord> materialUsageStats = new HashMap<String, MaterialUsageRecord>();
		MaterialUsageRecord rec;
		for (XtendedTask task : taskList) {
			// The cast through the raw List turns the returned list into List<MaterialUsage>; the
			// unchecked warning this raises is suppressed on the method.
			for (MaterialUsage mu : (List<MaterialUsage>) (List) task.getTask().getPlaningData().getMaterials()) {
				Material m = mu.getMaterial();
				rec = materialUsageStats.get(m.getPk());
				// The first usage of a material creates its record, with every total at zero.
				if (rec == null) {
					rec = new MaterialUsageRecord(m);
					materialUsageStats.put(m.getPk(), rec);
				}
				rec.incEstimatedCost(mu.getEstimatedCost(task.getStartDate()));
				rec.incRealCost(mu.getUsedCost(task.getStartDate()));
				rec.incEstimatedQuantity(mu.getEstimatedQuantity());
				rec.incRealQuantity(mu.getUsedQuantity());
			}
		}
		
		return materialUsageStats;
	}
	

	
	@Override
	public JTable getTable() {
		return this.materialBreakdownTable;
	}

	@Override
	public View getView() {
		// Builds a new View on each call, whose table to print is null.
		return new View() {

			@Override
			public String getName() {
				return "Material Costs Analysis";
			}

			@Override
			public Icon getIcon() {
				return MaterialBreakdownPanel.this.getIcon();
			}

			@Override
			public JTable getTableToPrint() {
				return null;
			}
			
		};
	}

}
