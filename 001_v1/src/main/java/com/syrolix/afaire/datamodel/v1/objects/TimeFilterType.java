/*
 * Sorts tasks into the date windows and lateness groups offered as filters in the user interface.
 * Each constant carries a display label, which toString reads back by reflection. match tests one
 * Task against the constant's rule, comparing the task's start or end date, as a LocalDate, with
 * today, tomorrow, a week from now or a month from now.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.EnumElementUIDescriptor;

import java.util.Calendar;

public enum TimeFilterType {

	@EnumElementUIDescriptor(label="All")
	ALL,
	
	@EnumElementUIDescriptor(label="To start today")
	START_TODAY,
	
	@EnumElementUIDescriptor(label="To start tomorrow")
	START_TOMORROW,
	
	@EnumElementUIDescriptor(label="To start over a week")
	START_OVER_WEEK,
	
	@EnumElementUIDescriptor(label="To start over a month")
	START_OVER_MONTH,

	@EnumElementUIDescriptor(label="To be completed today")
	COMPLETION_TODAY,
	
	@EnumElementUIDescriptor(label="To be completed tomorrow")
	COMPLETION_TOMORROW,
	
	@EnumElementUIDescriptor(label="To be completed over a week")
	COMLETION_OVER_WEEK,
	
	@EnumElementUIDescriptor(label="To be completed over a month")
	COMPLETION_OVER_MONTH, 
	
	@EnumElementUIDescriptor(label="Expected to be late")
	EXPECTED_LATE,
	
	@EnumElementUIDescriptor(label="Late to start")
	LATE_START,
	
	@EnumElementUIDescriptor(label="Late for completion")
	LATE_COMPLETION;
	
	
	
	@Override
	public String toString(){
		try {
			// Each enum constant is a public static field of the same name, so getField finds it.
			// A constant without the annotation falls back to its plain name.
			EnumElementUIDescriptor annotation = TimeFilterType.class.getField(this.name()).getAnnotation(EnumElementUIDescriptor.class);
			if (annotation == null)
				return this.name();
			else
				return annotation.label();
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException("field not known: "+this.name());
		}
	}
	
	public boolean match(Task task){
		// Both dates are converted before the switch, so even ALL and EXPECTED_LATE read the
		// task's start and end dates. getStartDate creates an empty FloatingDate when none is set.
		LocalDate start = LocalDate.asOf(task.getStartDate().getDate());
		LocalDate end = LocalDate.asOf(task.getEndDate());
		switch (this) {
			case ALL:
				return true;
			case START_TODAY:
				return start.isSameDay(LocalDate.today());
			case START_TOMORROW:
				return start.isSameDay(LocalDate.tomorrow());
			case START_OVER_WEEK:
				// Both bounds are inclusive: a task starting today, or exactly a week from now,
				// matches.
				return start.afterOrSame(LocalDate.today())
						&& start.beforeOrSame(LocalDate.aWeekFromNow());
			case START_OVER_MONTH:
				return start.afterOrSame(LocalDate.today())
						&& start.beforeOrSame(LocalDate.aMonthFromNow());
	
			case COMPLETION_TODAY:
				return end.isSameDay(LocalDate.today());
			case COMPLETION_TOMORROW:
				return end.isSameDay(LocalDate.tomorrow());
			case COMLETION_OVER_WEEK:
				return end.afterOrSame(LocalDate.today())
						&& end.beforeOrSame(LocalDate.aWeekFromNow());
			case COMPLETION_OVER_MONTH: 
				return end.afterOrSame(LocalDate.today()) 
						&& end.beforeOrSame(LocalDate.aMonthFromNow());
			case EXPECTED_LATE:
				// Relies only on the task's stored late-day count, not on its dates.
				return task.getDaysLate() > 0;
			case LATE_START:
				// The start has passed but the status is still NOT_STARTED. An IN_PROGRESS or
				// SUSPENDED task with the same start date does not match.
				return start.before(LocalDate.today()) && task.getStatus() == TaskStatus.NOT_STARTED;
			case LATE_COMPLETION:
				// Any status other than COMPLETED counts, ABANDONED included, once the end day is
				// before today.
				return end.before(LocalDate.today()) && task.getStatus() != TaskStatus.COMPLETED;
			default:
				throw new IllegalStateException("Unknown time filter");
		} 
	}
	
	
	private static final int FIRST_DAY_OF_WEEK = Calendar.MONDAY;


}
