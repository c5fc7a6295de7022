/*
 * Decides whether an XtendedTask belongs in a report by checking it against three optional
 * criteria: a status filter, a material and a profile. Callers set the criteria through the
 * setters and then call accepts for each task. A criterion left null places no restriction, and a
 * task passes only when all three checks pass.
 */
package com.syrolix.afaire.datamodel.v1.objects.reports;

import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.MaterialUsage;
import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.datamodel.v1.objects.StatusFilterType;
import com.syrolix.afaire.datamodel.v1.objects.TaskStatus;
import com.syrolix.afaire.datamodel.v1.services.XtendedTask;

import java.util.Iterator;

public class ReportFilter {
	/**
	 * A null value accepts every status. Otherwise the task's status is matched in accepts.
	 */
	StatusFilterType taskStatus;
	/**
	 * A null value accepts every task. Otherwise the task must list this material in its planning
	 * data.
	 */
	Material material;
	Profile profile;

	public StatusFilterType getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(StatusFilterType taskStatus) {
		this.taskStatus = taskStatus;
	}

	public Material getMaterial() {
		return material;
	}

	public void setMaterial(Material material) {
		this.material = material;
	}

	public Profile getProfile() {
		return profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	/**
	 * The profile check also passes when the filter profile is null, even for a task with no
	 * profile. A task with a null profile fails only when a filter profile is set.
	 */
	public boolean accepts(XtendedTask task) {
		boolean profileAccepted = ((task.getProfile() != null && task.getProfile().equals(profile)) ||
			profile == null);
		boolean materialAccepted = material == null;
		if (material != null) {
			// the task must use the filtered material at least once
			Iterator iterator = task.getTask().getPlaningData().getMaterials().iterator();
			while (iterator.hasNext()) {
				if (((MaterialUsage) iterator.next()).getMaterial().equals(material)) {
					materialAccepted = true;
					break;
				}
			}
		}
		boolean statusAccepted = false;
		if(taskStatus == null) {
			statusAccepted = true;
		} else {
			TaskStatus realStatus = task.getStatus();
			// Each StatusFilterType value maps to the TaskStatus of the same name. The one
			// exception is STARTED_NOT_COMPLETED, which also accepts IN_PROGRESS or SUSPENDED. Any
			// value not listed falls to default, leaves statusAccepted false and so rejects every
			// task.
			switch(taskStatus) {
			case ABANDONED : statusAccepted = realStatus == TaskStatus.ABANDONED; break;
			case COMPLETED : statusAccepted = realStatus == TaskStatus.COMPLETED; break;
			case IN_PROGRESS : statusAccepted = realStatus == TaskStatus.IN_PROGRESS; break;
			case NOT_STARTED : statusAccepted = realStatus == TaskStatus.NOT_STARTED; break;
			case SUSPENDED : statusAccepted = realStatus == TaskStatus.SUSPENDED; break;
			case STARTED_NOT_COMPLETED : statusAccepted = (realStatus == TaskStatus.IN_PROGRESS || realStatus == TaskStatus.SUSPENDED); break;
			default : break;
			}
		}
		return profileAccepted && materialAccepted && statusAccepted;
	}

}
