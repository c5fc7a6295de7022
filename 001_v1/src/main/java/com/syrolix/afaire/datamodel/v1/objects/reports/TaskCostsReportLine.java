/*
 * Builds one row of a tabular task cost report, in one of three shapes chosen by the constructor.
 * A task row is built from an XtendedTask, a material row from one entry of that task's planned
 * materials, and a grand-total row by folding a list of rows. All values are computed once in the
 * constructor, and the getters only return them. Each getter is bound to a table column by
 * TableColumnGetter, using index constants that follow the order of the titles in TabularObject.
 * The CPI columns divide an estimated figure by a real one, so 1.2 means the real figure was lower
 * than the estimate.
 */
package com.syrolix.afaire.datamodel.v1.objects.reports;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.MaterialUsage;
import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.objects.TaskStatus;
import com.syrolix.afaire.datamodel.v1.objects.WorkUnit;
import com.syrolix.afaire.datamodel.v1.services.XtendedTask;
import com.syrolix.uitools.tables.TableColumnGetter;
import com.syrolix.uitools.tables.TabularObject;

import java.util.Date;
import java.util.List;

/**
 * Report presenting a detailed cost and effort analysis 
 */
@TabularObject(
		names={// tache colonnes
				"<html><center>is task</center></html>",
				"<html><center>#</center></html>",
				"<html><center>Name</center></html>",
				"<html><center>Manager</center></html>",
				"<html><center>Status</center></html>",
				
				"<html><center>Start date</center></html>",
				"<html><center>End date</center></html>",
				
				"<html><center>Work type</center></html>",
				"<html><center>Rate</center></html>",
				"<html><center>Estimated<br>duration</center></html>",
				"<html><center>Estimated<br>effort</center></html>",
				"<html><center>Estimated<br>cost</center></html>",
				"<html><center>Real<br>duration</center></html>",
				"<html><center>Real<br>effort</center></html>",
				"<html><center>Real<br>cost</center></html>",
				"<html><center>CPI</center></html>",
				
				// produit + quantites
				"<html><center>Name</center></html>",
				"<html><center>Cost<br>per unit</center></html>",
				// quantité produit
				"<html><center>Estimated<br>usage</center></html>",
				"<html><center>Estimated<br>cost</center></html>",
				// quantité réelle consommee
				"<html><center>Real<br>usage</center></html>",
				"<html><center>Real<br>cost</center></html>",
				
				"<html><center>CPI</center></html>",
				
				"<html><center>Estimated<br>cost</center></html>",
				"<html><center>Real<br>cost</center></html>",
				"<html><center>CPI</center></html>",

		})

public class TaskCostsReportLine {
	// The chained constants run from 0 to 25 in the same order as the 26 titles in the names
	// array. A new column needs its title and its constant inserted at the same position, or every
	// later column shifts.
	public static final int COLUMN_IS_TASK_LINE=0;
	public static final int COLUMN_TASK_ID=COLUMN_IS_TASK_LINE+1;
	public static final int COLUMN_TASK_NAME=COLUMN_TASK_ID+1;
	public static final int COLUMN_TASK_MANAGER=COLUMN_TASK_NAME+1;
	public static final int COLUMN_TASK_STATUS=COLUMN_TASK_MANAGER+1;
	public static final int COLUMN_TASK_START_DATE=COLUMN_TASK_STATUS+1;
	public static final int COLUMN_TASK_END_DATE=COLUMN_TASK_START_DATE+1;
	
	public static final int COLUMN_WORK_TYPE = COLUMN_TASK_END_DATE+1;
	public static final int COLUMN_WORK_TYPE_RATE=COLUMN_WORK_TYPE+1;
	public static final int COLUMN_EDURATION=COLUMN_WORK_TYPE_RATE+1;
	public static final int COLUMN_EWE=COLUMN_EDURATION+1;
	public static final int COLUMN_ECW=COLUMN_EWE+1;
	public static final int COLUMN_RDURATION=COLUMN_ECW+1;
	public static final int COLUMN_RWE=COLUMN_RDURATION+1;
	public static final int COLUMN_RCW=COLUMN_RWE+1;
	public static final int COLUMN_WORK_CPI=COLUMN_RCW+1;
	public static final int COLUMN_MATERIAL_NAME=COLUMN_WORK_CPI+1;
	public static final int COLUMN_MATERIAL_PRICE_PER_UNIT=COLUMN_MATERIAL_NAME+1;
	public static final int COLUMN_EMQ=COLUMN_MATERIAL_PRICE_PER_UNIT+1;
	public static final int COLUMN_EMC=COLUMN_EMQ+1;
	public static final int COLUMN_RMQ=COLUMN_EMC+1;
	public static final int COLUMN_RMC=COLUMN_RMQ+1;
	public static final int COLUMN_MATERIALS_CPI=COLUMN_RMC+1;
	public static final int COLUMN_ETC=COLUMN_MATERIALS_CPI+1;
	public static final int COLUMN_RTC=COLUMN_ETC+1;
	public static final int COLUMN_TASK_CPI=COLUMN_RTC+1;
	
	
	// task infos
	private ReportLineType reportLineType;
	// Null on material and grand-total rows, so those rows show no task number.
	private Integer taskId;
	private String taskName;
	// Rendered through its nickname by getManagerName. It is never assigned on a grand-total row
	// and so stays null there.
	private HumanResource manager;
	private TaskStatus status;
	private Date startDate;
	private Date endDate;
	
	// work infos
	private Profile workType;
	private Double workTypeRate;
	private WorkUnit estimatedDuration;
	private WorkUnit realDuration;
	private WorkUnit estimatedWorkEffort;
	private Double estimatedCostOfwork;
	private WorkUnit realWorkEffort;
	private Double realCostOfwork;
	// On a task row this is the ratio of effort amounts; on the grand-total row it is the ratio of
	// work costs.
	private Double workCPI;

	// material infos
	private String materialName;
	private Double materialPricePerUnit;
	// On a material row this field and realMaterialQty refer to the same MaterialUsage object. On
	// task rows both are null.
	private MaterialUsage estimatedMaterialQty;
	private Double estimatedMaterialCost;
	private MaterialUsage realMaterialQty;
	private Double realMaterialCost;
	private Double materialsCPI;
	
	// taskcosts
	private Double estimatedTaskCost;
	private Double realTaskCost;
	private Double taskCPI;
	
	// Set on task and material rows only; the grand-total constructor leaves it null.
	private Task task;
	
	public Task getTask() {
		return task;
	}

	/**
	 * Constructs a cost report line
	 * two types of report lines
	 * 1) report line summarizing tasks costs
	 * 2) report line around task materials (#nbMaterials +1 lines a priori)
	 * @param task 
	 */
	public TaskCostsReportLine (XtendedTask task) {
		this.manager = task.getManager();
		this.reportLineType = ReportLineType.TASK;
		
		this.task = task.getTask();
		// colonnes definissant la tache 
		this.taskId = this.task.getId();
		this.taskName = this.task.getShortDescription();
		this.status = this.task.getStatus();
		// The start date comes through getDate() while the end date is read directly. The start
		// date is also the date at which the work rate is looked up below.
		this.startDate = this.task.getStartDate().getDate();
		this.endDate = this.task.getEndDate();
		
		this.estimatedDuration = task.getEstimatedDuration();
		this.realDuration = task.getRealDuration();

		this.workType = this.task.getPlaningData().getProfile();
		// The work rate is evaluated at the task's start date and is null when the planning data
		// has no profile.
		this.workTypeRate = workType != null ? workType.getRate(startDate) : null;
		this.estimatedWorkEffort = task.getEstimatedWorkEffort();
		this.estimatedCostOfwork = task.getEstimatedWorkCost();
		this.realWorkEffort = task.getRealWorkEffort();
		this.realCostOfwork = task.getRealWorkCost();
		
		// infos cumulees sur base du cout des produits
		this.materialName = null;
		this.materialPricePerUnit = null;
		this.estimatedMaterialQty = null;
		// A task row carries the task's cumulated material costs, while the per-material name,
		// price and quantity columns stay null.
		this.estimatedMaterialCost = task.getEstimatedMaterialCost();
		this.realMaterialQty = null;
		this.realMaterialCost = task.getRealMaterialCost();
		
		//infos calculees
		this.estimatedTaskCost = task.getEstimatedTotalCost();
		this.realTaskCost = task.getRealTotalCost();
		// For example, an estimated effort of 8 against a real effort of 10 gives 0.8. A real
		// effort of 0 or less yields null instead of dividing.
		this.workCPI =  realWorkEffort.getAmount()>0? Double.valueOf( estimatedWorkEffort.getAmount() /( realWorkEffort.getAmount())):null;
		// cumul sur base des produits 
		this.materialsCPI = realMaterialCost>0?Double.valueOf(estimatedMaterialCost /( realMaterialCost)):null; 
		
		// cumul = ALL
		this.taskCPI = realTaskCost>0?Double.valueOf(estimatedTaskCost /( realTaskCost)):null; 
	}
	
	// materialNdx indexes the task's planning material list, and one row is built per entry.
	// Status, dates and durations are never assigned here and stay null.
	public TaskCostsReportLine (XtendedTask task, int materialNdx) {
		this.manager = task.getManager();
		this.reportLineType =ReportLineType.MATERIAL;
		this.task = task.getTask();
		
		// colonnes definissant la tache 
		this.taskId = null;
		// Material rows carry no task id, task name or work columns, so these are all null.
		this.taskName = null;

		// colonnes relatives a l'effort mesure
		this.workType = null;
		this.workTypeRate = null;
		
		this.estimatedWorkEffort = null;
		this.estimatedCostOfwork = null;
		this.realWorkEffort = null;
		this.realCostOfwork = null;

		//infos produits, evaluees a la date de debut de la tache
		Date today = this.task.getStartDate().getDate();
		// The entry is cast to MaterialUsage. The price per unit and both costs are then evaluated
		// at the task's start date, which is held in the variable named today.
		MaterialUsage mu = (MaterialUsage) task.getTask().getPlaningData().getMaterials().get(materialNdx);
		Material m = mu.getMaterial();
		this.materialName = m.getName();
		this.materialPricePerUnit = m.getPricePerUnit(today);
		
		this.estimatedMaterialQty = mu;
		this.estimatedMaterialCost = mu.getEstimatedCost(today);
		
		this.realMaterialQty = mu;
		this.realMaterialCost = mu.getUsedCost(today);
		
		// pas de cout de tache sur une ligne produit
		this.estimatedTaskCost = null;
		this.realTaskCost = null;
		
		this.workCPI = null;
		// This is the CPI of this single material, for example an estimated 50 against a real 40
		// gives 1.25. Work and task CPIs stay null on material rows.
		this.materialsCPI = realMaterialCost>0?Double.valueOf(estimatedMaterialCost /( realMaterialCost)):null; 
		
		this.taskCPI = null; 
	}
	
	// Column 0 exposes the row kind, so the table can tell task, material and total rows apart.
	@TableColumnGetter(columnNdx=COLUMN_IS_TASK_LINE)
	public ReportLineType getReportLineType() {
		return reportLineType;
	}

	@TableColumnGetter(columnNdx=COLUMN_TASK_ID)
	public Integer getTaskId() {
		return taskId;
	}
	
	@TableColumnGetter(columnNdx=COLUMN_TASK_NAME)
	public String getTaskName() {
		return taskName;
	}
	
	// Returns null when the row has no manager.
	@TableColumnGetter(columnNdx=COLUMN_TASK_MANAGER)
	public String getManagerName() {
		return manager == null ? null: manager.getNickName();
	}
	
	@TableColumnGetter(columnNdx=COLUMN_TASK_STATUS)
	public TaskStatus getStatus() {
		return status;
	}
	
	@TableColumnGetter(columnNdx=COLUMN_EDURATION)
	public WorkUnit getEstimatedDuration() {
		return estimatedDuration;
	}
	
	
	@TableColumnGetter(columnNdx=COLUMN_RDURATION)
	public WorkUnit getRealDuration() {
		return realDuration;
	}

	@TableColumnGetter(columnNdx=COLUMN_TASK_START_DATE)
	public Date getStartDate() {
		return startDate;
	}
	
	@TableColumnGetter(columnNdx=COLUMN_TASK_END_DATE)
	public Date getEndDate() {
		return endDate;
	}
	
	@TableColumnGetter(columnNdx=COLUMN_WORK_TYPE)
	public Profile getWorkType() {
		return workType;
	}
	
	@TableColumnGetter(columnNdx=COLUMN_WORK_TYPE_RATE)
	public Double getWorkTypeRate() {
		return workTypeRate;
	}

	@TableColumnGetter(columnNdx=COLUMN_EWE)
	public WorkUnit getEstimatedWorkEffort() {
		return estimatedWorkEffort;
	}

	@TableColumnGetter(columnNdx=COLUMN_ECW)
	public Double getEstimatedCostOfwork() {
		return estimatedCostOfwork;
	}

	@TableColumnGetter(columnNdx=COLUMN_RWE)
	public WorkUnit getRealWorkEffort() {
		return realWorkEffort;
	}

	@TableColumnGetter(columnNdx=COLUMN_RCW)
	public Double getRealCostOfwork() {
		return realCostOfwork;
	}
	@TableColumnGetter(columnNdx=COLUMN_MATERIAL_NAME)
	public String getMaterialName() {
		return materialName;
	}

	@TableColumnGetter(columnNdx=COLUMN_MATERIAL_PRICE_PER_UNIT)
	public Double getMaterialPricePerUnit() {
		return materialPricePerUnit;
	}

	@TableColumnGetter(columnNdx=COLUMN_EMQ)
	public MaterialUsage getEstimatedMaterialQty() {
		return estimatedMaterialQty;
	}

	@TableColumnGetter(columnNdx=COLUMN_EMC)
	public Double getEstimatedMaterialCost() {
		return estimatedMaterialCost;
	}

	@TableColumnGetter(columnNdx=COLUMN_RMQ)
	public MaterialUsage getRealMaterialQty() {
		return realMaterialQty;
	}

	@TableColumnGetter(columnNdx=COLUMN_RMC)
	public Double getRealMaterialCost() {
		return realMaterialCost;
	}

	@TableColumnGetter(columnNdx=COLUMN_ETC)
	public Double getEstimatedTaskCost() {
		return estimatedTaskCost;
	}

	@TableColumnGetter(columnNdx=COLUMN_RTC)
	public Double getRealTaskCost() {
		return realTaskCost;
	}

	@TableColumnGetter(columnNdx=COLUMN_WORK_CPI)
	public Double getWorkCPI() {
		return workCPI;
	}

	@TableColumnGetter(columnNdx=COLUMN_MATERIALS_CPI)
	public Double getMaterialsCPI() {
		return materialsCPI;
	}
	@TableColumnGetter(columnNdx=COLUMN_TASK_CPI)
	public Double getTaskCPI() {
		return taskCPI;
	}
	
	/**
	 * Builds the grand total line of the given report lines
	 */
	public TaskCostsReportLine(List<TaskCostsReportLine> lines) {
		// Costs start at 0 and durations at zero in unit "d", while efforts stay null, so the
		// total row shows no effort columns. An empty list gives zero costs, zero durations, null
		// dates and CPIs of 1.
		reportLineType =ReportLineType.GRAND_TOTAL;
		
		this.taskId = null;
		this.taskName = "";
		this.status=null;
		
		this.startDate = null;
		this.endDate = null;
		
		this.estimatedWorkEffort = null;
		this.estimatedCostOfwork = 0d;

		this.realWorkEffort = null;
		this.realCostOfwork = 0d;
		
		this.estimatedMaterialCost = 0d;
		this.realMaterialCost = 0d;
		
		this.estimatedTaskCost = 0d;
		this.realTaskCost = 0d;
		
		this.estimatedDuration = new WorkUnit(0d, "d", false, false);
		this.realDuration = new WorkUnit(0d, "d",false, false);
		
		
		for(TaskCostsReportLine line : lines) {
			// Material costs are added from task rows only, which already hold the task's cumulated material costs.
			this.estimatedMaterialCost += (line.getReportLineType()==ReportLineType.TASK && line.estimatedMaterialCost!=null?line.estimatedMaterialCost:0);
			this.realMaterialCost += (line.getReportLineType()==ReportLineType.TASK && line.realMaterialCost!=null?line.realMaterialCost:0);
			// Task costs are summed over every row, but material rows hold null task costs and so
			// add 0 through the null check.
			this.estimatedTaskCost += (line.estimatedTaskCost!=null?line.estimatedTaskCost:0);
			this.realTaskCost += (line.realTaskCost!=null?line.realTaskCost:0);

			// Durations, work costs and dates are accumulated from task rows only. This relies on
			// every task row having non-null durations and dates.
			if (line.getReportLineType()!=ReportLineType.TASK)
				continue;
			
			// on cumule les durees des taches
			this.estimatedDuration.setAmount(this.estimatedDuration.getAmount()+line.getEstimatedDuration().getAmount());
			this.realDuration.setAmount(this.realDuration.getAmount()+line.getRealDuration().getAmount());
			
			this.estimatedCostOfwork += (line.estimatedCostOfwork!=null?line.estimatedCostOfwork:0);

			this.realCostOfwork += (line.realCostOfwork!=null?line.realCostOfwork:0);
			
			// Keeps the earliest start date. For example, rows starting on the 5th and the 2nd
			// leave the 2nd.
			if(this.startDate == null)
				this.startDate = line.getStartDate();
			else if (this.startDate.after(line.getStartDate()))
				this.startDate = line.getStartDate();
			
			// Keeps the latest end date across task rows, the mirror of the start-date rule.
			if(this.endDate == null)
				this.endDate = line.getEndDate();
			else if (this.endDate.before(line.getEndDate()))
				this.endDate = line.getEndDate();
		}

		
		//infos calculees
		
		this.materialsCPI = realMaterialCost>0?Double.valueOf(estimatedMaterialCost /( realMaterialCost)):1;
		// Unlike the other rows, the total falls back to 1 rather than null when the real cost is
		// 0. Its work CPI compares costs, for example 1200 estimated against 1500 real gives 0.8.
		this.workCPI = realCostOfwork>0?Double.valueOf(estimatedCostOfwork /( realCostOfwork)):1;
		// cumul = ALL
		
		this.taskCPI = realTaskCost>0?Double.valueOf(estimatedTaskCost /( realTaskCost)):1; 
		
	}

}
