/*
 * Holds per-operation data: the operation name, the assembly line names, and three maps for
 * attributes by name, attributes by source, and inputs mapped to their sources. Every key is
 * lower-cased both when stored and when looked up, so all lookups ignore case. A null argument to
 * any add, contains or get method throws NullPointerException from toLowerCase.
 */
package com.ibm.idm.dispatcher.servicetypes.tdi;

import com.ibm.idm.dispatcher.log.LogFactory;

import java.util.Collection;
import java.util.HashMap;

public class OperationInfo {

	private String opName;
	private String assemblyLine;
	/**
	 * Optional override of the assembly line; null means the plain assembly line is used.
	 */
	private String assemblyLineOpImpl;
	private HashMap<String, AttributeInformation> attMap;
	private HashMap<String, AttributeInformation> sourceMap;
	private HashMap<String, String> inputMap;

	public OperationInfo(String opName) {
		this.opName = opName;
		attMap = new HashMap<String, AttributeInformation>();
		sourceMap = new HashMap<String, AttributeInformation>();
		inputMap = new HashMap<String, String>();
		LogFactory.getLog().debug("Creating OperationInfo: " + opName);
	}

	public String getOpName() {
		return this.opName;
	}
	
	public String getAssemblyLineOpImplName() {
		// Falls back to the assembly line name, so it returns null only when neither name is set.
		return this.assemblyLineOpImpl != null ? this.assemblyLineOpImpl : this.getAssemblyLineName(); 
	}

	public void setAssemblyLineOpImplName(String assemblyLine) {
		this.assemblyLineOpImpl = assemblyLine;
	}

	public String getAssemblyLineName() {
		return this.assemblyLine;
	}

	public void setAssemblyLineName(String assemblyLine) {
		this.assemblyLine = assemblyLine;
	}
	
	public void addAttribute(AttributeInformation attrInfo) {
		// A second attribute with the same name, in any case, replaces the first.
		this.attMap.put(attrInfo.getAttName().toLowerCase(), attrInfo);
	}

	public void addAttributeSource(String source, AttributeInformation o) {
		this.sourceMap.put(source.toLowerCase(), o);
	}

	public boolean containsAttribute(String attName) {
		String key = attName.toLowerCase();
		return this.attMap.containsKey(key);
	}

	public boolean containsAttributeSource(String source) {
		String key = source.toLowerCase();
		return this.sourceMap.containsKey(key);
	}

	public AttributeInformation getAttribute(String attName) {
		String key = attName.toLowerCase();
		return this.attMap.get(key);
	}
	
	public AttributeInformation getAttributeBySource(String attNameSource) {
		String key = attNameSource.toLowerCase();
		return this.sourceMap.get(key);
	}
	
	public void addInput(String inpName, String source) {
		String key = inpName.toLowerCase();
		this.inputMap.put(key, source);
	}
	
	public boolean containsInput(String inpName) {
		String key = inpName.toLowerCase();
		return this.inputMap.containsKey(key);
	}
	
	public String getInput(String inpName) {
		String key = inpName.toLowerCase();
		return this.inputMap.get(key);
	}
	
	/**
	 * Only attributes added by addAttribute appear here; ones added only through
	 * addAttributeSource do not. The result is a live view of the map.
	 */
	public Collection<AttributeInformation> values() {
		return this.attMap.values();
	}
}
