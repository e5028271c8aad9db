/*
 * Holds one operation of a service definition, as built up by the transformer, and writes it back
 * out as an operation XML fragment. Adders collect operation names, connectors, parameters, inputs
 * and three sets of attribute names. toXML walks these in a fixed order and hands connectors and
 * parameters to their own toXML. The attribute-name sets store lowercased names, and the is...
 * checks lowercase their argument, so lookups ignore case. Getters return the field collections
 * themselves, so changes made through them show up in later output.
 */
package com.ibm.idm.dispatcher.servicetypes.tdi;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ServiceDefOperation implements ServiceDefConstants {

	private String name;
	private String assemblyLineLocation;
	private String description;
	private Collection<ServiceDefConnector> connectors = new Vector<ServiceDefConnector>(5);
	private Collection<String> operationNames = new Vector<String>(5);
	private Collection<ServiceDefParameter> parameters = new Vector<ServiceDefParameter>(5);
	/**
	 * Maps each input name to a small map with optional "source" and "default" keys; only addInput
	 * fills it.
	 */
	private Map<String, Map<String, String>> inputs = new HashMap<String, Map<String, String>>(5);
	
	/**
	 * The three sets hold lowercased names, and being HashSets they are emitted by toXML in no
	 * fixed order.
	 */
	private Set<String> sendOnlyAttributes = new HashSet<String>(5);
	private Set<String> replaceMultiValueAttributes = new HashSet<String>(10);
	private Set<String> addDeleteSingleValueAttributes = new HashSet<String>(10);

	public ServiceDefOperation() {
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void addOperation(String operation) {
		operationNames.add(operation);
	}
	
	public Collection<String> getOperations() {
		return operationNames;
	}
	
	public void addConnector(ServiceDefConnector connector) {
		connectors.add(connector);
	}
	
	public Collection<ServiceDefConnector> getConnectors() {
		return connectors;
	}
	
	public void addParameter(ServiceDefParameter parm) {
		parameters.add(parm);
	}
	
	public Collection<ServiceDefParameter> getParameters() {
		return parameters;
	}
	
	/**
	 * Records only a source, with no default.
	 */
	public void addInput(String name, String source) {
		addInput(name, source, null);
	}
	
	/**
	 * A null or empty source or default is left out, and if both are absent no entry is made at
	 * all. A new entry replaces an existing one with the same name. Example: addInput("uid", "",
	 * "x") stores {default=x} under "uid".
	 */
	public void addInput(String name, String source, String defaultVal) {
		Map<String, String> map = new HashMap<String,String>(2);
		if (source != null && ! source.equals(""))
			map.put("source", source);
		if (defaultVal != null && ! defaultVal.equals(""))
			map.put("default", defaultVal);
		if (map.size() > 0)
			inputs.put(name, map);
	}
	
	public Map<String, Map<String, String>> getInputs() {
		return inputs;
	}
	
	public void setAssemblyLineLocation(String location) {
		assemblyLineLocation = location;
	}

	public String getAssemblyLineLocation() {
		return assemblyLineLocation;
	}
	
	/**
	 * Lowercases before storing, so adding "ErUid" and then "eruid" leaves one entry.
	 */
	public void addSendOnlyAttribute(String name) {
		sendOnlyAttributes.add(name.toLowerCase());
	}
	
	public Set<String> getSendOnlyAttributes() {
		return sendOnlyAttributes;
	}
	
	/**
	 * Matches regardless of case, because both the stored names and the argument are lowercased.
	 */
	public boolean isSendOnlyAttribute(String name) {
		return sendOnlyAttributes.contains(name.toLowerCase());
	}
	
	public void addReplaceMultiValueAttribute(String name) {
		replaceMultiValueAttributes.add(name.toLowerCase());
	}
	
	public Set<String> getReplaceMultiValueAttributes() {
		return replaceMultiValueAttributes;
	}
	
	public boolean isReplaceMultiValueAttribute(String name) {
		return replaceMultiValueAttributes.contains(name.toLowerCase());
	}
	
	public void addAddDeleteSingleValueAttribute(String name) {
		addDeleteSingleValueAttributes.add(name.toLowerCase());
	}
	
	public Set<String> getAddDeleteSingleValueAttributes() {
		return addDeleteSingleValueAttributes;
	}
	
	public boolean isAddDeleteSingleValueAttribute(String name) {
		return addDeleteSingleValueAttributes.contains(name.toLowerCase());
	}

	/**
	 * Output order is: opening operation tag with a cn attribute, description, one name element
	 * per operation name, inputs, connectors, parameters, the three attribute-name lists, then the
	 * assembly line.
	 */
	public String toXML() {
		StringBuffer buffer = new StringBuffer(256);
		Tag tag = new Tag("operation");
		tag.addAttribute("cn", this.name);
		buffer.append(tag.open());
		// The description is written only when non-empty, while the assembly line below is checked
		// only for null.
		if (description != null && description.length() != 0) {
			Tag t = new Tag("description");
			buffer.append(t.open() + description + t.close());
		}
		for (String op : operationNames) {
			Tag t = new Tag("name");
			buffer.append(t.open() + op + t.close());
		}

		buffer.append(createInputTags("input", inputs));
		
		for (ServiceDefConnector conn : connectors) {
			buffer.append(conn.toXML());
		}
		for (ServiceDefParameter param : parameters) {
			buffer.append(param.toXML());
		}
		// Each entry becomes a tag with a single name attribute, produced by open(true) with no
		// separate close.
		for (String name : sendOnlyAttributes) {
			Tag t = new Tag("sendOnly");
			t.addAttribute("name", name);
			buffer.append(t.open(true));
		}
		for (String name : replaceMultiValueAttributes) {
			Tag t = new Tag("replaceMultiValue");
			t.addAttribute("name", name);
			buffer.append(t.open(true));
		}
		for (String name : addDeleteSingleValueAttributes) {
			Tag t = new Tag("addDeleteSingleValue");
			t.addAttribute("name", name);
			buffer.append(t.open(true));
		}
		
		if (this.assemblyLineLocation != null) {
			Tag tt = new Tag("assemblyLine");
			buffer.append(tt.open() + assemblyLineLocation + tt.close());
		}
		
		buffer.append(tag.close());
		return buffer.toString();
	}

	
	/**
	 * Emits one tag named inputType per entry, with a name attribute and an optional source
	 * attribute. An entry with a default gets a nested default element and an explicit close; one
	 * without a default is written by open(true) alone. Order follows the HashMap and is not
	 * fixed.
	 */
	private String createInputTags(String inputType, Map<String, Map<String, String>>inputsTable) {
		StringBuffer buffer = new StringBuffer(64);
		for (String inputName : inputsTable.keySet()) {
			Tag t = new Tag(inputType);
			t.addAttribute("name", inputName);
			Map<String, String> attrs = inputsTable.get(inputName);
			String val = attrs.get("source");
			if (val != null && ! val.equals(""))
				t.addAttribute("source", val);
			val = attrs.get("default");
			if (val != null && ! val.equals("")) {
				buffer.append(t.open());
				Tag defTag = new Tag("default");
				buffer.append(defTag.open() + val + defTag.close());
				buffer.append(t.close());
			} else {
				buffer.append(t.open(true));
			}
		}
		return buffer.toString();
	}

}
