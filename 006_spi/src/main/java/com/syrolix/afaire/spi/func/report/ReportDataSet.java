package com.syrolix.afaire.spi.func.report;

/**
 * The data associated with a report page.
 */
public class ReportDataSet {
	
}
