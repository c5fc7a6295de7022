/*
 * Mutable accumulator for one material's budgeted and real quantities and costs, filled by
 * repeated inc calls during aggregation; all totals start at zero.
 */
package com.syrolix.afaire.gui.views.reports;

import com.syrolix.afaire.datamodel.v1.objects.Material;

class MaterialUsageRecord {
	Material material;
	double estimatedQuantity;
	double realQuantity;
	double estimatedCost;
	double realCost;
	
	MaterialUsageRecord(Material material) {
		this.material = material;
	}

	public Material getMaterial() { return material; }
	public double getEstimatedQuantity() { return this.estimatedQuantity; }
	public double getRealQuantity() { return this.realQuantity; }
	public double getEstimatedCost() { return this.estimatedCost; }
	public double getRealCost() { return this.realCost; }
	public void incEstimatedQuantity(double quantity) { this.estimatedQuantity += quantity; }
	public void incRealQuantity(double quantity) { this.realQuantity += quantity; }
	public void incEstimatedCost(double cost) { this.estimatedCost += cost; }
	public void incRealCost(double cost) { this.realCost += cost; }
	
	/**
	 * Estimated quantity divided by real quantity; for example, 10 budgeted and 8 used give 1.25.
	 * It returns 1 when the real quantity is zero or less, so no division by zero happens.
	 */
	public double getPlaningPerformanceIndex() {
		return getRealQuantity() > 0 ? (getEstimatedQuantity() / getRealQuantity()) : 1;
	}
}
