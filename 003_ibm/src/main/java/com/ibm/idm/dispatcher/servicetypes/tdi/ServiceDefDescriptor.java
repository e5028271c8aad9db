/*
 * Gathers the parsed content of a service definition: name-value maps for parameters, properties
 * and the protocol map, the operation list, attribute mappings, group definitions and
 * complex-attribute settings. The constructor creates each collection empty, except the profile
 * attribute map and the handler class name, which stay null until set. The add methods write
 * straight into these collections and the getters return them directly, so callers share the same
 * objects. AttributeMapping and GroupDefinition have package-private constructors, so only this
 * package creates them.
 */
package com.ibm.idm.dispatcher.servicetypes.tdi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * This class represents a service.def structure.
 * It's just a container for all its information and does not perform any processing.
 * 
 */

public class ServiceDefDescriptor implements ServiceDefConstants {

	//parameter map
	private Map<String, String> parameters;
	
	//Properties map
	private Map<String, String> properties;
	
	//protocolMap values
	private Map<String, String> protocolMap;
	
	//The top level operation descriptors
	private Collection<ServiceDefOperation> operationDescriptors;
	
	// A Map containing mapping from account attributes to profile attributes
	private Map<String, AttributeMapping> profileAttributesMap;
	
	// group definitions keyed by their profile name
	private Map<String, GroupDefinition> groupDefinitions;
	
	// the names of complex attributes
	private Collection<String> complexAttributeNames;
	
	// class name of the complex attribute handler
	private String complexAttributeHandlerClassName;
	
	public ServiceDefDescriptor() {
		this.parameters = new HashMap<String, String>(12);
		this.properties = new HashMap<String, String>(10);
		this.protocolMap = new HashMap<String, String>(10);
		this.operationDescriptors = new ArrayList<ServiceDefOperation>(10);
		this.profileAttributesMap = null;
		this.groupDefinitions = new HashMap<String, GroupDefinition>(10);
		this.complexAttributeHandlerClassName = null;
		this.complexAttributeNames = new ArrayList<String>();
	}
	/**
	 * Used to populate the parameters map.
	 * @param name
	 * @param value
	 */
	public void addParameter(String name,String value) {
		// A repeated name replaces the earlier value, and names are compared case-sensitively.
		this.parameters.put(name,value);
	}
	
	/**
	 * Returns null for an unknown parameter name.
	 */
	public String getParameter(String parameter) {
		return this.parameters.get(parameter);
	}
	
	/**
	 * Used to populate the properties map.
	 * @param name
	 * @param value
	 */
	public void addPropertyValue(String name,String value) {
		this.properties.put(name,value);
	}
	
	public Map<String, String> getProperties() {
		return this.properties;
	}
	
	/**
	 * Used to populate the protocolMap map.
	 * @param name
	 * @param value
	 */
	public void addProtocolMapValue(String name,String value) {
		this.protocolMap.put(name,value);
	}
	
	public Map<String, String> getProtocolMap() {
		return this.protocolMap;
	}
	
	/**
	 * Used to populate the top level operations
	 * @param operationDescriptor
	 */
	public void addOperationDescriptor(ServiceDefOperation operationDescriptor) {
		// The list keeps the order of addition and accepts the same operation twice.
		this.operationDescriptors.add(operationDescriptor);
	}
	
	public Collection<ServiceDefOperation> getOperationDescriptors() {
		return this.operationDescriptors;
	}
	
	/**
	 * Stores the given map itself, replacing any earlier map rather than merging into it.
	 */
	public void addProfileAttributesMap(Map<String, AttributeMapping> profileAttributesMap) {
		this.profileAttributesMap = profileAttributesMap;
	}
	
	public Map<String, AttributeMapping> getProfileAttributesMap() {
		// While no map is set, each call returns a new empty map, so entries put into it are not
		// kept.
		return this.profileAttributesMap != null ? this.profileAttributesMap : new HashMap<String, AttributeMapping>(1);
	}
	
	public void addGroupDefinition(GroupDefinition groupDefinition) {
		// Keyed by getName, which returns the profile name, so a second definition for the same
		// profile replaces the first.
		this.groupDefinitions.put(groupDefinition.getName(), groupDefinition);
	}

	public Map<String, GroupDefinition> getGroupDefinitions() {
		return this.groupDefinitions;
	}
	
	public void setComplexAttributeHandlerClassName(String name) {
		this.complexAttributeHandlerClassName = name;
	}
	
	/**
	 * Kept in a list, so order is preserved and duplicates are allowed.
	 */
	public void addComplexAttributeName(String name) {
		this.complexAttributeNames.add(name);
	}
	
	public String getComplexAttributeHandlerClassName() {
		return this.complexAttributeHandlerClassName;
	}
	
	public Collection<String> getComplexAttributeNames() {
		return this.complexAttributeNames;
	}
	
	/**
	 * Returns an empty string; none of the stored data is written.
	 */
	public String toXML() {
		StringBuffer sb = new StringBuffer();
		return sb.toString();
	}
	
	/**
	 * One mapping of an attribute name to a mapped name and a profile type; its values cannot
	 * change after construction because it has no setters.
	 */
	public static class AttributeMapping {
		private String name;
		private String mappedName;
		private String profileType;
		
		AttributeMapping(String name, String mappedName, String profileType) {
			this.name = name;
			this.mappedName = mappedName;
			this.profileType = profileType;
		}
		
		public String getName() {
			return this.name;
		}
		
		public String getMappedName() {
			return this.mappedName;
		}
		
		public String getProfileType() {
			return this.profileType;
		}
	}
	
	public static class GroupDefinition {
		
		private String profileName;
		private String className;
		private String accountAttribute;
		private String rdnAttributeName;
		private Map<String, AttributeMapping> attrsMap;
		private String formLocation;
		private Map<String, String> properties;
		
		/**
		 * attrsMap is stored as the reference passed in, formLocation starts null and properties
		 * starts as an empty map.
		 */
		GroupDefinition(String profileName, String className, String accountAttribute, String rdnAttributeName, Map<String, AttributeMapping> attrsMap) {
			this.profileName = profileName;
			this.className = className;
			this.accountAttribute = accountAttribute;
			this.rdnAttributeName = rdnAttributeName;
			this.attrsMap = attrsMap;
			this.formLocation = null;
			this.properties = new HashMap<String, String>();
		}
		
		/**
		 * Same as the five-argument form, but it also records a form location.
		 */
		GroupDefinition(String profileName, String className, String accountAttribute, String rdnAttributeName, Map<String, AttributeMapping> attrsMap, String formLocation) {
			this(profileName, className, accountAttribute, rdnAttributeName, attrsMap);
			this.formLocation = formLocation;
		}

		public String getName() {
			return this.profileName;
		}
		
		public String getClassName() {
			return this.className;
		}
		
		public String getAccountAttribute() {
			return this.accountAttribute;
		}
		
		public String getRdnAttributeName() {
			return this.rdnAttributeName;
		}
		
		public Map<String, AttributeMapping> getAttributesMap() {
			return this.attrsMap;
		}
		
		public String getFormLocation() {
			return this.formLocation;
		}
		
		/**
		 * Returns the live map; with no setter, this is the only way to fill the properties.
		 */
		public Map<String, String> getProperties() {
			return this.properties;
		}
	}

}
