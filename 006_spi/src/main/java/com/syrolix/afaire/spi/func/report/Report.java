package com.syrolix.afaire.spi.func.report;

/**
 * A specific report.
 */
public class Report {
	
}
