package com.syrolix.afaire.spi.func.report;

/**
 * A page of a report.
 */
public class ReportPage {

}
