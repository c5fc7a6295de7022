package com.syrolix.afaire.datamodel.v1.objects.reports.spreadsheet;

import java.util.ArrayList;
import java.util.List;

/**
 * A named sheet of a book; line 0 is the header, made of String cells.
 */
public class Sheet {

	private String name;

	List<Line> lines;

	public Sheet(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Line> getLines() {
		// Created on first use, like the sheets of a book.
		if (lines == null) lines = new ArrayList<>();
		return lines;
	}
}
