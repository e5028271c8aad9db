/*
 * Describes one provider entry as a flat JAXB-bound record: its id, label, base address and
 * related URIs, plus flags and type, description and external id strings. Provider.getItems holds
 * a list of these. JAXB reads and writes the fields directly in the order fixed by propOrder and
 * does not go through the accessors.
 */
package com.ibm.di.ui.curi.bind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProviderItem", propOrder = { "id", "label", "baseUrl", "uri", "useFIPS", "datasetsUri",
		"datasourcesUri", "remote", "type", "description", "sso", "externalProviderId" })
public class ProviderItem {

	@XmlElement(required = true)
	protected String id;
	@XmlElement(required = true)
	protected String label;
	@XmlElement(required = true)
	protected String baseUrl;
	// The anyURI schema type affects only the schema. The field stays a plain String and is stored
	// exactly as given.
	@XmlElement(required = true)
	@XmlSchemaType(name = "anyURI")
	protected String uri;
	// Being a primitive, useFIPS reads as false when its element is absent. The defaultValue
	// records the same default in the schema.
	@XmlElement(defaultValue = "false")
	protected boolean useFIPS;
	@XmlElement(required = true)
	@XmlSchemaType(name = "anyURI")
	protected String datasetsUri;
	// Unlike uri and datasetsUri, datasourcesUri carries no anyURI schema type.
	@XmlElement(required = true)
	protected String datasourcesUri;
	// Unlike useFIPS and sso, remote declares no default. As a primitive it is still false when
	// absent, and it is always written on marshal.
	protected boolean remote;
	@XmlElement(required = true)
	protected String type;
	@XmlElement(required = true)
	protected String description;
	@XmlElement(defaultValue = "false")
	protected boolean sso;
	@XmlElement(required = true)
	protected String externalProviderId;

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String value) {
		this.label = value;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String value) {
		this.baseUrl = value;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String value) {
		this.uri = value;
	}

	public boolean isUseFIPS() {
		return useFIPS;
	}

	public void setUseFIPS(boolean value) {
		this.useFIPS = value;
	}

	public String getDatasetsUri() {
		return datasetsUri;
	}

	public void setDatasetsUri(String value) {
		this.datasetsUri = value;
	}

	public String getDatasourcesUri() {
		return datasourcesUri;
	}

	public void setDatasourcesUri(String value) {
		this.datasourcesUri = value;
	}

	public boolean isRemote() {
		return remote;
	}

	public void setRemote(boolean value) {
		this.remote = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public boolean isSso() {
		return sso;
	}

	public void setSso(boolean value) {
		this.sso = value;
	}

	public String getExternalProviderId() {
		return externalProviderId;
	}

	public void setExternalProviderId(String value) {
		this.externalProviderId = value;
	}

}
