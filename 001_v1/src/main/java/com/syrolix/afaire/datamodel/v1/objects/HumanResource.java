/*
 * Models a participant: contact fields, an availability fraction, leaves, partial availabilities
 * and a history of work rates keyed by date. The Rate and Unit table columns are not stored
 * fields. They read and write whichever rate getRate picks for the current moment, and create a
 * rate dated now when the history is empty. The getters create the collections lazily, so callers
 * get an empty list or map instead of null. Identity rests on pk, which the copy constructor
 * passes on; each copy gets its own Leave and ResourceAvailability objects.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.autoui.annotations.AutoUINumberEditorHints;
import com.syrolix.uitools.autoui.annotations.AutoUIStringEditorHints;
import com.syrolix.uitools.tables.TableColumnGetter;
import com.syrolix.uitools.tables.TableColumnSetter;
import com.syrolix.uitools.tables.TabularObject;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;

@TabularObject(names={"First name","Last name","Nick name","Availability","Rate","Unit"})
@AutoUIEditable(uiName="Participant", orderBase=0)
public class HumanResource {
	
	// These column indexes must match the order of the names in the TabularObject annotation. The
	// getter and setter annotations below refer to them.
	public static final int COLUMN_FIRST_NAME = 0;
	public static final int COLUMN_LAST_NAME = 1;
	public static final int COLUMN_NICK_NAME = 2;
	public static final int COLUMN_AVAILABILITY = 3;
	public static final int COLUMN_RATE = 4;
	public static final int COLUMN_UNIT = 5;
	
	
	private String pk;
	
	@AutoUIEditorLabel(uiLabel="First name: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	@AutoUIStringEditorHints(cols=25)
	private String firstName;
	
	@AutoUIEditorLabel(uiLabel="Last name: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	@AutoUIStringEditorHints(cols=25)
	private String lastName;
	
	@AutoUIEditorLabel(uiLabel="Nick name: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	@AutoUIStringEditorHints(cols=25)
	private String nickName;
	
	@AutoUIEditorLabel(uiLabel="Phone no: ")
	@AutoUIEditorConstraints(gridwidth=1)
	@AutoUIStringEditorHints(cols=10)
	private String phone;
	
	@AutoUIEditorLabel(uiLabel="Fax no: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	@AutoUIStringEditorHints(cols=10)
	private String fax;
	
	@AutoUIEditorLabel(uiLabel="E-mail: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	private String email;
	
	// The editor hints limit this value to the range 0 to 1 and treat it as a percentage.
	@AutoUIEditorLabel(uiLabel="Availability: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	@AutoUINumberEditorHints(min=0,max=1,isPercentage=true)
	private double availability;

	
	// Keyed by each rate's start date. The sorted keys let getRate find the latest entry at or
	// before a given date.
	private TreeMap<Date, WorkRate> rates;
	
	private List<Leave> leaves;
	
	private List<ResourceAvailability> partialAvailabilities;
	
	
	// Leaves pk null. Set it with setPk before calling equals.
	public HumanResource(){
		
	}
	
	 public HumanResource(HumanResource rhs){
			pk = rhs.pk;
			this.firstName = rhs.firstName;
			this.lastName = rhs.lastName;
			this.nickName = rhs.nickName;
			this.phone = rhs.phone;
			this.email = rhs.email;
			this.fax = rhs.fax;
			this.availability = rhs.availability;
			// A null list in the source stays null in the copy; the getters create it on first
			// access.
			if (rhs.leaves != null){
				leaves = new ArrayList<>();
				for (Leave l : rhs.leaves){
					Leave cp = new Leave(l);
					leaves.add(cp);
				}
			} 
			if (rhs.partialAvailabilities != null){
				partialAvailabilities = new ArrayList<>();
				for (ResourceAvailability a : rhs.partialAvailabilities){
					ResourceAvailability cp = new ResourceAvailability(a);
					partialAvailabilities.add(cp);
				}
			}
	
	}
	
	

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	

	@TableColumnGetter(columnNdx = COLUMN_FIRST_NAME)
	public String getFirstName() {
		return firstName;
	}

	@TableColumnSetter(columnNdx = COLUMN_FIRST_NAME)
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	@TableColumnGetter(columnNdx = COLUMN_LAST_NAME)
	public String getLastName() {
		return lastName;
	}

	@TableColumnSetter(columnNdx = COLUMN_LAST_NAME)
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	@TableColumnGetter(columnNdx = COLUMN_NICK_NAME)
	public String getNickName() {
		return nickName;
	}

	@TableColumnSetter(columnNdx = COLUMN_NICK_NAME)
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@TableColumnGetter(columnNdx = COLUMN_AVAILABILITY)
	public double getAvailability() {
		return availability;
	}

	@TableColumnSetter(columnNdx = COLUMN_AVAILABILITY)
	public void setAvailability(double availability) {
		this.availability = availability;
	}

	public List<Leave> getLeaves() {
		if (leaves==null) leaves = new ArrayList<Leave>();
		return leaves;
	}

	public void setLeaves(List<Leave> leaves) {
		this.leaves = leaves;
	}

	public List<ResourceAvailability> getPartialAvailabilities() {
		if (partialAvailabilities == null) partialAvailabilities = new ArrayList<>();
		return partialAvailabilities;
	}

	public void setPartialAvailabilities(List<ResourceAvailability> partialAvailabilities) {
		this.partialAvailabilities = partialAvailabilities;
	}

	public TreeMap<Date, WorkRate> getRates() {
		if (rates == null) rates = new TreeMap<>();
		return rates;
	}
	
	// Shows the rate in effect now. With no rates at all, the column shows 0.0.
	@TableColumnGetter(columnNdx = COLUMN_RATE)
	public Double getCurrentRate(){
		WorkRate r = getRate(new Date());
		return (r==null) ? 0.0 : r.getRate();
	}
	
	@TableColumnSetter(columnNdx = COLUMN_RATE)
	public void setCurrentRate(Double cr){
		// Changes the rate in effect now in place. When every rate starts in the future, that is
		// the earliest one. Only an empty history gets a new day-based rate dated now.
		WorkRate r = getRate(new Date());
		if (r != null){
			r.setRate(cr);
		} else {
			addRate(new WorkRate(new Date(), cr.doubleValue(), WorkRate.Unit.DAY));
		}
	}
	
	/**
	 * Returns the rate in effect at the given date: the exact entry, else the latest earlier one,
	 * else the earliest known rate.
	 */
	public WorkRate getRate(Date date){
		// Example: with rates starting on day 1 and day 10, a query for day 5 finds no exact key.
		// headMap then gives the entries before day 5, and its last key, day 1, wins. A query for
		// day 0 has an empty headMap, so lastKey throws and the day 1 rate is returned.
		WorkRate r = getRates().get(date);
		if (r != null) return r;
		Date d = null;
		try {
			// headMap excludes the date itself. lastKey throws NoSuchElementException when there
			// is no earlier key.
			d = getRates().headMap(date).lastKey();
			return getRates().get(d);
		} catch(NoSuchElementException nsee){
			// Reached only when every rate starts after the date. In that case the earliest future
			// rate applies.
			if (getRates().size() > 0){
				return getRates().get(getRates().firstKey());
			}
		}
		return null;
	}
	
	@TableColumnGetter(columnNdx = COLUMN_UNIT)
	public WorkRate.Unit getCurrentUnit(){
		WorkRate r = getRate(new Date());
		return (r==null) ? null : r.getUnit();
	}
	
	// Works like setCurrentRate. It sets the unit on the rate in effect now, or, when the history
	// is empty, adds a rate of 0.0 dated now with the given unit.
	@TableColumnSetter(columnNdx = COLUMN_UNIT)
	public void setCurrentUnit(WorkRate.Unit unit){
		WorkRate r = getRate(new Date());
		if (r != null){
			r.setUnit(unit);
		} else {
			addRate(new WorkRate(new Date(), 0.0, unit));
		}
	}
	
	// Removes the last entry whose WorkRate equals rate, then stores rate under its own date. A
	// rate whose date changed therefore moves to the new key. A different rate already stored at
	// that date is overwritten by put.
	public void addRate(WorkRate rate){
		Date old = null;
		for (Map.Entry<Date, WorkRate> e : getRates().entrySet()){
			if (e.getValue().equals(rate)) old = e.getKey();
		}
		if (old != null){
			getRates().remove(old);
		}
		getRates().put(rate.getDate(), rate);
	}

	// Built from the class name and pk. A null pk is concatenated as the text null.
	@Override
	public int hashCode() {
		return (HumanResource.class.getName()+pk).hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Null and objects of other types are unequal. This object's pk must be set.
		if (!(obj instanceof HumanResource)) return false;
		return pk.equals(((HumanResource)obj).pk);
	}
	
	@Override
	public String toString() {
		return nickName;
	}

	public void setRates(TreeMap<Date, WorkRate> rates) {
		this.rates = rates;
	}           
	
	
	// True when wr equals the rate getRate picks for now, including the fallback to the earliest
	// future rate.
	public boolean isCurrent(WorkRate wr){
		WorkRate shr = getRate(new Date());
		return shr!=null && shr.equals(wr);
	}

}
