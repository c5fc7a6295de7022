/*
 * User settings bean that XStream writes to and reads from XML, with each @XStreamAlias naming the
 * matching element. Field initializers give the defaults used by new Preferences(). The getters
 * for the column descriptor and the filters dock type substitute a default when the field is null,
 * which also covers an object loaded from XML that omits those elements.
 */
package com.syrolix.afaire.gui.prefs;

import com.syrolix.afaire.datamodel.v1.objects.WorkCostType;
import com.syrolix.afaire.gui.main.MainFrame;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.File;
import java.util.Currency;
import java.util.Locale;

/**
 * Root element name of the preferences XML file.
 */
@XStreamAlias("preferences")
public class Preferences {
	
	@XStreamAlias("auto-save")
	private boolean autoSave = true;
	@XStreamAlias("confirm-project-name")
	private boolean confirmProjectFileName = false;
	@XStreamAlias("confirm-feedback-repository")
	private boolean confirmFeedbackRepository;
	@XStreamAlias("default-saving-path")
	private String repository = getDocumentsDirectory();
	@XStreamAlias("default-feedback-path")
	private String feedbackRepository = (String)System.getProperties().get("user.home");
	@XStreamAlias("save-window-geometry")
	private boolean saveGeometry = true;
	@XStreamAlias("default-currency")
	private String defaultCurrency = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
	@XStreamAlias("hours-per-day")
	private int hoursPerDay = 8;
	@XStreamAlias("work-cost-type")
	private WorkCostType workCostType = WorkCostType.WORK_UNIT;
	@XStreamAlias("task-table-columns")
	private TasksTableColumnsDescriptor columnsDescriptor;
	@XStreamAlias("filters-dock-type")
	private MainFrame.DockType filtersDockType = MainFrame.DockType.LEFT;
	
	
	/**
	 * Example: with user.home set to /home/u, returns /home/u/Documents when that folder exists,
	 * else /home/u.
	 */
	private String getDocumentsDirectory() {
		File userHome = new File((String) System.getProperties().get("user.home"));
		File documentsDirectory = new File(userHome, getPlatformDocumentsFolder());
		return documentsDirectory.exists() ? documentsDirectory.getAbsolutePath() : userHome.getAbsolutePath();
	}

	private String getPlatformDocumentsFolder() {
		return "Documents";
	}

	/**
	 * Creates the descriptor on first access and stores it, so later calls return the same
	 * instance and never return null.
	 */
	public TasksTableColumnsDescriptor getColumnsDescriptor() {
		if (columnsDescriptor==null)
			columnsDescriptor = new TasksTableColumnsDescriptor();
		return columnsDescriptor;
	}

	public void setColumnsDescriptor(
			TasksTableColumnsDescriptor columnsDescriptor) {
		this.columnsDescriptor = columnsDescriptor;
	}

	public boolean isAutoSave() {
		return autoSave;
	}

	public void setAutoSave(boolean autoSave) {
		this.autoSave = autoSave;
	}

	public boolean isConfirmProjectFileName() {
		return confirmProjectFileName;
	}

	public void setConfirmProjectFileName(boolean confirmProjectFileName) {
		this.confirmProjectFileName = confirmProjectFileName;
	}

	public String getRepository() {
		return repository;
	}

	public void setRepository(String repository) {
		this.repository = repository;
	}

	public boolean isSaveGeometry() {
		return saveGeometry;
	}

	public void setSaveGeometry(boolean saveGeometry) {
		this.saveGeometry = saveGeometry;
	}

	public String getDefaultCurrency() {
		return defaultCurrency;
	}

	public void setDefaultCurrency(String defaultCurrency) {
		this.defaultCurrency = defaultCurrency;
	}

	public String getFeedbackRepository() {
		return feedbackRepository;
	}

	public void setFeedbackRepository(String feedbackRepository) {
		this.feedbackRepository = feedbackRepository;
	}

	public boolean isConfirmFeedbackRepository() {
		return confirmFeedbackRepository;
	}

	public void setConfirmFeedbackRepository(boolean confirmFeedbackRepository) {
		this.confirmFeedbackRepository = confirmFeedbackRepository;
	}

	public void setHoursPerDay(int hoursPerDay) {
		this.hoursPerDay = hoursPerDay;
	}

	public int getHoursPerDay() {
		return hoursPerDay;
	}

	public void setWorkCostType(WorkCostType workCostType) {
		this.workCostType = workCostType;
	}

	public WorkCostType getWorkCostType() {
		return workCostType;
	}

	/**
	 * A null value reads as LEFT but is not written back to the field.
	 */
	public MainFrame.DockType getFiltersDockType() {
		if (filtersDockType == null)
			return MainFrame.DockType.LEFT;
		return filtersDockType;
	}

	public void setFiltersDockType(MainFrame.DockType filtersDockType) {
		this.filtersDockType = filtersDockType;
	}

	
}
