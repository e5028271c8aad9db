/*
 * Represents one connector of a service definition and writes it as XML. The output is a connector
 * element, with a name attribute only when a name is set, around the XML of each parameter in the
 * order the parameters were added.
 */
package com.ibm.idm.dispatcher.servicetypes.tdi;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class ServiceDefConnector implements ServiceDefConstants {
	
	private String name;
	private Collection parameters = new Vector(10);
	
	public ServiceDefConnector() {}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Parameters are kept in a Vector, so order and duplicates are preserved.
	 */
	public void addParameter(ServiceDefParameter parameter) {
		this.parameters.add(parameter);
	}
	
	public Collection getParameters() {
		return this.parameters;
	}
	
	public String toXML() {
		StringBuffer sb = new StringBuffer(512);
		Tag conn = new Tag(CONNECTOR);
		if(this.name != null)
			conn.addAttribute(NAME, this.name);
		sb.append(conn.open());
		for(Iterator iter = this.parameters.iterator(); iter.hasNext(); ) {
			sb.append(((ServiceDefParameter)iter.next()).toXML());
		}
		sb.append(conn.close());
		return sb.toString();
	}

}
