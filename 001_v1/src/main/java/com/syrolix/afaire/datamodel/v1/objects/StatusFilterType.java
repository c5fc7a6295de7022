/*
 * Lists the task-status filters a user can pick, each mapping to one or more task statuses it lets
 * through. Each filter is shown by its annotated label.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.EnumElementUIDescriptor;
import com.syrolix.uitools.autoui.annotations.EnumUIDescriptor;

import java.lang.reflect.Field;

@EnumUIDescriptor(label = "Task status")
public enum StatusFilterType {
	@EnumElementUIDescriptor(label = "Not started")
	NOT_STARTED(new TaskStatus[] { TaskStatus.NOT_STARTED }),
	@EnumElementUIDescriptor(label = "In progress")
	IN_PROGRESS(new TaskStatus[] { TaskStatus.IN_PROGRESS }),
	@EnumElementUIDescriptor(label = "Suspended")
	SUSPENDED(new TaskStatus[] { TaskStatus.SUSPENDED }),
	@EnumElementUIDescriptor(label = "Completed")
	COMPLETED(new TaskStatus[] { TaskStatus.COMPLETED }),
	@EnumElementUIDescriptor(label = "In pregress, Suspended")
	STARTED_NOT_COMPLETED(new TaskStatus[] { TaskStatus.IN_PROGRESS, TaskStatus.SUSPENDED }),
	@EnumElementUIDescriptor(label = "Remaining")
	REMAINING(new TaskStatus[] { TaskStatus.NOT_STARTED, TaskStatus.IN_PROGRESS, TaskStatus.SUSPENDED }),
	@EnumElementUIDescriptor(label = "Abandoned")
	ABANDONED(new TaskStatus[] { TaskStatus.ABANDONED });

	TaskStatus[] acceptedStatus;

	private StatusFilterType(TaskStatus[] accepted) {
		acceptedStatus = accepted;
	}

	/**
	 * Scans the accepted statuses in order. For example, STARTED_NOT_COMPLETED matches SUSPENDED
	 * but not NOT_STARTED, and a null status never matches.
	 */
	public boolean match(TaskStatus status) {
		for (TaskStatus accepted : acceptedStatus) {
			if (accepted.equals(status))
				return true;
		}
		return false;
	}

	@Override
	public String toString() {
		try {
			// Enum constants are public static fields of the enum class, so getField finds each
			// one by name; a constant without the annotation falls back to its name.
			Field field = StatusFilterType.class.getField(name());
			EnumElementUIDescriptor eeud = field.getAnnotation(EnumElementUIDescriptor.class);
			if (eeud == null)
				return name();
			return eeud.label();
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException("field not known: " + name());
		}
	}
}
