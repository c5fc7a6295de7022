package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.tables.TableColumnGetter;
import com.syrolix.uitools.tables.TableColumnSetter;
import com.syrolix.uitools.tables.TabularObject;

import java.awt.GridBagConstraints;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.TreeMap;

@TabularObject(names={"Name","Unit","Current Price"})
@AutoUIEditable(orderBase=0,uiName="Material")
public class Material
{
  // Identity key used by equals and hashCode; nothing here assigns it, so it stays null until
  // setPk is called.
  String pk;

  @AutoUIEditorLabel(uiLabel="Name: ")
  @AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
  String name;
  

  @AutoUIEditorLabel(uiLabel="Unit: ")
  @AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
  Unit materialUnit;


  // Sorted by date so that headMap can find the latest entry before a given date; null until
  // getPriceHistory first runs.
  private SortedMap<Date,MaterialPrice> priceHistory;



  public String getPk()
  {
    return pk;
  }



  public void setPk(String pk)
  {
    this.pk = pk;
  }



  @TableColumnGetter(columnNdx=0)
  public String getName()
  {
    return name;
  }



  @TableColumnSetter(columnNdx=0)
  public void setName(String name)
  {
    this.name = name;
  }



  @TableColumnGetter(columnNdx=1)
  public Unit getMaterialUnit()
  {
    return materialUnit;
  }



  @TableColumnSetter(columnNdx=1)
  public void setMaterialUnit(Unit materialUnit)
  {
    this.materialUnit = materialUnit;
  }



  @TableColumnGetter(columnNdx=2)
  public double getCurrentPrice()
  {
    // Resolved at the present instant; with an empty history the column shows 0 through
    // getPricePerUnit.
    return getPricePerUnit(new Date());
  }

  @TableColumnSetter(columnNdx=2)
  public void setCurrentPrice(double currentPrice)
  {
    // When any history exists, the lookup always finds an entry (exact, earlier or earliest), and
    // that entry's price is overwritten in place even if it is dated in the past; a new entry is
    // added only when the history is empty.
    MaterialPrice mp = getMaterialPrice(new Date());
    if (mp==null)
    {
      mp = new MaterialPrice();
      mp.setDate(LocalDate.today().getDate());
      // Keyed by the entry's own date, set just above, so the map key and MaterialPrice.getDate
      // agree.
      getPriceHistory().put(mp.getDate(), mp);      
    }
    mp.setPrice(currentPrice);      
  }



  public double getPricePerUnit(Date date)
  {
    MaterialPrice mp = getMaterialPrice(date);
    // A material with no price history yields a price of 0 rather than failing.
    if (mp == null)
      return 0;
    return mp.getPrice();
  }
  
  public SortedMap<Date, MaterialPrice> getPriceHistory()
  {
    if (priceHistory==null)
      priceHistory = new TreeMap<Date, MaterialPrice>();
    return priceHistory;
  }



  /**
   * Returns the price valid at the given date: the exact entry, else the latest
   * earlier one, else the earliest known price.
   */
  private MaterialPrice getMaterialPrice(Date date)
  {
    SortedMap<Date,MaterialPrice> p = getPriceHistory();
    MaterialPrice rv = p.get(date);
    if (rv != null)
      return rv;
    Date key = null;
    try
    {
      // headMap excludes date itself, and lastKey throws NoSuchElementException when no earlier
      // key exists; the catch turns that into the earliest-entry fallback. Example: entries on day
      // 10 (price 10) and day 40 (price 12); a query for day 25 gives 10, and a query for day 5
      // also gives 10 via firstKey.
      key = p.headMap(date).lastKey();
      rv = p.get(key);
    }
    catch (NoSuchElementException e)
    {
      // An empty history leaves rv null, which callers treat as "no price".
      if (p.size()>0)
        rv = p.get(p.firstKey());
    }
    return rv;
  }



  @Override
  public String toString()
  {
    return name;
  }



  @Override
  public int hashCode()
  {
    // Prefixing the class name keeps the hash in step with equals, which compares pk only; a null
    // pk hashes as the class name followed by "null", matching equals treating two null pks as
    // equal.
    return (Material.class.getName()+pk).hashCode();
  }



  @Override
  public boolean equals(Object obj)
  {
    if (obj == null)
      return false;
    // instanceof also admits subclasses of Material.
    if (!(obj instanceof Material))
      return false;
    return pk == null ? ((Material)obj).pk == null : pk.equals(((Material)obj).pk);
  }
  
  public boolean isCurrentPrice(MaterialPrice mp)
  {
    MaterialPrice current = getMaterialPrice(new Date());
    // MaterialPrice.equals compares dates only, so any price object with the same date as the
    // current entry counts as current.
    return current != null && current.equals(mp);
  }
}
