/*
 * Wraps a list of RowData entries, each written as a Data element. getData creates the list on the
 * first call, so it never returns null and callers add to it directly.
 */
package com.ibm.di.ui.easyetl.bind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Rows", propOrder = { "data" })
public class Rows {

	@XmlElement(name = "Data")
	protected List<RowData> data;

	public List<RowData> getData() {
		if (data == null) {
			data = new ArrayList<RowData>();
		}
		return this.data;
	}

}
