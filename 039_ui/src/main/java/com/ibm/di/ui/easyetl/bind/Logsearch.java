/*
 * Describes a log search in one object: the config, assembly line and log file to read, a regex
 * and a source string, message-type qualifiers, and a location range, with matches collected in
 * result. ObjectFactory can wrap it as the root logsearch element. JAXB binds the fields directly
 * in propOrder order.
 */
package com.ibm.di.ui.easyetl.bind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "logsearch", propOrder = { "config", "assemblyline", "logfile", "regex", "source", "qualifiers",
		"location", "excludesource", "result" })
public class Logsearch {

	@XmlElement(required = true)
	protected String config;
	@XmlElement(required = true)
	protected String assemblyline;
	@XmlElement(required = true)
	protected String logfile;
	// regex is stored exactly as given. Nothing in this class compiles or checks it.
	@XmlElement(required = true)
	protected String regex;
	@XmlElement(required = true)
	protected String source;
	// qualifiers and location are nested objects rather than primitives, so they stay null unless
	// a caller sets them or the input contains them.
	@XmlElement(required = true)
	protected Logqualifiers qualifiers;
	@XmlElement(required = true)
	protected Loglocation location;
	@XmlElement(required = true)
	protected String excludesource;
	protected List<Logsearchresult> result;

	public String getConfig() {
		return config;
	}

	public void setConfig(String value) {
		this.config = value;
	}

	public String getAssemblyline() {
		return assemblyline;
	}

	public void setAssemblyline(String value) {
		this.assemblyline = value;
	}

	public String getLogfile() {
		return logfile;
	}

	public void setLogfile(String value) {
		this.logfile = value;
	}

	public String getRegex() {
		return regex;
	}

	public void setRegex(String value) {
		this.regex = value;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String value) {
		this.source = value;
	}

	public Logqualifiers getQualifiers() {
		return qualifiers;
	}

	public void setQualifiers(Logqualifiers value) {
		this.qualifiers = value;
	}

	public Loglocation getLocation() {
		return location;
	}

	public void setLocation(Loglocation value) {
		this.location = value;
	}

	public String getExcludesource() {
		return excludesource;
	}

	public void setExcludesource(String value) {
		this.excludesource = value;
	}

	// Creates the result list on the first call, so callers never see null. Entries are added to
	// this live list.
	public List<Logsearchresult> getResult() {
		if (result == null) {
			result = new ArrayList<Logsearchresult>();
		}
		return this.result;
	}

}
