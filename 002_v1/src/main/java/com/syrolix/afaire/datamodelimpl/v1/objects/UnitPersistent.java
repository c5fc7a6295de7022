/*
 * Holds one measurement unit as a mutable entity, with labels, measurement, measurement system,
 * usage count and default flag. applyToDTO and applyFromDTO copy these fields to and from a Unit
 * DTO, and updateFrom copies them from another instance; once a pk is set, both incoming paths
 * require the same pk. A unit has no child objects.
 */
package com.syrolix.afaire.datamodelimpl.v1.objects;

import com.syrolix.afaire.datamodel.v1.objects.Mesurement;
import com.syrolix.afaire.datamodel.v1.objects.MesurementSystem;
import com.syrolix.afaire.datamodel.v1.objects.Unit;

import java.util.ArrayList;
import java.util.List;

public class UnitPersistent implements PersistentObject<Unit, UnitPersistent>
{
    /**
     * One empty list shared by every unit and returned by getSubObjects, so adding to it would
     * show up for all units.
     */
    private static final ArrayList<PersistentObject<Unit, UnitPersistent>> NO_SUBOBJECTS = new ArrayList<PersistentObject<Unit, UnitPersistent>>();
    
    private String pk;
    private String label;
    private String shortLabel;
    private Mesurement mesurement;
    private MesurementSystem system;
    private int usageCount;
    private boolean defaultUnit;

    @Override
    public String getPk()
    {
        return pk;
    }

    public void setPk(String pk)
    {
        this.pk = pk;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getShortLabel()
    {
        return shortLabel;
    }

    public void setShortLabel(String shortLabel)
    {
        this.shortLabel = shortLabel;
    }

    public Mesurement getMesurement()
    {
        return mesurement;
    }

    public void setMesurement(Mesurement mesurement)
    {
        this.mesurement = mesurement;
    }

    public MesurementSystem getSystem()
    {
        return system;
    }

    public void setSystem(MesurementSystem system)
    {
        this.system = system;
    }

    public int getUsageCount()
    {
        return usageCount;
    }

    public void setUsageCount(int usageCount)
    {
        this.usageCount = usageCount;
    }

    public boolean isDefaultUnit()
    {
        return defaultUnit;
    }

    public void setDefaultUnit(boolean defaultUnit)
    {
        this.defaultUnit = defaultUnit;
    }

    @Override
    public void applyToDTO(Unit dto)
    {
        dto.setPk(pk);
        dto.setLabel(label);
        dto.setShortLabel(shortLabel);
        dto.setSystem(system);
        dto.setMesurement(mesurement);
        dto.setUsageCount(usageCount);
        dto.setDefaultUnit(defaultUnit);
    }

    /**
     * A unit with no pk yet takes the DTO's pk; once a pk is set, a DTO with another pk throws
     * IllegalStateException before any field changes.
     */
    @Override
    public void applyFromDTO(Unit dto)
    {
        if(pk != null && !dto.getPk().equals(pk))
            throw new IllegalStateException();
        pk = dto.getPk();
        label = dto.getLabel();
        shortLabel = dto.getShortLabel();
        system = dto.getSystem();
        mesurement = dto.getMesurement();
        usageCount = dto.getUsageCount();
        defaultUnit = dto.isDefaultUnit();
    }

    /**
     * Same pk rule as applyFromDTO, applied to the source instance; every field is then copied
     * over.
     */
    @Override
    public void updateFrom(UnitPersistent dataSource)
    {
        if(pk != null && !dataSource.getPk().equals(pk))
            throw new IllegalStateException();
        pk = dataSource.pk;
        label = dataSource.label;
        shortLabel = dataSource.getShortLabel();
        system = dataSource.system;
        mesurement = dataSource.mesurement;
        usageCount = dataSource.usageCount;
        defaultUnit = dataSource.defaultUnit;
    }

    @Override
    public List<PersistentObject<Unit, UnitPersistent>> getSubObjects()
    {
        return NO_SUBOBJECTS;
    }
}
