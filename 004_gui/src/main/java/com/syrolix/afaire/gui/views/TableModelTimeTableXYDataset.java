/*
 * Feeds a price-over-days chart from two columns of a table model, for the project currently
 * selected. A change in the table, or the creation, update or removal of any project, triggers a
 * rebuild. Each rebuild is queued on a work queue and then handed to the Swing event thread, where
 * the dataset is cleared and refilled. The points are padded with a zero at the project start and
 * with the last price at the project end when the rows do not reach those dates.
 */
package com.syrolix.afaire.gui.views;

import com.syrolix.afaire.datamodel.v1.objects.LocalDate;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadTaskException;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleListener;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleTracker;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.worker.WorkQueue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.util.Date;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeTableXYDataset;

public class TableModelTimeTableXYDataset extends TimeTableXYDataset {


    // the table model and the columns containing dates and price
    private final TableModel tableModel ;
    private final int dateColIndex ;
    private final int priceColumnIndex ;


    public TableModelTimeTableXYDataset(TableModel tableModel, int dateColumnIndex, int priceColumnIndex) {
        this.tableModel = tableModel ;
        this.dateColIndex = dateColumnIndex ;
        this.priceColumnIndex = priceColumnIndex ;
        // The padding treats row 0 as the earliest date and the last row as the latest one.
        buildChart();
        tableModel.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent event) {
                buildChart();
            }
        });
        // listen the changes on the project
        DataLifecycleTracker.getInstance().addDataLifeCycleListener(Project.class,new DataLifecycleListener<Project>() {

            @Override
            public void objectCreated(Project object, boolean threaded) {
                buildChart();
            }

            @Override
            public void objectRemoved(Project object, boolean threaded) {
                buildChart();
            }

            @Override
            public void objectUpdated(Project object, boolean threaded) {
                buildChart();
            }

            public void allObjectsChanged() {
                buildChart();
            }
        });
    }

    public ChartPanel getChartPanel() {
        // Builds a chart with no title, no time-axis label, no legend, no tooltips and no URLs,
        // drawn from this dataset.
        JFreeChart chart = ChartFactory.createTimeSeriesChart(null,null,"Price",this,false,false,false);
        chart.setBackgroundPaint(Color.WHITE);
        ChartPanel chartPanel = new ChartPanel(chart) ;
        chartPanel.setMinimumSize(new Dimension(150,150));
        chartPanel.setPreferredSize(new Dimension(150,150));
        chartPanel.setMouseZoomable(false);
        chartPanel.setHorizontalAxisTrace(false);
        return chartPanel ;
    }

    // rebuilds the chart.
    private void buildChart() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The queued task only passes the work to the event thread, so the clearing and
                // all reads of the table run on the Swing thread.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // Each rebuild starts from an empty dataset; with no selected project the
                        // chart stays empty.
                        clear() ;
                        Project selectedProject = SelectionManager.getCurrentProjectSelection();
                        if (selectedProject == null) {
                            return ;
                        }
                        Date projectEndDate = null ;
                        try {
                            // If the summary cannot be read, the end date stays null and no end
                            // point is added.
                            projectEndDate = ProjectTaskManagementServiceImpl.getInstance().getProjectSummary(selectedProject).getEndDate() ;
                        } catch (UnableToReadTaskException e) {
                        }

                        int rowCount = tableModel.getRowCount() ;
                        // add the extreme value to the 0 if the 0 is not set by the material usage
                        if (rowCount > 0) {
                            LocalDate projectStartDate = LocalDate.asOf(selectedProject.getStartDate()) ;
                            LocalDate firstMaterialUsage = LocalDate.asOf((Date)tableModel.getValueAt(0,dateColIndex)) ;
                            if (projectStartDate.before(firstMaterialUsage)) {
                                add(new Day(selectedProject.getStartDate()),0d,"");
                            }

                        }
                        // chartDate starts as the current time, so with no rows an end date later
                        // than today adds a single point with price 0.
                        Date chartDate = new Date() ;
                        Double price = 0d ;
                        for (int i=0;i<rowCount;i++) {
                            chartDate = (Date)tableModel.getValueAt(i,dateColIndex) ;
                            price = (Double)tableModel.getValueAt(i,priceColumnIndex) ;
                            // All rows go into the series "". Rows on the same day share one Day,
                            // and a later row replaces the value of an earlier one.
                            add(new Day(chartDate),price,"");
                        }
                        // if the project end date is after the material usages ?
                        // Carries the last price forward to the project end date, so the curve
                        // runs flat to the end; without an end date (unreadable summary) it stops.
                        if (projectEndDate != null && LocalDate.asOf(projectEndDate).after(LocalDate.asOf(chartDate))) {
                            add(new Day(projectEndDate),price,"");
                        }
                    }
                });
            }
        } ;
        // in order not to block the interface
        WorkQueue.getInstace().schedule(runnable);
    }

}
