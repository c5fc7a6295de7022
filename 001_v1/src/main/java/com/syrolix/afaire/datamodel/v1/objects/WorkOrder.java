package com.syrolix.afaire.datamodel.v1.objects;

import java.util.List;

/**
 * A work order represents a reqest for work to be done on a ptoject task.
 * 
 *
 */
public class WorkOrder {

	/**
	 * Only package-visible fields; the task is referenced by its pk.
	 */
	String pk;
	String id;
	String taskPk;
	List<String> humanResources;
	String comment;
	
	
	
	
}
