package com.ibm.di.ui.easyetl.bind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A ConfigTemplate entry of {@link ConfigTemplates}, in the same namespace.
 * Its elements are not known, so it binds none of them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigTemplate", namespace = "http://www.example.org/templates")
public class ConfigTemplate {

}
