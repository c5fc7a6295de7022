/*
 * Stores a human resource's contact data, base availability, leaves, partial-availability periods,
 * skills and dated work rates, and copies them to and from the HumanResource DTO or another
 * instance. applyToDTO, applyFromDTO and updateFrom rebuild the leave and period lists with fresh
 * child objects, delegating each entry to the child's own conversion method. applyFromDTO and
 * updateFrom refuse input whose pk differs from a non-null current pk. isAvailable and
 * getAvailability answer per-date questions from the leaves and periods. The list getters create
 * empty lists on first read, so they never return null.
 */
package com.syrolix.afaire.datamodelimpl.v1.objects;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.Leave;
import com.syrolix.afaire.datamodel.v1.objects.ResourceAvailability;
import com.syrolix.afaire.datamodel.v1.objects.WorkRate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class HumanResourcePersistent implements PersistentObject<HumanResource, HumanResourcePersistent> {

    private String pk;

    private String firstName;

    private String lastName;

    private String nickName;

    private String phone;

    private String fax;

    private String email;

    /**
     * Base availability, returned by getAvailability(Date) when there are no partial periods or
     * when the matching period's value is 0.
     */
    private double availability;

    /**
     * Leave periods; a date inside any of them, both ends included, makes isAvailable return
     * false.
     */
    private List<LeavePersistent> leaves;

    /**
     * When any exist, these periods limit availability to the dates inside them.
     */
    private List<ResourceAvailabilityPersistent> partialAvailabilities;

    private List<ProfilePersistent> skills;

    /**
     * Work rates keyed by date and kept sorted by the TreeMap; null until applyFromDTO or
     * updateFrom sets it.
     */
    private TreeMap<Date, WorkRate> rates;

    /**
     * @return the firstName
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @param firstName the firstName to set
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * @return the lastName
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * @param lastName the lastName to set
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @return the nickName
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * @param nickName the nickName to set
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * @return the phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * @param phone the phone to set
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * @return the fax
     */
    public String getFax() {
        return fax;
    }

    /**
     * @param fax the fax to set
     */
    public void setFax(String fax) {
        this.fax = fax;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return the availability
     */
    public double getAvailability() {
        return availability;
    }

    /**
     * @param availability the availability to set
     */
    public void setAvailability(double availability) {
        this.availability = availability;
    }

    /**
     * @return the leaves
     */
    public List<LeavePersistent> getLeaves() {
        // Created on first read, so callers and the copy methods never see null.
        if (leaves == null) {
            leaves = new ArrayList<>();
        }
        return leaves;
    }

    /**
     * @param leaves the leaves to set
     */
    public void setLeaves(List<LeavePersistent> leaves) {
        this.leaves = leaves;
    }

    /**
     * @return the partialAvailabilities
     */
    public List<ResourceAvailabilityPersistent> getPartialAvailabilities() {
        if (partialAvailabilities == null) {
            partialAvailabilities = new ArrayList<>();
        }
        return partialAvailabilities;
    }

    /**
     * @param partialAvailabilities the partialAvailabilities to set
     */
    public void setPartialAvailabilities(List<ResourceAvailabilityPersistent> partialAvailabilities) {
        this.partialAvailabilities = partialAvailabilities;
    }

    /**
     * @return the skills
     */
    public List<ProfilePersistent> getSkills() {
        if (skills == null) {
            skills = new ArrayList<>();
        }
        return skills;
    }

    /**
     * @param skills the skills to set
     */
    public void setSkills(List<ProfilePersistent> skills) {
        this.skills = skills;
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
    public void applyToDTO(HumanResource dto) {
        // Scalar fields go over as they are; rates, leaves and partial periods are rebuilt so the
        // DTO gets its own containers.
        dto.setPk(pk);
        dto.setFirstName(firstName);
        dto.setLastName(lastName);
        dto.setNickName(nickName);
        dto.setPhone(phone);
        dto.setFax(fax);
        dto.setEmail(email);
        dto.setAvailability(availability);
        // A null rates map becomes an empty TreeMap in the DTO.
        dto.setRates(new TreeMap<>(rates == null ? Collections.<Date, WorkRate> emptyMap() : rates));
        List<Leave> dtoLeaves = dto.getLeaves();
        // Cleared first so entries from an earlier call do not remain; each leave then fills a new
        // Leave through LeavePersistent.applyToDTO.
        dtoLeaves.clear();
        for (LeavePersistent l : getLeaves()) {
            Leave dtoL = new Leave();
            l.applyToDTO(dtoL);
            dtoLeaves.add(dtoL);
        }
        List<ResourceAvailability> dtoResourceAvailabilities = dto.getPartialAvailabilities();
        dtoResourceAvailabilities.clear();
        for (ResourceAvailabilityPersistent r : getPartialAvailabilities()) {
            ResourceAvailability dtoR = new ResourceAvailability();
            r.applyToDTO(dtoR);
            dtoResourceAvailabilities.add(dtoR);
        }

    }

    @Override
    public void applyFromDTO(HumanResource dto) {
        // Accepts the DTO when this object has no pk yet or the pks match. The check runs before
        // any field changes, so a mismatch throws and leaves this object untouched. A DTO with a
        // null pk is accepted only while this pk is also null.
        if ((pk == null) || pk.equals(dto.getPk())) {
            pk = dto.getPk();
            firstName = dto.getFirstName();
            lastName = dto.getLastName();
            nickName = dto.getNickName();
            phone = dto.getPhone();
            fax = dto.getFax();
            email = dto.getEmail();
            this.availability = dto.getAvailability();
            // A new sorted TreeMap copy, so later changes to the DTO's map do not reach this
            // object.
            this.rates = new TreeMap<>(dto.getRates());
            List<LeavePersistent> myLeaves = getLeaves();
            // Clearing the existing list keeps outside references to it valid while dropping the
            // old leaves. Each new LeavePersistent starts with a null pk, so its applyFromDTO
            // accepts any leave.
            myLeaves.clear();
            for (Leave l : dto.getLeaves()) {
                LeavePersistent myLeave = new LeavePersistent();
                myLeave.applyFromDTO(l);
                myLeaves.add(myLeave);
            }
            List<ResourceAvailabilityPersistent> myResourceAvailabilities = getPartialAvailabilities();
            myResourceAvailabilities.clear();
            for (ResourceAvailability r : dto.getPartialAvailabilities()) {
                ResourceAvailabilityPersistent myResourceAvailability = new ResourceAvailabilityPersistent();
                myResourceAvailability.applyFromDTO(r);
                myResourceAvailabilities.add(myResourceAvailability);
            }
        } else {
            throw new IllegalStateException("unable to set from a DTO with a not null pk different then the current one");
        }
    }

    @Override
    public void updateFrom(HumanResourcePersistent model) {
        // Same pk rule as applyFromDTO, checked against the other model's pk field.
        if ((pk == null) || pk.equals(model.pk)) {
            pk = model.pk;
            firstName = model.firstName;
            lastName = model.lastName;
            nickName = model.nickName;
            phone = model.phone;
            fax = model.fax;
            email = model.email;
            availability = model.availability;
            // A null model.rates becomes an empty map.
            rates = new TreeMap<>(model.rates == null ? Collections.<Date, WorkRate> emptyMap() : model.rates);
            List<LeavePersistent> myLeaves = getLeaves();
            myLeaves.clear();
            // Child leaves and periods go into new instances through their own updateFrom, so this
            // object never shares them with model.
            for (LeavePersistent l : model.getLeaves()) {
                LeavePersistent myLeave = new LeavePersistent();
                myLeave.updateFrom(l);
                myLeaves.add(myLeave);
            }
            List<ResourceAvailabilityPersistent> myResourceAvailabilities = getPartialAvailabilities();
            myResourceAvailabilities.clear();
            for (ResourceAvailabilityPersistent r : model.getPartialAvailabilities()) {
                ResourceAvailabilityPersistent myResourceAvailability = new ResourceAvailabilityPersistent();
                myResourceAvailability.updateFrom(r);
                myResourceAvailabilities.add(myResourceAvailability);
            }
        } else {
            throw new IllegalStateException("unable to set from a model with a not null pk different then the current one");
        }

    }

    @Override
    public List<PersistentObject<HumanResource, HumanResourcePersistent>> getSubObjects() {
        // Always an empty list; the leaves and periods are not returned here.
        return Collections.emptyList();
    }

    /**
     * Leaves are checked first, so a leave wins over any partial period. Example: with a leave
     * from d1 to d3 and a period covering d2, isAvailable(d2) is false. With no leaves and no
     * periods, every date is available. With only a period from d5 to d9, d4 is unavailable while
     * d5 and d9 are available.
     */
    public boolean isAvailable(Date date) {
        for (LeavePersistent leave : getLeaves()) {
            Date end = leave.getEndDate();
            Date start = leave.getStartDate();
            // Together the three tests count both ends of the leave as inside it.
            if (date.equals(start) || date.equals(end) || (date.after(start) && date.before(end))) {
                return false;
            }
        }
        if (getPartialAvailabilities().size() == 0) {
            return true;
        } else {
            for (ResourceAvailabilityPersistent partialAvailability : getPartialAvailabilities()) {
                Date startDate = partialAvailability.getStartDate();
                Date endDate = partialAvailability.getEndDate();
                if (date.equals(startDate) || date.equals(endDate) || (date.after(startDate) && date.before(endDate))) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Leaves are not consulted here, and only the first period containing the date is used.
     * Example: with base 0.8, a period valued 0.5 gives 0.5 inside it; the same period valued 0
     * gives 0.8; a date outside every period gives 0.
     */
    public double getAvailability(Date date) {
        if (getPartialAvailabilities().size() == 0) {
            return getAvailability();
        } else {
            for (ResourceAvailabilityPersistent partialAvailability : getPartialAvailabilities()) {
                Date startDate = partialAvailability.getStartDate();
                Date endDate = partialAvailability.getEndDate();
                if (date.equals(startDate) || date.equals(endDate) || (date.after(startDate) && date.before(endDate))) {
                    double a = partialAvailability.getAvailability();
                    // A period value of exactly 0 falls back to the base availability instead of
                    // meaning none.
                    return (a == 0) ? getAvailability() : a;
                }
            }
            return 0;
        }
    }

    @Override
    public int hashCode() {
        // Built from the pk alone, matching equals, so instances with equal pks hash alike; a null
        // pk hashes the class name followed by ".null".
        return (HumanResourcePersistent.class.getName() + "." + pk).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (! (obj instanceof HumanResourcePersistent)) return false;
        // Compares pks only; an object whose pk is null equals no other.
        String otherPk = ((HumanResourcePersistent) obj).pk;
        return otherPk != null && otherPk.equals(pk);
    }

}
