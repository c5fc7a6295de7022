/*
 * Table model listing one MaterialUsageRecord per row as formatted text: quantities with their
 * unit label, costs in the selected project's currency, and the usage performance index as a
 * percentage. setData replaces the rows and updates the currency before notifying listeners.
 */
package com.syrolix.afaire.gui.views.reports;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.gui.uiservices.SelectionManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class MaterialBreakdownTableModel extends AbstractTableModel {

	private final String[] COLUMN_NAMES = {"Material", "Budgeted Quantity", "Reported Quantity", "Budgeted Cost", "Reported Cost", "Usage Performance Index"};
	
	/**
	 * setData copies records into this list, so later changes to the caller's collection do not
	 * alter the rows.
	 */
	List<MaterialUsageRecord> content;
	
	/**
	 * Starts with the default-locale currency; setData switches it to the project's currency when
	 * one is set and keeps the previous one otherwise.
	 */
	NumberFormat currencyFormat;
	
	public MaterialBreakdownTableModel() {
		super();
		currencyFormat = NumberFormat.getCurrencyInstance();
		content = new ArrayList<MaterialUsageRecord>();
	}
	
	// an empty model still shows one blank row
	@Override
	public int getRowCount() {
		int rowCount = content.size();
		return rowCount == 0 ? 1 : rowCount;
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
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The placeholder row that getRowCount reports for an empty model shows blank cells.
		if (content.size() == 0) {
			return null;
		}
		
		MaterialUsageRecord rec = content.get(rowIndex);

		switch(columnIndex) { 
			case 0:
				return rec.getMaterial().getName();
			case 1:
				// The quantity is concatenated as plain double text followed by a space and the
				// unit's short label.
				return rec.getEstimatedQuantity() + " " + rec.getMaterial().getMaterialUnit().getShortLabel();
			case 2:
				return rec.getRealQuantity() + " " + rec.getMaterial().getMaterialUnit().getShortLabel();
			case 3:
				return this.currencyFormat.format(rec.getEstimatedCost());
			case 4:
				return this.currencyFormat.format(rec.getRealCost());
			case 5:
				// A new percent formatter is used on each call; an index of 1.25 shows as 125%.
				return NumberFormat.getPercentInstance().format(rec.getPlaningPerformanceIndex());
			default: throw new IllegalStateException();
		}
	}
	
	
	public void setData(Collection<MaterialUsageRecord> content) {
		this.content.clear();
		// Row order follows the iteration order of the collection passed in.
		this.content.addAll(content);
		Project project = SelectionManager.getCurrentProjectSelection();
		if (project != null && project.getCurrency() != null) {
			currencyFormat.setCurrency(project.getCurrency());
		}

		fireTableDataChanged();
	}
}
