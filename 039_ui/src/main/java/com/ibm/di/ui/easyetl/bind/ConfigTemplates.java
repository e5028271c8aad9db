/*
 * Wraps a list of ConfigTemplate entries. The type and each ConfigTemplate element are bound to an
 * explicit templates namespace.
 */
package com.ibm.di.ui.easyetl.bind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigTemplates", namespace = "http://www.example.org/templates", propOrder = { "configTemplate" })
public class ConfigTemplates {

	@XmlElement(name = "ConfigTemplate", namespace = "http://www.example.org/templates")
	protected List<ConfigTemplate> configTemplate;

	// Creates the list on first use, so this never returns null. Callers add templates to this
	// live list.
	public List<ConfigTemplate> getConfigTemplate() {
		if (configTemplate == null) {
			configTemplate = new ArrayList<ConfigTemplate>();
		}
		return this.configTemplate;
	}

}
