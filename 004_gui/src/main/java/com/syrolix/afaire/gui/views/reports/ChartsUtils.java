/*
 * Builds horizontal JFreeChart bar charts wrapped in Swing panels for the report views. Both
 * convenience factories delegate to makeBarChart. It creates the chart, hands it to an optional
 * ChartAccessor, applies the value-axis number format, optionally shades a background band, and
 * returns a ChartPanel. The accessor lets a caller reformat the value axis later, after the chart
 * already exists.
 */
package com.syrolix.afaire.gui.views.reports;

import java.awt.Dimension;
import java.text.NumberFormat;

import javax.swing.JComponent;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.Layer;

public class ChartsUtils {
	
	/**
	 * Holds the chart built by makeBarChart so its value axis can be reformatted afterwards.
	 * setChart must have run before setRangeFormatter, because chart starts out null.
	 */
	public static class ChartAccessor {
		JFreeChart chart;
		public void setChart(JFreeChart chart) {
			this.chart = chart;
		}
		
		public void setRangeFormatter(NumberFormat formatter) {
			CategoryPlot categoryPlot = chart.getCategoryPlot();
			NumberAxis rangeAxis = (NumberAxis) categoryPlot.getRangeAxis();
			rangeAxis.setNumberFormatOverride(formatter);
		}
	}
	
	
	
	public static JComponent makeCostBarChart(		DefaultCategoryDataset dataSet,
												   		String title,
														String rowAxisLabel,
														String columAxisLabel,
														ChartAccessor accessor) {
		// Cost charts start with the default-locale currency format and take an accessor so the
		// caller can switch currencies later.
		return makeBarChart(dataSet, title, rowAxisLabel, columAxisLabel, null, NumberFormat.getCurrencyInstance(), accessor);
	}

	public static JComponent makePerformanceBarChart(		DefaultCategoryDataset dataSet,
													   	 		String title,
																String rowAxisLabel,
																String columAxisLabel) {
		// The 0.95 to 1.05 band shades index values within 5% of 1, which the percent format
		// labels as 95% to 105%. No accessor is passed, so this chart keeps its percent format.
		return makeBarChart(dataSet, title, rowAxisLabel, columAxisLabel, 
								new IntervalMarker(0.95, 1.05),
								NumberFormat.getPercentInstance(),
								null);
	}

	
	public static JComponent makeBarChart(		DefaultCategoryDataset dataSet,
												   		String title,
													   	String rowAxisLabel,
														String columAxisLabel,
														IntervalMarker percentInterval,
														NumberFormat rangeFormat,
														ChartAccessor accessor) {
		// The first label goes on the category axis and the second on the value axis. The booleans
		// turn on the legend and tooltips and turn off URLs.
		JFreeChart chart = ChartFactory.createBarChart(title, rowAxisLabel, columAxisLabel,
				dataSet, 
				PlotOrientation.HORIZONTAL,
				true, 
				true, 
				false);
		// The chart is handed over before the method returns, so the caller can replace the range
		// formatter later, as MaterialBreakdownPanel does for the project currency.
		if(accessor != null) {
			accessor.setChart(chart);
		}
		
		CategoryPlot categoryPlot = chart.getCategoryPlot();
		NumberAxis rangeAxis = (NumberAxis) categoryPlot.getRangeAxis();
		rangeAxis.setNumberFormatOverride(rangeFormat);
		
		if(percentInterval != null) {
			categoryPlot.addRangeMarker(percentInterval, Layer.BACKGROUND);
		}

		ChartPanel chartPanel = new ChartPanel(chart);
		dataSet.getColumnCount();
		// The minimum size keeps the chart readable when the enclosing GridBag layout shrinks it.
		chartPanel.setMinimumSize(new Dimension(250, 180));
		
		return chartPanel;

	}
	
}
