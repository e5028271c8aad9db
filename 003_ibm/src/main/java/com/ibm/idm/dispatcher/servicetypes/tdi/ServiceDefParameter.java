/*
 * Holds one connector or operation parameter parsed by the transformer and renders it back as XML:
 * a dispatcherParameter element when dispatcherParam is set, otherwise a parameter element.
 */
package com.ibm.idm.dispatcher.servicetypes.tdi;

public class ServiceDefParameter implements ServiceDefConstants {
	
	String name;
	String value;
	String source;
	String paramValue;
	boolean dispatcherParam;
	
	public ServiceDefParameter(String name, String value, String source, String paramValue, boolean dispatcherParam) {
		this.name = name;
		this.value = value;
		this.source = source;
		this.paramValue = paramValue;
		this.dispatcherParam = dispatcherParam;
	}
	
	/**
	 * A dispatcher parameter writes a default element with paramValue and then value as trailing
	 * text. A plain parameter gets value as an attribute, and writes default plus trailing value
	 * only when it has no source and paramValue is non-empty.
	 */
	public String toXML() {
		StringBuffer buffer = new StringBuffer(80);
		String tagName = dispatcherParam ? "dispatcherParameter" : "parameter";
		Tag tag = new Tag(tagName);
		if (name != null && ! name.equals(""))
			tag.addAttribute("name", name);
		if (source != null && ! source.equals(""))
			tag.addAttribute("source", source);
		if (!dispatcherParam && value != null && ! value.equals(""))
			tag.addAttribute("value", value);
		buffer.append(tag.open());
		if (dispatcherParam) {
			Tag tt = new Tag("default");
			buffer.append(tt.open() + paramValue + tt.close());
			if (value != null)
				buffer.append(value);			
		} else if ((source != null && ! source.equals("")) || paramValue == null || paramValue.equals("")) {
			if (paramValue != null && ! paramValue.equals("")) {
				Tag tt = new Tag("default");
				buffer.append(tt.open() + paramValue + tt.close());
			}
		} else {
			Tag tt = new Tag("default");
			buffer.append(tt.open() + paramValue + tt.close());
			buffer.append(value);
		}
		buffer.append(tag.close());
		return buffer.toString();
	}

}
