/*
 * Copies a HumanResource's key, names and availability when it is built, for use as a row object
 * in an annotation-driven table. Only one column is declared, the combined display name. Later
 * changes to the source resource are not reflected.
 */
package com.syrolix.afaire.gui.views.hr;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.uitools.tables.TableColumnGetter;
import com.syrolix.uitools.tables.TabularObject;

/**
 * Data object for the human resource table.
 * 
 */
@TabularObject(names = {"Name"})
public class HumanResourceSummary {
    // Ties getName's @TableColumnGetter index to the single "Name" entry in @TabularObject.
    public static final int COLUMN_NAME = 0;

   private String pk;

   private String firstName;
   private String lastName;
   private String nickName;
   private double availability;

    /**
     * Constructor.
     * 
     * @param hr the wrapped resource
     */
    public HumanResourceSummary(HumanResource hr) {
        // The fields are read once here and never reassigned.
        pk = hr.getPk();
        firstName = hr.getFirstName();
        lastName = hr.getLastName();
        nickName = hr.getNickName();
        availability = hr.getAvailability();
    }

    @TableColumnGetter(columnNdx = COLUMN_NAME)
    public String getName() {
        // Given first name "first", last name "last" and nick name "nick", this returns "first
        // last [nick]". A null part appears as "null" through string concatenation.
        return firstName + " " + lastName + " [" + nickName + "]";
    }

    public String getPk() {
        return pk;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNickName() {
        return nickName;
    }

    public double getAvailability() {
        return availability;
    }  
}
