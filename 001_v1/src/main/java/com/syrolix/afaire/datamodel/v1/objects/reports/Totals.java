/*
 * Holds a set of report totals passed in whole to the constructor: a task count, a percentage,
 * estimated and real costs of work, materials and expenses, their totals, and an end date. Nothing
 * is computed here. The total fields are stored as given, not derived from their parts.
 */
package com.syrolix.afaire.datamodel.v1.objects.reports;

import java.util.Date;

public class Totals {
	
	int taskCount;
	double percentage;
	
	double estimatedCostOfWork;
	double estimatedCostOfMaterials;
	double estimatedExpenses;
	double estimatedTotalCostt;
	
	double realCostOfWork;
	double realCostOfMaterials;
	double realExpenses;
	double realTotalCostt;
	private Date endDate;
	
	
	/**
	 * Nine of the arguments are doubles taken by position, so swapping two of them compiles
	 * silently. Callers must follow this exact order: the estimated figures first, then the real
	 * ones, then the date.
	 */
	public Totals(int taskCount, double percentage, double estimatedCostOfWork, double estimatedCostOfMaterials,
			double estimatedExpenses, double estimatedTotalCostt, double realCostOfWork, double realCostOfMaterials,
			double realExpenses, double realTotalCostt, Date endDate) {
		super();
		this.taskCount = taskCount;
		this.percentage = percentage;
		this.estimatedCostOfWork = estimatedCostOfWork;
		this.estimatedCostOfMaterials = estimatedCostOfMaterials;
		this.estimatedExpenses = estimatedExpenses;
		this.estimatedTotalCostt = estimatedTotalCostt;
		this.realCostOfWork = realCostOfWork;
		this.realCostOfMaterials = realCostOfMaterials;
		this.realExpenses = realExpenses;
		this.realTotalCostt = realTotalCostt;
		this.endDate = endDate;
	}
	public int getTaskCount() {
		return taskCount;
	}
	public double getPercentage() {
		return percentage;
	}
	public double getEstimatedCostOfWork() {
		return estimatedCostOfWork;
	}
	public double getEstimatedCostOfMaterials() {
		return estimatedCostOfMaterials;
	}

	/**
	 * Returns the estimatedTotalCostt field exactly as passed in, which is not checked against the
	 * sum of work, materials and expenses.
	 */
	public double getEstimatedTotalCost() {
		return estimatedTotalCostt;
	}
	public double getRealCostOfWork() {
		return realCostOfWork;
	}
	
	public double getRealCostOfMaterials() {
		return realCostOfMaterials;
	}
	
	public double getRealTotalCost() {
		return realTotalCostt;
	}
	
	/**
	 * The Date reference given to the constructor is returned as-is.
	 */
	public Date getEndDate() {
		return endDate;
	}
	public double getEstimatedExpenses() {
		return estimatedExpenses;
	}
	public double getRealExpenses() {
		return realExpenses;
	}
}
