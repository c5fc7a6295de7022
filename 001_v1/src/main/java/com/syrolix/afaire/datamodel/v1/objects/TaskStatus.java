package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.EnumElementUIDescriptor;
import com.syrolix.uitools.autoui.annotations.EnumUIDescriptor;

/**
 * The status of a project task (work)
 *
 */
@EnumUIDescriptor(label="Task status")
public enum TaskStatus {

	/**
	 * toString reads this annotation by reflection, so every constant must carry it.
	 */
	@EnumElementUIDescriptor(label=EnglishLabels.LABEL_NOT_STARTED)
	NOT_STARTED,
	@EnumElementUIDescriptor(label=EnglishLabels.LABEL_IN_PROGRESS)
	IN_PROGRESS,
	@EnumElementUIDescriptor(label=EnglishLabels.LABEL_SUSPENDED)
	SUSPENDED,
	@EnumElementUIDescriptor(label=EnglishLabels.LABEL_COMPLETED)
	COMPLETED,
	@EnumElementUIDescriptor(label=EnglishLabels.LABEL_ABANDONED)
	ABANDONED;
	
	static class EnglishLabels{
		public static final String LABEL_NOT_STARTED = "Not started";
		public static final String LABEL_IN_PROGRESS = "In progress";
		public static final String LABEL_SUSPENDED = "Suspended";
		public static final String LABEL_COMPLETED = "Completed";
		public static final String LABEL_ABANDONED = "Abandoned";
	}
	
	@Override
	public String toString(){
		try {
			// Looks up the public enum field by its constant name. NoSuchFieldException cannot
			// occur for a declared constant.
			return TaskStatus.class.getField(this.name()).getAnnotation(EnumElementUIDescriptor.class).label();
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException("field not known: "+this.name());
		}
	}
	
	/**
	 * Returns the task status for the string given in input. The string can be
	 * either one of the local (say translated) label defined in {@link TaskStatus}
	 * or the name of the field in which case the value will be (should be the same as) the 
	 * one returned by {@link TaskStatus#valueOf(String)}.
	 * @param status the status as it appears in a user interzface
	 * @return the task status identified by the string
	 * @see {@link TaskStatus#valueOf(String)}
	 */
	public static TaskStatus fromLocalizedString(String status){
		// English labels are checked first, then constant names through valueOf. A null argument
		// throws NullPointerException, and an unknown string throws IllegalArgumentException.
		if (status.equals(EnglishLabels.LABEL_NOT_STARTED))
			return NOT_STARTED;
		if (status.equals(EnglishLabels.LABEL_IN_PROGRESS))
			return IN_PROGRESS;
		if (status.equals(EnglishLabels.LABEL_SUSPENDED))
			return SUSPENDED;
		if (status.equals(EnglishLabels.LABEL_COMPLETED))
			return COMPLETED;
		if (status.equals(EnglishLabels.LABEL_ABANDONED))
			return ABANDONED;
		return TaskStatus.valueOf(status);
	}
}
