/*
 * Pairs a type string with a list of Property entries, written type first as propOrder fixes.
 */
package com.ibm.di.ui.easyetl.bind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "properties", propOrder = { "type", "properties" })
public class Properties {

	@XmlElement(required = true)
	protected String type;
	protected List<Property> properties;

	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}

	// Creates the list on the first call, so this never returns null. Callers add Property entries
	// to it directly.
	public List<Property> getProperties() {
		if (properties == null) {
			properties = new ArrayList<Property>();
		}
		return this.properties;
	}

}
