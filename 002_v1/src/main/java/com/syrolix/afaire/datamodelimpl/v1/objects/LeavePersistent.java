/*
 * Holds one leave's pk, type, start date and end date, and copies them to and from the Leave DTO
 * or another LeavePersistent. HumanResourcePersistent.isAvailable reads the two dates and treats
 * both ends as part of the leave.
 */
package com.syrolix.afaire.datamodelimpl.v1.objects;

import com.syrolix.afaire.datamodel.v1.objects.Leave;
import com.syrolix.afaire.datamodel.v1.objects.LeaveType;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LeavePersistent implements PersistentObject<Leave, LeavePersistent> {

    private String pk;

    private LeaveType type;

    /**
     * Start of the leave; HumanResourcePersistent counts this date itself as inside the leave.
     */
    private Date startDate;

    private Date endDate;

    public LeavePersistent() { // NOSONAR
        super();
    }

    /**
     * @return the type
     */
    public LeaveType getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(LeaveType type) {
        this.type = type;
    }

    /**
     * @return the startDate
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * @param startDate the startDate to set
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * @return the endDate
     */
    public Date getEndDate() {
        return endDate;
    }

    /**
     * @param endDate the endDate to set
     */
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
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

    @Override
    public void applyToDTO(Leave dto) {
        // All four fields are set on the DTO with no pk check, so an existing pk on the DTO is
        // overwritten.
        dto.setPk(pk);
        dto.setType(type);
        dto.setStartDate(startDate);
        dto.setEndDate(endDate);
    }

    @Override
    public void applyFromDTO(Leave dto) {
        // Accepts the DTO when this pk is null or equal to the DTO's; a mismatch throws before any
        // field changes. A fresh instance has a null pk, which lets HumanResourcePersistent fill
        // new leaves from any DTO.
        if ((pk == null) || pk.equals(dto.getPk())) {
            pk = dto.getPk();
            type = dto.getType();
            startDate = dto.getStartDate();
            endDate = dto.getEndDate();
        } else {
            throw new IllegalStateException("unable to set from a DTO with a not null pk different then the current one");
        }
    }

    @Override
    public void updateFrom(LeavePersistent model) {
        // Same pk rule as applyFromDTO, applied to another model.
        if ((pk == null) || pk.equals(model.getPk())) {
            pk = model.getPk();
            type = model.getType();
            startDate = model.getStartDate();
            endDate = model.getEndDate();
        } else {
            throw new IllegalStateException("unable to set from a DTO with a not null pk different then the current one");
        }

    }

    @Override
    public List<PersistentObject<Leave, LeavePersistent>> getSubObjects() {
        // A leave has no child objects.
        return Collections.emptyList();
    }

}
