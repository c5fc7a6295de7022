/*
 * Declares an empty report-line class that has no fields and no behaviour.
 */
package com.syrolix.afaire.datamodel.v1.objects.reports;

public class WorkTypeCostAnalysisLine {
}
