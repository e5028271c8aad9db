/**
 * Puts this package's elements, including nested local ones, in the qualified curi namespace.
 */
@XmlSchema(namespace = "http://www.example.org/curi", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ibm.di.ui.curi.bind;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
