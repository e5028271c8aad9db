/*
 * Records an attribute name and the names of the connectors that use it, and reports type
 * CONNECTOR; AssemblyLineHelper adds each connector name at most once.
 */
package com.ibm.idm.dispatcher.servicetypes.tdi;

import java.util.ArrayList;
import java.util.Collection;

public class ConnectorAttributeInformation implements AttributeInformation{

	private String attName;
	private Collection<String> connectorNames;

	public ConnectorAttributeInformation(String attName) {
		this.attName = attName;
		connectorNames = new ArrayList<String>();
	}

	public String getAttName() {
		return attName;
	}
	
	/**
	 * Appends without a duplicate check, so callers test containsConnector first to keep the names
	 * unique.
	 */
	public void addConnectorName(String name){
		this.connectorNames.add(name);
	}
	
	public boolean containsConnector(String name){
		return this.connectorNames.contains(name);
	}

	/**
	 * Returns the stored collection itself, so changes through it show up in this object.
	 */
	public Collection<String> getConnectorNames() {
		return this.connectorNames;
	}

	/**
	 * Keeps the given collection rather than copying it, so two instances given the same
	 * collection share later additions.
	 */
	public void setConnectoNames(Collection<String> connNames) {
		this.connectorNames = connNames;
		
	}

	@Override
	public AttributeType getType() {
		return AttributeType.CONNECTOR;
	}

}
