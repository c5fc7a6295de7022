/*
 * Shows a one-page project summary: an indicator table, a budget table of planned against reported
 * costs, a completion bar, two cost-distribution pie charts and a bar chart of cost performance
 * indexes. The constructor builds the models, datasets and widgets once. refreshReport then
 * refills those same objects in place from a task list, so the tables and charts that wrap them
 * redraw without being rebuilt. getTotals folds the tasks into one Totals value, and getCPI turns
 * each planned/reported pair into a ratio for the bar chart.
 */
package com.syrolix.afaire.gui.views.reports;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.swing.NullPanel;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.reports.Totals;
import com.syrolix.afaire.datamodel.v1.services.XtendedTask;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.AlternateRowHighlighter;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterPipeline;
import org.jdesktop.swingx.decorator.RolloverHighlighter;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;

public class ProjectDashboardPanel extends JPanel implements ReportPanel {
	/**
	 * Loaded once for the class and shared by the banner, the tab icon returned by getIcon and the
	 * View returned by getView.
	 */
	private static final ImageIcon ICON = IconFactory.getInstance().getIcon("application_view_tile.png"); //$NON-NLS-1$

	/**
	 * Row indexes of the indicator table; the value for each row sits in column 1 (see
	 * setSummaryValue).
	 */
	private static final int TASK_COUNT = 0;
	private static final int ROW_COMPLETION = 1;
	private static final int ROW_ESTIMATED_COST = 2;
	private static final int ROW_RUNNING_COST = 3;

	/**
	 * Row indexes of the budget table; column 0 holds the label, column 1 the planned amount and
	 * column 2 the reported amount.
	 */
	private static final int ROW_WORK = 0;
	private static final int ROW_MATERIALS = 1;
	private static final int ROW_EXPENSES = 2;
	private static final int ROW_TOTAL = 3;

	/**
	 * Datasets the charts are built on; refreshReport clears and refills these same objects, and
	 * JFreeChart redraws when they fire change events.
	 */
	DefaultPieDataset estimatedCostsDistribution;
	DefaultPieDataset realCostsDistribution;
	DefaultCategoryDataset cpiDataset;

	DefaultTableModel projectSummaryTableModel;
	DefaultTableModel budgetSummaryTableModel;
	JXTable table;
	JXTable budgetTable;

	JProgressBar progressBar;

	/**
	 * Cost performance indexes from the last refreshReport, each one planned cost divided by
	 * reported cost for one category, as computed by getCPI.
	 */
	double workCPI;
	double materialsCPI;
	double expensesCPI;
	double totalCPI;

	/**
	 * Builds every widget once and in dependency order: the datasets and table models must exist
	 * before the charts and tables that wrap them. progressBar is assigned only while the
	 * anonymous content panel is built.
	 */
	@SuppressWarnings("serial")
	public ProjectDashboardPanel() {
		this.setOpaque(true);
		this.setBackground(Color.WHITE);
		estimatedCostsDistribution = new DefaultPieDataset();
		realCostsDistribution = new DefaultPieDataset();
		cpiDataset = new DefaultCategoryDataset();

		// Two rows by two columns; the headers come from this override. The labels in column 0 are
		// fixed here, and only column 1 changes on refresh.
		projectSummaryTableModel = new DefaultTableModel(2, 2) {
			@Override
			public String getColumnName(int column) {
				return column == 0 ? "Indicator" : "Value"; //$NON-NLS-1$ //$NON-NLS-2$
			}
		};
		projectSummaryTableModel.setValueAt("Task Count", TASK_COUNT, 0); //$NON-NLS-1$
		projectSummaryTableModel.setValueAt("Completion", ROW_COMPLETION, 0); //$NON-NLS-1$

		// Four rows by three columns; any column index outside 0..2 throws, matching the model's
		// three columns.
		budgetSummaryTableModel = new DefaultTableModel(4, 3) {
			@Override
			public String getColumnName(int column) {
				switch (column) {
				case 0:
					return "Budget"; //$NON-NLS-1$
				case 1:
					return "Planed"; //$NON-NLS-1$
				case 2:
					return "Reported"; //$NON-NLS-1$
				default:
					throw new IllegalStateException();
				}
			}
		};
		budgetSummaryTableModel.setValueAt("Work", ROW_WORK, 0); //$NON-NLS-1$
		budgetSummaryTableModel.setValueAt("Materials", ROW_MATERIALS, 0); //$NON-NLS-1$
		budgetSummaryTableModel.setValueAt("Expenses", ROW_EXPENSES, 0); //$NON-NLS-1$
		budgetSummaryTableModel.setValueAt("Total", ROW_TOTAL, 0); //$NON-NLS-1$

		// Right-aligns every column after the first, since those hold the numbers; vColIndex is
		// the view column, so the rule follows on-screen position.
		table = new JXTable(projectSummaryTableModel) {
			public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
				Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
				if (c instanceof JLabel && vColIndex > 0) {
					((JLabel) c).setHorizontalAlignment(SwingConstants.RIGHT);
				}
				return c;
			}
		};
		// Alternating row shading plus rollover highlighting of the row under the mouse.
		table.setHighlighters(new HighlighterPipeline(new Highlighter[] { new AlternateRowHighlighter(), new RolloverHighlighter(null, Color.BLUE) }));

		budgetTable = new JXTable(budgetSummaryTableModel) {
			public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
				Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
				if (c instanceof JLabel && vColIndex > 0) {
					((JLabel) c).setHorizontalAlignment(SwingConstants.RIGHT);
				}
				return c;
			}
		};
		budgetTable.setHighlighters(new HighlighterPipeline(new Highlighter[] { new AlternateRowHighlighter(), new RolloverHighlighter(null, Color.BLUE) }));

		// Both pie charts turn off legend, tooltips and URLs (the three false flags) and draw
		// straight from the datasets that refreshReport refills.
		final JFreeChart estimatedCostDistributionChart = ChartFactory.createPieChart("Budgeted Costs Distribution", estimatedCostsDistribution, false, false, false); //$NON-NLS-1$
		final JFreeChart runningCostDistributionChart = ChartFactory.createPieChart("Reported Costs Distribution", realCostsDistribution, false, false, false); //$NON-NLS-1$

		final JComponent cpiChartPanel = ChartsUtils.makePerformanceBarChart(cpiDataset, "Cost Performance Indexes", "", "Performance"); //$NON-NLS-1$ //$NON-NLS-3$
		cpiChartPanel.setPreferredSize(new Dimension(200, 160));

		// Stacks the widgets in a single column: every GridBag constraint below uses gridwidth
		// REMAINDER, so each add starts a new row, and weighty 0 keeps each row at its preferred
		// height.
		@SuppressWarnings("serial")
		JPanel content = new NullPanel() {
			{
				@SuppressWarnings("serial")
				NullPanel progressPanel = new NullPanel() {
					{
						// The range is 0 to 100, so refreshReport passes the completion fraction
						// times 100, and the painted string shows it as a percentage.
						progressBar = new JProgressBar(0, 100);
						progressBar.setValue(0);
						progressBar.setStringPainted(true);
						final JLabel l = new JLabel("Completion: "); //$NON-NLS-1$
						l.setLabelFor(progressBar);
						// Keeps the default width but takes the label's height, so the bar lines
						// up with the text beside it.
						progressBar.setPreferredSize(new Dimension(progressBar.getPreferredSize().width, l.getPreferredSize().height));
						this.setLayout(new BorderLayout());
						this.add(l, BorderLayout.WEST);
						this.add(progressBar, BorderLayout.CENTER);
						// Ten pixels above and below separate the bar from the tables and the
						// charts.
						this.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
					}
				};
				// Places the two pie charts side by side, each asking for 250 by 180.
				Box distributionsChartPanel = new Box(BoxLayout.X_AXIS) {
					{
						this.add(new ChartPanel(estimatedCostDistributionChart) {
							{
								this.setPreferredSize(new Dimension(250, 180));
							}
						});
						this.add(new ChartPanel(runningCostDistributionChart) {
							{
								this.setPreferredSize(new Dimension(250, 180));
							}
						});
					}
				};
				this.setLayout(new GridBagLayout());
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.weightx = 1;
				gbc.weighty = 0;
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.gridheight = 1;
				gbc.fill = GridBagConstraints.BOTH;
				// The tables are not inside their own scroll panes, which is where a JTable would
				// otherwise put its header, so each header is added as a separate row just above
				// its table.
				this.add(table.getTableHeader(), gbc);

				gbc = new GridBagConstraints();
				gbc.weightx = 1;
				gbc.weighty = 0;
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.gridheight = 1;
				gbc.fill = GridBagConstraints.BOTH;
				// The bottom inset of 10 leaves a gap between the indicator table and the budget
				// header.
				gbc.insets = new Insets(0, 0, 10, 0);
				this.add(table, gbc);

				gbc = new GridBagConstraints();
				gbc.weightx = 1;
				gbc.weighty = 0;
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.gridheight = 1;
				gbc.fill = GridBagConstraints.BOTH;
				this.add(budgetTable.getTableHeader(), gbc);

				gbc = new GridBagConstraints();
				gbc.weightx = 1;
				gbc.weighty = 0;
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.gridheight = 1;
				gbc.fill = GridBagConstraints.BOTH;
				this.add(budgetTable, gbc);

				gbc = new GridBagConstraints();
				gbc.weightx = 1;
				gbc.weighty = 0;
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.gridheight = 1;
				gbc.fill = GridBagConstraints.BOTH;
				this.add(progressPanel, gbc);

				gbc = new GridBagConstraints();
				gbc.weightx = 1;
				gbc.weighty = 0;
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.gridheight = 1;
				gbc.fill = GridBagConstraints.BOTH;
				this.add(distributionsChartPanel, gbc);

				gbc = new GridBagConstraints();
				gbc.weightx = 1;
				gbc.weighty = 0;
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.gridheight = 1;
				gbc.fill = GridBagConstraints.BOTH;
				this.add(cpiChartPanel, gbc);

				// This is the only row with weighty 1: the empty filler takes all spare height, so
				// the rows above stay packed at the top of the scroll view.
				gbc = new GridBagConstraints();
				gbc.weightx = 1;
				gbc.weighty = 1;
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.gridheight = 1;
				gbc.fill = GridBagConstraints.BOTH;
				final NullPanel s = new NullPanel();
				this.add(s, gbc);

			}
		};

		this.setLayout(new BorderLayout());
		// Banner across the top, with the content in a scroll pane below, so the stacked charts
		// can be scrolled when the panel is shorter than they need.
		this.add(new BannerPanel("Project Dashboard", "This report shows important project summary indicators", ICON) { //$NON-NLS-1$ //$NON-NLS-2$
			{
				this.setMinimumSize(new Dimension(100, 60));
				this.setBackground(Color.WHITE);
			}
		}, BorderLayout.NORTH);
		this.add(new JScrollPane(content), BorderLayout.CENTER);
	}

	/**
	 * Writes into the value column (1) of the indicator table.
	 */
	private void setSummaryValue(int row, Object value) {
		projectSummaryTableModel.setValueAt(value, row, 1);
	}

	/**
	 * Clears the three datasets, then, if a project is selected, recomputes the totals from tasks
	 * and writes them into both tables, both pie datasets, the progress bar, the CPI fields and
	 * the CPI dataset. The selected project supplies only the currency; every figure comes from
	 * the tasks argument. With no project the charts end up empty, while the tables and the bar
	 * are left untouched.
	 */
	@Override
	public void refreshReport(List<XtendedTask> tasks) {
		estimatedCostsDistribution.clear();
		realCostsDistribution.clear();
		cpiDataset.clear();

		Project p = SelectionManager.getCurrentProjectSelection();
		if (p == null) {
			return;
		}

		// The percent format turns the completion fraction into a percentage, e.g. 0.75 shows as
		// 75%.
		final NumberFormat percentFormatter = NumberFormat.getPercentInstance();
		final NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(getDefaultLocale());
		// Digits follow the project currency, e.g. 2 decimals for EUR and 0 for JPY. Integer
		// digits are not limited, so 1234567890 shows in full.
		final Currency projectCurrency = p != null ? p.getCurrency() : Currency.getInstance(getDefaultLocale());
		currencyFormatter.setCurrency(projectCurrency);
		currencyFormatter.setMaximumIntegerDigits(Integer.MAX_VALUE);
		currencyFormatter.setMaximumFractionDigits(projectCurrency.getDefaultFractionDigits());
		currencyFormatter.setMinimumFractionDigits(projectCurrency.getDefaultFractionDigits());
		// Every figure below comes from this one pass over the tasks.
		final Totals t = getTotals(tasks);
		setSummaryValue(TASK_COUNT, t.getTaskCount());
		setSummaryValue(ROW_COMPLETION, percentFormatter.format(t.getPercentage()));

		// Each budget row gets its planned amount in column 1 and its reported amount in column 2,
		// both formatted with the currency set above.
		budgetSummaryTableModel.setValueAt(currencyFormatter.format(t.getEstimatedCostOfWork()), ROW_WORK, 1);
		budgetSummaryTableModel.setValueAt(currencyFormatter.format(t.getRealCostOfWork()), ROW_WORK, 2);

		budgetSummaryTableModel.setValueAt(currencyFormatter.format(t.getEstimatedCostOfMaterials()), ROW_MATERIALS, 1);
		budgetSummaryTableModel.setValueAt(currencyFormatter.format(t.getRealCostOfMaterials()), ROW_MATERIALS, 2);

		budgetSummaryTableModel.setValueAt(currencyFormatter.format(t.getEstimatedExpenses()), ROW_EXPENSES, 1);
		budgetSummaryTableModel.setValueAt(currencyFormatter.format(t.getRealExpenses()), ROW_EXPENSES, 2);

		budgetSummaryTableModel.setValueAt(currencyFormatter.format(t.getEstimatedTotalCost()), ROW_TOTAL, 1);
		budgetSummaryTableModel.setValueAt(currencyFormatter.format(t.getRealTotalCost()), ROW_TOTAL, 2);

		projectSummaryTableModel.fireTableDataChanged();

		// Slices are keyed by category name; after the clear above, they are added again in this
		// order on each refresh.
		estimatedCostsDistribution.setValue("Materials", t.getEstimatedCostOfMaterials()); //$NON-NLS-1$
		estimatedCostsDistribution.setValue("Work", t.getEstimatedCostOfWork()); //$NON-NLS-1$
		estimatedCostsDistribution.setValue("Expenses", t.getEstimatedExpenses()); //$NON-NLS-1$

		realCostsDistribution.setValue("Materials", t.getRealCostOfMaterials()); //$NON-NLS-1$
		realCostsDistribution.setValue("Work", t.getRealCostOfWork()); //$NON-NLS-1$
		realCostsDistribution.setValue("Expenses", t.getRealExpenses()); //$NON-NLS-1$

		// Completion is a 0..1 fraction; for example, 0.75 becomes 75 on the 0..100 bar, with
		// Math.round giving the nearest whole percent.
		progressBar.setValue((int) Math.round(100 * t.getPercentage()));

		// Each index is planned over reported cost for one category; for example, 1000 planned and
		// 800 reported gives 1.25.
		workCPI = getCPI(t.getEstimatedCostOfWork(), t.getRealCostOfWork());
		materialsCPI = getCPI(t.getEstimatedCostOfMaterials(), t.getRealCostOfMaterials());
		expensesCPI = getCPI(t.getEstimatedExpenses(), t.getRealExpenses());
		totalCPI = getCPI(t.getEstimatedTotalCost(), t.getRealTotalCost());
		// All four values share the empty row key, so the chart has one series with a category for
		// each cost group.
		cpiDataset.addValue(workCPI, "", "Work"); //$NON-NLS-1$ //$NON-NLS-2$
		cpiDataset.addValue(materialsCPI, "", "Materials"); //$NON-NLS-1$ //$NON-NLS-2$
		cpiDataset.addValue(expensesCPI, "", "Expenses"); //$NON-NLS-1$ //$NON-NLS-2$
		cpiDataset.addValue(totalCPI, "", "Totals"); //$NON-NLS-1$ //$NON-NLS-2$

	}

	/**
	 * Sums the tasks in one pass: it counts them, totals planned and reported cost per category
	 * and overall, tracks the latest end date, and averages completion with each task weighted by
	 * its estimated duration. An empty list gives zero counts and sums and a null date.
	 */
	public Totals getTotals(List<XtendedTask> tasks) {
		int taskCount = 0;
		double completion = 0;
		double totalDuration = 0;
		Date completionDate = null;
		double estimatedWorkCost = 0;
		double estimatedMaterialCost = 0;
		double estimatedExpenses = 0;
		double estimatedTotalCost = 0;

		double realWorkCost = 0;
		double realMaterialCost = 0;
		double realExpenses = 0;
		double realTotalCost = 0;
		for (final XtendedTask t : tasks) {
			taskCount++;
			// Keeps the latest end date; the first task seeds it.
			if (completionDate == null || t.getEndDate().after(completionDate)) {
				completionDate = t.getEndDate();
			}
			// Completion is weighted by duration: task A (1.0 done, 2 units) and task B (0.5 done,
			// 2 units) add 2 + 1 = 3 here and 4 to totalDuration, which gives 0.75 after the
			// division below.
			completion += t.getCompletion() * t.getEstimatedDuration().getAmount();
			totalDuration += t.getEstimatedDuration().getAmount();
			estimatedWorkCost += t.getEstimatedWorkCost();
			estimatedMaterialCost += t.getEstimatedMaterialCost();
			estimatedExpenses += t.getEstimatedExpenses();
			estimatedTotalCost += t.getEstimatedTotalCost();

			realWorkCost += t.getRealWorkCost();
			realMaterialCost += t.getRealMaterialCost();
			realExpenses += t.getRealExpenses();
			realTotalCost += t.getRealTotalCost();
		}
		// The division is skipped when the durations add up to zero, which includes the empty
		// list, so it never divides by zero.
		if (totalDuration > 0) {
			completion = completion / totalDuration;
		}
		return new Totals(taskCount, completion, estimatedWorkCost, estimatedMaterialCost, estimatedExpenses, estimatedTotalCost, realWorkCost, realMaterialCost, realExpenses,
				realTotalCost, completionDate);
	}

	/**
	 * Returns planned over reported cost, so a value above 1 means less was reported than planned.
	 * A reported cost of zero gives 1 rather than a division by zero; for example, getCPI(500, 0)
	 * is 1.
	 */
	private double getCPI(double estimated, double real) {
		if (real == 0) {
			return 1;
		}
		return estimated / real;
	}

	@Override
	public String getReportName() {
		return "Dashboard"; //$NON-NLS-1$
	}

	@Override
	public Icon getIcon() {
		return ICON;
	}

	@Override
	public String getDescription() {
		return "This report show global project indicators"; //$NON-NLS-1$
	}

	@Override
	public void exportToExcel(List<XtendedTask> tasks, HSSFWorkbook workBook) {
	}

	/**
	 * ReportsPanel binds its print key to this table and hands it to the main frame; only the
	 * indicator table is returned, not the budget table.
	 */
	@Override
	public JTable getTable() {
		return table;
	}

	/**
	 * Builds a new View on each call; its icon is the panel's shared ICON.
	 */
	@Override
	public View getView() {
		return new View() {

			@Override
			public String getName() {
				return "Project Dashboard"; //$NON-NLS-1$
			}

			@Override
			public Icon getIcon() {
				return ProjectDashboardPanel.this.getIcon();
			}

			@Override
			public JTable getTableToPrint() {
				return null;
			}

		};
	}

}
