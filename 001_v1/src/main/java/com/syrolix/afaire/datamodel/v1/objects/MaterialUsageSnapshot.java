/*
 * A six-column table row showing one material usage at a fixed date: name, unit price, budgeted
 * and reported quantities and their costs. Prices and costs are not stored but recomputed from the
 * Material's price history at date on every read, so material and date must be set before the row
 * is shown. The two quantity columns hand the whole snapshot to the table and take a snapshot
 * back, copying only the one quantity. The AsInt methods give direct integer access and are what
 * MaterialUsage.getSnapshot fills.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.tables.TableColumnGetter;
import com.syrolix.uitools.tables.TableColumnSetter;
import com.syrolix.uitools.tables.TabularObject;

import java.util.Date;

@TabularObject(names={
"<html>Material</html>",
"<html><center>Price<br>per unit</center></html>",
"<html><center>Budgeted<br>quantity</center></html>", 
"<html><center>Budgeted<br>Cost</center></html>",
"<html><center>Reported<br>Quantity</center></html>",
"<html><center>Reported<br>Cost</center></html>"
})
public class MaterialUsageSnapshot
{
  private String pk;

  private Material material;

  private double pricePerUnit;

  private int estimatedQuantity;
  
  private int usedQuantity;

  private Date date;

  
  public String getPk()
  {
    return pk;
  }

  public void setPk(String pk)
  {
    this.pk = pk;
  }

  @TableColumnGetter(columnNdx=0)
  public String getMaterialName()
  {
    // Requires a non-null material.
    return material.getName();
  }
  
  
  public Material getMaterial()
  {
    return material;
  }


  public void setMaterial(Material material)
  {
    this.material = material;
  }

  @TableColumnGetter(columnNdx=1)
  public double getPricePerUnit()
  {
    // A null date goes straight to the history lookup; the date set by getSnapshot fixes which
    // entry is used.
    return material.getPricePerUnit(date);
  }
  

  @TableColumnGetter(columnNdx=2)
  public MaterialUsageSnapshot getEstimatedQuantity()
  {
    // Returns this row rather than the number, so whatever renders or edits this column receives
    // the whole snapshot.
    return this;
  }

  
  @TableColumnSetter(columnNdx=2)
  public void setEstimatedQuantity(MaterialUsageSnapshot estimatedQuantity)
  {
    // Only estimatedQuantity is read from the incoming snapshot; its other fields are ignored.
    this.estimatedQuantity = estimatedQuantity.estimatedQuantity;
  }


  @TableColumnGetter(columnNdx=3)
  public double getEstimatedCost()
  {
    // Example: an estimated quantity of 3 at a price of 4.0 on date gives 12.0.
    return estimatedQuantity * material.getPricePerUnit(date);
  }
  
  @TableColumnGetter(columnNdx=4)
  public MaterialUsageSnapshot getUsedQuantity()
  {
    return this;
  }

  
  @TableColumnSetter(columnNdx=4)
  public void setUsedQuantity(MaterialUsageSnapshot usedQuantity)
  {
    // As with the estimated column, only usedQuantity is taken from the argument.
    this.usedQuantity = usedQuantity.usedQuantity;
  }


  @TableColumnGetter(columnNdx=5)
  public double getUsedCost()
  {
    return usedQuantity * material.getPricePerUnit(date);
  }
  
  
  public void setDate(Date d)
  {
    date = d;
  }
  
  public Date getDate()
  {
    return date;
  }


  public int getEstimatedQtyAsInt()
  {
    return estimatedQuantity;
  }


  public int getUsedQtyAsInt()
  {
    return usedQuantity;
  }


  public void setUsedQuantityAsInt(int usedQuantity)
  {
    this.usedQuantity = usedQuantity;
  }


  public void setEstimatedQuantityAsInt(int estimatedQuantity)
  {
    this.estimatedQuantity = estimatedQuantity;
  }
}
