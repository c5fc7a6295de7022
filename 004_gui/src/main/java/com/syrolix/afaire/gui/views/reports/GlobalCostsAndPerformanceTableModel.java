/*
 * Swing table model summarising budgeted against reported costs for cost of work, materials,
 * expenses and their total, shared through one static instance. refresh copies values from a
 * Totals object into a 4 by 4 numeric grid and notifies listeners. getValueAt serves the row name
 * in column 0 and shifts the other columns by one into the grid. Variance is budgeted minus
 * reported, and performance is budgeted divided by reported.
 */
package com.syrolix.afaire.gui.views.reports;

import com.syrolix.afaire.datamodel.v1.objects.reports.Totals;

import javax.swing.table.AbstractTableModel;

public class GlobalCostsAndPerformanceTableModel extends AbstractTableModel {
	
	/**
	 * There is a single shared model, so every view that calls getInstance shows the same figures
	 * after each refresh.
	 */
	private static final GlobalCostsAndPerformanceTableModel INSTANCE = new GlobalCostsAndPerformanceTableModel();
	
	public static final String[] COLUMN_NAMES = {"", "Budgeted", "Reported", "Variance", "Performance"};
	public static final String[] ROW_NAMES = {"Cost of Work", "Materials", "Expenses", "Total"};
	
	public static final int  COLUMN_ROW_HEADER = 0;
	public static final int  COLUMN_BUDGETED = 1;
	public static final int  COLUMN_REPORTED = 2;
	public static final int  COLUMN_VARIANCE = 3;
	public static final int  COLUMN_PERFORMANCE= 4;
	public static final int  ROW_COW = 0;
	public static final int  ROW_MATERIALS = 1;
	public static final int  ROW_EXPENSES = 2;
	public static final int  ROW_TOTAL = 3;
	
	/**
	 * The grid has one column fewer than COLUMN_NAMES because the row-header column comes from
	 * ROW_NAMES and is not stored. Grid column k backs table column k+1.
	 */
	private double[][] data = new double[ROW_NAMES.length][COLUMN_NAMES.length - 1];

	

	public static GlobalCostsAndPerformanceTableModel getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Example: budgeted 1000 and reported 800 give variance 200 and performance 1.25. The Totals
	 * argument is dereferenced directly. The full data-change event makes attached tables reread
	 * every cell.
	 */
	public void refresh(Totals totals) {
		data[ROW_COW][0] = totals.getEstimatedCostOfWork();
		data[ROW_COW][1] = totals.getRealCostOfWork();
		data[ROW_COW][2] = totals.getEstimatedCostOfWork() - totals.getRealCostOfWork();
		data[ROW_COW][3] = totals.getEstimatedCostOfWork() / totals.getRealCostOfWork();
		
		data[ROW_MATERIALS][0] = totals.getEstimatedCostOfMaterials();
		data[ROW_MATERIALS][1] = totals.getRealCostOfMaterials();
		data[ROW_MATERIALS][2] = totals.getEstimatedCostOfMaterials() - totals.getRealCostOfMaterials();
		data[ROW_MATERIALS][3] = totals.getEstimatedCostOfMaterials() / totals.getRealCostOfMaterials();
		
		data[ROW_EXPENSES][0] = totals.getEstimatedExpenses();
		data[ROW_EXPENSES][1] = totals.getRealExpenses();
		data[ROW_EXPENSES][2] = totals.getEstimatedExpenses() - totals.getRealExpenses();
		data[ROW_EXPENSES][3] = totals.getEstimatedExpenses() / totals.getRealExpenses();
		
		data[ROW_TOTAL][0] = totals.getEstimatedTotalCost();
		data[ROW_TOTAL][1] = totals.getRealTotalCost();
		data[ROW_TOTAL][2] = totals.getEstimatedTotalCost() - totals.getRealTotalCost();
		data[ROW_TOTAL][3] = totals.getEstimatedTotalCost() / totals.getRealTotalCost();
		
		
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return ROW_NAMES.length;
	}

	@Override
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}
	
	@Override
	public String getColumnName(int columnIndex) {
		return COLUMN_NAMES[columnIndex];
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Every column except the row header is reported as double.class.
		return columnIndex == COLUMN_ROW_HEADER ? String.class : double.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex == COLUMN_ROW_HEADER) {
			return ROW_NAMES[rowIndex];
		}
		// Subtracting one skips the row-header column. For example, table column 4 (Performance)
		// reads data[row][3].
		return data[rowIndex][columnIndex - 1];
	}
}
