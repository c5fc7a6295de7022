/*
 * XStream-serialized set of fourteen flags, one for each task table column that can be shown, all
 * true by default. The XML element names come from the aliases rather than the field names, so
 * renaming an alias changes how existing files load. For example, showPCD is stored as show-late
 * and showLate as show-pcd.
 */
package com.syrolix.afaire.gui.prefs;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("task-tables-columns-descriptor")
public class TasksTableColumnsDescriptor {
	
	/**
	 * Project and work type columns, each with its own flag.
	 */
	@XStreamAlias("project")
	boolean showProject = true;
	@XStreamAlias("work-type")
	boolean showWorkType = true;
	/**
	 * showBudgets is stored separately from the four budgeted cost flags that follow; nothing in
	 * this class links it to them.
	 */
	@XStreamAlias("budgets")
	boolean showBudgets = true;
	@XStreamAlias("budgeted-cost-of-work")
	boolean showBudgetedCOW = true;
	@XStreamAlias("budgeted-cost-of-materials")
	boolean showBudgetedCOM = true;
	@XStreamAlias("budgeted-expenses")
	boolean showBudgetedExp = true;
	@XStreamAlias("budgeted-cost-total")
	boolean showBudgetedTotal = true;
	/**
	 * showReported is stored separately from the four reported cost flags that follow, in the same
	 * way as the budget group.
	 */
	@XStreamAlias("reported-costs")
	boolean showReported = true;
	@XStreamAlias("reported-cost-of-work")
	boolean showReportedCOW = true;
	@XStreamAlias("reported-cost-of-materials")
	boolean showReportedCOM = true;
	@XStreamAlias("reported-expenses")
	boolean showReportedExp = true;
	@XStreamAlias("reported-cost-total")
	boolean showReportedTotal = true;
	/**
	 * The alias here is show-late even though the field is showPCD; files already written use this
	 * pairing.
	 */
	@XStreamAlias("show-late")
	boolean showPCD = true;
	@XStreamAlias("show-pcd")
	boolean showLate = true;

	/**
	 * Each accessor reads or writes its field directly with no checks; a flag stays true until a
	 * setter or loaded XML changes it.
	 */
	public boolean isShowProject() {
		return showProject;
	}

	public void setShowProject(boolean showProject) {
		this.showProject = showProject;
	}

	public boolean isShowWorkType() {
		return showWorkType;
	}

	public void setShowWorkType(boolean showWorkType) {
		this.showWorkType = showWorkType;
	}

	public boolean isShowBudgets() {
		return showBudgets;
	}

	public void setShowBudgets(boolean showBudgets) {
		this.showBudgets = showBudgets;
	}

	public boolean isShowBudgetedCOW() {
		return showBudgetedCOW;
	}

	public void setShowBudgetedCOW(boolean showBudgetedCOW) {
		this.showBudgetedCOW = showBudgetedCOW;
	}

	public boolean isShowBudgetedCOM() {
		return showBudgetedCOM;
	}

	public void setShowBudgetedCOM(boolean showBudgetedCOM) {
		this.showBudgetedCOM = showBudgetedCOM;
	}

	public boolean isShowBudgetedExp() {
		return showBudgetedExp;
	}

	public void setShowBudgetedExp(boolean showBudgetedExp) {
		this.showBudgetedExp = showBudgetedExp;
	}

	public boolean isShowBudgetedTotal() {
		return showBudgetedTotal;
	}

	public void setShowBudgetedTotal(boolean showBudgetedTotal) {
		this.showBudgetedTotal = showBudgetedTotal;
	}

	public boolean isShowReported() {
		return showReported;
	}

	public void setShowReported(boolean showReported) {
		this.showReported = showReported;
	}

	public boolean isShowReportedCOW() {
		return showReportedCOW;
	}

	public void setShowReportedCOW(boolean showReportedCOW) {
		this.showReportedCOW = showReportedCOW;
	}

	public boolean isShowReportedCOM() {
		return showReportedCOM;
	}

	public void setShowReportedCOM(boolean showReportedCOM) {
		this.showReportedCOM = showReportedCOM;
	}

	public boolean isShowReportedExp() {
		return showReportedExp;
	}

	public void setShowReportedExp(boolean showReportedExp) {
		this.showReportedExp = showReportedExp;
	}

	public boolean isShowReportedTotal() {
		return showReportedTotal;
	}

	public void setShowReportedTotal(boolean showReportedTotal) {
		this.showReportedTotal = showReportedTotal;
	}

	public boolean isShowPCD() {
		return showPCD;
	}

	public void setShowPCD(boolean showPCD) {
		this.showPCD = showPCD;
	}

	public boolean isShowLate() {
		return showLate;
	}

	public void setShowLate(boolean showLate) {
		this.showLate = showLate;
	}
	
	
}
