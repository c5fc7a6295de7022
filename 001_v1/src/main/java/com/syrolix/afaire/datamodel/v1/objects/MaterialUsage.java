/*
 * Records how much of one Material a task is budgeted to use and has used, and prices both
 * quantities by the material's price valid at a given date. getSnapshot freezes the quantities
 * into a MaterialUsageSnapshot tied to a date. The Material reference stays shared, so later
 * changes to its price history still show in the snapshot's costs.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.autoui.annotations.AutoUIIntegerEditorHints;

import java.awt.GridBagConstraints;
import java.util.Date;

public class MaterialUsage
{
  /**
   * Not generated here; passed unchanged to copies and snapshots.
   */
  private String pk;

  @AutoUIEditorLabel(uiLabel="Material: ")
  @AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
  private Material material;
  
  

  @AutoUIEditorLabel(uiLabel="Estimated quantity: ")
  @AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
  @AutoUIIntegerEditorHints(min=0,max=999999,tick=1)
  private int estimatedQuantity;

  
  @AutoUIEditorLabel(uiLabel="Used quantity: ")
  @AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
  @AutoUIIntegerEditorHints(min=0,max=999999,tick=1)
  private int usedQuantity;


  public MaterialUsage()
  {
    super();
  }
  
  
  /**
   * The copy refers to the same Material instance as the source.
   */
  public MaterialUsage(MaterialUsage mu)
  {
    super();
    pk = mu.pk;
    material = mu.material;
    estimatedQuantity = mu.estimatedQuantity;
    usedQuantity = mu.usedQuantity;
  }



  public String getPk()
  {
    return pk;
  }



  public void setPk(String pk)
  {
    this.pk = pk;
  }



  public Material getMaterial()
  {
    return material;
  }



  public void setMaterial(Material material)
  {
    this.material = material;
  }

  
  public int getEstimatedQuantity()
  {
    return estimatedQuantity;
  }


  public void setEstimatedQuantity(int estimatedQuantity)
  {
    this.estimatedQuantity = estimatedQuantity;
  }

  
  public double getEstimatedCost(Date date)
  {
    // Requires material to be set. Example: 4 units at a price of 2.5 valid on date give 10.0;
    // with no price history the cost is 0.
    return estimatedQuantity * material.getPricePerUnit(date);
  }
  

  public int getUsedQuantity()
  {
    return usedQuantity;
  }


  public void setUsedQuantity(int usedQuantity)
  {
    this.usedQuantity = usedQuantity;
  }
  
  
  public double getUsedCost(Date date)
  {
    return usedQuantity * material.getPricePerUnit(date);
  }
  
  
  /**
   * The snapshot stores no price; its price and cost columns read the Material at date each time
   * they are shown.
   */
  public MaterialUsageSnapshot getSnapshot(Date date)
  {
    MaterialUsageSnapshot mus = new MaterialUsageSnapshot();
    mus.setPk(pk);
    mus.setMaterial(material);
    mus.setEstimatedQuantityAsInt(estimatedQuantity);
    mus.setUsedQuantityAsInt(usedQuantity);
    mus.setDate(date);
    return mus;
  }
}
