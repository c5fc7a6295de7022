/*
 * Lists the kinds of report row that TaskCostsReportLine builds: task, material and grand total.
 */
package com.syrolix.afaire.datamodel.v1.objects.reports;

public enum ReportLineType {
	TASK,
	MATERIAL,
	GRAND_TOTAL
}
