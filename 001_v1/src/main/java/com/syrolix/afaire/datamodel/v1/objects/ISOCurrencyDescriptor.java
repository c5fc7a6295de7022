/*
 * Describes a currency by symbol, name and numeric code. Sorting places a fixed set of common
 * symbols ahead of all others, and equality and hashing use the symbol only.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import java.util.HashSet;
import java.util.Set;

public class ISOCurrencyDescriptor implements Comparable<ISOCurrencyDescriptor>{

	private String symbol;
	private String name;
	private int code;
	
	/**
	 * The symbols that compareTo ranks first. The set is shared by all instances and filled once
	 * when the class loads.
	 */
	private static Set<String> mostUsed = new HashSet<>();
	static {
		mostUsed.add("EUR");
		mostUsed.add("USD");
		mostUsed.add("CHF");
		mostUsed.add("GBP");
		mostUsed.add("CAD");
		mostUsed.add("AUD");
		mostUsed.add("NZD");
		mostUsed.add("NOK");
		mostUsed.add("DKK");
	}
	
	public ISOCurrencyDescriptor(){
		
	}
	
	public ISOCurrencyDescriptor(String sym, String nom, int cod){
		this.symbol = sym;
		this.name = nom;
		this.code = cod;
	}
	
	public String getSymbol() {
		return symbol;
	}
	public String getName() {
		return name;
	}
	public int getCode() {
		return code;
	}

	/**
	 * Orders the most used currencies first, then by symbol.
	 */
	@Override
	public int compareTo(ISOCurrencyDescriptor rhsIcd) {
		// Example: USD against JPY gives -1 and JPY against USD gives 1. EUR against USD, or two
		// uncommon symbols, fall back to alphabetical comparison of the symbols.
		if (mostUsed.contains(rhsIcd.getSymbol()) && mostUsed.contains(getSymbol())) return symbol.compareTo(rhsIcd.symbol);
		if (mostUsed.contains(rhsIcd.getSymbol())) return 1;
		if (mostUsed.contains(getSymbol())) return -1;
		return symbol.compareTo(rhsIcd.symbol);
	}
	
	@Override
	public boolean equals(Object obj) {
		ISOCurrencyDescriptor rhsIcd = (ISOCurrencyDescriptor)obj;
		if (obj==null) return false;
		return this.symbol.equals(rhsIcd.symbol);
	}

	@Override
	public int hashCode() {
		// Depends only on the symbol, the same field equals uses, so equal descriptors hash alike.
		return (this.getClass().getName()+"."+symbol).hashCode();
	}
	
	
}
