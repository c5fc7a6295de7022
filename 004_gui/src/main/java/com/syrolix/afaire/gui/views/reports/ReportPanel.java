/*
 * Declares what the reports tab needs from each report: refreshReport to redraw from a task list,
 * a name, icon and description for its tab, Excel export, the table used for printing, and a View.
 */
package com.syrolix.afaire.gui.views.reports;

import com.syrolix.afaire.datamodel.v1.services.XtendedTask;
import com.syrolix.afaire.gui.uiservices.View;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public interface ReportPanel {

	
	public void refreshReport(List<XtendedTask> tasks);
	public String getReportName();
	public Icon getIcon();
	public String getDescription();
	public void exportToExcel(List<XtendedTask> tasks, HSSFWorkbook workBook);
	public JTable getTable();
	public View getView();
}
