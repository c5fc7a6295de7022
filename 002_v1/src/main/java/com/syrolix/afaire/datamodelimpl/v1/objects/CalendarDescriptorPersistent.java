/*
 * Holds the calendar's free week days as a seven-entry boolean array and its holiday list, and
 * copies them to and from the CalendarDescriptor DTO or another instance. Each copy builds a new
 * array and new HolidayDescriptor objects, so the two sides share neither. Both getters create
 * defaults on first read, and the copy methods read through them, so they never meet a null field.
 */
package com.syrolix.afaire.datamodelimpl.v1.objects;

import com.syrolix.afaire.datamodel.v1.objects.CalendarDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.HolidayDescriptor;

import java.util.ArrayList;
import java.util.List;

public class CalendarDescriptorPersistent implements PersistentObject<CalendarDescriptor, CalendarDescriptorPersistent> {

    /**
     * Seven flags indexed 0 to 6; null until first set or read through getFreeWeekDays.
     */
    private boolean[] freeWeekDays;
    
    private List<HolidayDescriptor> holydays;

    public CalendarDescriptorPersistent() {
        super();
    }

    /**
     * Every instance returns the same fixed key, so all instances share one pk.
     */
    @Override
    public String getPk() {
        return "CalendarDescriptorPersistent";
    }

    /**
     * @return the freeWeekDays
     */
    public boolean[] getFreeWeekDays() {
        // When unset, indexes 0 and 6 are free and 1 to 5 are not. The new array is stored, so
        // later calls return this same array and callers can change it in place.
        if (freeWeekDays == null) {
            freeWeekDays = new boolean[7];
            freeWeekDays[0] = true;
            freeWeekDays[1] = false;
            freeWeekDays[2] = false;
            freeWeekDays[3] = false;
            freeWeekDays[4] = false;
            freeWeekDays[5] = false;
            freeWeekDays[6] = true;
        }
        return freeWeekDays;
    }

    /**
     * @param freeWeekDays the freeWeekDays to set
     */
    public void setFreeWeekDays(boolean[] freeWeekDays) {
        this.freeWeekDays = freeWeekDays;
    }

    /**
     * @return the holydays
     */
    public List<HolidayDescriptor> getHolydays() {
        if (holydays == null) {
            holydays = new ArrayList<>();
        }
        return holydays;
    }

    /**
     * @param holydays the holydays to set
     */
    public void setHolydays(List<HolidayDescriptor> holydays) {
        this.holydays = holydays;
    }

    @Override
    public void applyToDTO(CalendarDescriptor dto) {
        boolean[] freeWeekDaysCopy = new boolean[7];
        // Copies exactly seven entries: a longer source array loses the rest, and a shorter one
        // makes arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(getFreeWeekDays(), 0, freeWeekDaysCopy, 0, 7);
        dto.setFreeWeekDays(freeWeekDaysCopy);
        // The DTO's own list is cleared and refilled in place rather than replaced.
        List<HolidayDescriptor> holydaysCopy = dto.getHolydays();
        holydaysCopy.clear();
        for(HolidayDescriptor h : getHolydays()) {
            holydaysCopy.add(new HolidayDescriptor(h));
        }
        
    }

    @Override
    public void applyFromDTO(CalendarDescriptor dto) {
        boolean[] freeWeekDays = dto.getFreeWeekDays();
        this.freeWeekDays = new boolean[7];
        // The same seven-entry rule applies to the DTO's array.
        System.arraycopy(freeWeekDays, 0, this.freeWeekDays, 0, 7);
        // The holiday list is replaced by a new list, so a list passed earlier to setHolydays is
        // no longer referenced.
        this.holydays = new ArrayList<>();
        for(HolidayDescriptor h : dto.getHolydays()) {
            this.holydays.add(new HolidayDescriptor(h));
        }
    }

    @Override
    public void updateFrom(CalendarDescriptorPersistent model) {
        freeWeekDays = new boolean[7];
        System.arraycopy(model.getFreeWeekDays(), 0, freeWeekDays, 0, 7);
        this.holydays = new ArrayList<>();
        for(HolidayDescriptor h : model.getHolydays()) {
            this.holydays.add(new HolidayDescriptor(h));
        }
    }

    @Override
    public List<PersistentObject<CalendarDescriptor, CalendarDescriptorPersistent>> getSubObjects() {
        return new ArrayList<>();
    }


}
