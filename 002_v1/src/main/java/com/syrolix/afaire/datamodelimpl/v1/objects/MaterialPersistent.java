/*
 * Holds a material's pk, name, unit and date-sorted price history, and copies them to and from the
 * Material DTO or another instance. getPricePerUnit resolves a date to a price through
 * getMaterialPrice, which falls back to nearby entries when the exact date is missing. The copy
 * methods check pks before copying, and each price goes into a new MaterialPrice object. compareTo
 * orders materials by pk.
 */
package com.syrolix.afaire.datamodelimpl.v1.objects;

import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.MaterialPrice;
import com.syrolix.afaire.datamodel.v1.objects.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.TreeMap;

public class MaterialPersistent implements PersistentObject<Material, MaterialPersistent>, Comparable<MaterialPersistent> {

    /**
     * One empty list shared by every instance and returned from getSubObjects.
     */
    private static final List<PersistentObject<Material, MaterialPersistent>> NO_SUB_OBJECTS = new ArrayList<>();

    private String pk;

    private String name;

    private UnitPersistent materialUnit;

    /**
     * Prices keyed by date and kept sorted, which the lookup in getMaterialPrice depends on.
     */
    private SortedMap<Date, MaterialPrice> priceHistory;

    public MaterialPersistent() { // NOSONAR
        // nothing is needed
    }

    @Override
    public String getPk() {
        return pk;
    }

    /**
     * @param pk the pk to set
     */
    public void setPk(String pk) {
        this.pk = pk;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    public UnitPersistent getMaterialUnit() {
        return materialUnit;
    }

    public void setMaterialUnit(UnitPersistent materialUnit) {
        this.materialUnit = materialUnit;
    }

    /**
     * Returns 0.0 when the history is empty and no price can be found.
     */
    public double getPricePerUnit(Date date) {
        MaterialPrice p = getMaterialPrice(date);
        return p == null ? 0.0 : p.getPrice();
    }

    /**
     * @return the priceHistory
     */
    public SortedMap<Date, MaterialPrice> getPriceHistory() {
        if (priceHistory == null) {
            this.priceHistory = new TreeMap<>();
        }
        return priceHistory;
    }

    // exact date first, then the latest earlier price, else the earliest known price
    private MaterialPrice getMaterialPrice(Date date) {
        SortedMap<Date, MaterialPrice> priceHist = getPriceHistory();
        MaterialPrice p = priceHist.get(date);
        if (p != null) {
            return p;
        }
        Date avPriceDate = null;
        try {
            // headMap holds only the keys strictly before date, so lastKey is the latest earlier
            // entry; when there is none, lastKey throws NoSuchElementException and the catch
            // handles it. Example: with prices at t1 < t2, a date between them gives t1's price, a
            // date after t2 gives t2's, and a date before t1 reaches the catch and gets t1's.
            avPriceDate = priceHist.headMap(date).lastKey();
            return priceHist.get(avPriceDate);
        } catch (NoSuchElementException eedl) {
            if (priceHist.size() > 0) {
                return priceHist.get(priceHist.firstKey());
            }
            return null;
        }
    }

    @Override
    public void applyToDTO(Material dto) {
        // A DTO with no pk takes this pk; a different non-null pk throws IllegalStateException
        // before anything is copied.
        if (dto.getPk() == null) {
            dto.setPk(this.pk);
        } else if (!dto.getPk().equals(this.pk)) {
            throw new IllegalStateException();
        }
        dto.setName(this.name);
        SortedMap<Date, MaterialPrice> m = dto.getPriceHistory();
        m.clear();
        for (MaterialPrice p : getPriceHistory().values()) {
            // Entries are re-keyed by each price's own date, so if two prices share a date only
            // the last one remains.
            m.put(p.getDate(), new MaterialPrice(p));
        }
        Unit u = new Unit();
        // Expects materialUnit to be set; the DTO gets a new Unit filled by
        // UnitPersistent.applyToDTO.
        materialUnit.applyToDTO(u);
        dto.setMaterialUnit(u);
    }

    @Override
    public void applyFromDTO(Material dto) {
        // An object with no pk adopts the DTO's; otherwise a different pk throws before anything
        // is copied.
        if (this.pk == null) {
            this.pk = dto.getPk();
        } else if (!dto.getPk().equals(this.pk)) {
            throw new IllegalStateException();
        }
        this.name = dto.getName();
        SortedMap<Date, MaterialPrice> m = getPriceHistory();
        m.clear();
        for (MaterialPrice p : dto.getPriceHistory().values()) {
            m.put(p.getDate(), new MaterialPrice(p));
        }

    }

    @Override
    public void updateFrom(MaterialPersistent model) {
        if (this.pk == null) {
            this.pk = model.pk;
        } else if (!model.pk.equals(this.pk)) {
            throw new IllegalStateException();
        }
        this.name = model.name;
        // The unit is taken by reference, while the prices are copied into new MaterialPrice
        // objects.
        this.materialUnit = model.materialUnit;
        SortedMap<Date, MaterialPrice> m = getPriceHistory();
        m.clear();
        for (MaterialPrice p : model.getPriceHistory().values()) {
            m.put(p.getDate(), new MaterialPrice(p));
        }
    }

    @Override
    public List<PersistentObject<Material, MaterialPersistent>> getSubObjects() {
        return NO_SUB_OBJECTS;
    }

    @Override
    public int compareTo(MaterialPersistent o) {
        // Orders materials by comparing their pk strings.
        return this.pk.compareTo(o.pk);
    }

}
