package com.syrolix.afaire.datamodel.v1.objects;

/**
 * A work report represents a report of work provided by people assigned to do the work. The
 * way they are reported is expressed in billing units. This is a generic report
 * which is geared towards the cost of the work.
 * 
 *
 */
public class WorkReport {

	/**
	 * Package-visible fields only; work is counted in whole billing units.
	 */
	int billingUnits;
	String observations;
	
}
