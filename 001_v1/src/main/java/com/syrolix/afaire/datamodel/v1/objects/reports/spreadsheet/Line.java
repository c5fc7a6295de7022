package com.syrolix.afaire.datamodel.v1.objects.reports.spreadsheet;

import java.util.ArrayList;
import java.util.List;

/**
 * A line of a sheet: its cells, and whether it lists a material of the task line above it.
 */
public class Line {

	private boolean materialLine;

	List<Cell> cells;

	public Line(boolean materialLine) {
		this.materialLine = materialLine;
	}

	public List<Cell> getCells() {
		if (cells == null) cells = new ArrayList<>();
		return cells;
	}

	public boolean isMaterialLine() {
		return materialLine;
	}
}
