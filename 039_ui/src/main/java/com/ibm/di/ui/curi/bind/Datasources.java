/*
 * Holds one page of datasource entries together with three row counts and a required identifier
 * string, bound to XML by JAXB. Callers set the scalar fields through setters and add entries to
 * the list that getItems returns.
 */
package com.ibm.di.ui.curi.bind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With field access, JAXB reads and writes the fields directly and skips the accessors, writing
 * elements in the propOrder sequence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Datasources", propOrder = { "numRows", "filteredRows", "totalRows", "identifier", "items" })
public class Datasources {

	protected int numRows;
	protected int filteredRows;
	protected int totalRows;

	@XmlElement(required = true)
	protected String identifier;
	protected List<Datasource> items;

	public int getNumRows() {
		return numRows;
	}

	public void setNumRows(int value) {
		this.numRows = value;
	}

	public int getFilteredRows() {
		return filteredRows;
	}

	public void setFilteredRows(int value) {
		this.filteredRows = value;
	}

	public int getTotalRows() {
		return totalRows;
	}

	public void setTotalRows(int value) {
		this.totalRows = value;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String value) {
		this.identifier = value;
	}

	// Creates the list on the first call, so this never returns null. There is no setter, so
	// callers add entries to this live list.
	public List<Datasource> getItems() {
		if (items == null) {
			items = new ArrayList<Datasource>();
		}
		return this.items;
	}

}
