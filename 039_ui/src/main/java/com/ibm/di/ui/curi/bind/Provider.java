/*
 * Carries a list of provider entries plus three row counts, bound field by field in the order
 * numRows, filteredRows, totalRows, items. ObjectFactory can wrap it as the root Provider element.
 */
package com.ibm.di.ui.curi.bind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Provider", propOrder = { "numRows", "filteredRows", "totalRows", "items" })
public class Provider {

	protected int numRows;
	protected int filteredRows;
	protected int totalRows;
	protected List<ProviderItem> items;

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

	// Creates the list on the first call, so the result is never null. Callers add entries to it
	// directly because there is no setter.
	public List<ProviderItem> getItems() {
		if (items == null) {
			items = new ArrayList<ProviderItem>();
		}
		return this.items;
	}

}
