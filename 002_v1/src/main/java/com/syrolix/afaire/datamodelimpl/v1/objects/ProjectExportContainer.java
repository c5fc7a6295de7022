/*
 * Wraps a project for export together with the time the container was built and a data model
 * revision fixed at 1; all three are set in the constructor and only read afterwards.
 */
package com.syrolix.afaire.datamodelimpl.v1.objects;

import java.util.Date;

/**
 * Used to inject information into the exported stream
 */
public class ProjectExportContainer {
	
	private Date exportDate;
	private int datamodelRevision;
	private ProjectPersistent projectPersistent;
	
	public ProjectExportContainer(ProjectPersistent persistent) {
		projectPersistent = persistent;
		exportDate = new Date();
		datamodelRevision = 1;
	}
	
	public ProjectPersistent getProjectPersistent() {
		return projectPersistent;
	}
	
	public Date  getExportDate() {
		return exportDate;
	}
	
	public  int getDatamodelRevision() {
		return datamodelRevision;
	}
}
