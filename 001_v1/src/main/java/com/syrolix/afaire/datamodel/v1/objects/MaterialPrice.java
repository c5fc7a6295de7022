/*
 * Holds one dated price per unit for a Material, shown as a two-column table row and edited
 * through the auto-UI annotations. Ordering, equality and hashing all use the date alone. Two
 * entries with the same date are therefore equal whatever their price or pk, which fits Material
 * storing them in a map sorted and keyed by date.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.autoui.annotations.AutoUINumberEditorHints;
import com.syrolix.uitools.tables.TableColumnGetter;
import com.syrolix.uitools.tables.TableColumnSetter;
import com.syrolix.uitools.tables.TabularObject;

import java.awt.GridBagConstraints;
import java.util.Date;
import java.util.UUID;

@TabularObject(names={"Date", "Price"})
@AutoUIEditable(orderBase=0,uiName="Material price")
public class MaterialPrice implements Comparable<MaterialPrice>
{
  // A random UUID assigned by the no-argument and the date-and-price constructors; the copy
  // constructor reuses the source's value, so a copy has the same pk.
  private String pk;
  
  @AutoUIEditorLabel(uiLabel="Validity date: ")
  @AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
  private Date date;

  
  // The editor accepts values from .01 upward and treats them as currency.
  @AutoUIEditorLabel(uiLabel="Price per unit: ")
  @AutoUIEditorConstraints(gridwidth=1,weightx=.5)
  @AutoUINumberEditorHints(min=.01,isCurrency=true)
  private double price;


  public MaterialPrice()
  {
    super();
    pk = UUID.randomUUID().toString();
  }


  public MaterialPrice(Date date, double price)
  {
    super();
    pk = UUID.randomUUID().toString();
    this.date = date;
    this.price = price;
  }
  
  
  // Field-by-field copy; the Date object is shared with the source rather than cloned.
  public MaterialPrice(MaterialPrice prc)
  {
    super();
    this.pk = prc.pk;
    this.date = prc.date;
    this.price = prc.price;
  }


  @TableColumnGetter(columnNdx=0)
  public Date getDate()
  {
    return date;
  }



  @TableColumnSetter(columnNdx=0)
  public void setDate(Date date)
  {
    this.date = date;
  }



  @TableColumnGetter(columnNdx=1)
  public double getPrice()
  {
    return price;
  }



  @TableColumnSetter(columnNdx=1)
  public void setPrice(double price)
  {
    this.price = price;
  }
  
  
  

  @Override
  public int compareTo(MaterialPrice s)
  {
    // Date.compareTo throws on null, so both entries must be dated before they are sorted or
    // compared.
    return date.compareTo(s.date);
  }


  @Override
  public boolean equals(Object obj)
  {
    // The cast has no type check, so obj must be a MaterialPrice; equal means having the same
    // date.
    return compareTo((MaterialPrice)obj)==0;
  }


  @Override
  public int hashCode()
  {
    // A null date hashes to 0; otherwise the hash follows the date, consistent with equals.
    return date == null ? 0 : date.hashCode();
  }
  
  public String getPk()
  {
    return pk;
  }
}
