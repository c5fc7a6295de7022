/*
 * Keeps sheets in the order they were added; the list is created on first access through
 * getSheets.
 */
package com.syrolix.afaire.datamodel.v1.objects.reports.spreadsheet;

import java.util.ArrayList;
import java.util.List;

public class Book  {
	
	List<Sheet> sheets;
	
	public void addSheet (Sheet sheet) {
		getSheets().add(sheet);
	}

	public List<Sheet> getSheets() {
		if (sheets == null) sheets = new ArrayList<>();
		return sheets;
	}
}
