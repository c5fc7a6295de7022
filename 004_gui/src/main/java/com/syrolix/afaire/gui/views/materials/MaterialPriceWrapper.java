/*
 * Adapts a MaterialPrice to the annotation-driven table model. The TabularObject names give three
 * column headers, and the getter and setter annotations bind the date and price columns straight
 * through to the wrapped price. The current flag lives only in the wrapper and is filled in by the
 * model when it builds the rows.
 */
package com.syrolix.afaire.gui.views.materials;

import com.syrolix.afaire.datamodel.v1.objects.MaterialPrice;
import com.syrolix.uitools.tables.TableColumnGetter;
import com.syrolix.uitools.tables.TableColumnSetter;
import com.syrolix.uitools.tables.TabularObject;

import java.util.Date;

/**
 * 
 * This is a wrapper around the project material prices.
 * 
 *
 */
@TabularObject(names={" ", "Date", "Price"})
public class MaterialPriceWrapper {

	MaterialPrice materialPrice;
	// Set by MaterialPricesTableModel.fetchContent from the material's isCurrentPrice, and bound
	// only by a getter annotation, with no TableColumnSetter.
	boolean current;
	
	public MaterialPriceWrapper(MaterialPrice materialPrice) {
		this.materialPrice = materialPrice;
	}

	@TableColumnGetter(columnNdx = MaterialPricesTableModel.COLUMN_CURRENT)
	public boolean isCurrent() {
		return current;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}

	@TableColumnGetter(columnNdx=MaterialPricesTableModel.COLUMN_DATE)
	public Date getDate() {
		return materialPrice.getDate();
	}

	@TableColumnSetter(columnNdx=MaterialPricesTableModel.COLUMN_DATE)
	public void setDate(Date date) {
		this.materialPrice.setDate(date);
	}

	@TableColumnGetter(columnNdx=MaterialPricesTableModel.COLUMN_PRICE)
	public double getPrice() {
		return materialPrice.getPrice();
	}

	@TableColumnSetter(columnNdx=MaterialPricesTableModel.COLUMN_PRICE)
	public void setPrice(double price) {
		this.materialPrice.setPrice(price);
	}

	public int compareTo(MaterialPrice o) {
		return materialPrice.compareTo(o);
	}

	public boolean equals(Object obj) {
		// Delegates to the wrapped price, unwrapping obj first when it is a wrapper.
		if (obj instanceof MaterialPriceWrapper) {
			obj = ((MaterialPriceWrapper) obj).materialPrice;
		}
		return materialPrice.equals(obj);
	}

	public int hashCode() {
		// Hashes as the wrapped price does, which is consistent with equals delegating to it.
		return materialPrice.hashCode();
	}

	public String getPk() {
		return materialPrice.getPk();
	}

	public MaterialPrice getMaterialPrice() {
		return materialPrice;
	}
	
}
